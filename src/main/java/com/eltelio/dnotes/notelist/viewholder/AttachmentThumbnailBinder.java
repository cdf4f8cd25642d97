/*
 * Binds one attachment's thumbnail into an ImageView as a two-argument Kotlin function object, so
 * callers can pass the shared instance wherever a Function2 is expected. invoke casts its
 * arguments and hands them to loadThumbnail.
 */
package com.eltelio.dnotes.notelist.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.eltelio.dnotes.GlideHelper;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.util.FileIconUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Shows the image view and loads the attachment's thumbnail into it.
final class AttachmentThumbnailBinder extends Lambda implements Function2 {
    public static final AttachmentThumbnailBinder instance = new AttachmentThumbnailBinder();

    AttachmentThumbnailBinder() {
        // Arity 2 tells the Kotlin runtime that this lambda takes two parameters.
        super(2);
    }

    public final void loadThumbnail(ImageView imageView, Attachment attachment) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(attachment, "attachment");
        imageView.setVisibility(View.VISIBLE);
        // The created date becomes Glide's cache signature, so a new date forces a fresh load
        // rather than reusing a cached image for the same URI.
        GlideHelper.getGlideRequests(imageView.getContext()).load(FileIconUtils.getFileIconUri(attachment)).signature(new com.bumptech.glide.signature.ObjectKey(attachment.getCreatedDate())).into(imageView);
    }

    @Override
    public Object invoke(Object imageView, Object attachment) {
        // Arguments of any other type throw ClassCastException before anything is loaded.
        loadThumbnail((ImageView) imageView, (Attachment) attachment);
        return Unit.INSTANCE;
    }
}
