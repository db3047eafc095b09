package com.mivorio.dev623844.app690478;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;

public final class MenuActions
{
    private MenuActions()
    {
    }

    /**
     * The theme the manifest gives the activity, or the application's.
     */
    public static int resolveThemeId(Activity activity)
    {
        try
        {
            return activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), 0)
                    .getThemeResource();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return activity.getApplicationInfo().theme;
        }
    }

    /**
     * Handles the home button by returning to the launcher; false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            return true;
        }

        return false;
    }
}
