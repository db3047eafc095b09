package com.mivorio.dev623844.app690478;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    public GlideConfiguration() {
    }

    /**
     * ARGB_8888 takes four bytes per pixel, twice RGB_565, but keeps alpha.
     */
    @Override
    public final void a(GlideBuilder options) {
        // decode images in the full ARGB_8888 format
        options.g = DecodeFormat.PREFER_ARGB_8888;
    }

}
