package com.mivorio.dev623844.app690478;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's one cache of decoded asset images. Images are decoded by Glide in the background and
 * kept, sized by their bytes, up to an eighth of the heap.
 */
public final class ImageCache
{
    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(Context context)
    {
        this.context = context;
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
        {
            @Override
            protected int sizeOf(String key, BitmapDrawable value)
            {
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context)
    {
        if (instance == null)
            instance = new ImageCache(context.getApplicationContext());

        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting a load whose result is kept and handed
     * to the callback on the main thread.
     */
    public BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback)
    {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null)
        {
            Glide.with(context)
                    .load(Uri.parse("file:///android_asset/" + assetPath))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
                        {
                            BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                            drawables.put(assetPath, loaded);
                            callback.onImageLoaded(loaded);
                        }
                    });
        }

        return drawable;
    }
}
