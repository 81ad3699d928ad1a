/*
 * Stand-in for the Cocos2d-x engine's activity: no engine or GL view here. Its content is a
 * FrameLayout standing in for the game view, and the engine's thread is the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void runOnGLThread(Runnable runnable) {
        // Cocos2d-x instead queues this on the GL surface's render thread.
        runOnUiThread(runnable);
    }
}
