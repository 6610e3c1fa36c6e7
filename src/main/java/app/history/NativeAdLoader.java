/*
 * Fills an on-screen container with one native ad. Both public entry points call load with their
 * own fixed ad unit from QRParam. load builds an AdLoader. When an ad arrives, it inflates
 * native_admob, binds the headline, body and call-to-action texts, attaches the ad, and puts the
 * view into the container as its only child. Load failures, and exceptions while building the
 * request, hide the container only when hideOnFail is set.
 */
package app.history;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsato.qrcode.reader.barcode.scanner.flashlight.QRParam;
import com.dalsato.qrcode.reader.barcode.scanner.flashlight.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads one native ad into a container that is already on screen: the exit dialog's ad frame,
 * or the bottom banner strip as the last step of the banner chain. A failed load leaves the
 * container empty.
 */
public class NativeAdLoader {

    public static void showNativeAd(Activity activity, FrameLayout container) {
        // The exit frame is never hidden on failure; it keeps whatever visibility it had.
        load(activity, QRParam.DALSATO_EXIT, container, false);
    }

    /**
     * With hideOnFail set, the container is hidden when no ad arrives.
     */
    public static void loadNativeAd(Activity activity, LinearLayout container, boolean hideOnFail) {
        load(activity, QRParam.DALSATO_BANNERFREE_NATIVE, container, hideOnFail);
    }

    private static void load(Activity activity, String adUnitId, ViewGroup container, boolean hideOnFail) {
        // Without an activity or a container, no request is made.
        if (activity == null || container == null) return;
        try {
            new AdLoader.Builder(activity, adUnitId)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // An ad that arrives after the screen started finishing is destroyed
                            // and the container is left as it is.
                            if (activity.isFinishing()) {
                                nativeAd.destroy();
                                return;
                            }
                            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_admob, null);
                            adView.setHeadlineView(adView.findViewById(R.id.text_hero));
                            adView.setBodyView(adView.findViewById(R.id.text_signature));
                            adView.setCallToActionView(adView.findViewById(R.id.btn_setup));
                            // Each view is filled only if the layout provides it.
                            if (adView.getHeadlineView() != null) ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                            if (adView.getBodyView() != null) ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                            if (adView.getCallToActionView() != null) ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                            // The asset views are registered before the ad is attached to the
                            // view.
                            adView.setNativeAd(nativeAd);
                            // Old children are cleared so a repeated load replaces the ad rather
                            // than stacking another one.
                            container.removeAllViews();
                            container.addView(adView);
                            container.setVisibility(View.VISIBLE);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            if (hideOnFail) container.setVisibility(View.GONE);
                        }
                    })
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            // An exception while building or starting the request counts as a failed load.
            if (hideOnFail) container.setVisibility(View.GONE);
        }
    }
}
