/*
 * Immutable snapshot of one note for display: id, text, color, text size, recurrence, dates kept
 * as strings, alarm, category title, state flags and attachments. The primary constructor rejects
 * null for every reference argument. A second constructor takes a bit mask that swaps chosen
 * arguments for defaults (0, false, empty string or empty list) before delegating, and the
 * no-argument constructor uses it to build an all-default item. equals and hashCode cover all
 * eighteen fields, so any changed field, isSelected included, makes two items unequal.
 */
package com.eltelio.dnotes.ui.model.note;

import com.eltelio.dnotes.model.Attachment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class NoteItem {
    private final long alarm;
    private final List<Attachment> attachments;
    private final String categoryTitle;
    private final int color;
    private final String content;
    private final String createdDate;
    private final int id;
    private final boolean isArchived;
    private final boolean isChecklist;
    private final boolean isFavorite;
    private final boolean isLocked;
    private final boolean isPinned;
    private final boolean isReminderFired;
    private final boolean isSelected;
    private final String lastModifiedDate;
    private final int recurrenceRule;
    private final int textSize;
    private final String title;

    /**
     * Passes null for every reference argument. This is accepted only because mask 0x3ffff sets
     * all eighteen low bits (2^18 - 1), so every argument, the nulls included, is replaced by its
     * default before the null checks run.
     */
    public NoteItem() {
        this(0, null, null, 0, 0, 0, null, null, 0, null, false, false, false, false, false,
                false, false, null, 0x3ffff);
    }

    public NoteItem(int id, String title, String content, int color, int textSize, int recurrenceRule, String createdDate,
                    String lastModifiedDate, long alarm, String categoryTitle, boolean isFavorite, boolean isLocked,
                    boolean isChecklist, boolean isReminderFired, boolean isArchived, boolean isPinned,
                    boolean isSelected, List<Attachment> attachments) {
        // Each reference argument must be non-null; a null throws before any field is assigned.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(createdDate, "createdDate");
        Intrinsics.checkNotNullParameter(lastModifiedDate, "lastModifiedDate");
        Intrinsics.checkNotNullParameter(categoryTitle, "categoryTitle");
        Intrinsics.checkNotNullParameter(attachments, "attachments");
        this.id = id;
        this.title = title;
        this.content = content;
        this.color = color;
        this.textSize = textSize;
        this.recurrenceRule = recurrenceRule;
        this.createdDate = createdDate;
        this.lastModifiedDate = lastModifiedDate;
        this.alarm = alarm;
        this.categoryTitle = categoryTitle;
        this.isFavorite = isFavorite;
        this.isLocked = isLocked;
        this.isChecklist = isChecklist;
        this.isReminderFired = isReminderFired;
        this.isArchived = isArchived;
        this.isPinned = isPinned;
        this.isSelected = isSelected;
        // The list reference is kept without a copy, so equality and hashing later read whatever
        // it holds at that time.
        this.attachments = attachments;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public NoteItem(int id, String title, String content, int color, int textSize, int recurrenceRule, String createdDate, String lastModifiedDate, long alarm, String categoryTitle, boolean isFavorite, boolean isLocked, boolean isChecklist, boolean isReminderFired, boolean isArchived, boolean isPinned, boolean isSelected, List attachments, int defaultsMask) {
        // Bit values follow parameter order: 1 is id, 2 is title, 4 is content, and so on up to
        // 0x20000 for attachments. For example, mask 6 (2|4) gives an empty title and content and
        // keeps every other argument.
        this((defaultsMask & 1) != 0 ? 0 : id, (defaultsMask & 2) != 0 ? new String() : title, (defaultsMask & 4) != 0 ? new String() : content, (defaultsMask & 8) != 0 ? 0 : color, (defaultsMask & 16) != 0 ? 0 : textSize, (defaultsMask & 32) != 0 ? 0 : recurrenceRule, (defaultsMask & 64) != 0 ? new String() : createdDate, (defaultsMask & 128) != 0 ? new String() : lastModifiedDate, (defaultsMask & 256) != 0 ? 0 : alarm, (defaultsMask & 512) != 0 ? new String() : categoryTitle, (defaultsMask & 1024) != 0 ? false : isFavorite, (defaultsMask & 2048) != 0 ? false : isLocked, (defaultsMask & 4096) != 0 ? false : isChecklist, (defaultsMask & 8192) != 0 ? false : isReminderFired, (defaultsMask & 16384) != 0 ? false : isArchived, (defaultsMask & 32768) != 0 ? false : isPinned, (defaultsMask & 65536) != 0 ? false : isSelected, (defaultsMask & 0x20000) != 0 ? CollectionsKt.emptyList() : attachments);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NoteItem) {
                NoteItem other = (NoteItem) obj;
                // Strings and the attachment list compare by value through Intrinsics.areEqual,
                // which also treats two nulls as equal. Numbers and flags compare with ==.
                if (this.id == other.id && Intrinsics.areEqual(this.title, other.title) && Intrinsics.areEqual(this.content, other.content) && this.color == other.color && this.textSize == other.textSize && this.recurrenceRule == other.recurrenceRule && Intrinsics.areEqual(this.createdDate, other.createdDate) && Intrinsics.areEqual(this.lastModifiedDate, other.lastModifiedDate) && this.alarm == other.alarm && Intrinsics.areEqual(this.categoryTitle, other.categoryTitle) && this.isFavorite == other.isFavorite && this.isLocked == other.isLocked && this.isChecklist == other.isChecklist && this.isReminderFired == other.isReminderFired && this.isArchived == other.isArchived && this.isPinned == other.isPinned && this.isSelected == other.isSelected && Intrinsics.areEqual(this.attachments, other.attachments)) {
                    return true;
                }
            }
            // Any argument that is not a NoteItem, null included, lands here.
            return false;
        }
        return true;
    }

    public final long getAlarm() {
        return this.alarm;
    }

    /**
     * Returns the same list reference the item holds, with no copy, so it is the one that equals
     * and hashCode read.
     */
    public final List<Attachment> getAttachments() {
        return this.attachments;
    }

    public final String getCategoryTitle() {
        return this.categoryTitle;
    }

    public final int getColor() {
        return this.color;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getCreatedDate() {
        return this.createdDate;
    }

    public final String getLastModifiedDate() {
        return this.lastModifiedDate;
    }

    public final int getRecurrenceRule() {
        return this.recurrenceRule;
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isArchived() {
        return this.isArchived;
    }

    public final boolean isChecklist() {
        return this.isChecklist;
    }

    public final boolean isFavorite() {
        return this.isFavorite;
    }

    public final boolean isLocked() {
        return this.isLocked;
    }

    public final boolean isPinned() {
        return this.isPinned;
    }

    public final boolean isReminderFired() {
        return this.isReminderFired;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public int hashCode() {
        // The hash folds fields in the same order that equals checks them. Each step multiplies
        // the running value by 31 and adds the next field's hash, and each boolean adds 1 or 0.
        int hashCode = ((Integer.hashCode(this.id) * 31) + this.title.hashCode()) * 31;
        // Long.hashCode combines the alarm's high and low 32 bits with XOR, so alarms that differ
        // only in the upper half still change the hash.
        int hashCode2 = (((((((((((hashCode + this.content.hashCode()) * 31) + Integer.hashCode(this.color)) * 31) + Integer.hashCode(this.textSize)) * 31) + Integer.hashCode(this.recurrenceRule)) * 31) + this.createdDate.hashCode()) * 31) + this.lastModifiedDate.hashCode()) * 31 + Long.hashCode(this.alarm);
        int hashCode3 = (((((((((((((((hashCode2 * 31) + this.categoryTitle.hashCode()) * 31) + (this.isFavorite ? 1 : 0)) * 31) + (this.isLocked ? 1 : 0)) * 31) + (this.isChecklist ? 1 : 0)) * 31) + (this.isReminderFired ? 1 : 0)) * 31) + (this.isArchived ? 1 : 0)) * 31) + (this.isPinned ? 1 : 0)) * 31) + (this.isSelected ? 1 : 0);
        // The list's hash depends on its elements, so two items holding equal attachment lists
        // hash alike.
        return hashCode3 * 31 + (this.attachments != null ? this.attachments.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints every field, content and attachments included, under the label UIModelNoteItem.
        return "UIModelNoteItem(id=" + this.id + ", title=" + this.title + ", content=" + this.content + ", color=" + this.color + ", textSize=" +
                this.textSize + ", recurrenceRule=" + this.recurrenceRule + ", createdDate=" + this.createdDate + ", lastModifiedDate=" + this.lastModifiedDate + ", alarm=" + this.alarm +
                ", categoryTitle=" + this.categoryTitle + ", isFavorite=" + this.isFavorite + ", isLocked=" + this.isLocked + ", isChecklist=" + this.isChecklist +
                ", isReminderFired=" + this.isReminderFired + ", isArchived=" + this.isArchived + ", isPinned=" + this.isPinned + ", isSelected=" + this.isSelected + ", attachments=" + this.attachments + ")";
    }
}
