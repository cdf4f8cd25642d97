/*
 * Narrows RequestBuilder's fluent methods so a chain started from GlideRequestManager keeps the
 * GlideRequestBuilder type and its extra method. Most overrides forward to RequestBuilder and cast
 * the result back. That cast relies on the library handing back this builder or a clone of it,
 * since a clone keeps the subclass at run time. The load and transition overrides and addListener
 * call super and then return this same builder. Instances come from GlideRequestManager.as through
 * the package-private constructor.
 */
package com.eltelio.dnotes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder that keeps this type when calls are chained.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so code outside this package gets builders only from a GlideRequestManager;
     * the transcode class fixes what the loaded resource is turned into, such as Bitmap or
     * Drawable.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        super.addListener(requestListener);
        // Adds the listener alongside any set earlier, whereas listener replaces them; this same
        // builder is returned.
        return (GlideRequestBuilder)this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (GlideRequestBuilder)super.apply(requestOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder)super.centerCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the run-time class, so the copy can be cast back and changed without
        // touching this builder.
        return (GlideRequestBuilder)super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Clears transformations through dontTransform and returns the result typed as this builder;
     * no clone call is made here.
     */
    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder) super.dontTransform();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    //enable chaining
    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> request) {
        return (GlideRequestBuilder<TranscodeType>)super.listener(request);
    }
    //enable chaining
    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
          super.load(uri);
          return this;
    }

    //enable chaining
    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        // Any object Glide has a model loader for can be given; as with the other load overrides,
        // this builder is returned rather than super's result.
        super.load(model);
        return this;
    }

    //enable chaining
    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }


    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>)super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>)super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder<TranscodeType>)super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Width and height are the target size in pixels, used in place of the view's measured
        // size.
        return (GlideRequestBuilder<TranscodeType>)super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int errorId) {
        // Sets the drawable resource shown while the load runs, given as errorId.
        return (GlideRequestBuilder<TranscodeType>)super.placeholder(errorId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable errorPlaceholder) {
        return (GlideRequestBuilder<TranscodeType>)super.placeholder(errorPlaceholder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>)super.priority(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>)super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key key) {
        // The key is mixed into the cache key, so changing it, say after the underlying file
        // changes, makes Glide load afresh instead of reusing cached data.
        return (GlideRequestBuilder<TranscodeType>)super.signature(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Glide accepts values from 0 to 1 and scales the target size by them, so 0.5 on a 200 by
        // 100 target loads about 100 by 50; values outside that range throw
        // IllegalArgumentException.
        return (GlideRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>)super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transition(com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Transition options set how the result appears once loaded; as with load, this builder is
        // returned, not super's result.
        super.transition(transitionOptions);
        return this;
    }



    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean isLenient) {
        return (GlideRequestBuilder<TranscodeType>)super.useAnimationPool(isLenient);
    }
}
