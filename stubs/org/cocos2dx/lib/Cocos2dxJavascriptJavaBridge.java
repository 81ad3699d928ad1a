/*
 * Stand-in for the Cocos2d-x JS bridge: no JS VM here. Each script the game would evaluate is
 * logged under one tag, so a run or a test reads what the game receives.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JS_BRIDGE";

    /**
     * This always returns 1, unlike the engine's native call, which reports the real outcome.
     */
    public static int evalString(String value) {
        Log.i(TAG, value);
        return 1;
    }
}
