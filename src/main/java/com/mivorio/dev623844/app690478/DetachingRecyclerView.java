/*
 * RecyclerView that drops its adapter when it is removed from its window, so a detached list stops
 * holding the adapter and its item views.
 */
package com.mivorio.dev623844.app690478;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView
        extends RecyclerView
{
    public DetachingRecyclerView(Context context)
    {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Passing true also removes and recycles the current item views along with the adapter.
        swapAdapter(null, true);
    }
}
