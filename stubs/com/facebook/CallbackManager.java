// Stand-in for the Facebook SDK: routes an activity result to the callback registered for its
// request code (LoginManager registers one for LoginManager.LOGIN_REQUEST_CODE).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
