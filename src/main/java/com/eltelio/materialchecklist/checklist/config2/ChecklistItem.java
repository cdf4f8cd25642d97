/*
 * Holds one image row entry as an immutable value: an id, a text and two image places, each with a
 * drawable and a uri. The is...Shown methods work out visibility from these fields, and equals and
 * hashCode cover all six fields so entries compare as values.
 */
package com.eltelio.materialchecklist.checklist.config2;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * One image of the image row. Each of the two image places shows its drawable when there is one,
 * else the image at its uri when that is not empty; the text shows when it is not empty.
 */
public final class ChecklistItem {
    private final int id;
    private final String text;
    private final Drawable primaryImage;
    private final Uri primaryImageUri;
    private final Drawable secondaryImage;
    private final Uri secondaryImageUri;

    public ChecklistItem(int id, String text, Drawable primaryImage, Uri primaryImageUri, Drawable secondaryImage, Uri secondaryImageUri) {
        // Text and both uris must not be null, and Intrinsics throws on null here; the two
        // drawables may be null.
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(primaryImageUri, "primaryImageUri");
        Intrinsics.checkNotNullParameter(secondaryImageUri, "secondaryImageUri");
        this.id = id;
        this.text = text;
        this.primaryImage = primaryImage;
        this.primaryImageUri = primaryImageUri;
        this.secondaryImage = secondaryImage;
        this.secondaryImageUri = secondaryImageUri;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isTextShown() {
        // An empty string hides the text: "" gives false and "a" gives true.
        return !text.isEmpty();
    }

    public Drawable getPrimaryImage() {
        return primaryImage;
    }

    public Drawable getPrimaryColor() {
        return primaryImage;
    }

    /**
     * True only when a drawable is set; getPrimaryColor returns that same field.
     */
    public boolean isPrimaryColorShown() {
        return primaryImage != null;
    }

    public Uri getPrimaryImageUri() {
        return primaryImageUri;
    }

    public boolean isPrimaryImageShown() {
        // A uri equal to Uri.EMPTY counts as no image; any other uri counts as shown.
        return !Uri.EMPTY.equals(primaryImageUri);
    }

    public Drawable getSecondaryImage() {
        return secondaryImage;
    }

    public Drawable getSecondaryColor() {
        return secondaryImage;
    }

    public boolean isSecondaryColorShown() {
        return secondaryImage != null;
    }

    public Uri getSecondaryImageUri() {
        return secondaryImageUri;
    }

    public boolean isSecondaryImageShown() {
        return !Uri.EMPTY.equals(secondaryImageUri);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChecklistItem)) return false;
        ChecklistItem other = (ChecklistItem) o;
        // Text and uris use their own equals with no null check, which the constructor's non-null
        // rule allows; the drawables may be null, so they go through Objects.equals.
        return id == other.id && text.equals(other.text) && Objects.equals(primaryImage, other.primaryImage)
                && primaryImageUri.equals(other.primaryImageUri) && Objects.equals(secondaryImage, other.secondaryImage)
                && secondaryImageUri.equals(other.secondaryImageUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, text, primaryImage, primaryImageUri, secondaryImage, secondaryImageUri);
    }
}
