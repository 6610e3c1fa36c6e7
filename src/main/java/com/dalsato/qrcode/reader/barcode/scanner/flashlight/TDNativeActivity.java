package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the native ad that PermissionActivity left on QRApplication, then finishes so the caller
 * moves on. "DESTORY_AD_TAG" releases the ad once its dialog closes. Without a ready ad it
 * finishes at once.
 */
public class TDNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAdManager ad = ((QRApplication) getApplication()).getNativeAdManager();
        boolean destroyAd = getIntent().getBooleanExtra("DESTORY_AD_TAG", false);
        if (ad == null || !ad.isAdReady() || !ad.showDialog(this, new NativeAdManager.NativeAdDialogCallback() {
            @Override
            public void onDismissed() {
                finish();
            }

            @Override
            public void onConfirmed() {
            }
        }, destroyAd)) {
            finish();
        }
    }
}
