/*
 * A Glide module that asks the decoder to prefer 32-bit ARGB_8888 bitmaps, which keep full colour
 * and alpha at the cost of memory, and registers no extra components.
 */
package com.mivorio.dev623844.app690478;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    public GlideConfiguration() {
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder options) {
        // decode images in the full ARGB_8888 format
        options.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
