/*
 * Immutable bundle of the user's choices for how notes look: preview line count, which timestamp
 * to show (a SortOrder), which attachments to preview (a MediaFilter), three background and
 * contrast flags, a date format string and a Typeface. The constructor rejects null for the two
 * enums, the format and the typeface, so the getters never return null for them. equals, hashCode
 * and toString all walk the same eight fields in constructor order, so settings built from equal
 * inputs compare equal and hash alike.
 */
package com.eltelio.dnotes.ui.model.note;

import android.graphics.Typeface;

import com.eltelio.dnotes.model.MediaFilter;
import com.eltelio.dnotes.model.SortOrder;

import kotlin.jvm.internal.Intrinsics;

public final class NoteUserDisplaySettings {
    private final MediaFilter attachmentPreviewType;
    private final String dateFormat;
    private final boolean isContrastTextColor;
    private final boolean isDarkBackground;
    private final boolean isGradientBackground;
    private final int numberOfPreviewLines;
    private final SortOrder timeStampType;
    private final Typeface typeFace;

    /**
     * numberOfPreviewLines is not range-checked here; any int, including 0 or a negative value, is
     * stored as given.
     */
    public NoteUserDisplaySettings(int numberOfPreviewLines, SortOrder timeStampType,
                                   MediaFilter attachmentPreviewType, boolean isDarkBackground, boolean isGradientBackground,
                                   boolean isContrastTextColor, String dateFormat, Typeface typeFace) {
        Intrinsics.checkNotNullParameter(timeStampType, "timeStampType");
        Intrinsics.checkNotNullParameter(attachmentPreviewType, "attachmentPreviewType");
        Intrinsics.checkNotNullParameter(dateFormat, "dateFormat");
        Intrinsics.checkNotNullParameter(typeFace, "typeFace");
        this.numberOfPreviewLines = numberOfPreviewLines;
        this.timeStampType = timeStampType;
        this.attachmentPreviewType = attachmentPreviewType;
        this.isDarkBackground = isDarkBackground;
        this.isGradientBackground = isGradientBackground;
        this.isContrastTextColor = isContrastTextColor;
        this.dateFormat = dateFormat;
        this.typeFace = typeFace;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NoteUserDisplaySettings) {
                NoteUserDisplaySettings other = (NoteUserDisplaySettings) obj;
                // Enum fields compare with equals, which for enums means identity. The Typeface
                // compares through its own equals, so two separately created typefaces count as
                // equal only if that method says so.
                if (this.numberOfPreviewLines == other.numberOfPreviewLines && Intrinsics.areEqual(this.timeStampType, other.timeStampType) && Intrinsics.areEqual(this.attachmentPreviewType, other.attachmentPreviewType) && this.isDarkBackground == other.isDarkBackground && this.isGradientBackground == other.isGradientBackground && this.isContrastTextColor == other.isContrastTextColor && Intrinsics.areEqual(this.dateFormat, other.dateFormat) && Intrinsics.areEqual(this.typeFace, other.typeFace)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final MediaFilter getAttachmentPreviewType() {
        return this.attachmentPreviewType;
    }

    public final String getDateFormat() {
        return this.dateFormat;
    }

    public final int getNumberOfPreviewLines() {
        return this.numberOfPreviewLines;
    }

    public final SortOrder getTimeStampType() {
        return this.timeStampType;
    }

    /**
     * The getter name spells Typeface with a lowercase f, while the field and the constructor
     * parameter use typeFace; callers must use this spelling.
     */
    public final Typeface getTypeface() {
        return this.typeFace;
    }

    public final boolean isContrastTextColor() {
        return this.isContrastTextColor;
    }

    public final boolean isDarkBackground() {
        return this.isDarkBackground;
    }

    public final boolean isGradientBackground() {
        return this.isGradientBackground;
    }

    @Override
    public int hashCode() {
        // Follows the same field order as equals with the 31-multiplier fold. For example, with 3
        // preview lines the running value starts as (3*31 + timeStampType hash) * 31, and the
        // filter's hash is added next.
        int hashCode = ((Integer.hashCode(this.numberOfPreviewLines) * 31) + this.timeStampType.hashCode()) * 31;
        int hashCode2 = (((((((hashCode + this.attachmentPreviewType.hashCode()) * 31) + (this.isDarkBackground ? 1 : 0)) * 31) + (this.isGradientBackground ? 1 : 0)) * 31) + (this.isContrastTextColor ? 1 : 0)) * 31;
        // Relies on dateFormat and typeFace being non-null, which the constructor guarantees, so
        // hashing does not throw.
        return ((hashCode2 + this.dateFormat.hashCode()) * 31) + this.typeFace.hashCode();
    }

    @Override
    public String toString() {
        // The label reads UIModelNoteUserDisplaySettings, and the typeface prints through its own
        // toString.
        return "UIModelNoteUserDisplaySettings(numberOfPreviewLines=" + this.numberOfPreviewLines + ", timeStampType=" + this.timeStampType + ", attachmentPreviewType=" + this.attachmentPreviewType + ", isDarkBackground=" + this.isDarkBackground + ", isGradientBackground=" + this.isGradientBackground + ", " +
                "isContrastTextColor=" + this.isContrastTextColor + ", dateFormat=" + this.dateFormat + ", typeFace=" + this.typeFace + ")";
    }
}
