// Stand-in for the Google Mobile Ads SDK: told when the ad inspector closes (error is null when
// it closed normally, which is always the case here).
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
