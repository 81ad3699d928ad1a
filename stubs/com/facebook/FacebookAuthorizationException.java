// Stand-in for the Facebook SDK: a login that came back with an error.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    private static final long serialVersionUID = 1L;

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
