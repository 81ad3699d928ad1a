// Stand-in for Firebase Remote Config: keeps the settings it is given and answers fetchAndActivate
// at once with false (no server here, so nothing new is activated). Both calls log one line under
// the tag "FirebaseRemoteConfig".
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        // This always returns the one instance, unlike Firebase, which throws if the default
        // FirebaseApp was never initialized.
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        Log.i(TAG, "setConfigSettingsAsync minimumFetchIntervalInSeconds="
                + settings.getMinimumFetchIntervalInSeconds());
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetchAndActivate no server here, activated=false minimumFetchIntervalInSeconds="
                + settings.getMinimumFetchIntervalInSeconds());
        return Tasks.forResult(false);
    }
}
