// Stand-in for the Google Mobile Ads SDK: the error a failed ad load reports (codes are the
// AdRequest.ERROR_CODE_* values).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
