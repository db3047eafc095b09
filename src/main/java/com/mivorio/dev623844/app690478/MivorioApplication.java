/*
 * Holds process-wide statics that onCreate sets: the application context and the single
 * InterstitialHelper that ActivityLauncher uses to gate screen starts.
 */
package com.mivorio.dev623844.app690478;

import android.app.Application;
import android.content.Context;

public class MivorioApplication
        extends Application
{
    private static Context appContext;
    private static InterstitialHelperBase interstitialHelper;

    public static Context getAppContext()
    {
        return appContext;
    }

    static InterstitialHelperBase getInterstitialHelper()
    {
        return interstitialHelper;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();
        // Both fields stay null until this runs, so their getters give null to any caller that
        // runs before the application is created.
        interstitialHelper = new InterstitialHelper();
    }
}
