// Stand-in for the Adjust SDK: initSdk only logs the config it was given, in one line under the
// tag "Adjust", so a test can read the environment and log level. No tracking happens.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void initSdk(AdjustConfig config) {
        Log.i(TAG, "initSdk appToken=" + config.appToken
                + " environment=" + config.environment
                + " logLevel=" + config.logLevel);
    }
}
