/*
 * Converts a dp gap to pixels once, then pads every item by that amount on all four sides.
 */
package com.mivorio.dev623844.app690478;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Gives each item the same space on every side.
 */
public class SpacingDecoration
        extends RecyclerView.ItemDecoration
{
    private final int space;

    public SpacingDecoration(Context context, float dp)
    {
        // For example, 4 dp at density 2.0 is 8 px; the cast drops fractions, so 3 dp at density
        // 1.5 gives 4.5, which becomes 4.
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(space, space, space, space);
    }
}
