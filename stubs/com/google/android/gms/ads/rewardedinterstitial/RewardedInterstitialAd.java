// Stand-in for the Google Mobile Ads SDK: a loaded rewarded interstitial. load answers on the
// main looper by ad unit id; show plays the show sequence (with the reward) once, and a second
// show fails.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdServer;

public class RewardedInterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        LoadAdError error = StandInAdServer.loadError(adUnitId);
        RewardedInterstitialAd ad = error == null ? new RewardedInterstitialAd(adUnitId) : null;
        StandInAdServer.answerLoad("Rewarded interstitial", adUnitId, ad, error, loadCallback);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        boolean alreadyShown = shown;
        shown = true;
        // The project sets no paid-event listener on this format, so none is kept here.
        StandInAdServer.showFullScreen("Rewarded interstitial", adUnitId, alreadyShown,
                fullScreenContentCallback, null, onUserEarnedRewardListener);
    }
}
