package com.ixlerel.dev300203.app853960.ads;

/**
 * The app's ad settings.
 */
public class AdConfig {
    /**
     * Seconds between ad refreshes.
     */
    public static int refreshDelay = 60;
}
