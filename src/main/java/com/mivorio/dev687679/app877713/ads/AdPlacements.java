package com.mivorio.dev687679.app877713.ads;

/**
 * Where on a screen an ad is shown.
 */
public enum AdPlacements {
    CONTENT
}
