// Stand-in for the Facebook SDK: a login token and the process-wide current token. Only a test's
// own login result (see LoginManager.EXTRA_ACCESS_TOKEN) ever sets one; no main code does.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
