// Stand-in for the Google Mobile Ads SDK: not an SDK class. What the stand-in's full-screen ads
// (interstitial, rewarded, rewarded interstitial) share: their ad unit, response info, listeners,
// and a show sequence that plays once; a second show fails.
package com.google.android.gms.ads;

public abstract class StandInFullScreenAd {
    private final String format;
    private final String adUnitId;
    private final ResponseInfo responseInfo = StandInAdServer.responseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected StandInFullScreenAd(String format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    protected void play(OnUserEarnedRewardListener onUserEarnedRewardListener) {
        boolean alreadyShown = shown;
        shown = true;
        StandInAdServer.showFullScreen(format, adUnitId, alreadyShown,
                fullScreenContentCallback, onPaidEventListener, onUserEarnedRewardListener);
    }
}
