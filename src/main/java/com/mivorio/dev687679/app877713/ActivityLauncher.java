package com.mivorio.dev687679.app877713;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screen that an intent names.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
