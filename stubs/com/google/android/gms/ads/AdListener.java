// Stand-in for the Google Mobile Ads SDK: banner (AdView) events, with empty defaults. The
// stand-in calls onAdLoaded and onAdFailedToLoad; it records no clicks.
package com.google.android.gms.ads;

/**
 * No onAdOpened, onAdClosed or onAdImpression, unlike the SDK.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
