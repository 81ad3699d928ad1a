// Stand-in for the Facebook SDK: starts a login and turns its activity result into callbacks.
// There is no Facebook app or server here. logInWithReadPermissions starts ACTION_LOGIN for a
// result with LOGIN_REQUEST_CODE, and nothing answers it unless a test delivers the result to the
// activity, which passes it on to the CallbackManager. For that request code:
//   RESULT_OK with EXTRA_ERROR        -> onError(new FacebookAuthorizationException(message))
//   RESULT_OK with EXTRA_ACCESS_TOKEN -> AccessToken.setCurrentAccessToken, onSuccess(LoginResult)
//   RESULT_OK with neither            -> onError(new FacebookException(...))
//   any other result code             -> onCancel()
// Each step logs one line under the tag "Facebook".
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final String TAG = "Facebook";
    private static final LoginManager INSTANCE = new LoginManager();

    /** Request code of the login activity: the SDK's default request code offset, 0xface. */
    public static final int LOGIN_REQUEST_CODE = 0xface;
    /** Action of the Intent that logInWithReadPermissions starts. */
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    /** ArrayList<String> extra on the started Intent: the permissions asked for. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    /** String extra on the started Intent: the auth type, when one is set. */
    public static final String EXTRA_AUTH_TYPE = "com.facebook.login.AUTH_TYPE";
    /** String extra a test puts on a RESULT_OK result: the token of a successful login. */
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.ACCESS_TOKEN";
    /** String extra a test puts on a RESULT_OK result: the message of a failed login. */
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";

    private String authType;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public String getAuthType() {
        return authType;
    }

    public LoginManager setAuthType(String authType) {
        this.authType = authType;
        return this;
    }

    /**
     * The manager must come from CallbackManager.Factory.create; any other implementation fails
     * this cast with a ClassCastException, where the SDK throws a FacebookException instead.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Unlike the SDK, the permissions are not checked for publish or manage permissions, so
        // any names are passed on as asked.
        ArrayList<String> asked = new ArrayList<>(permissions);
        Log.i(TAG, "LoginManager.logInWithReadPermissions permissions=" + asked
                + " authType=" + authType + " requestCode=" + LOGIN_REQUEST_CODE);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, asked);
        if (authType != null) {
            intent.putExtra(EXTRA_AUTH_TYPE, authType);
        }
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        Log.i(TAG, "LoginManager.logOut");
        // Only the access token is cleared; the SDK's logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            Log.i(TAG, "LoginManager result: onCancel");
            callback.onCancel();
            return true;
        }
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
        if (error != null) {
            Log.i(TAG, "LoginManager result: onError " + error);
            callback.onError(new FacebookAuthorizationException(error));
        } else if (token != null) {
            Log.i(TAG, "LoginManager result: onSuccess token=" + token);
            AccessToken accessToken = new AccessToken(token);
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            Log.i(TAG, "LoginManager result: onError no token or error in the result");
            callback.onError(new FacebookException("Login result has neither a token nor an error"));
        }
        return true;
    }
}
