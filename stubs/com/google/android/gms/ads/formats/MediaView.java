// Stand-in for Google Mobile Ads' old formats.MediaView: the place of an old-style native ad's
// main image or video (the new MediaView with the old name).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class MediaView extends com.google.android.gms.ads.nativead.MediaView {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
