/*
 * Stand-in for Firebase Remote Config (not served by any registry here). Nothing is fetched on
 * this machine, so no key holds a value and getLong gives 0, as the real one does then.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private FirebaseRemoteConfigSettings configSettings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public long getLong(String key) {
        return 0;
    }
}
