// Stand-in for the Google Mobile Ads SDK: a banner view (a plain FrameLayout that draws nothing).
// loadAd posts the result to the AdListener and, after a successful load, a paid event as a
// separate message. destroy cancels a load that has not answered yet; a paid event already
// posted still arrives.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /** Null until a load succeeds. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest adRequest) {
        String requestedAdUnitId = adUnitId;
        // The SDK throws IllegalStateException if the ad size or ad unit id is unset; here a
        // missing id becomes a load error and the size is never checked.
        LoadAdError error = StandInAdServer.loadError(requestedAdUnitId);
        StandInAdServer.post(() -> {
            if (destroyed) {
                return;
            }
            StandInAdServer.logLoad("Banner", requestedAdUnitId, error);
            if (error != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            responseInfo = StandInAdServer.responseInfo();
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            // A new message, so a listener set inside onAdLoaded receives it.
            StandInAdServer.post(() -> {
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(StandInAdServer.paidValue());
                }
            });
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
