/*
 * Base screen for dashboard activities, where subclasses decide whether the up button shows and
 * whether a content banner ad is loaded. onCreate applies those choices, finds this activity's
 * position in the list of dashboard class names, and reports the screen to the ad loader. The
 * options menu adds an always-visible share action to the inflated dashboard menu. Item selection
 * tries share first, then the shared menu actions, then the superclass.
 */
package com.mivorio.dev623844.app690478;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity
        extends MivorioRecyclerActivity
{
    /**
     * Position of this activity in getActivityClasses(); -1 means it was not looked up or not
     * listed.
     */
    int currentIndex = -1;
    private ImageView headerImage;

    protected abstract boolean isHomeButtonHidden();
    protected abstract boolean shouldShowContentAd();

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the home button is hidden the index lookup is skipped, leaving currentIndex at -1.
        if (isHomeButtonHidden())
        {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.setDisplayHomeAsUpEnabled(false);
        }
        else if (currentIndex == -1)
        {
            // Entries are relative to the package, so each is prefixed before it is compared with
            // the full class name; with package p, entry Home matches class p.Home.
            String[] dashboardClassNames = getActivityClasses();
            String activityName = getClass().getName();
            String prefix = getPackageName() + ".";
            int index = -1;

            // Determine current index
            for(int i = 0, length = dashboardClassNames.length; i < length; i++)
                if (activityName.equals(prefix + dashboardClassNames[i]))
                {
                    index = i;
                    break;
                }

            currentIndex = index;
        }

        if (shouldShowContentAd())
            AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);

        // Runs on every creation, including after configuration changes, whether or not a banner
        // was requested.
        AdLoader.onScreenShown();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null)
        {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        MenuItem item;

        item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (item != null)
        {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (headerImage != null)
        {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.share)
        {
            startActivity(DeviceCheck.createShareIntent(this));
            return true;
        }

        // MenuActions sees the item before the superclass does; the superclass gets it only when
        // MenuActions returns false.
        if (!MenuActions.handleOptionsItem(this, item))
        {
            if (super.onOptionsItemSelected(item))
                return true;

            return false;
        }

        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
