/*
 * Checks app startup. The Application configures Adjust by build type, and AppActivity's onCreate
 * hands itself to each manager, sets up Firebase and Facebook, and sends the Facebook init script
 * to the game.
 */
package com.obtafen;

import static com.obtafen.GameHost.lastLog;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application starts Adjust, then AppActivity starts every manager. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationStartsAdjustByBuildType() {
        SkewerSortApplication app = (SkewerSortApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already created the Application without the debuggable flag, so Adjust
        // runs as production with INFO logging.
        assertTrue(lastLog("Adjust"), lastLog("Adjust").contains("environment=production logLevel=INFO"));

        // The flag is read when onCreate runs, so setting it and calling onCreate again switches
        // Adjust to sandbox with VERBOSE logging.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        app.onCreate();
        assertTrue(lastLog("Adjust"), lastLog("Adjust").contains("environment=sandbox logLevel=VERBOSE"));
    }

    @Test
    public void activityStartInitialisesEveryManager() {
        AppActivity activity = GameHost.start();

        assertSame(activity, AppActivity.getInstance());
        // Each manager keeps the activity itself, whether it is passed first or second in init,
        // not the application context.
        assertSame(activity, AdsManager.getInstance().context);
        assertSame(activity, BillingManager.getInstance().bActivity);
        assertSame(activity, FirebaseManager.getInstance().context);
        assertSame(activity, RateAppManager.getInstance().rateActivity);
        assertNotNull(FirebaseManager.mFirebaseAnalytics);
        assertNotNull(FacebookManager.callbackManager);
        // FacebookManager.init sends this script through the bridge during activity start.
        assertTrue(GameHost.scripts().contains("FbAds.init()"));
    }
}
