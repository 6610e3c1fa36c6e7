/*
 * Runs the unlock offer: showOptionDialog builds the dialog and creates the rewarded-ad manager,
 * and the inner AdEvents object receives what both ad managers report and turns it into
 * RewardDialogListener calls. The title, featureType, earned flag and both manager fields are
 * shared by the dialog's buttons, showAd and AdEvents. Each showOptionDialog call resets them, so
 * a new offer starts from a clean state and its callbacks carry the new title and featureType.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * Offers to unlock one paid feature by watching a rewarded ad. The rewarded ad starts loading
 * when the offer opens, with the rewarded interstitial as fallback, and the watch button works
 * only once one of them has loaded. If neither loads, the offer is withdrawn and the feature
 * stays locked. Only an earned reward reaches onUserEarnedReward.
 */
public class RewardUnlockDialog {

    /**
     * Each callback carries the title of the latest showOptionDialog call; those that decide
     * whether the feature unlocks also carry its featureType.
     */
    public interface RewardDialogListener {
        void onAdLoaded(String title);
        void onAdFailedToLoad(String title);
        void onUserEarnedReward(String title, RewardItem rewardItem, String featureType);
        void onAdFailedToShow(String title, String featureType);
        void onAdShowed(String title);
        void onAdDismissed(String title);
        void onAdClicked(String title);
        void onRewardCancelled(String title, String featureType);
        void onAdImpression(String title);
    }

    private Activity activity;
    private String rewardedAdUnitId;
    private String interstitialAdUnitId;
    private RewardDialogListener listener;
    /**
     * Set once the offer opens; stays null until then, which showAd treats as not loaded.
     */
    private RewardedAdManager rewardedAd;
    /**
     * Created only after the rewarded ad fails to load, as the fallback.
     */
    private RewardedInterstitialManager interstitialAd;
    private Dialog dialog;
    private Button watchBtn;
    private String title;
    private String featureType;
    /**
     * Set by onRewarded so that a later dismissal does not also report a cancel.
     */
    private boolean earned;

    public RewardUnlockDialog(Activity activity, String rewardedAdUnitId, String interstitialAdUnitId, RewardDialogListener listener) {
        this.activity = activity;
        this.rewardedAdUnitId = rewardedAdUnitId;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.listener = listener;
    }

