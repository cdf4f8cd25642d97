/*
 * Immutable value that pairs an image Uri with a short text and an optional small drawable. The
 * text may be empty but not null, and the drawable may be null. equals, hashCode and toString
 * cover all three fields.
 */
package com.eltelio.dnotes.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ImageSelect {
    private final Uri uri;

    private final String textSmall;

    private final Drawable drawableSmall;

    public ImageSelect(Uri uri) {
        // Mask 6 is 2+4, so the text becomes an empty string and the drawable becomes null; the
        // nulls passed here never reach the non-null check.
        this(uri, null, null, 6, null);
    }

    public ImageSelect(Uri uri, String textSmall, Drawable drawableSmall) {
        // uri and textSmall must be non-null or the check throws; drawableSmall is not checked, so
        // it may be null.
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(textSmall, "textSmall");
        this.uri = uri;
        this.textSmall = textSmall;
        this.drawableSmall = drawableSmall;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public ImageSelect(Uri uri, String textSmall, Drawable drawableSmall, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 1 has no effect because the uri has no default and is always passed through.
        this(uri,
                (defaultsMask & 2) != 0 ? "" : textSmall,
                (defaultsMask & 4) != 0 ? null : drawableSmall);
    }

    public final Drawable getDrawableSmall() {
        return this.drawableSmall;
    }

    public final String getTextSmall() {
        return this.textSmall;
    }

    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof ImageSelect) {
            ImageSelect imageSelect = (ImageSelect) other;
            // The drawable is compared through its own equals, with two nulls counting as equal.
            if (Intrinsics.areEqual(this.uri, imageSelect.uri) && Intrinsics.areEqual(this.textSmall, imageSelect.textSmall) && Intrinsics.areEqual(this.drawableSmall, imageSelect.drawableSmall)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        Uri uri = this.uri;
        int drawableHash = 0;
        // Builds ((uriHash * 31) + textHash) * 31 + drawableHash, with 0 for any null, so the
        // result follows the same fields as equals.
        int result = (uri != null ? uri.hashCode() : 0) * 31;
        String textSmall = this.textSmall;
        int textHash;
        if (textSmall != null) {
            textHash = textSmall.hashCode();
        } else {
            textHash = 0;
        }

        result = (result + textHash) * 31;
        Drawable drawable = this.drawableSmall;
        if (drawable != null) {
            drawableHash = drawable.hashCode();
        }

        return result + drawableHash;
    }

    @Override
    public String toString() {
        return "DImageSelect(uri=" + this.uri + ", textSmall=" + this.textSmall + ", drawableSmall=" + this.drawableSmall + ")";
    }
}
