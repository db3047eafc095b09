/*
 * Grid layout manager that, on large screens, raises the column count so each column stays close
 * to the width it would have if the whole screen were split by the starting count. The count is
 * recomputed when the manager is attached to a RecyclerView. If that view has no width yet, a
 * one-shot global layout listener retries after layout. A weak reference holds the attached view
 * between attach and detach, and setSpanCount records each applied count in the field that
 * computeSpanCount starts from.
 */
package com.mivorio.dev623844.app690478;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager
        extends GridLayoutManager
{
    protected int spanCount;
    /**
     * Cleared on detach, so computeSpanCount returns its input unchanged while no view is
     * attached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    /**
     * Tries currentSpanCount and up to eight larger counts, keeping the one whose column width is
     * nearest the target and stopping once the difference grows. Example: a 1200 px screen and a
     * count of 3 give a target of 400. A 1600 px container then gives 533, 400 and 320, so the
     * search stops at the third try and returns 4.
     */
    protected final int computeSpanCount(int currentSpanCount)
    {
        RecyclerView recyclerView = recyclerViewRef.get();

        if (recyclerView == null)
            return currentSpanCount;

        if (recyclerView.getWidth() == 0)
        {
            // Retry once the view has been laid out and has a width
            recyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
            return currentSpanCount;
        }

        final Context context = recyclerView.getContext();
        // Small screens keep the given count unchanged.
        if (DisplayUtils.isLargeScreen(context))
        {
            // Pick the span count whose column width is closest to the required one
            final int maxTries = 9;
            final int containerWidth = recyclerView.getWidth();
            final int requiredColumnWidth = DisplayUtils.getScreenWidth(context) / currentSpanCount;

            int spanCount = currentSpanCount;
            int diff = Integer.MAX_VALUE;
            int lastCalc = Integer.MAX_VALUE;
            for (int i = 0; i < maxTries; i++)
            {
                int newSpanCount = currentSpanCount + i;
                int newColumnWidth = containerWidth / newSpanCount;
                int newDiff = Math.abs(newColumnWidth - requiredColumnWidth);
                if (newDiff < diff)
                {
                    diff = newDiff;
                    spanCount = newSpanCount;
                }
                else if (newDiff > lastCalc)
                    return spanCount;

                lastCalc = newDiff;
            }

            return spanCount;
        }

        return currentSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view)
    {
        super.onAttachedToWindow(view);
        // The reference must be set before computing, because computeSpanCount reaches the view
        // only through it.
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);

        this.spanCount = spanCount;
    }

    protected final class SpanCountListener
            implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            // The listener removes itself first so it runs only once; the removal method was
            // renamed at API 16, hence the version check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                recyclerView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            else
                recyclerView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);

            // Goes through the view's current layout manager, which must be a GridLayoutManager,
            // rather than through this instance.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
