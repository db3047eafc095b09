/*
 * Opens the gallery index and lays it out at 320 by 470. The test checks the column count, the
 * thumbnail size, the asynchronous thumbnail load into the shared cache, and the tap that opens
 * the viewer at the tapped position.
 */
package com.mivorio.dev623844.app690478;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest
{
    static RecyclerView laidOut(Activity activity)
    {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // A zero spec means UNSPECIFIED with size 0; the fixed layout that follows sets the
        // 320x470 bounds that the grid reads.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 320, 470);
        return recycler;
    }

    @Test
    public void indexShowsThumbnailsAndOpensTheTappedPhoto() throws Exception
    {
        Gallery210825 activity = Robolectric.buildActivity(Gallery210825.class).setup().get();
        RecyclerView recycler = laidOut(activity);

        // 320x470: a third of the shorter side is 106, 320 / 106 rounds up to 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Three children are laid out, all in the first row of four.
        assertEquals(3, recycler.getChildCount());
        ImageView thumbnail = (ImageView) recycler.getChildAt(1).findViewById(R.id.thumbnail);
        // 320 / 4 = 80 px per thumbnail.
        assertEquals(80, thumbnail.getLayoutParams().width);

        // Glide decodes off the main thread, so the loop sleeps and drains the main looper up to
        // 100 times, about two seconds, until the callback sets the drawable.
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The bitmap keeps its decoded width of 120 px, though the view is 80 px wide.
        assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        // The callback clears the tag after it sets the image.
        assertNull(thumbnail.getTag());
        // Once loaded, the cache answers at once.
        assertNotNull(ImageCache.getInstance(activity).getDrawable(
                "Gallery210825/gallery_690478_623844_210825/photo_02_thumb.jpg", null));

        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery210825_Content.class.getName(), started.getComponent().getClassName());
        // Child 1 is the second photo, so the index_position extra is 1.
        assertEquals(1, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
