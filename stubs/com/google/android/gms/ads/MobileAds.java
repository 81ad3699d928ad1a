// Stand-in for the Google Mobile Ads SDK: SDK initialization and the ad inspector. Both only log
// and post their completion to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    /** May be called from any thread; the listener runs on the main looper. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(StandInAdServer.TAG, "initialized");
        if (listener != null) {
            StandInAdServer.post(() -> listener.onInitializationComplete(new InitializationStatus() {
            }));
        }
    }

    /** No inspector UI here: it reports closing at once (with no error). */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.i(StandInAdServer.TAG, "ad inspector opened");
        StandInAdServer.post(() -> listener.onAdInspectorClosed(null));
    }
}
