package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;

/**
 * Shows the interstitial that ResultFragment left on QRApplication, then opens the "WEB_LINK"
 * extra and finishes so the caller carries on. Without a ready ad the link opens at once.
 */
public class TDLoadingInterstitialsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialAdLoader ad = ((QRApplication) getApplication()).getInterstitialAd();
        if (ad == null || !ad.showAd(new InterstitialAdLoader.AdShowListener() {
            @Override
            public void onAdShowFailed(AdError adError) {
                openLink();
            }

            @Override
            public void onAdDismissed() {
                openLink();
            }
        })) {
            openLink();
        }
    }

    // A link that cannot be opened leaves QRUtility's alert on screen; back then closes this.
    private void openLink() {
        String link = getIntent().getStringExtra("WEB_LINK");
        if (link == null || new QRUtility(this).openURL(link)) finish();
    }
}
