/*
 * Reads screen facts from a context's resources: whether the screen's size class is large or
 * bigger, and the display width in pixels.
 */
package com.mivorio.dev623844.app690478;

import android.content.Context;
import android.content.res.Configuration;

public final class DisplayUtils
{
    private DisplayUtils()
    {
    }

    public static boolean isLargeScreen(Context context)
    {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes rise from small through normal and large to xlarge, so xlarge also passes.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * In pixels.
     */
    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
