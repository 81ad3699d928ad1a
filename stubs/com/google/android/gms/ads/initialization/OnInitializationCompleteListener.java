// Stand-in for the Google Mobile Ads SDK: told (on the main looper) when MobileAds.initialize
// completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
