package com.mivorio.dev687679.app877713;

import android.net.Uri;

/**
 * Classifies the URIs that the custom page follows and words them for messages.
 */
public final class UriUtils {

    /**
     * Longest text that shortenForDisplay leaves whole.
     */
    private static final int MAX_DISPLAY_LENGTH = 40;

    private UriUtils() {
    }

    /**
     * True for mivorio: URIs, which name a screen of this app.
     */
    public static boolean isInternalUri(Uri uri) {
        return "mivorio".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isWebUri(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * The number of a tel: URI, e.g. "+34900000000" for "tel:+34900000000".
     */
    public static String getPhoneNumber(Uri uri) {
        return uri.getSchemeSpecificPart();
    }

    /**
     * The URI as a reader would type it, with its escapes decoded.
     */
    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * Cuts a long text to its first MAX_DISPLAY_LENGTH characters followed by an ellipsis.
     */
    public static String shortenForDisplay(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        return text.substring(0, MAX_DISPLAY_LENGTH) + "\u2026";
    }
}
