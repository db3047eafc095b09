package com.mivorio.dev623844.app690478;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded image on its view while the view's tag still holds the image's path; a view
 * rebound to another path in the meantime is left alone.
 */
public class ImageLoadCallback
{
    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path)
    {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable)
    {
        if (path.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
