// Stand-in for the Google Mobile Ads SDK: a loaded rewarded ad. load answers on the main looper
// by ad unit id; show plays the show sequence (with the reward) once, and a second show fails.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    private static final String FORMAT = "Rewarded";

    private RewardedAd(String adUnitId) {
        super(FORMAT, adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        // Unlike the SDK, the context and the request play no part; the ad unit id alone decides
        // the answer.
        LoadAdError error = StandInAdServer.loadError(adUnitId);
        RewardedAd ad = error == null ? new RewardedAd(adUnitId) : null;
        StandInAdServer.answerLoad(FORMAT, adUnitId, ad, error, loadCallback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        play(onUserEarnedRewardListener);
    }
}
