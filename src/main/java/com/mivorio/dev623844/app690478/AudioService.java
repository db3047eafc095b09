package com.mivorio.dev623844.app690478;

/**
 * The playback states that InterstitialHelperBase.AudioServiceReceiver reads from a broadcast.
 */
public final class AudioService
{
    private AudioService()
    {
    }

    public enum PlaybackState
    {
        Preparing,
        Playing,
        Paused,
        Stopped
    }
}
