/*
 * Glide app module that keeps the default options, then builds request options with full disk
 * caching and a time-based signature.
 */
package com.ralrorel.mobile.ui2.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public final class CustomGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // The (short) cast keeps only the low 16 bits, so this key repeats every 65,536 ms.
        long currentTimeMillis = System.currentTimeMillis();
        // The options built here are not handed to the builder.
        new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new ObjectKey((short) currentTimeMillis));
    }
}
