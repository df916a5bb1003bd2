/*
 * Reads the app's custom window colour from its colour resources and the theme resource id
 * declared for the whole application.
 */
package com.mivorio.dev687679.app877713;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Reads the app-wide look from the app's own resources.
 */
public final class AppSettingsHelper {

    private AppSettingsHelper() {
    }

    public static int getCustomWindowColor(Context context) {
        return ContextCompat.getColor(context, R.color.custom_window_color);
    }

    public static int getThemeId(Context context) {
        // Zero when the manifest sets no application theme.
        return context.getApplicationInfo().theme;
    }
}
