package com.mivorio.dev687679.app877713;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration implements a {

    /**
     * Only the decode format is changed; every other builder setting is left alone.
     */
    @Override
    public void a(f_2 builder) {

        // Decode images using the ARGB_8888 format
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
