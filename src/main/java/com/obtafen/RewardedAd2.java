/*
 * Loads and shows one rewarded ad at a time, reporting load, show, click, reward, dismiss and paid
 * events to the game through NativeUtils. load stores the ad from its callback in a shared field,
 * and show needs that field set, otherwise sending an error event. The ad stays in the field while
 * on screen and is released on dismissal or show failure, so the next show after that needs
 * another load. Earning the reward only fires an event; the reward's type and amount are not
 * passed on.
 */
package com.obtafen;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obtafen.utility.NativeUtils;

public class RewardedAd2 implements AdController {
    /**
     * Null until a load succeeds, and again after a failed load, a dismissal of this ad or a show
     * failure.
     */
    RewardedAd rewardedAd = null;

    /**
     * The reward item is ignored; only the earned event reaches the game.
     */
    static private void grantReward(RewardItem reward) {
        Log.d("SHOW_REWARD_EARNED", "tllmn");
        NativeUtils.getInstance().fireEvent("onRewardedAdEarned");
    }

    @Override
    public void load(Activity activity, String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Overlapping loads each overwrite the field when their callback runs.
        RewardedAd.load(activity,adUnitId, adRequest, new RewardedAdLoadCallback(){
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                NativeUtils.getInstance().fireEvent("onRewardedAdLoaded", ad.getAdUnitId());
                ad.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Unlike the interstitial wrapper, the source reported here is the
                        // mediation adapter class name.
                        String adSourceName =
                                ad.getResponseInfo().getMediationAdapterClassName();
                        // adUnitId is the value passed to load, captured by the listener.
                        NativeUtils.getInstance().onAdImpression(adValue, adUnitId, adSourceName);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedAd = null;
                String messageType = "";
                // Same mapping as the interstitial wrapper: internal and network errors become
                // NETWORK_FAILURE, both no-fill codes become ADS_NO_FILL, other codes send the SDK
                // message as the category.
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
                // The raw SDK message follows the category as a second argument.
                NativeUtils.getInstance().fireEvent("onRewardedAdError", messageType, loadAdError.getMessage());
            }
        });
    }

    @Override
    public void hide() {
    }

    @Override
    public void show(Activity activity) {
        if(null == rewardedAd) {
            // A show before any successful load only reports this error.
            NativeUtils.getInstance().fireEvent("onRewardedAdError", "Ad Unit is not loaded");
            return;
        }

        // Captured so the dismiss handler can tell whether the field still points at this ad.
        RewardedAd shownAd = rewardedAd;
        rewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        NativeUtils.getInstance().fireEvent("onRewardedAdClicked");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared on dismiss rather than on show, so the ad stays referenced while
                        // on screen; an ad loaded meanwhile is kept.
                        if (rewardedAd == shownAd) rewardedAd = null;
                        NativeUtils.getInstance().fireEvent("onRewardedAdDismissed");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Sends the numeric SDK code and message, then drops the ad so the next
                        // show needs a fresh load.
                        NativeUtils.getInstance().fireEvent("onRewardedAdError", adError.getCode(), adError.getMessage());
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("SHOW_REWARD_OK", "tlmn");
                        NativeUtils.getInstance().fireEvent("onRewardedAdShowed");
                    }
                }
        );
        // The earned callback goes through grantReward, separately from the full-screen callbacks
        // set above.
        rewardedAd.show(activity, rewardItem -> grantReward(rewardItem));
    }
}
