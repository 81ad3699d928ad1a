// Stand-in for the Facebook SDK: App Events. logEvent logs each event, one line under the tag
// "Facebook", as "AppEventsLogger.logEvent <name> {key=value (Type), ...}" with keys sorted.
// Nothing is sent anywhere.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "AppEventsLogger.logEvent " + eventName + " " + describe(parameters));
    }

    @SuppressWarnings("deprecation")
    private static String describe(Bundle params) {
        StringBuilder out = new StringBuilder("{");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                Object value = params.get(key);
                if (out.length() > 1) out.append(", ");
                out.append(key).append('=').append(value);
                if (value != null) out.append(" (").append(value.getClass().getSimpleName()).append(')');
            }
        }
        return out.append('}').toString();
    }
}
