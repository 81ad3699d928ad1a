// Stand-in for the Google Mobile Ads SDK: a loaded interstitial. load answers on the main looper
// by ad unit id; show plays the show sequence once, and a second show fails.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAdServer;

public class InterstitialAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = StandInAdServer.responseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        LoadAdError error = StandInAdServer.loadError(adUnitId);
        InterstitialAd ad = error == null ? new InterstitialAd(adUnitId) : null;
        StandInAdServer.answerLoad("Interstitial", adUnitId, ad, error, loadCallback);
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

    public void show(Activity activity) {
        boolean alreadyShown = shown;
        shown = true;
        StandInAdServer.showFullScreen("Interstitial", adUnitId, alreadyShown,
                fullScreenContentCallback, onPaidEventListener, null);
    }
}
