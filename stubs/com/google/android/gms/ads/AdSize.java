// Stand-in for Google Mobile Ads' AdSize: a banner size in dp. The anchored adaptive size keeps
// the banner's 320x50 shape for the given width, between 50 and 90 dp high and at most 15% of the
// screen's current height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeight = (int) (metrics.heightPixels / metrics.density);
        int height = Math.min(90, Math.min(width * 50 / 320, screenHeight * 15 / 100));
        return new AdSize(width, Math.max(50, height));
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
