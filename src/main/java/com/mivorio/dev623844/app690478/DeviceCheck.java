/*
 * Two static device helpers: one reads from WallpaperManager, by API level, whether the app may
 * set a wallpaper, and one builds the chooser intent that shares the app's store link.
 */
package com.mivorio.dev623844.app690478;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceCheck
{
    private DeviceCheck()
    {
    }

    /**
     * True where this device does not let the app set a wallpaper.
     */
    public static boolean isRestricted()
    {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // From API 24 the platform also reports whether a policy forbids setting a wallpaper, so a
        // false answer to either question counts as restricted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        // On API 23 only the support flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return !manager.isWallpaperSupported();

        // Below API 23 neither query exists, so the device counts as unrestricted.
        return false;
    }

    /**
     * A chooser sharing the app's name and its store page.
     */
    public static Intent createShareIntent(Context context)
    {
        String appName = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The text is the app name, a space, then the store URL ending in this package name.
        intent.putExtra(Intent.EXTRA_TEXT,
                appName + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
