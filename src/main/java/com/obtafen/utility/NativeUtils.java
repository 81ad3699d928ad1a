/*
 * Sends native events to the game's scripts. fireEvent turns an event name and its arguments into
 * one cc.game.emit(...) call string, and callJS2 hands that string to the Cocos2d-x JS bridge on
 * the GL thread of the running AppActivity. Any native code can call this, on any thread, once
 * AppActivity.onCreate has published the activity. onAdImpression goes another way: it packs ad
 * revenue into a JSON string for FirebaseManager.logFirebase, which records it as an analytics
 * event.
 */
package com.obtafen.utility;

import com.google.android.gms.ads.AdValue;
import com.obtafen.FirebaseManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The way back from Java to the game's scripts: every event becomes one script evaluated by the
 * engine's JS bridge on the engine's thread.
 */
public class NativeUtils {
    /**
     * The game's event receiver; its listeners are registered under the event names.
     */
    private static final String EVENT_RECEIVER = "cc.game.emit";

    /**
     * Eager singleton with no fields of its own, so every caller shares it and needs no setup.
     */
    private static final NativeUtils instance = new NativeUtils();

    public static NativeUtils getInstance() {
        return instance;
    }

    /**
     * runOnGLThread queues the evaluation instead of running it, so the script runs after this
     * returns. AppActivity.getInstance() is null until AppActivity.onCreate assigns it, so a call
     * before then fails with a NullPointerException.
     */
    public void callJS2(String js) {
        AppActivity.getInstance().runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
    }

    /**
     * Strings go as quoted, escaped JS strings; numbers, booleans and null as they are.
     */
    public void fireEvent(String event, Object... args) {
        // JSONObject.quote escapes quotes and backslashes, and also '/' as "\/". For example,
        // fireEvent("onRewardedAdLoaded", "a/b") yields cc.game.emit("onRewardedAdLoaded","a\/b");
        StringBuilder js = new StringBuilder(EVENT_RECEIVER).append('(').append(JSONObject.quote(event));
        for (Object arg : args) {
            // Only String arguments are quoted; the rest go through String.valueOf, so 7 gives 7,
            // 1.5 gives 1.5 and null gives null. With no arguments the script is just
            // cc.game.emit("event");
            js.append(',').append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
        }
        callJS2(js.append(");").toString());
    }

    public void onAdImpression(AdValue adValue, String adUnitId, String adSourceName) {
        try {
            JSONObject params = new JSONObject();
            params.put("ad_source", adSourceName);
            params.put("ad_unit_name", adUnitId);
            params.put("currency", adValue.getCurrencyCode());
            // Converts micros to currency units as a double, so 1_500_000 micros becomes 1.5.
            params.put("value", adValue.getValueMicros() / 1_000_000d);
            // The parameters travel as a JSON string, and logFirebase types each value from it. A
            // JSONException drops this impression instead of reaching the ad callback.
            FirebaseManager.logFirebase("ad_impression", params.toString());
        } catch (JSONException ignored) {
        }
    }
}
