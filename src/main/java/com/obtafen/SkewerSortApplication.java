/*
 * Starts the Adjust SDK once per process in onCreate, choosing the sandbox environment with
 * verbose logging for debuggable builds and production with info logging otherwise.
 */
package com.obtafen;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

public class SkewerSortApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The debuggable flag comes from the installed build's application info, so release builds
        // report to production.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        String environment = debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment);
        config.setLogLevel(debug ? LogLevel.VERBOSE : LogLevel.INFO);
        Adjust.initSdk(config);
    }
}
