package com.ixlerel.dev300203.app853960;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Ways of setting a wallpaper other than a direct WallpaperManager call.
 */
public class WallpaperCompat {

    /**
     * True where apps take a photo through the set-as (ACTION_ATTACH_DATA) chooser, from ECLAIR on.
     */
    public static boolean isChooserAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * The system's wallpaper picker, ACTION_SET_WALLPAPER, is on every platform level.
     */
    public static boolean hasFallbackHandler() {
        return true;
    }

    public static void openFallbackHandler(Context context) {
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                context.getString(R.string.set_as_chooser_title)));
    }
}
