/*
 * Loads and shows a rewarded interstitial ad with the same single-field lifecycle as the rewarded
 * wrapper, reporting events under onRewardedInters names. It registers no paid-event listener, so
 * no impression revenue is reported from here. Its error events carry one argument: the category
 * on load failure, the SDK message on show failure, and a fixed text when nothing is loaded. The
 * ad remains referenced while on screen and is released on dismissal or show failure.
 */
package com.obtafen;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.obtafen.utility.NativeUtils;

public class RewardedInterstitialAd2 implements AdController {
    /**
     * Null until a load succeeds, and again after a failed load, a dismissal of this ad or a show
     * failure.
     */
    RewardedInterstitialAd rewardedInterstitialAd = null;

    /**
     * Ignores the reward's type and amount; only the earned event is sent.
     */
    static private void grantReward(RewardItem reward) {
        NativeUtils.getInstance().fireEvent("onRewardedIntersAdEarned");
    }

    @Override
    public void load(Activity activity, String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedInterstitialAd.load(activity, adUnitId,adRequest, new RewardedInterstitialAdLoadCallback(){
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                // Replaces any ad already held, even one not yet shown.
                rewardedInterstitialAd = ad;
                NativeUtils.getInstance().fireEvent("onRewardedIntersAdLoaded", ad.getAdUnitId());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedInterstitialAd = null;
                String messageType = "";
                // Example: a no-fill or mediation no-fill code gives ADS_NO_FILL; an unlisted code
                // gives the SDK message itself.
                switch (loadAdError.getCode()) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        messageType = "NETWORK_FAILURE";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        messageType = "NETWORK_FAILURE";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        messageType = "ADS_NO_FILL";
                        break;
                    case AdRequest.ERROR_CODE_MEDIATION_NO_FILL:
                        messageType = "ADS_NO_FILL";
                        break;
                    default:
                        messageType = loadAdError.getMessage();
                        break;
                }
                // Only the category is sent, without the raw message the other wrappers add.
                NativeUtils.getInstance().fireEvent("onRewardedIntersAdError", messageType);
            }
        });
    }

    @Override
    public void hide() {
    }

    @Override
    public void show(Activity activity) {
        if(null == rewardedInterstitialAd) {
            // A show before any successful load only reports this error.
            NativeUtils.getInstance().fireEvent("onRewardedIntersAdError", "Ad Unit is not loaded");
            return;
        }

        // Lets the dismiss handler clear the field only when no newer ad has replaced it.
        RewardedInterstitialAd shownAd = rewardedInterstitialAd;
        rewardedInterstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        NativeUtils.getInstance().fireEvent("onRewardedIntersAdClicked");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.d("Reward-inters:", "Ad dismissed fullscreen content.");
                        // Cleared on dismiss rather than on show, so the ad stays referenced while
                        // on screen; an ad loaded meanwhile is kept.
                        if (rewardedInterstitialAd == shownAd) rewardedInterstitialAd = null;
                        NativeUtils.getInstance().fireEvent("onRewardedIntersAdDismissed");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        rewardedInterstitialAd = null;
                        // Sends just the message, without the numeric error code.
                        NativeUtils.getInstance().fireEvent("onRewardedIntersAdError", adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        NativeUtils.getInstance().fireEvent("onRewardedIntersAdShowed");
                    }
                }
        );
        // Reward delivery runs through grantReward, apart from the dismiss and show events.
        rewardedInterstitialAd.show(activity, rewardItem -> grantReward(rewardItem));
    }
}
