/*
 * Carries a note's text, flags, reminder data, category and attachments between components as a
 * Parcelable, and NoteFactory produces fresh and duplicated instances. An id of -1 marks a note
 * that has not been given a real id, and both the no-argument constructor and createNew use it.
 * resolveColor caches a readable color derived from the stored color and relies on setColor to
 * mark that cache stale. hasChanges compares what the user can edit, while equals and hashCode
 * cover every field except the color cache. writeToParcel and createFromParcel must keep one
 * identical field order.
 */
package com.eltelio.dnotes.dialog.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.util.ColorUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import kotlin.collections.CollectionsKt;

public final class Note implements Parcelable {

    private int id;
    private String uuid;
    private String title;
    private String content;
    private String createdDate;
    private String lastModifiedDate;
    private int color;
    private int textSize;
    private boolean isFavourite;
    private boolean isLocked;
    private boolean isArchived;
    private boolean isPinned;
    private boolean isTrash;
    private boolean isChecklist;
    private boolean isDeleteChecklistItemOnChecked;

    // Reminder
    private long alarm;
    /**
     * Together with alarm and recurrenceRule this forms the reminder state that hasReminderChanged
     * compares and clearAlarm resets.
     */
    private boolean isReminderFired;
    private int recurrenceRule;

    private String categoryId;

    private List<Attachment> attachments;

    /**
     * Starts true so the first resolveColor call computes cachedColor; only setColor sets it back
     * to true.
     */
    private boolean colorDirty = true;
    /**
     * Meaningful only once colorDirty is false; it is left out of equals, hashCode and the parcel,
     * so unparcelled notes and copies recompute it.
     */
    private int cachedColor;

    /**
     * Placeholder note: id -1 makes isNew true, color and textSize are -1, strings are empty
     * rather than null, and the attachment list is a new empty ArrayList, so writeToParcel can
     * read its size.
     */
    public Note() {
        this(-1, "", "", "", "", "", -1, -1, false,
                false, false, false, false, false,
                false, 0, false, 0,
                "", new ArrayList<>());
    }

    /**
     * Stores every argument as given, including the attachments list reference, so later changes
     * to that list show through this note.
     */
    public Note(int id,
                String uuid,
                String title,
                String content,
                String createdDate,
                String lastModifiedDate,
                int color,
                int textSize,
                boolean isFavourite,
                boolean isLocked,
                boolean isArchived,
                boolean isPinned,
                boolean isTrash,
                boolean isChecklist,
                boolean isDeleteChecklistItemOnChecked,
                long alarm,
                boolean isReminderFired,
                int recurrenceRule,
                String categoryId,
                List<Attachment> attachments) {
        this.id = id;
        this.uuid = uuid;
        this.title = title;
        this.content = content;
        this.createdDate = createdDate;
        this.lastModifiedDate = lastModifiedDate;
        this.color = color;
        this.textSize = textSize;
        this.isFavourite = isFavourite;
        this.isLocked = isLocked;
        this.isArchived = isArchived;
        this.isPinned = isPinned;
        this.isTrash = isTrash;
        this.isChecklist = isChecklist;
        this.isDeleteChecklistItemOnChecked = isDeleteChecklistItemOnChecked;
        this.alarm = alarm;
        this.isReminderFired = isReminderFired;
        this.recurrenceRule = recurrenceRule;
        this.categoryId = categoryId;
        this.attachments = attachments;
    }

    // --- Convenience Logic ---

    public void setColor(int color) {
        // Marks the cache stale before storing, so the next resolveColor recomputes from the new
        // value.
        this.colorDirty = true;
        this.color = color;
    }

    /**
     * Resolves the note color for the given context. Caches the value.
     */
    @ColorInt
    public int resolveColor(Context context) {
        // The cache does not depend on the Context: after the first call, a call with a different
        // Context returns the earlier result until setColor runs.
        if (colorDirty) {
            colorDirty = false;
            cachedColor = ColorUtils.getReadableTextColor(context, color);
        }
        return cachedColor;
    }

    public boolean isNew() {
        // -1 is the id given by the no-argument constructor and createNew; any other value,
        // including 0, counts as an existing note.
        return id == -1;
    }

