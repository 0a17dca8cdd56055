/*
 * Glide request manager that hands out GlideRequestBuilder instances and keeps its default options
 * as GlideRequestOptions. Because as builds that subclass, the typed entry points can cast the
 * superclass results back.
 */
package com.ralrorel.mobile.ui2.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public synchronized GlideRequestManager applyDefaultRequestOptions(RequestOptions options) {
        // Synchronized like the superclass method, because default options can change while
        // requests are being built.
        super.applyDefaultRequestOptions(options);
        return this;
    }

    @Override
    public <T> GlideRequestBuilder<T> as(Class<T> resourceClass) {
        // The casts in asBitmap, asDrawable and both load methods hold only while the superclass
        // routes them through this method.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Plain options are copied into a new GlideRequestOptions; already typed options pass
        // through unchanged.
        if (options instanceof GlideRequestOptions)
            super.setRequestOptions(options);
        else
            super.setRequestOptions(new GlideRequestOptions().apply(options));
    }
}
