// Stand-in for the Google Mobile Ads SDK: full-screen ad events, with empty defaults. The
// stand-in calls all but onAdClicked (it records no clicks).
package com.google.android.gms.ads;

/**
 * No onAdImpression, unlike the SDK's callback.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