    /**
     * Shows the offer, then starts loading; the watch button is enabled from AdEvents.onLoaded.
     */
    public void showOptionDialog(String featureTitle, String type, ThemeStyler.ThemeType theme) {
        // Returns before any state changes, so no listener call follows.
        if (activity == null || activity.isFinishing()) return;
        title = featureTitle;
        featureType = type;
        // Without this reset, a reward earned in an earlier offer would stop this offer's
        // dismissal from reporting a cancel.
        earned = false;
        // Clearing both managers keeps showAd from showing an ad loaded for an earlier offer.
        rewardedAd = null;
        interstitialAd = null;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.blogpromo_dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back and outside taps cannot close the offer, so the caller always hears from the watch
        // button, the cancel button or a load failure.
        dialog.setCancelable(false);
        LinearLayout lyt = dialog.findViewById(R.id.lyt_dialogBg);
        if (lyt != null)
            lyt.setBackgroundResource(theme == ThemeStyler.ThemeType.THEME_MAPLE_RED ? R.drawable.pannel_red_b : R.drawable.pannel_blue_b);
        TextView text = dialog.findViewById(R.id.txt_Title2);
        if (text != null)
            text.setText(activity.getString(R.string.reward_unlock_offer, featureTitle));
        watchBtn = dialog.findViewById(R.id.btn_LeftOk);
        if (watchBtn != null) {
            watchBtn.setText(R.string.reward_watch_ad);
            watchBtn.setBackgroundResource(theme == ThemeStyler.ThemeType.THEME_MAPLE_RED ? R.drawable.btn_red : (theme == ThemeStyler.ThemeType.THEME_MOUNT_FUJI ? R.drawable.btn_green : R.drawable.btn_blue));
            // Stays disabled until an ad has loaded.
            watchBtn.setEnabled(false);
            watchBtn.setOnClickListener(v -> {
                // The offer closes before the ad appears. A later ad error or a dismissal without
                // a reward reports the cancel instead.
                dialog.dismiss();
                showAd();
            });
        }
        Button cancelBtn = dialog.findViewById(R.id.btn_cancel);
        if (cancelBtn != null) {
            cancelBtn.setText(R.string.cancel_upper);
            cancelBtn.setBackgroundResource(theme == ThemeStyler.ThemeType.THEME_MAPLE_RED ? R.drawable.btn_red_bkgn : (theme == ThemeStyler.ThemeType.THEME_MOUNT_FUJI ? R.drawable.btn_green_bkgn : R.drawable.btn_blue_bkgn));
            cancelBtn.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onRewardCancelled(title, featureType);
            });
        }
        // The dialog must be showing before loading starts, because onLoadFailed checks isShowing
        // to decide whether to withdraw the offer.
        dialog.show();

        rewardedAd = new RewardedAdManager(activity, rewardedAdUnitId, adEvents);
    }

    /**
     * Prefers the rewarded ad and falls back to the interstitial only when the first has nothing
     * loaded.
     */
    private void showAd() {
        if (rewardedAd != null && rewardedAd.getRewardedAd() != null) {
            rewardedAd.showRewardedAd(adEvents);
        } else if (interstitialAd != null && interstitialAd.getRewardedAd() != null) {
            interstitialAd.showAd(adEvents);
        } else {
            // With neither ad loaded, this takes the show-error path, so the caller gets
            // onAdFailedToShow followed by onRewardCancelled.
            adEvents.onError(2);
        }
    }

    private final AdEvents adEvents = new AdEvents();

    /**
     * Both ad managers report here. A show error, or a dismissal without a reward, cancels the
     * offer so the caller reverts its checkbox.
     */
    private class AdEvents implements RewardedAdManager.RewardLoadListener, RewardedAdManager.RewardAdListener,
            RewardedInterstitialManager.RewardedAdLoadCallback2, RewardedInterstitialManager.RewardedAdCallback {

        /**
         * onLoaded ignores its argument. The loaded ad stays in its manager, where showAd reads it
         * through getRewardedAd.
         */
        public void onRewardLoaded(RewardedAd ad, String adId) { onLoaded(null); }

        public void onRewardLoadFailed(int code, String adId) {
            // A rewarded-ad failure tells the listener nothing yet. It starts the fallback, whose
            // load result comes back to onLoaded or onLoadFailed through this object.
            interstitialAd = new RewardedInterstitialManager(activity, interstitialAdUnitId, this);
        }

        public void onLoaded(RewardedInterstitialAd ad) {
            listener.onAdLoaded(title);
            if (watchBtn != null) watchBtn.setEnabled(true);
        }

        /**
         * Reached when the fallback fails, so both ad kinds have failed.
         */
        public void onLoadFailed(int error) {
            listener.onAdFailedToLoad(title);
            // If the user already pressed cancel, the dialog is gone, and this check stops a
            // second onRewardCancelled.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                listener.onRewardCancelled(title, featureType);
            }
        }

        /**
         * These four forward the rewarded manager's events to the same handlers the interstitial
         * uses, so both ad kinds behave alike.
         */
        public void onRewardEarned(RewardItem rewardItem) { onRewarded(rewardItem); }
        public void onRewardAdError(int code) { onError(code); }
        public void onRewardAdShown() { onShown(); }
        public void onRewardAdDismissed() { onDismissed(); }

        public void onRewarded(RewardItem reward) {
            // Set before the listener runs. When the reward arrives before the dismissal,
            // onDismissed then skips the cancel.
            earned = true;
            listener.onUserEarnedReward(title, reward, featureType);
        }

        public void onError(int error) {
            listener.onAdFailedToShow(title, featureType);
            listener.onRewardCancelled(title, featureType);
        }

        public void onShown() { listener.onAdShowed(title); }

        /**
         * The cancel is reported before onAdDismissed, so the caller can revert before reacting to
         * the close.
         */
        public void onDismissed() {
            if (!earned) listener.onRewardCancelled(title, featureType);
            listener.onAdDismissed(title);
        }
    }
}
