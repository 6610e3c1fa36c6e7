// Stand-in for Google Mobile Ads' old UnifiedNativeAdView: the layout root of an old-style native
// ad. It keeps its asset views like the new NativeAdView, and the old ad shown in them.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.nativead.NativeAdView;

public class UnifiedNativeAdView extends NativeAdView {
    private UnifiedNativeAd unifiedNativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        unifiedNativeAd = ad;
    }

    @Override
    public void destroy() {
        unifiedNativeAd = null;
        super.destroy();
    }
}
