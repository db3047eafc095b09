package com.mivorio.dev623844.app690478;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network (stubs/): there is no ad service here, so it loads and shows no
 * ad and lets the screens run.
 */
public final class AdLoader
{
    private AdLoader()
    {
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement)
    {
    }

    public static void onScreenShown()
    {
    }

    public static void onInterstitialFinished()
    {
    }
}
