/*
 * Tests the remaining services through their log output. FirebaseManager.logFirebase sends typed
 * events to both Firebase and Facebook, and start configures remote config. RateAppManager picks
 * the Play Store app, the given URL or the Play web page. NativeUtils builds and sends scripts.
 * Each test starts the app in setUp.
 */
package com.obtafen;

import static com.obtafen.GameHost.lastLog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obtafen.utility.NativeUtils;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Firebase events and remote config, rating the app, and events to the game. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = GameHost.start();
    }

    private static int sent() {
        // Counts logged events from both analytics targets, so a case that sends nothing leaves it
        // unchanged.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").size() + ShadowLog.getLogsForTag("Facebook").size();
    }

    @Test
    public void logFirebaseSendsTypedParamsToFirebaseAndFacebook() throws Exception {
        FirebaseManager.logFirebase("level_end",
                "{\"score\":7,\"big\":12345678901,\"time\":1.5,\"name\":\"x\",\"n\":null,\"win\":true,\"o\":{\"a\":1}}");
        // How values are typed: integers become Long, including 12345678901, which exceeds int;
        // decimals become Double; booleans, null and nested objects become String. Keys are
        // sorted.
        String params = "{big=12345678901 (Long), n=null (String), name=x (String), o={\"a\":1} (String), "
                + "score=7 (Long), time=1.5 (Double), win=true (String)}";
        assertEquals("logEvent level_end " + params, lastLog("FirebaseAnalytics"));
        assertEquals("AppEventsLogger.logEvent level_end " + params, lastLog("Facebook"));

        int before = sent();
        // Invalid JSON throws JSONException to the caller instead of being logged.
        assertThrows(JSONException.class, () -> FirebaseManager.logFirebase("bad", "{x"));
        FirebaseAnalytics analytics = FirebaseManager.mFirebaseAnalytics;
        // A null analytics instance only writes a FIREBASE_EVENT log and sends nothing; the field
        // is static, so it is restored in finally for later tests.
        FirebaseManager.mFirebaseAnalytics = null;
        try {
            FirebaseManager.logFirebase("early", "{}");
        } finally {
            FirebaseManager.mFirebaseAnalytics = analytics;
        }
        assertEquals("FirebaseAnalytics is not initialized: early", lastLog("FIREBASE_EVENT"));
        assertEquals(before, sent());
    }

    @Test
    public void startSetsFetchIntervalThenFetchesAndActivates() {
        List<String> logs = ShadowLog.getLogsForTag("FirebaseRemoteConfig").stream()
                .map(item -> item.msg).collect(Collectors.toList());
        // Startup makes exactly two remote config calls in order: the 3600 s fetch interval, then
        // fetchAndActivate.
        assertEquals(2, logs.size());
        assertEquals("setConfigSettingsAsync minimumFetchIntervalInSeconds=3600", logs.get(0));
        assertTrue(logs.get(1), logs.get(1).startsWith("fetchAndActivate"));
    }

    @Test
    public void rateAppOpensPlayStoreApp() {
        RateAppManager.getInstance().rateApp("https://example.com/rate");
        GameHost.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.obtafen"), intent.getData());
        assertEquals("com.android.vending", intent.getPackage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateAppWithoutPlayStoreOpensGivenUrlOrPlayWebPage() {
        // With activity checking on, an intent no activity resolves fails to start, so the market
        // intent falls through to the web fallbacks.
        shadowOf(activity.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.obtafen";
        for (String url : new String[] {"https://example.com/rate", web}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "browser";
            info.activityInfo.name = "Browser";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
        }
        // A non-empty URL is opened as given; an empty one falls back to the Play web page.
        // Neither intent names a package.
        for (String url : new String[] {"https://example.com/rate", ""}) {
            RateAppManager.getInstance().rateApp(url);
            GameHost.settle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url.isEmpty() ? web : url), intent.getData());
            assertNull(intent.getPackage());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void fireEventQuotesStringsOnEngineThreadAndCallJsPassesScript() throws Exception {
        String json = "{\"a\":\"b\"}";
        // Fired from another thread to show the call can come from anywhere.
        Thread caller = new Thread(() -> NativeUtils.getInstance().fireEvent("e", json, 7, 1.5));
        caller.start();
        caller.join();
        int count = GameHost.scripts().size();
        // The script is posted, not evaluated at once; it appears only after settling.
        GameHost.settle();
        List<String> scripts = GameHost.scripts();
        assertEquals(count + 1, scripts.size());
        String script = scripts.get(count);
        assertTrue(script, script.startsWith("cc.game.emit(") && script.endsWith(");"));
        // 13 is the length of "cc.game.emit(". Wrapping the rest in brackets parses the arguments
        // as a JSON array: ["e","{\"a\":\"b\"}",7,1.5].
        JSONArray args = new JSONArray("[" + script.substring(13, script.length() - 2) + "]");
        assertEquals(4, args.length());
        assertEquals("e", args.get(0));
        assertEquals(json, args.get(1));
        assertEquals(7, args.get(2));
        assertEquals(1.5, args.get(3));

        NativeUtils.getInstance().callJS2("cc.x = \"y\";");
        GameHost.settle();
        // callJS2 passes the script through unchanged, as the last JS_BRIDGE log entry shows.
        assertEquals("cc.x = \"y\";", GameHost.lastLog("JS_BRIDGE"));
    }
}
