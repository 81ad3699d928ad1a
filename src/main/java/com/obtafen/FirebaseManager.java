/*
 * Sets up Firebase Analytics, the Facebook app-events logger and Remote Config, then forwards game
 * events to both analytics back ends. init must run first: it stores the analytics and logger
 * instances in static fields that logFirebase reads, and until then logFirebase only logs an error
 * and drops the event. logFirebase turns a JSON object string into a Bundle and logs the same
 * event name and Bundle to Firebase and, when the logger exists, to Facebook.
 */
package com.obtafen;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseManager {
    public static FirebaseManager instance = new FirebaseManager();

    public static AppEventsLogger logger;

    public static FirebaseAnalytics mFirebaseAnalytics;

    public static FirebaseManager getInstance() {
        return instance;
    }

    Activity context = null;

    private void initFirebaseRemoteConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Remote Config may fetch at most once per hour (3600 seconds); calls inside that window
        // reuse the SDK's cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Neither task is awaited, so settings and fetched values may take effect after init
        // returns.
        mFirebaseRemoteConfig.fetchAndActivate();

    }

    /**
     * eventData must be a JSON object string; anything else throws JSONException before any event
     * is logged.
     */
    public static void logFirebase(String event, String eventData) throws JSONException {
        if (mFirebaseAnalytics == null) {
            Log.e("FIREBASE_EVENT", "FirebaseAnalytics is not initialized: " + event);
            return;
        }

        JSONObject data = new JSONObject(eventData);
        Bundle bundle = new Bundle();

        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = data.get(key);

            // JSON nulls are sent as the string "null" rather than skipped.
            if (value == JSONObject.NULL) {
                bundle.putString(key, "null");
                continue;
            }

            // Example: {"level":3,"score":1.5,"win":true} gives level as long 3, score as double
            // 1.5 and win as the string "true"; nested objects and arrays become their JSON text.
            if (value instanceof Float || value instanceof Double) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                bundle.putLong(key, ((Number) value).longValue());
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }

        mFirebaseAnalytics.logEvent(event, bundle);
        Log.d("FIREBASE_EVENT", "queued " + event + " " + eventData);

        if (logger != null) {
            logger.logEvent(event, bundle);
        }
    }


    public void init(Activity context, Context applicationContext){
        this.context = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        logger = AppEventsLogger.newLogger(applicationContext);


        initFirebaseRemoteConfig();
    }
}
