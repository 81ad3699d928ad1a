// Stand-in for the Google Mobile Ads SDK: a loaded interstitial. load answers on the main looper
// by ad unit id; show plays the show sequence once, and a second show fails.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    private static final String FORMAT = "Interstitial";

    private InterstitialAd(String adUnitId) {
        super(FORMAT, adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        // Unlike the SDK, the context and the request play no part; the ad unit id alone decides
        // the answer.
        LoadAdError error = StandInAdServer.loadError(adUnitId);
        InterstitialAd ad = error == null ? new InterstitialAd(adUnitId) : null;
        StandInAdServer.answerLoad(FORMAT, adUnitId, ad, error, loadCallback);
    }

    public void show(Activity activity) {
        play(null);
    }
}
