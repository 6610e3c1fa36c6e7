// Stand-in for Google Mobile Ads' old formats.NativeAd (before the nativead package): holds the
// image type of the old native ad assets.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
