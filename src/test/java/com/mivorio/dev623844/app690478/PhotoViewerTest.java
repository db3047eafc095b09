/*
 * Drives the photo viewer activity. It opens at the position given in index_position, and the test
 * reads each page's views through the pager adapter's fragment references. It checks the captions
 * menu toggle across live pages and through recreation, and it measures AspectRatioImageView in
 * its fit, width-driven and ancestor-capped modes.
 */
package com.mivorio.dev623844.app690478;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
    static ActivityController<Gallery210825_Content> open(int position)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery210825_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery210825_Content.class, intent).setup();
    }

    static View page(Gallery210825_Content activity, int position)
    {
        // Only the pages the pager currently holds resolve here.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    static int captionVisibility(Gallery210825_Content activity, int position)
    {
        return page(activity, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnTheGivenPhotoAndSwipes()
    {
        // Position 2 is the third photo.
        Gallery210825_Content activity = open(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Palm Coast", ((TextView) page(activity, 2).findViewById(R.id.title)).getText().toString());
        assertEquals("A green shoreline lined with palms.",
                ((TextView) page(activity, 2).findViewById(R.id.caption)).getText().toString());

        // false turns off the smooth scroll, so the page changes at once.
        activity.pager.setCurrentItem(1, false);
        assertEquals("Golden Sand", ((TextView) page(activity, 1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation()
    {
        ActivityController<Gallery210825_Content> controller = open(1);
        Gallery210825_Content activity = controller.get();
        // Captions start visible.
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));

        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(activity, 1));
        // ViewPager keeps one page on each side of page 1, so the toggle reaches pages 0 and 2 as
        // well.
        assertEquals(View.GONE, captionVisibility(activity, 0));
        assertEquals(View.GONE, captionVisibility(activity, 2));
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(activity, 0));

        // The third toggle leaves captions hidden, and recreation must restore that state.
        shadowOf(activity).clickMenuItem(R.id.captions);
        activity = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(activity, 1));
        activity.pager.setCurrentItem(2, false);
        // Page 2 becomes current after recreation and still hides its caption.
        assertEquals(View.GONE, captionVisibility(activity, 2));
    }

    static AspectRatioImageView measured(String mode, int width, int height, int widthMode)
    {
        // The attributes give the mode, the ancestor id that caps the width, and a width ratio of
        // 0.5.
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMode, mode)
                        .addAttribute(R.attr.ratioViewId, "@id/pager")
                        .addAttribute(R.attr.widthRatio, "0.5").build());
        // A 400x200 bitmap gives a 2:1 aspect.
        view.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        view.measure(MeasureSpec.makeMeasureSpec(width, widthMode),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view;
    }

    @Test
    public void aspectRatioImageViewSizesFromItsDrawable()
    {
        // Fits inside both limits: 400x200 in 300x300 scales by 0.75.
        AspectRatioImageView fit = measured("width|height", 300, 300, MeasureSpec.EXACTLY);
        assertEquals(300, fit.getMeasuredWidth());
        assertEquals(150, fit.getMeasuredHeight());

        // Height follows the given width.
        AspectRatioImageView height = measured("width", 300, 1000, MeasureSpec.EXACTLY);
        // 300 wide at 2:1 gives a height of 150; the 1000 limit plays no part.
        assertEquals(150, height.getMeasuredHeight());

        // An ancestor with the ratio view's id caps the width at half its own.
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.setId(R.id.pager);
        // The ancestor's layout params give it a width of 500, so half is 250, and 2:1 makes the
        // height 125.
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(500, 1000));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ancestor.addView(parent);
        AspectRatioImageView capped = measured("width|height", 800, 800, MeasureSpec.EXACTLY);
        parent.addView(capped);
        // Measured again once attached, since the first measure ran with no ancestor.
        capped.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        assertEquals(250, capped.getMeasuredWidth());
        assertEquals(125, capped.getMeasuredHeight());
    }
}
