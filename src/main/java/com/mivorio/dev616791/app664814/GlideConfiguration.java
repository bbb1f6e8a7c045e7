package com.mivorio.dev616791.app664814;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void a(GlideBuilder builder) {
        // Decodes images with full 32-bit color instead of the lower-memory default.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
      }
}
