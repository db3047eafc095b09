/*
 * Sets up the dashboard base for the launcher screen: the home button is hidden, a content ad is
 * shown, it is not a content screen, its title is the app name, and its screens come from a string
 * array.
 */
package com.mivorio.dev623844.app690478;

/**
 * The launcher: the dashboard of the app's screens, without a home button.
 */
public class MainActivity
        extends DashboardActivity
{
    /**
     * A single static helper shared by every instance of this screen; PromoHelper keeps no fields.
     */
    private static MivorioActivity.PromoHelper promoHelper = new MivorioActivity.PromoHelper();

    @Override
    protected boolean isHomeButtonHidden()
    {
        return true;
    }

    @Override
    protected boolean shouldShowContentAd()
    {
        return true;
    }

    @Override
    protected boolean isContentActivity()
    {
        return false;
    }

    @Override
    public String[] getActivityClasses()
    {
        // Each entry names a screen to list. The launcher test expects one entry, which opens
        // Gallery210825.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType()
    {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle()
    {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean shouldShowPromo()
    {
        // PromoHelper answers false for the id "none", so this screen shows no promo.
        return promoHelper.shouldShow(this, "none");
    }
}
