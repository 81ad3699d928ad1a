// Stand-in for the Google Mobile Ads SDK: the status passed when initialization completes. It
// carries nothing here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
