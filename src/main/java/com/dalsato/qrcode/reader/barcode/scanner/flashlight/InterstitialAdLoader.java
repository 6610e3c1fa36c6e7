/*
 * Wraps one Google Mobile Ads interstitial for one ad unit. The constructor starts loading right
 * away and reports the outcome to an optional AdLoadListener. showAd displays the ad once it is
 * loaded and relays show failures and dismissal to an AdShowListener. loadAd is only called from
 * the constructor, so each instance loads at most one ad.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdLoader {

    private Activity activity;
    private String adUnitId;
    private AdLoadListener callback;
    /**
     * Non-null only between a successful load and the moment the ad is shown or fails to show;
     * isAdLoaded and showAd rely on this.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * Loading is asynchronous; the result arrives later through one of the two callbacks below.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                if (callback != null) {
                    callback.onAdLoaded(adUnitId);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                if (callback != null) {
                    callback.onAdLoadFailed(adUnitId, loadAdError);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return interstitialAd != null;
    }

    /**
     * Returns false when no loaded ad is available, and true once show has been requested. The
     * outcome is reported later through the listener.
     */
    public boolean showAd(AdShowListener listener) {
        if (interstitialAd == null) {
            return false;
        }

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Clearing the reference makes isAdLoaded false and stops showAd from reusing this
                // ad.
                interstitialAd = null;
                if (listener != null) {
                    listener.onAdShowFailed(adError);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The ad is used up once it appears, so later showAd calls return false.
                interstitialAd = null;
            }
        });

        interstitialAd.show(activity);
        return true;
    }

    public interface AdLoadListener {
        void onAdLoadFailed(String adUnitId, AdError adError);
        void onAdLoaded(String adUnitId);
    }

    public interface AdShowListener {
        void onAdShowFailed(AdError adError);
        void onAdDismissed();
    }

    /**
     * Loading begins here, so callbacks can arrive at any time after construction.
     */
    public InterstitialAdLoader(Activity activity, String adUnitId, AdLoadListener callback) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.callback = callback;
        loadAd();
    }
}
