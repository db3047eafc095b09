package com.mivorio.dev623844.app690478;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the screen's theme, sets its content view and puts its title
 * in the action bar.
 */
public abstract class MivorioActivity
        extends AppCompatActivity
{
    protected abstract boolean isContentActivity();
    public abstract String[] getActivityClasses();
    protected abstract String getActivityType();
    protected abstract String getActivityTitle();
    protected abstract boolean shouldShowPromo();
    protected abstract void setupContentView();

    /**
     * The theme the manifest gives this activity; subclasses may swap it.
     */
    public int getThemeResId()
    {
        return MenuActions.resolveThemeId(this);
    }

    public void loadAds()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setupContentView();
    }

    protected void initToolbar()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(getActivityTitle());
    }

    public static class PromoHelper
    {
        /**
         * "none" shows no promo.
         */
        public boolean shouldShow(Activity activity, String promoId)
        {
            return !"none".equals(promoId);
        }
    }
}
