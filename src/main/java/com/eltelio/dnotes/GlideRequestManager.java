/*
 * Hands out GlideRequestBuilder instead of plain RequestBuilder so callers can chain the app's
 * typed methods. as creates each builder, and asBitmap, asDrawable, load and loadString cast what
 * RequestManager returns, relying on those library methods going through as. Default options are
 * likewise kept as GlideRequestOptions.
 */
package com.eltelio.dnotes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }




    @Override
    protected void setRequestOptions(RequestOptions defaultOptions) {
        // A GlideRequestOptions is passed on as is; any other RequestOptions is copied into a new
        // GlideRequestOptions with apply, so default options keep the subclass type.
        super.setRequestOptions(defaultOptions instanceof GlideRequestOptions ?
                (GlideRequestOptions) defaultOptions :
                new GlideRequestOptions().apply(defaultOptions));
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }



    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>)super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }



    /**
     * Named loadString, not load, so it stays apart from RequestManager's load(String); the
     * string, such as a path or URL, is loaded as a Drawable.
     */
    public GlideRequestBuilder<Drawable> loadString(String string) {
        return (GlideRequestBuilder<Drawable>)super.load(string);
    }


}
