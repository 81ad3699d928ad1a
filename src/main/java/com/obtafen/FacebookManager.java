/*
 * Wraps Facebook login behind a process-wide singleton whose login and callback managers live in
 * static fields. init must run before loginFB, because it creates the LoginManager and
 * CallbackManager that loginFB and the registered callback use. A cancelled or failed login shows
 * a toast through the app activity, and an authorization error also logs out any current access
 * token, while a successful login does nothing here. makeUserRequest fetches the current user's
 * profile asynchronously and hands the response to the caller's callback.
 */
package com.obtafen;

import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;

public class FacebookManager {
    public static FacebookManager instance = new FacebookManager();
    public static FacebookManager getInstance(){
        return instance;
    }

    public static CallbackManager callbackManager;
    public static LoginManager loginManager;
    public static void loginFB(){
        // Requests email plus gaming profile and picture read permissions; the outcome reaches the
        // callback registered in init.
        loginManager.logInWithReadPermissions(AppActivity.getInstance(), Arrays.asList("email", "gaming_profile","gaming_user_picture"));
    }

    public void init(AppActivity context){
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();

        // The rerequest auth type makes the dialog ask again for permissions the user declined
        // before.
        loginManager.setAuthType("rerequest");

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onCancel() {
                Log.v("LoginScreen", "---onCancel");

                showLoginFail();
            }

            @Override
            public void onError(FacebookException error) {

                showLoginFail();
                // Only authorization errors clear a token that is still present, so the next
                // attempt starts without it.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }

                }
                Log.v("LoginScreen", "----onError: "
                        + error.toString());
            }
        });
    }

    public void showLoginSuccess(){

    }

    public void showLoginFail(){
        AppActivity.getInstance().showToastNative("Đăng nhập không thành công, vui lòng thử lại!");
    }

    public void makeUserRequest(GraphRequest.Callback callback){
        Bundle parameters = new Bundle();
        // Asks the Graph API for the current user's picture, name, id, email and granted
        // permissions.
        parameters.putString("fields", "picture,name,id,email,permissions");

        // Uses whichever access token is current at call time; the callback runs when the response
        // arrives.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", parameters, HttpMethod.GET, callback).executeAsync();
    }
}
