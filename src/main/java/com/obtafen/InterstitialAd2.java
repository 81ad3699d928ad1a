/*
 * Loads and shows one full-screen interstitial ad at a time and forwards its lifecycle to the game
 * as NativeUtils events. load stores the ad from its callback in a single field, replacing any
 * earlier one, and show sends an error event instead of showing until a load has succeeded. The
 * field is cleared as soon as the ad appears on screen, so once an ad has appeared the next show
 * needs a new load. hide does nothing.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obtafen.utility.NativeUtils;

public class InterstitialAd2 implements AdController {
    /**
     * Holds the latest loaded ad; null before the first successful load, after a failed load and
     * once an ad has appeared.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void load(Activity activity, String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call starts a new request; whichever callback arrives last decides the field's
        // value.
        InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                NativeUtils.getInstance().fireEvent("onInterstitialAdLoaded", ad.getAdUnitId());
                ad.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        // Read when the paid event fires and reported together with the ad unit
                        // passed to load, which the listener captures.
                        String adSourceName =
                                ad.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();

                        NativeUtils.getInstance().onAdImpression(adValue, adUnitId, adSourceName);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                Log.d("*** load inter failed: ", loadAdError.toString());
                String messageType = "";
                // Collapses SDK codes into categories the game can match: internal and network
                // errors become NETWORK_FAILURE, both no-fill codes become ADS_NO_FILL, and any
                // other code sends the SDK message itself as the category.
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
                // The second argument keeps the raw SDK message alongside the category.
                NativeUtils.getInstance().fireEvent("onInterstitialAdError", messageType, loadAdError.getMessage());
            }
        });
    }

    @Override
    public void hide() {
    }

    @Override
    public void show (Activity activity) {
        // With no loaded ad, only an error event with a single message is sent and nothing is
        // shown.
        if(null == interstitialAd) {
            NativeUtils.getInstance().fireEvent("onInterstitialAdError", "*** Ad Unit is not loaded");
            return;
        }

        // Set on every call before show, so this ad's lifecycle events reach these handlers.
        interstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        NativeUtils.getInstance().fireEvent("onInterstitialAdClicked");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("SHOW_INTER_DISMISS", "");
                        NativeUtils.getInstance().fireEvent("onInterstitialAdDismissed");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Show failures pass the numeric SDK code rather than a category string.
                        NativeUtils.getInstance().fireEvent("onInterstitialAdError", adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("SHOW_INTER_FULL", "");
                        // Clearing here, as soon as the ad appears, makes any further show fail
                        // until a load succeeds; the dismiss event still arrives later.
                        interstitialAd = null;
                        NativeUtils.getInstance().fireEvent("onInterstitialAdShowed");
                    }
                }
        );
        interstitialAd.show(activity);
    }
}
