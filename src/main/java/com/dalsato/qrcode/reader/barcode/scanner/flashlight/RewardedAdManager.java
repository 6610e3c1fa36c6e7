/*
 * Loads one rewarded ad when constructed and shows it later, passing load and display events to
 * two listener interfaces. The constructor is the only place that loads. rewardedAd is cleared
 * after the ad is dismissed or fails to show, so later showRewardedAd calls report error code 2.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdManager {
    private Activity activity;
    private RewardedAd rewardedAd;
    private RewardLoadListener loadListener;
    private RewardAdListener rewardListener;
    /**
     * RUNNING while the load is in flight, then LOAD or FAIL once its callback arrives.
     */
    private String loadState;

    public RewardedAd getRewardedAd() { return rewardedAd; }

    public void showRewardedAd(RewardAdListener listener){
        // The listener is stored before the null check, so the full-screen callbacks report to the
        // most recent caller. A null listener is accepted and simply receives no events.
        rewardListener = listener;
        RewardedAd ap = getRewardedAd();
        if (ap == null){
            // Code 2 means no ad is held: it is still loading, failed to load or was already used.
            if (listener != null) listener.onRewardAdError(2);
            return;
        }
        try {
            ap.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.v("Tahoe", "RewardAd Fail:" + adError.getMessage());
                    rewardedAd = null;
                    if (rewardListener != null) {
                        // Code 9 is a show failure reported by the SDK. Code 30 below covers an
                        // exception thrown while setting up or starting the show.
                        rewardListener.onRewardAdError(9);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if (rewardListener != null) {
                        rewardListener.onRewardAdShown();
                    }
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    rewardedAd = null;
                    if (rewardListener != null) {
                        rewardListener.onRewardAdDismissed();
                    }
                }
            });
            // Shown on the activity passed to the constructor. onRewardEarned comes from the SDK's
            // reward callback, separately from dismissal.
            ap.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if (rewardListener != null) rewardListener.onRewardEarned(rewardItem);
                }
            });
        } catch (Exception e){
            if (rewardListener != null) rewardListener.onRewardAdError(30);
        }
    }

    public RewardedAdManager(Activity activity, String adId, RewardLoadListener listener) {
        this.activity = activity;
        loadListener = listener;
        loadState = "RUNNING";
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so getRewardedAd returns null until onAdLoaded runs.
        RewardedAd.load(this.activity, adId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                loadState = "LOAD";
                if (loadListener != null) {
                    loadListener.onRewardLoaded(rewardedAd, adId);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.v("Tahoe", "Rewarded : " + loadAdError.getMessage());
                loadState = "FAIL";
                rewardedAd = null;
                if (loadListener != null){
                    // Load failures always report code 1, whatever error the SDK gives.
                    loadListener.onRewardLoadFailed(1, adId);
                }
            }
        });
    }

    public interface RewardLoadListener {
        void onRewardLoaded(RewardedAd rewardedAd, String adId);
        void onRewardLoadFailed(int code, String adId);
    }

    public interface RewardAdListener {
        void onRewardEarned(RewardItem rewardItem);
        void onRewardAdError(int code);
        void onRewardAdShown();
        void onRewardAdDismissed();
    }
}
