/*
 * Loads one rewarded interstitial ad when constructed and later shows it through showAd, passing
 * load and show events to caller-supplied callbacks. A successful load stores the ad and hands it
 * to RewardedAdLoadCallback2; a failed load clears it and reports code 1. Once the shown ad is
 * dismissed or fails to show, the stored ad is set to null. Nothing in the class loads again, so
 * later showAd calls report error 2.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class RewardedInterstitialManager {

    /**
     * Returns null before the load finishes, after a failed load, and after the ad is dismissed or
     * fails to show.
     */
    public RewardedInterstitialAd getRewardedAd() {
        return this.rewardedAd;
    }

    public interface RewardedAdLoadCallback2 {
        void onLoaded(RewardedInterstitialAd rewardedAd);
        void onLoadFailed(int error);
    }

    public interface RewardedAdCallback {
        void onRewarded(RewardItem reward);
        void onError(int error);
        void onDismissed();
        void onShown();
    }

    private Activity activity;
    private String state;
    private RewardedAdLoadCallback2 loadCallback;
    private RewardedInterstitialAd rewardedAd;
    /**
     * Replaced on each showAd call; the full-screen callbacks read this field, so the most recent
     * listener receives events.
     */
    private RewardedAdCallback listener;

    public void showAd(RewardedAdCallback adCallback){
        this.listener = adCallback;

        RewardedInterstitialAd rewardedInterstitialAd = this.rewardedAd;
        // No loaded ad: reports error 2 to the given callback and does not try to show.
        if(rewardedInterstitialAd==null){
            if(adCallback!=null){ adCallback.onError(2); }
            return;
        }

        try {

            // Installed before show so the shown, dismissed and failed-to-show events are all
            // caught.
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    rewardedAd = null;
                    if(listener!=null){ listener.onDismissed(); }
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    Log.v("Tahoe","InterstitialsRewardAd Fail:"+error.getMessage());
                    rewardedAd = null;
                    if(listener!=null){ listener.onError(9); }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if(listener!=null){ listener.onShown(); }
                }
            });

            // Shows on the activity passed to the constructor; the reward arrives separately from
            // the dismissal.
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if(listener!=null){ listener.onRewarded(rewardItem); }
                }
            });

        } catch (Exception exception){
            // Any exception thrown while setting up or starting the show is reported as error 30.
            listener.onError(30);
        }

    }


    /**
     * Begins loading immediately. state goes from RUNNING to LOAD or FAIL but is not read anywhere
     * in this class.
     */
    public RewardedInterstitialManager(Activity activity, String adUnitId, RewardedAdLoadCallback2 loadCallback){
        this.activity =  activity;
        this.loadCallback = loadCallback;

        this.state = "RUNNING";

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load( this.activity, adUnitId, adRequest,
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        rewardedAd = ad;
                        state = "LOAD";
                        Log.v("Tahoe","InterstitialRewarded Loaded");

                        if(loadCallback!=null){ loadCallback.onLoaded(rewardedAd); }
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.v("Tahoe","InterstitialRewarded : "+loadAdError.getMessage());
                        state = "FAIL";
                        rewardedAd = null;

                        if(loadCallback!=null){ loadCallback.onLoadFailed(1); }
                    }
                });
    }

}
