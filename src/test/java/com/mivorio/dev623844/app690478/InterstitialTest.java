/*
 * Tests InterstitialHelperBase through a subclass whose readiness and state are plain fields. The
 * tests cover when the pending action runs for each AdState, how dismissals and failures release
 * it, and how the audio broadcast receiver updates the shared static audio fields. The receiver
 * test writes those statics directly.
 */
package com.mivorio.dev623844.app690478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest
{
    /**
     * Every readiness check returns the same ready flag, so one value makes an ad ready or not
     * ready in every sense.
     */
    static final class Helper
            extends InterstitialHelperBase
    {
        int state;
        boolean ready;

        Helper(int state, boolean ready)
        {
            this.state = state;
            this.ready = ready;
        }

        @Override protected boolean canShow() { return ready; }
        @Override protected boolean canShowFrom(Activity activity) { return ready; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return ready; }
        /**
         * Does nothing, so no real ad ever loads.
         */
        @Override protected void loadAd() { }
        @Override protected boolean isReady() { return ready; }
    }

    static final class Counter
            implements Runnable
    {
        int runs;

        @Override
        public void run()
        {
            runs++;
        }
    }

    /**
     * Counts only the runs that happen inside showWithCallback itself, before any dismissal or
     * failure.
     */
    static int runsAtOnce(int state, boolean ready)
    {
        Counter action = new Counter();
        new Helper(state, ready).showWithCallback(action);
        return action.runs;
    }

    @Test
    public void actionRunsAtOnceAndOnceOnlyBeforeTheAdOrWithoutOne()
    {
        // These assertions expect the action to run at once under BEFORE_AD or AFTER_SHOW, or
        // whenever no ad is ready; only AFTER_CLOSE with a ready ad holds it back.
        assertEquals(1, runsAtOnce(AdState.BEFORE_AD, true));
        assertEquals(1, runsAtOnce(AdState.BEFORE_AD, false));
        assertEquals(1, runsAtOnce(AdState.AFTER_CLOSE, false));
        assertEquals(1, runsAtOnce(AdState.AFTER_SHOW, true));
        assertEquals(0, runsAtOnce(AdState.AFTER_CLOSE, true));
    }

    @Test
    public void afterCloseWaitsForTheDismissalAndOnlyOrFailRunsOnFailure()
    {
        Helper helper = new Helper(AdState.AFTER_CLOSE, true);
        Counter first = new Counter();
        Counter second = new Counter();
        helper.showWithCallback(first);
        // The assertions below expect the second call to replace the pending action, so first
        // never runs.
        helper.showWithCallback(second);
        // Under AFTER_CLOSE a failure doesn't release the action.
        helper.onFailed();
        assertEquals(0, second.runs);
        helper.onDismissed();
        // The repeated dismissal must not run the action again, so second ends with exactly one
        // run.
        helper.onDismissed();
        assertEquals(0, first.runs);
        assertEquals(1, second.runs);

        // AFTER_CLOSE_OR_FAIL also releases the action when the ad fails.
        helper.state = AdState.AFTER_CLOSE_OR_FAIL;
        Counter failed = new Counter();
        helper.showWithCallback(failed);
        helper.onFailed();
        assertEquals(1, failed.runs);
    }

    @Test
    public void audioReceiverKeepsTheFirstPauseUntilUnregistered()
    {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The test sets the broadcast manager and receiver statics itself instead of going through
        // the helper's registration.
        InterstitialHelperBase.localBroadcastManager = manager;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        manager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
        Intent paused = new Intent("").putExtra("", AudioService.PlaybackState.Paused.name());

        // A pause that arrives while an audio item is awaited clears the waiting flag.
        InterstitialHelperBase.awaitingAudioItem = true;
        manager.sendBroadcastSync(paused);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);

        // An item read from an empty parcel is enough, because only its identity is checked.
        AudioItem kept = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        // An item that is already pending is neither replaced nor cleared by another pause.
        InterstitialHelperBase.pendingAudioItem = kept;
        manager.sendBroadcastSync(paused);
        assertSame(kept, InterstitialHelperBase.pendingAudioItem);

        // After unregistering, the receiver field is null and broadcasts no longer reach it, so
        // the waiting flag stays set.
        InterstitialHelperBase.unregisterAudioReceiver();
        assertNull(InterstitialHelperBase.audioReceiver);
        InterstitialHelperBase.awaitingAudioItem = true;
        manager.sendBroadcastSync(paused);
        assertTrue(InterstitialHelperBase.awaitingAudioItem);
    }
}
