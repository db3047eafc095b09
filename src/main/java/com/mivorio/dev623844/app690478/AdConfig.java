/*
 * Holds the ad placement kinds, of which CONTENT is the only one.
 */
package com.mivorio.dev623844.app690478;

public final class AdConfig
{
    private AdConfig()
    {
    }

    public enum AdPlacement
    {
        CONTENT
    }
}
