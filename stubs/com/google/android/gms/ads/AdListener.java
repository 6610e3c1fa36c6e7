// Stand-in for Google Mobile Ads' AdListener: banner and native ad events. The new-style
// onAdFailedToLoad(LoadAdError) hands the code on to the old onAdFailedToLoad(int).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    /** Old API. */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
