package com.mivorio.dev623844.app690478;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial (stubs/): no ad is ever loaded or ready, so
 * showWithCallback runs each pending action at once.
 */
public final class InterstitialHelper
        extends InterstitialHelperBase
{
    @Override
    protected boolean canShow()
    {
        return false;
    }

    @Override
    protected boolean canShowFrom(Activity activity)
    {
        return false;
    }

    @Override
    protected int getState()
    {
        return AdState.AFTER_CLOSE;
    }

    @Override
    protected boolean isLoaded()
    {
        return false;
    }

    @Override
    protected void loadAd()
    {
    }

    @Override
    protected boolean isReady()
    {
        return false;
    }
}
