package com.mivorio.dev623844.app690478;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens as the pending action of the app's interstitial, which decides when it runs.
 */
public final class ActivityLauncher
{
    private ActivityLauncher()
    {
    }

    public static void start(final Activity activity, final Intent intent)
    {
        MivorioApplication.getInterstitialHelper().showWithCallback(new Runnable()
        {
            @Override
            public void run()
            {
                activity.startActivity(intent);
            }
        });
    }
}
