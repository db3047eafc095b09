/*
 * Sizes an image view from its drawable's intrinsic aspect ratio, optionally capped by a fraction
 * of a chosen ancestor's size. The constructor reads the mode bits, the ancestor id and two ratios
 * from XML attributes into final fields. onMeasure first computes the space available inside
 * padding, then shrinks it to the ancestor cap if one applies. It then replaces one or both
 * measure specs with EXACTLY sizes derived from the drawable before ImageView does its own
 * measuring. With no drawable, or a drawable without an intrinsic size, the incoming specs pass
 * through unchanged.
 */
package com.mivorio.dev623844.app690478;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView
        extends ImageView
{
    private final boolean useWidthRatio;
    private final boolean useHeightRatio;
    /**
     * Id of the view whose size caps this one; the lookup walks only up the parent chain, so it
     * must name an ancestor, not a sibling.
     */
    private final int ratioViewId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                AttrResources.StyleableAttrs.AspectRatioImageView,
                defStyleAttr,
                0);

        // aspectMode is a bit mask: 0x01 derives height from width, 0x02 derives width from
        // height, and both set fits the drawable inside both limits.
        useWidthRatio = ((a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x01) == 0x01);
        useHeightRatio = ((a.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x02) == 0x02);
        // NO_ID means no ancestor cap.
        ratioViewId = a.getResourceId(R.styleable.AspectRatioImageView_ratioViewId, View.NO_ID);
        // Both ratios default to 1.0, and while both stay 1.0 the ancestor cap is skipped even if
        // an id is set.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        // The TypedArray must be recycled after the last read; every value needed later is already
        // held in the fields.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        // Space available for the drawable itself; padding is added back when the final specs are
        // built.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

        if ((ratioViewId != View.NO_ID) && ((widthRatio != 1.0) || (heightRatio != 1.0)))
        {
            View view = (View) getParent();

            while (view != null)
            {
                if (view.getId() == ratioViewId)
                {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                    if (layoutParams != null)
                    {
                        // A positive layout size is a fixed dimension, while match_parent and
                        // wrap_content are negative, so the ancestor's last measured size is used
                        // instead, which is 0 before its first measure.
                        double width = layoutParams.width > 0 ? layoutParams.width : view.getMeasuredWidth();
                        double height = layoutParams.height > 0 ? layoutParams.height : view.getMeasuredHeight();

                        //noinspection ConstantConditions
                        width *= widthRatio;
                        // Example: an ancestor 600 wide with widthRatio 0.5 and 20 px of
                        // horizontal padding gives 600 * 0.5 - 20 = 280 px for the drawable.
                        width -= horizontalPadding;

                        //noinspection ConstantConditions
                        height *= heightRatio;
                        height -= verticalPadding;

                        // The cap only ever shrinks the available size, and a non-positive result,
                        // such as one from an unmeasured ancestor, leaves it untouched.
                        if ((width > 0) && (maxWidth > width))
                            maxWidth = width;

                        if ((height > 0) && (maxHeight > height))
                            maxHeight = height;
                    }

                    // Only the nearest ancestor with the id is used; the walk stops there whether
                    // or not it has layout params.
                    break;
                }
                else
                {
                    //noinspection ConstantConditions
                    view = (View) view.getParent();
                }
            }
        }

        Drawable drawable = getDrawable();
        if (drawable != null)
        {
            if (useWidthRatio && useHeightRatio)
            {
                double imageWidth = drawable.getIntrinsicWidth();
                double imageHeight = drawable.getIntrinsicHeight();

                if ((imageWidth > 0) && (imageHeight > 0))
                {
                    // These are the scales that would make the drawable fill each limit, and the
                    // smaller one keeps the whole image inside both. Example: limits of 280 x 500
                    // and a 400 x 200 drawable give 0.7 and 2.5, so 0.7 yields 280 x 140.
                    double widthDiffScale = Math.abs(maxWidth / imageWidth);
                    double heightDiffScale = Math.abs(maxHeight / imageHeight);

                    widthDiffScale = Math.min(widthDiffScale, heightDiffScale);
                    heightDiffScale = widthDiffScale;

                    // Adding 0.5 before the int cast rounds these non-negative sizes to the
                    // nearest pixel.
                    int drawableMeasuredWidth = (int) ((imageWidth * widthDiffScale) + 0.5);
                    int drawableMeasuredHeight = (int) ((imageHeight * heightDiffScale) + 0.5);

                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(drawableMeasuredWidth + horizontalPadding, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(drawableMeasuredHeight + verticalPadding, MeasureSpec.EXACTLY);
                }
            }
            else if (useWidthRatio)
            {
                // Height follows width: the width spec stays as given and only the height becomes
                // EXACTLY. For example, 280 px of available width and a 400 x 200 drawable give a
                // height of 140 plus vertical padding.
                double drawableWidth = drawable.getIntrinsicWidth();

                if (drawableWidth > 0)
                {
                    double ratio = drawable.getIntrinsicHeight() / drawableWidth;
                    int drawableMeasuredHeight = (int) ((maxWidth * ratio) + 0.5);

                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(drawableMeasuredHeight + verticalPadding, MeasureSpec.EXACTLY);
                }
            }
            else if (useHeightRatio)
            {
                // Mirror of the width case: the width is derived from the available height and the
                // height spec is left unchanged.
                double drawableHeight = drawable.getIntrinsicHeight();

                if (drawableHeight > 0)
                {
                    double ratio = drawable.getIntrinsicWidth() / drawableHeight;
                    int drawableMeasuredWidth = (int) ((maxHeight * ratio) + 0.5);

                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(drawableMeasuredWidth + horizontalPadding, MeasureSpec.EXACTLY);
                }
            }
        }

        // ImageView measures against the rewritten specs, so the EXACTLY sizes set above become
        // the view's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
