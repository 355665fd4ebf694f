package com.ixlerel.dev300203.app853960;

import android.os.Build;

public class WallpaperSupport {

    /**
     * True where the platform has no wallpaper support: WallpaperManager came with ECLAIR.
     */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
