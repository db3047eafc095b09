package com.mivorio.dev623844.app690478;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's own wallpaper picker, used when no app takes the "set as" chooser.
 */
public final class WallpaperFallback
{
    private WallpaperFallback()
    {
    }

    /**
     * Whether the chooser route is used below API 9; there the wallpaper is set directly.
     */
    public static boolean useChooser()
    {
        return false;
    }

    public static boolean isAvailable()
    {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void show(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
