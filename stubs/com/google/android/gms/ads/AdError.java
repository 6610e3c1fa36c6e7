// Stand-in for Google Mobile Ads' AdError: an error code and its message (the error domain is
// taken as the real constructor takes it, and not kept).
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
