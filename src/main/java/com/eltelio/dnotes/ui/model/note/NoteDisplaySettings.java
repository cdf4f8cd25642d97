/*
 * Immutable value holder for two text-size offsets and two attachment count limits. Equality,
 * hashing and the text form are all built from the same four fields, so equal settings hash alike
 * and can be compared to detect a change.
 */
package com.eltelio.dnotes.ui.model.note;

public final class NoteDisplaySettings {
    private final int flexBoxTextSizeOffset;
    private final int maxNumberOfAttachmentPreviewThumbnails;
    private final int maxNumberOfAttachmentsToLoad;
    private final int titleTextSizeOffset;

    /**
     * The argument order differs from the field declaration order: the title offset comes second
     * and the preview-thumbnail limit comes last, so positional callers must follow this
     * signature.
     */
    public NoteDisplaySettings(int flexBoxTextSizeOffset, int titleTextSizeOffset, int maxNumberOfAttachmentsToLoad, int maxNumberOfAttachmentPreviewThumbnails) {
        this.flexBoxTextSizeOffset = flexBoxTextSizeOffset;
        this.titleTextSizeOffset = titleTextSizeOffset;
        this.maxNumberOfAttachmentsToLoad = maxNumberOfAttachmentsToLoad;
        this.maxNumberOfAttachmentPreviewThumbnails = maxNumberOfAttachmentPreviewThumbnails;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NoteDisplaySettings) {
                NoteDisplaySettings other = (NoteDisplaySettings) obj;
                if (this.flexBoxTextSizeOffset == other.flexBoxTextSizeOffset && this.titleTextSizeOffset == other.titleTextSizeOffset && this.maxNumberOfAttachmentsToLoad == other.maxNumberOfAttachmentsToLoad && this.maxNumberOfAttachmentPreviewThumbnails == other.maxNumberOfAttachmentPreviewThumbnails) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int getFlexBoxTextSizeOffset() {
        return this.flexBoxTextSizeOffset;
    }

    public final int getMaxNumberOfAttachmentPreviewThumbnails() {
        return this.maxNumberOfAttachmentPreviewThumbnails;
    }

    public final int getMaxNumberOfAttachmentsToLoad() {
        return this.maxNumberOfAttachmentsToLoad;
    }

    public final int getTitleTextSizeOffset() {
        return this.titleTextSizeOffset;
    }

    @Override
    public int hashCode() {
        // Uses the standard 31-multiplier hash over the fields in constructor order. For example,
        // offsets 1 and 2 with limits 3 and 4 give ((1*31+2)*31+3)*31+4 = 31810, and int overflow
        // simply wraps.
        return (((((Integer.hashCode(this.flexBoxTextSizeOffset) * 31) + Integer.hashCode(this.titleTextSizeOffset)) * 31) + Integer.hashCode(this.maxNumberOfAttachmentsToLoad)) * 31) + Integer.hashCode(this.maxNumberOfAttachmentPreviewThumbnails);
    }

    @Override
    public String toString() {
        // The label reads UIModelNoteDisplaySettings rather than the class name, which matters
        // when searching logs.
        return "UIModelNoteDisplaySettings(flexBoxTextSizeOffset=" + this.flexBoxTextSizeOffset + ", titleTextSizeOffset=" + this.titleTextSizeOffset + ", maxNumberOfAttachmentsToLoad=" + this.maxNumberOfAttachmentsToLoad + ", maxNumberOfAttachmentPreviewThumbnails=" + this.maxNumberOfAttachmentPreviewThumbnails + ")";
    }
}
