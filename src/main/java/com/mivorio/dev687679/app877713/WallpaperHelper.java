package com.mivorio.dev687679.app877713;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the platform which ways of setting a wallpaper it offers.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * True when an app takes a photo through the "set as" intent (ACTION_ATTACH_DATA).
     */
    public static boolean supportsSetAsIntent() {
        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return isHandled(setAs);
    }

    /**
     * True when an app offers the platform's wallpaper picker (ACTION_SET_WALLPAPER).
     */
    public static boolean hasAlternativeHandler() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Opens the wallpaper picker, for when no app takes the photo itself.
     */
    public static void openAlternativeHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
