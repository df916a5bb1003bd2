package com.mivorio.dev687679.app877713;

import android.net.Uri;

/**
 * Builds the URIs that the custom page hands to other apps' intents.
 */
public final class UriIntentFactory {

    private UriIntentFactory() {
    }

    public static Uri fromPhoneNumber(String phoneNumber, int code) {
        return Uri.fromParts("tel", phoneNumber, null);
    }

    public static Uri transform(Uri uri, int code) {
        return toSafeUri(uri);
    }

    /**
     * The URI with its scheme in lower case, the form that intent filters match.
     */
    public static Uri toSafeUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
