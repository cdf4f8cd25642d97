package com.eltelio.materialchecklist.extensions;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public final class ViewExtensions {

    /**
     * Loads the image at uri into the view; placeholder and error are shown while loading and on
     * failure. Mask bits 2 and 4 leave placeholder and error at their default, none.
     */
    public static void loadImage(ImageView imageView, Uri uri, Drawable placeholder, Drawable error, int mask, Object marker) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(uri);
        if ((mask & 2) == 0 && placeholder != null) {
            request = request.placeholder(placeholder);
        }
        if ((mask & 4) == 0 && error != null) {
            request = request.error(error);
        }
        request.into(imageView);
    }

    /**
     * Shows the view, or hides it with the given visibility (INVISIBLE or GONE).
     */
    public static void setVisible(View view, boolean visible, int hiddenVisibility) {
        view.setVisibility(visible ? View.VISIBLE : hiddenVisibility);
    }

    /**
     * {@link #setVisible} where mask bit 2 leaves the hidden visibility at its default, GONE.
     */
    public static void setVisibleWithDefaults(View view, boolean visible, int hiddenVisibility, int mask, Object marker) {
        setVisible(view, visible, (mask & 2) != 0 ? View.GONE : hiddenVisibility);
    }

    private ViewExtensions() {
    }
}
