// Stand-in for Firebase Analytics: logEvent logs each event, one line under the tag
// "FirebaseAnalytics", as "logEvent <name> {key=value (Type), ...}" with keys sorted. Nothing is
// sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Nothing here checks the name or parameters, unlike Firebase, which drops events whose names
     * break its rules, such as being over 40 characters.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + describe(params));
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
