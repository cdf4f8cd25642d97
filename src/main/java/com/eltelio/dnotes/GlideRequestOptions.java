/*
 * Narrows RequestOptions' fluent methods so chained calls keep the GlideRequestOptions type. Each
 * override except lock forwards to RequestOptions and casts the result back, relying on the
 * library returning this object or a clone, whose run-time class stays the same.
 * GlideRequestManager wraps any other default options in this type.
 */
package com.eltelio.dnotes;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options that keep this type when calls are chained.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Starts from RequestOptions' defaults; settings are added through the chained calls.
     */
    public GlideRequestOptions() {
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions)super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions)super.override(width, height);
    }

    @Override
    public GlideRequestOptions placeholder(int errorId) {
        return (GlideRequestOptions)super.placeholder(errorId);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable errorPlaceholder) {
        return (GlideRequestOptions)super.placeholder(errorPlaceholder);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions)super.priority(priority);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions)super.set(option, value);
    }

    @Override
    public GlideRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (GlideRequestOptions)super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Only values from 0 to 1 are accepted; 0.25 on a 400 by 400 target decodes about 100 by
        // 100.
        return (GlideRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions)super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions)super.transform(transformation);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean isLenient) {
        return (GlideRequestOptions)super.useAnimationPool(isLenient);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        // Merges the given options into these: settings made explicitly in the argument override
        // those here, and unset ones leave these as they are.
        return (GlideRequestOptions)super.apply(options);
    }

    @Override
    public GlideRequestOptions autoClone() {
        // Locks these options, but later changes go to a copy instead of throwing, leaving this
        // object as it was.
        return (GlideRequestOptions)super.autoClone();
    }

    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions)super.centerCrop();
    }

    @Override
    public GlideRequestOptions clone() {
        // The copy comes back unlocked, so it can be changed even when this object is locked.
        return (GlideRequestOptions)super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> decodeClass) {
        return (GlideRequestOptions)super.decode(decodeClass);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // Chooses which forms of the data, source, decoded result, both or none, are written to
        // the disk cache.
        return (GlideRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions)super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions lock() {
        // The result of super.lock is ignored and this is returned; after locking, further changes
        // throw IllegalStateException unless autoClone was used.
        super.lock();
        return (GlideRequestOptions)this;
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions)super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions)super.optionalCenterInside();
    }
}
