/*
 * Runs the launcher under Robolectric. The tests check that the manifest declares exactly one
 * launcher activity; the dashboard's title, list and a tap through to the gallery; the share
 * chooser and the home and captions menu items; and how ColumnGridLayoutManager sets its span
 * after layout on large and normal screens.
 */
package com.mivorio.dev623844.app690478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
    /** Starts the activity that the manifest declares as the launcher. */
    static MainActivity launch()
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Exactly one launcher entry is expected in this package, and it must be MainActivity.
        assertEquals(1, launchers.size());
        assertEquals(MainActivity.class.getName(), launchers.get(0).activityInfo.name);
        // setup() runs create, start, resume and visible, so the menu and the list exist when the
        // tests use them.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void launcherListsItsScreensAndOpensThePhotoIndex()
    {
        MainActivity activity = launch();
        assertEquals("Photo Gallery", activity.getSupportActionBar().getTitle());
        // The home-as-up flag must be off, since MainActivity hides the home button.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The list has no size until laidOut measures it and lays it out; one entry gives one
        // child.
        RecyclerView list = PhotoIndexTest.laidOut(activity);
        assertEquals(1, list.getChildCount());
        TextView entry = (TextView) list.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("Beach Photos", entry.getText().toString());

        // The click goes through ActivityLauncher; the next assertion expects the interstitial to
        // let the start through at once under test.
        entry.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery210825.class.getName(), started.getComponent().getClassName());

        // Detached, the list drops its adapter.
        ((ViewGroup) list.getParent()).removeView(list);
        assertNull(list.getAdapter());
    }

    @Test
    public void shareOffersTheStorePageAndHomeReturnsToTheLauncher()
    {
        MainActivity activity = launch();
        // clickMenuItem returns whether the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=com.mivorio.dev623844.app690478"));

        // Home starts MainActivity again, even from the launcher itself.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The dashboard doesn't handle the captions item, so the click reports false.
        assertFalse(shadowOf(activity).clickMenuItem(R.id.captions));
    }

    /** Attaches an unmeasured list, then lays it out at the given width. */
    static int spanCountAfterLayout(int width)
    {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        // The manager starts at 2 columns and keeps that until a width is known.
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(RuntimeEnvironment.getApplication(), 2);
        list.setLayoutManager(manager);
        manager.onAttachedToWindow(list);
        assertEquals(2, manager.getSpanCount());
        // The global layout dispatch follows the layout, so any listener sees the new width.
        list.layout(0, 0, width, 100);
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        return manager.getSpanCount();
    }

    /**
     * mdpi makes 1 dp one pixel, so the 800 dp screen is 800 px wide.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-mdpi")
    public void onALargeScreenTheSpanFollowsTheScreenColumnWidth()
    {
        // 800 / 2 = 400 per column: a 1600 wide list gets the nearest, 4 of 400.
        assertEquals(4, spanCountAfterLayout(1600));
    }

    @Test
    public void onAPhoneTheSpanStays()
    {
        // The default qualifiers give a normal-size screen, so a 1600 px list still keeps 2
        // columns.
        assertEquals(2, spanCountAfterLayout(1600));
    }
}