    /**
     * Leaves out id, createdDate and lastModifiedDate, so two notes that differ only there report
     * no change. compareNote must not be null because its fields are read directly. Attachment
     * lists are compared with List equality, so the same attachments in a different order count as
     * a change.
     */
    public boolean hasChanges(Note compareNote) {
        return !Objects.equals(uuid, compareNote.uuid) ||
                !Objects.equals(title, compareNote.title) ||
                !Objects.equals(content, compareNote.content) ||
                color != compareNote.color ||
                textSize != compareNote.textSize ||
                isFavourite != compareNote.isFavourite ||
                isLocked != compareNote.isLocked ||
                isArchived != compareNote.isArchived ||
                isPinned != compareNote.isPinned ||
                isTrash != compareNote.isTrash ||
                isChecklist != compareNote.isChecklist ||
                isDeleteChecklistItemOnChecked != compareNote.isDeleteChecklistItemOnChecked ||
                hasReminderChanged(compareNote) ||
                !Objects.equals(categoryId, compareNote.categoryId) ||
                !Objects.equals(attachments, compareNote.attachments);
    }

    public String getQuotedUuid() {
        // Wraps the uuid in single quotes, so abc becomes 'abc' and a null uuid becomes 'null'.
        return "'" + uuid + "'";
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public boolean isAlarmPending() {
        // An alarm of 0 or below counts as no alarm, and 0 is the value clearAlarm stores. A
        // positive alarm stops being pending once isReminderFired is set.
        return this.alarm > 0 && !isReminderFired;
    }

    public boolean isReminderFired() {
        return this.isReminderFired;
    }

    private boolean hasReminderChanged(Note compareNote) {
        // Used by hasChanges, so any edit to the alarm time, the fired flag or the recurrence
        // counts as a change.
        return this.alarm != compareNote.alarm
                || this.isReminderFired != compareNote.isReminderFired
                || this.recurrenceRule != compareNote.recurrenceRule;
    }

    public boolean isTrash() {
        return isTrash;
    }

    public void clearAlarm() {
        // Resets all three reminder fields together. isAlarmPending then turns false, and
        // hasChanges reports a change against a note that still has a reminder.
        this.alarm = 0;
        this.isReminderFired = false;
        this.recurrenceRule = 0;
    }

    // --- Getters / Setters ---

    public void setAlarm(long alarm) {
        // Leaves isReminderFired untouched, so after a new alarm time a note that already fired
        // stays not pending until setReminderFired(false) is called.
        this.alarm = alarm;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public void setAttachments(List<Attachment> attachments) {
        // Keeps the given reference; writeToParcel calls size on it, so it must not be null when
        // the note is parcelled.
        this.attachments = attachments;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChecklist(boolean checklist) {
        isChecklist = checklist;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDeleteChecklistItemOnChecked(boolean deleteChecklistItemOnChecked) {
        isDeleteChecklistItemOnChecked = deleteChecklistItemOnChecked;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public void setTrash(boolean trash) {
        isTrash = trash;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public void setReminderFired(boolean reminderFired) {
        isReminderFired = reminderFired;
    }

    public void setRecurrenceRule(int recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getColor() {
        return color;
    }

    public List<Attachment> getAttachments() {
        // Returns the stored list itself, so callers that modify it change this note.
        return attachments;
    }

    public long getAlarm() {
        return alarm;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public boolean isDeleteChecklistItemOnChecked() {
        return isDeleteChecklistItemOnChecked;
    }

    public int getId() {
        return id;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public int getRecurrenceRule() {
        return recurrenceRule;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public boolean isChecklist() {
        return isChecklist;
    }

    // --- Copyable ---

    public Note copy(int id,
              String uuid,
              String title,
              String content,
              String createdDate,
              String lastModifiedDate,
              int color,
              int textSize,
              boolean isFavourite,
              boolean isLocked,
              boolean isArchived,
              boolean isPinned,
              boolean isTrash,
              boolean isChecklist,
              boolean isDeleteChecklistItemOnChecked,
              long alarm,
              boolean isReminderFired,
              int recurrenceRule,
              String categoryId,
              List<Attachment> attachments) {

        // Reads nothing from this instance: every field of the result comes from the arguments,
        // the attachments list is shared rather than copied, and the new note's color cache starts
        // stale.
        return new Note(
                id,
                uuid,
                title,
                content,
                createdDate,
                lastModifiedDate,
                color,
                textSize,
                isFavourite,
                isLocked,
                isArchived,
                isPinned,
                isTrash,
                isChecklist,
                isDeleteChecklistItemOnChecked,
                alarm,
                isReminderFired,
                recurrenceRule,
                categoryId,
                attachments
        );
    }

    // --- Object Overrides ---

    @NonNull
    @Override
    public String toString() {
        return "UIModelNote(id=" + id + ", uuid=" + uuid + ", title=" + title + ", content=" + content +
                ", createdDate=" + createdDate + ", lastModifiedDate=" + lastModifiedDate + ", _color=" + color +
                ", textSize=" + textSize + ", isFavourite=" + isFavourite + ", isLocked=" + isLocked +
                ", isArchived=" + isArchived + ", isPinned=" + isPinned + ", isTrash=" + isTrash +
                ", isChecklist=" + isChecklist + ", isDeleteChecklistItemOnChecked=" + isDeleteChecklistItemOnChecked +
                ", alarm=" + alarm + ", isReminderFired=" + isReminderFired + ", recurrenceRule=" + recurrenceRule +
                ", categoryId=" + categoryId + ", attachments=" + attachments + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof Note)) {
            return false;
        }

        Note otherNote = (Note) other;

        // Compares every field except colorDirty and cachedColor, matching hashCode so that equal
        // notes hash alike.
        return this.id == otherNote.id &&
                Objects.equals(this.uuid, otherNote.uuid) &&
                Objects.equals(this.title, otherNote.title) &&
                Objects.equals(this.content, otherNote.content) &&
                Objects.equals(this.createdDate, otherNote.createdDate) &&
                Objects.equals(this.lastModifiedDate, otherNote.lastModifiedDate) &&
                this.color == otherNote.color &&
                this.textSize == otherNote.textSize &&
                this.isFavourite == otherNote.isFavourite &&
                this.isLocked == otherNote.isLocked &&
                this.isArchived == otherNote.isArchived &&
                this.isPinned == otherNote.isPinned &&
                this.isTrash == otherNote.isTrash &&
                this.isChecklist == otherNote.isChecklist &&
                this.isDeleteChecklistItemOnChecked == otherNote.isDeleteChecklistItemOnChecked &&
                this.alarm == otherNote.alarm &&
                this.isReminderFired == otherNote.isReminderFired &&
                this.recurrenceRule == otherNote.recurrenceRule &&
                Objects.equals(this.categoryId, otherNote.categoryId) &&
                Objects.equals(this.attachments, otherNote.attachments);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals with the multiplier 31; booleans add 1 or 0
        // and null references add 0. Because the fields are mutable, a setter call can change a
        // note's hash.
        int result = id;
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (createdDate != null ? createdDate.hashCode() : 0);
        result = 31 * result + (lastModifiedDate != null ? lastModifiedDate.hashCode() : 0);
        result = 31 * result + color;
        result = 31 * result + textSize;
        result = 31 * result + (isFavourite ? 1 : 0);
        result = 31 * result + (isLocked ? 1 : 0);
        result = 31 * result + (isArchived ? 1 : 0);
        result = 31 * result + (isPinned ? 1 : 0);
        result = 31 * result + (isTrash ? 1 : 0);
        result = 31 * result + (isChecklist ? 1 : 0);
        result = 31 * result + (isDeleteChecklistItemOnChecked ? 1 : 0);
        result = 31 * result + Long.hashCode(alarm);
        result = 31 * result + (isReminderFired ? 1 : 0);
        result = 31 * result + recurrenceRule;
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        result = 31 * result + (attachments != null ? attachments.hashCode() : 0);
        return result;
    }

    // --- Parcelable ---

    public static final Parcelable.Creator<Note> CREATOR = new NoteCreator();

    /**
     * Rebuilds a Note by reading values in exactly the order writeToParcel writes them. A field
     * added on one side must be added at the same position on the other.
     */
    public static final class NoteCreator implements Parcelable.Creator<Note> {

        @Override
        public Note createFromParcel(@NonNull Parcel inParcel) {
            int id = inParcel.readInt();
            String uuid = inParcel.readString();
            String title = inParcel.readString();
            String content = inParcel.readString();
            String createdDate = inParcel.readString();
            String lastModifiedDate = inParcel.readString();
            int color = inParcel.readInt();
            int textSize = inParcel.readInt();
            // Booleans travel as ints, so any nonzero value reads back as true.
            boolean isFavourite = inParcel.readInt() != 0;
            boolean isLocked = inParcel.readInt() != 0;
            boolean isArchived = inParcel.readInt() != 0;
            boolean isPinned = inParcel.readInt() != 0;
            boolean isTrash = inParcel.readInt() != 0;
            boolean isChecklist = inParcel.readInt() != 0;
            boolean isDeleteChecklistItemOnChecked = inParcel.readInt() != 0;
            long alarm = inParcel.readLong();
            boolean isReminderFired = inParcel.readInt() != 0;
            int recurrenceRule = inParcel.readInt();
            String categoryId = inParcel.readString();

            // Reads the attachment count written just before the list, then reads that many
            // Attachment records; a count of 0 gives an empty list, not null.
            int size = inParcel.readInt();
            List<Attachment> attachments = new ArrayList<>(size);
            for (; size != 0; size--) {
                attachments.add((Attachment) Attachment.CREATOR.createFromParcel(inParcel));
            }

            return new Note(
                    id,
                    uuid,
                    title,
                    content,
                    createdDate,
                    lastModifiedDate,
                    color,
                    textSize,
                    isFavourite,
                    isLocked,
                    isArchived,
                    isPinned,
                    isTrash,
                    isChecklist,
                    isDeleteChecklistItemOnChecked,
                    alarm,
                    isReminderFired,
                    recurrenceRule,
                    categoryId,
                    attachments
            );
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel outParcel, int flags) {
        // Writes in the order createFromParcel reads: id, five strings, color, textSize, seven
        // flags, alarm as a long, the fired flag, recurrenceRule, categoryId, then the attachment
        // count followed by each attachment.
        outParcel.writeInt(id);
        outParcel.writeString(uuid);
        outParcel.writeString(title);
        outParcel.writeString(content);
        outParcel.writeString(createdDate);
        outParcel.writeString(lastModifiedDate);
        outParcel.writeInt(color);
        outParcel.writeInt(textSize);
        outParcel.writeInt(isFavourite ? 1 : 0);
        outParcel.writeInt(isLocked ? 1 : 0);
        outParcel.writeInt(isArchived ? 1 : 0);
        outParcel.writeInt(isPinned ? 1 : 0);
        outParcel.writeInt(isTrash ? 1 : 0);
        outParcel.writeInt(isChecklist ? 1 : 0);
        outParcel.writeInt(isDeleteChecklistItemOnChecked ? 1 : 0);
        outParcel.writeLong(alarm);
        outParcel.writeInt(isReminderFired ? 1 : 0);
        outParcel.writeInt(recurrenceRule);
        outParcel.writeString(categoryId);
        outParcel.writeInt(attachments.size());

        // Each attachment writes itself with flags 0, so Attachment.CREATOR can read it back in
        // the loop in createFromParcel.
        for (Attachment attachment : attachments) {
            attachment.writeToParcel(outParcel, 0);
        }
    }

    /**
     * Builds notes from settings or from another note; neither result shares its attachment list
     * with an existing note.
     */
    public static final class NoteFactory {

        public static Note createNew(@NonNull final SettingsRetriever settingsRetriever) {
            // A random UUID gives each new note its own identity while its id is still -1.
            String uuid = UUID.randomUUID().toString();
            // -1 means no default color is set, so a random one is picked
            int color = settingsRetriever.getDefaultNoteColor() == -1 ? ColorUtils.getRandomCustomColor() :
                    settingsRetriever.getDefaultNoteColor();
            // The pattern has two spaces between the date and the time; format receives the
            // current time in milliseconds, which SimpleDateFormat accepts as a Number.
            String createdDate = new SimpleDateFormat(
                    "yyyy MM dd  HH:mm:ss",
                    Locale.getDefault()
            ).format(System.currentTimeMillis());
            int textSize = settingsRetriever.getNoteTextSize();

            // id -1 keeps isNew true, the reminder fields start cleared and categoryId starts
            // empty.
            Note emptyNote = new Note(-1, uuid, "", "", createdDate, "", color, textSize,
                    false, false, false, false, false,
                    false, false, 0, false,
                    0, "", new ArrayList<>());

            // Copying the created date makes both timestamps identical on a fresh note.
            emptyNote.setLastModifiedDate(emptyNote.getCreatedDate());

            return emptyNote;
        }

        public static Note duplicate(@NonNull Note note) {
            // Keeps id and uuid, so the duplicate equals its source and isNew gives the same
            // answer for both. Only the attachment list is new: a mutable list holding the same
            // Attachment objects, so adding or removing attachments on one note leaves the other
            // unchanged.
            return new Note(
                    note.getId(),
                    note.getUuid(),
                    note.getTitle(),
                    note.getContent(),
                    note.getCreatedDate(),
                    note.getLastModifiedDate(),
                    note.getColor(),
                    note.getTextSize(),
                    note.isFavourite(),
                    note.isLocked(),
                    note.isArchived(),
                    note.isPinned(),
                    note.isTrash(),
                    note.isChecklist(),
                    note.isDeleteChecklistItemOnChecked(),
                    note.getAlarm(),
                    note.isReminderFired(),
                    note.getRecurrenceRule(),
                    note.getCategoryId(),
                    CollectionsKt.toMutableList(note.getAttachments())
            );
        }
    }

}
