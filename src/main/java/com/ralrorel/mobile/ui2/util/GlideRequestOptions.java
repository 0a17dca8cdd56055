/*
 * Request options whose chaining methods return GlideRequestOptions rather than RequestOptions, so
 * option chains keep the subclass type. Each override calls the superclass and casts its result;
 * the cast works because the superclass returns this object or a copy of it. GlideRequestManager
 * wraps plain RequestOptions into this class, so defaults held by the manager are of this type.
 * The class is final, so no further subclass can change what these casts see.
 */
package com.ralrorel.mobile.ui2.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        // Merges another options object into this one; the other object's settings win where both
        // set a value.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public GlideRequestOptions clone() {
        // The returned copy has its own settings, so changing it leaves this object as it was.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> type) {
        // Limits decoding to the given resource class, which narrows the decoders Glide may use
        // for a request.
        return (GlideRequestOptions) super.decode(type);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions error(int resId) {
        return (GlideRequestOptions) super.error(resId);
    }

    @Override
    public GlideRequestOptions error(Drawable placeholder) {
        return (GlideRequestOptions) super.error(placeholder);
    }

    @Override
    public GlideRequestOptions lock() {
        // Returns this without a cast, because the superclass lock is called for its effect and
        // its result is dropped.
        super.lock();
        return this;
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        // The optional crop and inside methods below apply only to resource types that have a
        // matching transformation, so other types load unchanged.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        // Sets an exact target size in pixels for the decoded image.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable fallback) {
        return (GlideRequestOptions) super.placeholder(fallback);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y y) {
        // Stores a typed option value, and Y ties the value to the option's declared type.
        return (GlideRequestOptions) super.set(option, y);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        // Adds the key to the cache key, so a different key loads a different cache entry.
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float requestedSize) {
        // Scales the target size by the given multiplier before the request is made.
        return (GlideRequestOptions) super.sizeMultiplier(requestedSize);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean useAnimationPool) {
        return (GlideRequestOptions) super.skipMemoryCache(useAnimationPool);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        // Casts like every other override here, so it throws ClassCastException if the superclass
        // ever returns a different type.
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }
}
