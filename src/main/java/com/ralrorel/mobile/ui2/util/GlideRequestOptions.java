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
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> type) {
        return (GlideRequestOptions) super.decode(type);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions l(int resId) {
        return (GlideRequestOptions) super.l(resId);
    }

    @Override
    public GlideRequestOptions m(Drawable placeholder) {
        return (GlideRequestOptions) super.m(placeholder);
    }

    @Override
    public GlideRequestOptions T() {
        super.T();
        return this;
    }

    @Override
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override
    public GlideRequestOptions W() {
        return (GlideRequestOptions) super.W();
    }

    @Override
    public GlideRequestOptions X() {
        return (GlideRequestOptions) super.X();
    }

    @Override
    public GlideRequestOptions c0(int width, int height) {
        return (GlideRequestOptions) super.c0(width, height);
    }

    @Override
    public GlideRequestOptions d0(Drawable fallback) {
        return (GlideRequestOptions) super.d0(fallback);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y y) {
        return (GlideRequestOptions) super.set(option, y);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions k0(float requestedSize) {
        return (GlideRequestOptions) super.k0(requestedSize);
    }

    @Override
    public GlideRequestOptions l0(boolean useAnimationPool) {
        return (GlideRequestOptions) super.l0(useAnimationPool);
    }

    @Override
    public GlideRequestOptions m0(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.m0(transformation);
    }

    @Override
    public GlideRequestOptions q0(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions) super.q0(useUnlimitedSourceGeneratorsPool);
    }
}
