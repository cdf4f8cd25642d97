package com.eltelio.dnotes;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.m_2;
import com.bumptech.glide.load.n.j_2;
import com.bumptech.glide.load.p.d.l_2;
import com.bumptech.glide.r.a;
import com.bumptech.glide.r.f_2;

/**
 * Request options that keep this type when calls are chained.
 */
public final class GlideRequestOptions extends f_2 implements Cloneable {
    public GlideRequestOptions() {
    }

    @Override
    public GlideRequestOptions S() {
        return (GlideRequestOptions)super.S();
    }

    @Override
    public GlideRequestOptions V(int width, int height) {
        return (GlideRequestOptions)super.V(width, height);
    }

    @Override
    public GlideRequestOptions Y(int errorId) {
        return (GlideRequestOptions)super.Y(errorId);
    }

    @Override
    public GlideRequestOptions Z(Drawable errorPlaceholder) {
        return (GlideRequestOptions)super.Z(errorPlaceholder);
    }

    @Override
    public GlideRequestOptions a0(g_2 priority) {
        return (GlideRequestOptions)super.a0(priority);
    }

    @Override
    public <Y> GlideRequestOptions e0(h_2<Y> option, Y value) {
        return (GlideRequestOptions)super.e0(option, value);
    }

    @Override
    public GlideRequestOptions f0(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestOptions)super.f0(key);
    }

    @Override
    public GlideRequestOptions g0(float sizeMultiplier) {
        return (GlideRequestOptions)super.g0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions h0(boolean skipMemoryCache) {
        return (GlideRequestOptions)super.h0(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions i0(m_2<Bitmap> transformation) {
        return (GlideRequestOptions)super.i0(transformation);
    }

    @Override
    public GlideRequestOptions m0(boolean isLenient) {
        return (GlideRequestOptions)super.m0(isLenient);
    }

    @Override
    public GlideRequestOptions b(a<?> options) {
        return (GlideRequestOptions)super.b(options);
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions)super.c();
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions)super.d();
    }

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions)super.clone();
    }

    @Override
    public GlideRequestOptions f(Class<?> decodeClass) {
        return (GlideRequestOptions)super.f(decodeClass);
    }

    @Override
    public GlideRequestOptions g(j_2 diskCacheStrategy) {
        return (GlideRequestOptions)super.g(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions k(l_2 strategy) {
        return (GlideRequestOptions)super.k(strategy);
    }

    @Override
    public GlideRequestOptions P() {
        super.P();
        return (GlideRequestOptions)this;
    }

    @Override
    public GlideRequestOptions Q() {
        return (GlideRequestOptions)super.Q();
    }

    @Override
    public GlideRequestOptions R() {
        return (GlideRequestOptions)super.R();
    }
}
