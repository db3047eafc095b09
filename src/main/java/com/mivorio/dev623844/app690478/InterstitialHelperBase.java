/*
 * Holds one caller-supplied action and runs it at most once, at a point chosen by the subclass's
 * reported ad state. It runs at once when the state is BEFORE_AD or AFTER_SHOW or the ad is not
 * ready, after dismissal for AFTER_CLOSE and AFTER_CLOSE_OR_FAIL, and after failure only for
 * AFTER_CLOSE_OR_FAIL. Every path that ends an interstitial notifies AdLoader. Static fields also
 * hold the state used by a receiver for audio playback broadcasts.
 */
package com.mivorio.dev623844.app690478;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Base class for interstitial ads; runs a pending action depending on the ad's state.
 */
public abstract class InterstitialHelperBase {

    static Context appContext;

    boolean enabled = true;

    private Runnable pendingAction;

    protected abstract boolean canShow();
    protected abstract boolean canShowFrom(Activity activity);
    protected abstract int getState();
    protected abstract boolean isLoaded();
    protected abstract void loadAd();
    protected abstract boolean isReady();

    protected void onClosed() {
    }

    protected final void onDismissed() {
        if (getState() == AdState.AFTER_CLOSE || getState() == AdState.AFTER_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    protected final void onFailed() {
        if (getState() == AdState.AFTER_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdLoader.onInterstitialFinished();
    }

    /**
     * Stores the action before checking state so that onDismissed or onFailed can run it later.
     * Returns isReady(), so a true result means the action may still be pending. Because
     * runPendingAction clears the action, it runs only once even when both branches fire.
     */
    public final boolean showWithCallback(Runnable runnable) {
        pendingAction = runnable;
        if (getState() == AdState.BEFORE_AD) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        boolean ready = isReady();
        if (!ready || getState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdLoader.onInterstitialFinished();
        }
        return ready;
    }

    /**
     * Clearing after running keeps a later dismissal or failure from repeating the action.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    static boolean awaitingAudioItem;

    static AudioItem pendingAudioItem;

    static LocalBroadcastManager localBroadcastManager;

    static AudioServiceReceiver audioReceiver;

    // Unregisters the audio receiver from the local broadcast manager
    static void unregisterAudioReceiver() {

        // The catch covers a receiver that is no longer registered; nulling the field makes
        // repeated calls no-ops.
        if (audioReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException exc) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + exc.getMessage());
                exc.printStackTrace();
            }
            audioReceiver = null;
        }
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stateString = intent.getStringExtra("");
                // Enum valueOf throws if the extra is missing or names no PlaybackState constant.
                final AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateString);
                switch (state) {
                    case Paused:
                        // Only the first paused broadcast after awaitingAudioItem is set stores
                        // its item; clearing the flag ignores later pauses.
                        if (awaitingAudioItem) {
                            pendingAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;
                    case Preparing:
                    case Stopped:
                    case Playing:
                        break;
                }
            }
        }
    }

}
