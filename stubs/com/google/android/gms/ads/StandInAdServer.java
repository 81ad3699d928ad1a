// Stand-in for the Google Mobile Ads SDK: not an SDK class. It is the stand-in's shared "ad
// server": it decides how a load is answered from the ad unit id, posts every result to the main
// looper, logs results under TAG, and plays a full-screen ad's show sequence.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class StandInAdServer {
    public static final String TAG = "MobileAds";
    public static final String DOMAIN = "com.google.android.gms.ads";
    /** AdMob's public sample publisher; its ad units always fill. */
    public static final String SAMPLE_PUBLISHER_PREFIX = "ca-app-pub-3940256099942544/";

    private StandInAdServer() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Returns null when a load for this ad unit fills, otherwise the error the load reports.
     */
    public static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "Invalid request: missing ad unit id.", DOMAIN);
        }
        if (!adUnitId.matches("ca-app-pub-\\d{16}/\\d{10}")) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "Invalid request: malformed ad unit id.", DOMAIN);
        }
        if (!adUnitId.startsWith(SAMPLE_PUBLISHER_PREFIX)) {
            return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", DOMAIN);
        }
        return null;
    }

    public static ResponseInfo responseInfo() {
        return new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter",
                new AdapterResponseInfo("AdMob Network"));
    }

    public static void logLoad(String format, String adUnitId, LoadAdError error) {
        if (error == null) {
            Log.i(TAG, format + " ad loaded: " + adUnitId);
        } else {
            Log.w(TAG, format + " ad failed to load: " + adUnitId + " (" + error + ")");
        }
    }

    /**
     * Posts a full-screen ad's load result: onAdLoaded(ad) when error is null, else
     * onAdFailedToLoad(error).
     */
    public static <AdT> void answerLoad(String format, String adUnitId, AdT ad, LoadAdError error,
                                        AdLoadCallback<AdT> callback) {
        post(() -> {
            logLoad(format, adUnitId, error);
            if (error == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public static AdValue paidValue() {
        return new AdValue("USD", 0);
    }

    /**
     * Posts a full-screen ad's show sequence, one message each: showed, paid event (if a
     * listener is given), reward (if a reward listener is given), dismissed. An ad that was
     * already shown posts only a failed-to-show error.
     */
    public static void showFullScreen(String format, String adUnitId, boolean alreadyShown,
                                      FullScreenContentCallback callback,
                                      OnPaidEventListener paidListener,
                                      OnUserEarnedRewardListener rewardListener) {
        if (alreadyShown) {
            AdError error = new AdError(1, "The ad has already been shown.", DOMAIN);
            post(() -> {
                Log.w(TAG, format + " ad failed to show: " + adUnitId + " (" + error + ")");
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(error);
                }
            });
            return;
        }
        post(() -> {
            Log.i(TAG, format + " ad shown: " + adUnitId);
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        if (paidListener != null) {
            post(() -> paidListener.onPaidEvent(paidValue()));
        }
        if (rewardListener != null) {
            post(() -> rewardListener.onUserEarnedReward(new RewardItem() {
                @Override
                public int getAmount() {
                    return 1;
                }

                @Override
                public String getType() {
                    return "reward";
                }
            }));
        }
        post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
