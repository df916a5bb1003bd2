package com.mivorio.dev687679.app877713;

import android.content.Context;

/**
 * The app's settings, one instance for the application. The photo pages are handed it.
 */
public final class SettingsHelper {

    private static SettingsHelper instance;

    private SettingsHelper() {
    }

    public static synchronized SettingsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsHelper();
        }
        return instance;
    }
}
