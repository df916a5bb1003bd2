package com.mivorio.dev687679.app877713;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Builds and starts the intents that leave a screen: to other apps, or to another screen of this
 * app through a mivorio: URI.
 */
public final class IntentHelper {

    /**
     * Extra that carries the page path of a mivorio: URI to the screen it opens.
     */
    public static final String EXTRA_NAVIGATION_PAGE = "com.mivorio.dev687679.app877713.NAVIGATION_PAGE";

    private IntentHelper() {
    }

    /**
     * True where the platform lets this app set no wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    /**
     * A message intent for sms: and smsto: URIs, a view intent for any other.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        if ("sms".equals(scheme) || "smsto".equals(scheme)) {
            return new Intent(Intent.ACTION_SENDTO, uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens mivorio://ScreenName[/page/path]: the screen of this app whose class is ScreenName,
     * with the path in the NAVIGATION_PAGE extra. False when the app has no such screen.
     */
    public static boolean openInternalUri(Activity activity, Uri uri) {
        Class<?> screen;
        try {
            screen = Class.forName(IntentHelper.class.getPackage().getName() + "." + uri.getHost());
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (!Activity.class.isAssignableFrom(screen)) {
            return false;
        }
        Intent intent = new Intent(activity, screen);
        String page = uri.getPath();
        if (page != null && !page.isEmpty()) {
            intent.putExtra(EXTRA_NAVIGATION_PAGE, page);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Views the URL in another app. An ActivityNotFoundException reaches the caller.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
