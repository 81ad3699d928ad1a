/*
 * The Cocos2d-x activity hosting the game. onCreate lets the engine start first, then publishes
 * the activity as a static singleton, then starts the ads, billing, Firebase, Facebook and
 * rate-app managers in that order. Activity results are forwarded to the Facebook callback
 * manager, and showToastNative lets bridge callers on other threads show a toast.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obtafen.AdsManager;
import com.obtafen.BillingManager;
import com.obtafen.FacebookManager;
import com.obtafen.FirebaseManager;
import com.obtafen.RateAppManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the engine, then the native managers the scripts call.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Static so NativeUtils and the managers can reach the activity without a reference; it stays
     * null until onCreate.
     */
    public static AppActivity instance;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any manager starts, so a bridge script sent during a manager's init
        // (AppStartTest expects FbAds.init()) finds the activity.
        instance = this;
        AdsManager.getInstance().init(this, getApplicationContext());
        BillingManager.getInstance().init(getApplicationContext(), this);
        FirebaseManager.getInstance().init(this, getApplicationContext());
        FacebookManager.getInstance().init(this);
        RateAppManager.getInstance().init(getApplicationContext(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results only arrive through this forwarding; callbackManager is set by
        // FacebookManager.init in onCreate, which must have run first.
        FacebookManager.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void showToastNative(String message) {
        // Toasts must be shown on the UI thread, and callers may be on the GL thread, so the toast
        // is posted there.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }
}
