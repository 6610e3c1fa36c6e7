/*
 * Keeps app-wide ad objects and an exit-ad flag in plain fields so one activity can hand them to
 * another, as PermissionActivity does with its native ad before starting TDNativeActivity. Getters
 * return null or false until a setter runs, and nothing is persisted.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Application;

public class QRApplication extends Application {

    private boolean exitAdFlag;
    // Google mobile ads
    private InterstitialAdLoader interstitialAd = null;
    private NativeAdManager nativeAdManager = null;

    public InterstitialAdLoader getInterstitialAd() {
        return interstitialAd;
    }

    public NativeAdManager getNativeAdManager() {
        return nativeAdManager;
    }

    public boolean getExitAdFlag() {
        return exitAdFlag;
    }

    public void setExitAdFlag(boolean isEnabled) {
        exitAdFlag = isEnabled;
    }

    public void setInterstitialAd(InterstitialAdLoader interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setNativeAdManager(NativeAdManager nativeAdManager) {
        this.nativeAdManager = nativeAdManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
