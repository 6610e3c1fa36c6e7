package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Application;

/**
 * Holds ad objects across activities. PermissionActivity stores its NativeAdManager here before
 * starting TDNativeActivity. The setters replace the reference and never release the previous one.
 */
public class QRApplication extends Application {

    private boolean adsEnabled;
    // Google mobile ads
    private InterstitialAdLoader nativeAd = null;
    private NativeAdManager interstitialAd = null;

    public InterstitialAdLoader getNativeAd() {
        return nativeAd;
    }

    public NativeAdManager getInterstitialAd() {
        return interstitialAd;
    }

    public boolean getExitAdFalg() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean isEnabled) {
        adsEnabled = isEnabled;
    }

    public void setNativeAd(InterstitialAdLoader nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setInterstitialAd(NativeAdManager interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
