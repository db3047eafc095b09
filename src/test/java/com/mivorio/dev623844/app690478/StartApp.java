package com.mivorio.dev623844.app690478;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric from the manifest's launcher activity and prints what its first
 * screen shows. Not part of the test run: `mvn -B -q test -Dtest=StartApp` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start()
    {
        MainActivity activity = LauncherTest.launch();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        RecyclerView entries = PhotoIndexTest.laidOut(activity);
        for (int i = 0; i < entries.getChildCount(); i++)
            System.out.println("Entry " + (i + 1) + ": "
                    + ((TextView) entries.getChildAt(i).findViewById(android.R.id.text1)).getText());
    }
}
