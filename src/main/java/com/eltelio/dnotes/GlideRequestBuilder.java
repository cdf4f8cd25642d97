package com.eltelio.dnotes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.c;
import com.bumptech.glide.g_2;
import com.bumptech.glide.j_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.m_2;
import com.bumptech.glide.load.p.d.l_2;
import com.bumptech.glide.r.a;
import com.bumptech.glide.r.e_2;

/**
 * Request builder that keeps this type when calls are chained.
 */
public class GlideRequestBuilder<TranscodeType> extends j_2<TranscodeType> implements Cloneable {
    GlideRequestBuilder(c glide, k_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> n0(e_2<TranscodeType> requestListener) {
        super.n0(requestListener);
        return (GlideRequestBuilder)this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(a<?> requestOptions) {
        return (GlideRequestBuilder)super.b(requestOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> d() {
        return (GlideRequestBuilder)super.d();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder)super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(Class<?> resourceClass) {
        return (GlideRequestBuilder) super.f(resourceClass);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> g(com.bumptech.glide.load.n.j_2 diskCacheStrategy) {
        return (GlideRequestBuilder) super.g(diskCacheStrategy);
    }

    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k(l_2 strategy) {
        return (GlideRequestBuilder) super.k(strategy);
    }

    //enable chaining
    @Override
    public GlideRequestBuilder<TranscodeType> A0(e_2<TranscodeType> request) {
        return (GlideRequestBuilder<TranscodeType>)super.A0(request);
    }
    //enable chaining
    @Override
    public GlideRequestBuilder<TranscodeType> B0(Uri uri) {
          super.B0(uri);
          return this;
    }

    //enable chaining
    @Override
    public GlideRequestBuilder<TranscodeType> C0(Object model) {
        super.C0(model);
        return this;
    }

    //enable chaining
    @Override
    public GlideRequestBuilder<TranscodeType> D0(String string) {
        super.D0(string);
        return this;
    }


    @Override
    public GlideRequestBuilder<TranscodeType> Q() {
        return (GlideRequestBuilder<TranscodeType>)super.Q();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> R() {
        return (GlideRequestBuilder<TranscodeType>)super.R();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> S() {
        return (GlideRequestBuilder<TranscodeType>)super.S();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> V(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>)super.V(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y(int errorId) {
        return (GlideRequestBuilder<TranscodeType>)super.Y(errorId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Z(Drawable errorPlaceholder) {
        return (GlideRequestBuilder<TranscodeType>)super.Z(errorPlaceholder);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a0(g_2 priority) {
        return (GlideRequestBuilder<TranscodeType>)super.a0(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> e0(h_2<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>)super.e0(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f0(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestBuilder<TranscodeType>)super.f0(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g0(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>)super.g0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h0(boolean skipMemoryCache) {
        return (GlideRequestBuilder<TranscodeType>)super.h0(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i0(m_2<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>)super.i0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> G0(com.bumptech.glide.l_2<?, ? super TranscodeType> transitionOptions) {
        super.G0(transitionOptions);
        return this;
    }



    @Override
    public GlideRequestBuilder<TranscodeType> m0(boolean isLenient) {
        return (GlideRequestBuilder<TranscodeType>)super.m0(isLenient);
    }
}
