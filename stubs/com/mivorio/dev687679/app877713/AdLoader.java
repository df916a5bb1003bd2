package com.mivorio.dev687679.app877713;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev687679.app877713.ads.AdPlacements;

/**
 * Stand-in for the app's bridge to an ad network, which is not rebuilt here: it shows no ad, so
 * the ad slot stays empty.
 */
public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdPlacements.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacements placement) {
        // No ad network: nothing is placed in the slot.
    }
}
