package com.mivorio.dev623844.app690478;

/**
 * When InterstitialHelperBase runs its pending action, as getState() reports it.
 */
public final class AdState
{
    /** At once, before any ad. */
    public static final int BEFORE_AD = 0;
    /** At once, as the ad shows. */
    public static final int AFTER_SHOW = 1;
    /** Once the ad is dismissed. */
    public static final int AFTER_CLOSE = 2;
    /** Once the ad is dismissed or fails. */
    public static final int AFTER_CLOSE_OR_FAIL = 3;

    private AdState()
    {
    }
}
