// Stand-in for the Google Mobile Ads SDK: the error an ad inspector can close with. The stand-in
// inspector always closes without error, so none is ever created here.
package com.google.android.gms.ads;

public final class AdInspectorError extends AdError {
    public AdInspectorError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
