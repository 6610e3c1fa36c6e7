// Stand-in for Google Mobile Ads' LoadAdError: why an ad did not load. The stand-ins report
// code 3 (no fill) for every load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
