/*
 * Models a single note as both a Gson-serializable record and an Android Parcelable. Persisted
 * fields carry SerializedName keys. Attachments, the cached legible text color and its recompute
 * flag are transient, so Gson skips them, but attachments still travel through the Parcel. Most
 * boolean-like properties are ints compared against 0 and 1, and an id of -1 marks a note not yet
 * saved. writeToParcel and the Parcel constructor must list fields in the same order, and
 * NoteBuilder starts from an empty note and fills in defaults from settings.
 */
package com.eltelio.dnotes.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.util.ColorUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Note implements Parcelable {

    /**
     * Rebuilds notes through the Parcel constructor, so any field added to writeToParcel must be
     * read there at the same position.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };
    /**
     * -1 means the note has never been saved; see isNew.
     */
    @SerializedName("id")
    private int noteId;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("color")
    private int color;
    @SerializedName("fontSize")
    private int fontSize;
    @SerializedName("lastModifiedDate")
    private String lastModifiedDate;
    /**
     * This and the other is-prefixed ints are flags stored as numbers; code tests them against 0
     * and 1 rather than as booleans.
     */
    @SerializedName("isFavourite")
    private int isFavourite;
    @SerializedName("isLocked")
    private int isLocked;
    @SerializedName("isChecklist")
    private int isChecklist;
    /**
     * Only a positive value together with isReminderFired at 0 counts as an active alarm.
     */
    @SerializedName("alarm")
    private long alarm;
    @SerializedName("isReminderFired")
    private int isReminderFired;
    @SerializedName("recurrenceRule")
    private int recurrenceRule;
    @SerializedName("isTrash")
    private int isTrash;
    @SerializedName("isArchive")
    private int isArchive;
    @SerializedName("isPinned")
    private int isPinned;
    @SerializedName("categoryId")
    private String categoryId;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("isDeleteChecklistItemOnChecked")
    private int isDeleteChecklistItemOnChecked;
    /**
     * Transient, so Gson neither writes nor reads it; only the Parcel path, the constructors and
     * setAttachments fill it.
     */
    private transient List<Attachment> attachments;
    /**
     * Cache filled by getLegibleColor, valid only while mustCheckColorLegibility is false.
     */
    private transient int legibleColor;
    /**
     * Every constructor path leaves this true, so the first getLegibleColor call on any instance
     * computes the color.
     */
    private transient boolean mustCheckColorLegibility = true;

    /**
     * Constructor for an empty note.
     */
    public Note() {
        // Defaults: id -1 so isNew is true, color and fontSize -1, alarm 0, empty strings and an
        // empty attachment list; every int flag is left at 0.
        this(-1, "", "", "", -1, -1, "", 0, "", "", new ArrayList<>(), true);
    }

    /**
     * Constructor for a DNote.
     *
     * @param noteId       The DNote's id.
     * @param title        The title of the note.
     * @param content      The content/body of the note.
     * @param createdDate  The date of creation as a string.
     * @param color        The color (int) of the note
     * @param fontSize     The font size (sp) as an int.
     * @param categoryId   The category Id the note belongs to.
     * @param lastModified The last modified date as a string.
     */
    private Note(int noteId, String title, String content, String createdDate,
                 int color, int fontSize, String lastModified, long alarm, String categoryId, String uuid, List<Attachment> attachments, boolean mustCheckColorLegibility) {
        // Assigns only the listed fields; the int flags are not parameters here and keep their
        // default of 0.
        this.noteId = noteId;
        this.title = title;
        this.content = content;
        this.createdDate = createdDate;
        this.color = color;
        this.fontSize = fontSize;
        this.lastModifiedDate = lastModified;
        this.alarm = alarm;
        this.categoryId = categoryId;
        this.uuid = uuid;
        this.attachments = attachments;
        this.mustCheckColorLegibility = mustCheckColorLegibility;
    }

    /**
     * Reads in exactly the order writeToParcel writes, including categoryId before isPinned; a
     * mismatch would shift every later value. mustCheckColorLegibility keeps its initializer of
     * true, so the legible color is recomputed after unparceling.
     */
    protected Note(Parcel in) {
        noteId = in.readInt();
        title = in.readString();
        content = in.readString();
        createdDate = in.readString();
        color = in.readInt();
        fontSize = in.readInt();
        lastModifiedDate = in.readString();
        isFavourite = in.readInt();
        isLocked = in.readInt();
        isChecklist = in.readInt();
        alarm = in.readLong();
        isReminderFired = in.readInt();
        recurrenceRule = in.readInt();
        isTrash = in.readInt();
        isArchive = in.readInt();
        categoryId = in.readString();
        isPinned = in.readInt();
        uuid = in.readString();
        isDeleteChecklistItemOnChecked = in.readInt();
        attachments = in.createTypedArrayList(Attachment.CREATOR);
    }

    /**
     * Constructor for a DNote object, copies an already existing note's description.
     *
     * @param note The note from which to copy from.
     */
    public Note(Note note) {
        // legibleColor is not copied, so the copy computes it again on first use.
        copyFrom(note);
    }

    /**
     * Copies every persisted field by value. The attachment list becomes a new list holding the
     * same Attachment objects, and a null source list leaves an empty list rather than null.
     */
    private void copyFrom(Note source) {
        this.noteId = source.noteId;
        this.title = source.title;
        this.content = source.content;
        this.createdDate = source.createdDate;
        this.color = source.color;
        this.fontSize = source.fontSize;
        this.lastModifiedDate = source.lastModifiedDate;
        this.isFavourite = source.isFavourite;
        this.isLocked = source.isLocked;
        this.isChecklist = source.isChecklist;
        this.alarm = source.alarm;
        this.isReminderFired = source.isReminderFired;
        this.recurrenceRule = source.recurrenceRule;
        this.isTrash = source.isTrash;
        this.isArchive = source.isArchive;
        this.categoryId = source.categoryId;
        this.isPinned = source.isPinned;
        this.uuid = source.uuid;
        this.isDeleteChecklistItemOnChecked = source.isDeleteChecklistItemOnChecked;
        attachments = new ArrayList<>();
        setAttachments(source.attachments);
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the quoted uuid. This is the uuid surrounded with single quotes.
     *
     * @return The quoted uuid.
     */
    public String getQuotedUuid() {
        // A null uuid yields the word null inside the quotes; for uuid abc the result is 'abc'.
        return String.format("'%s'", uuid);
    }

    /**
     * Determines whether this is a new note, or an existing note.
     * This is determined through the id, which is -1 for a new note.
     *
     * @return True if this is a new note. False otherwise.
     */
    public boolean isNew() {
        return noteId == -1;
    }

    /**
     * @return Whether the note has an active alarm.
     */
    public boolean isAlarmActive() {
        // For example, alarm 5000 with isReminderFired 0 is active, while the same alarm with
        // isReminderFired 1, or any alarm of 0 or below, is not.
        return alarm > 0 && isReminderFired == 0;
    }

    public void setAlarm(long alarm) {
        this.alarm = alarm;
    }

    /**
     * Replaces the attachments with a copy of the given list. A null list is ignored.
     *
     * @param attachments The attachments to copy.
     */
    public void setAttachments(List<Attachment> attachments) {
        // Only the list is new; the Attachment objects are the same instances, so changing one
        // affects both holders.
        if (attachments != null) {
            this.attachments = new ArrayList<>();
            for (Attachment attachment : attachments) {
                this.attachments.add(attachment);
            }
        }
    }

    public void setCategoryId(String noteCategoryId) {
        this.categoryId = noteCategoryId;
    }

    public void setColor(int color) {
        this.color = color;
        // Marks the cached legible color stale so getLegibleColor recomputes it for the new color.
        this.mustCheckColorLegibility = true;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Setting any value other than -1 makes isNew return false.
     */
    public void setId(int id) {
        this.noteId = id;
    }

    public void setArchive(int archived) {
        this.isArchive = archived;
    }

    public void setChecklist(int isChecklist) {
        this.isChecklist = isChecklist;
    }

    public void setDeleteChecklistItemOnChecked(int isDeleteChecklistItemOnChecked) {
        this.isDeleteChecklistItemOnChecked = isDeleteChecklistItemOnChecked;
    }

    public void setFavourite(int isFavorite) {
        this.isFavourite = isFavorite;
    }

    public void setLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public long getAlarm() {
        return alarm;
    }

    public void setPinned(int isPinned) {
        this.isPinned = isPinned;
    }

    public List<Attachment> getAttachments() {
        // Returns the live list, not a copy, so a caller that changes it changes this note.
        return attachments;
    }

    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public int getColor() {
        return color;
    }

    public void setReminderFired(int isReminderFired) {
        this.isReminderFired = isReminderFired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a Note never equals an instance of a subclass
        // such as StoredNote.
        if (o == null || getClass() != o.getClass()) return false;

        Note note = (Note) o;

        // Compares every persisted field and the attachment list, but not legibleColor or
        // mustCheckColorLegibility, which are cache state.
        if (noteId != note.noteId) return false;
        if (color != note.color) return false;
        if (fontSize != note.fontSize) return false;
        if (isFavourite != note.isFavourite) return false;
        if (isLocked != note.isLocked) return false;
        if (isChecklist != note.isChecklist) return false;
        if (alarm != note.alarm) return false;
        if (isReminderFired != note.isReminderFired) return false;
        if (recurrenceRule != note.recurrenceRule) return false;
        if (isTrash != note.isTrash) return false;
        if (isArchive != note.isArchive) return false;
        if (isPinned != note.isPinned) return false;
        if (title != null ? !title.equals(note.title) : note.title != null) return false;
        if (content != null ? !content.equals(note.content) : note.content != null) return false;
        if (createdDate != null ? !createdDate.equals(note.createdDate) : note.createdDate != null)
            return false;
        if (lastModifiedDate != null ? !lastModifiedDate.equals(note.lastModifiedDate) : note.lastModifiedDate != null)
            return false;
        if (categoryId != null ? !categoryId.equals(note.categoryId) : note.categoryId != null)
            return false;
        if (uuid != null ? !uuid.equals(note.uuid) : note.uuid != null) return false;
        if (isDeleteChecklistItemOnChecked != note.isDeleteChecklistItemOnChecked) return false;
        // Lists compare element by element, so equality here also depends on Attachment.equals.
        return attachments != null ? attachments.equals(note.attachments) : note.attachments == null;

    }

    public String getContent() {
        return content;
    }

    public void setRecurrenceRule(int recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setTrash(int isTrash) {
        this.isTrash = isTrash;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, multiplying by 31 at each step, so equal notes
        // share a hash.
        int result = noteId;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (createdDate != null ? createdDate.hashCode() : 0);
        result = 31 * result + color;
        result = 31 * result + fontSize;
        result = 31 * result + (lastModifiedDate != null ? lastModifiedDate.hashCode() : 0);
        result = 31 * result + isFavourite;
        result = 31 * result + isLocked;
        result = 31 * result + isChecklist;
        // Folds the long into an int by XORing its high and low halves, the same result as
        // Long.hashCode.
        result = 31 * result + (int) (alarm ^ (alarm >>> 32));
        result = 31 * result + isReminderFired;
        result = 31 * result + recurrenceRule;
        result = 31 * result + isTrash;
        result = 31 * result + isArchive;
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        result = 31 * result + isPinned;
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + isDeleteChecklistItemOnChecked;
        result = 31 * result + (attachments != null ? attachments.hashCode() : 0);
        return result;
    }

    public int getId() {
        return noteId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int isArchive() {
        return isArchive;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int isChecklist() {
        return isChecklist;
    }

    public int isDeleteChecklistItemOnChecked() {
        return isDeleteChecklistItemOnChecked;
    }

    /**
     * Leaves out title and content, showing only the id and the three reminder fields.
     */
    public String toShortString() {
        return "DNote{" +
                "id=" + noteId +
                ",\nalarm=" + alarm +
                ",\nisReminderFired=" + isReminderFired +
                ",\nrecurrenceRule=" + recurrenceRule +
                "\n}";
    }

    public int isFavourite() {
        return isFavourite;
    }

    public int isLocked() {
        return isLocked;
    }

    public int isPinned() {
        return isPinned;
    }

    public int isReminderFired() {
        return isReminderFired;
    }

    public int isTrash() {
        return isTrash;
    }

    @Override
    public String toString() {
        // Unlike equals, this includes the transient legibleColor and its flag, so two equal notes
        // can print differently.
        return "DNote{" +
                "id=" + noteId +
                ",\ntitle='" + title + '\'' +
                ",\ncontent='" + content + '\'' +
                ",\ncreatedDate='" + createdDate + '\'' +
                ",\ncolor=" + color +
                ",\nfontSize=" + fontSize +
                ",\nlastModifiedDate='" + lastModifiedDate + '\'' +
                ",\nisFavourite=" + isFavourite +
                ",\nisLocked=" + isLocked +
                ",\nisChecklist=" + isChecklist +
                ",\nalarm=" + alarm +
                ",\nisReminderFired=" + isReminderFired +
                ",\nrecurrenceRule=" + recurrenceRule +
                ",\nisTrash=" + isTrash +
                ",\nisArchive=" + isArchive +
                ",\ncategoryId='" + categoryId + '\'' +
                ",\nisPinned=" + isPinned +
                ",\nuuid='" + uuid + '\'' +
                ",\nisDeleteChecklistItemOnChecked='" + isDeleteChecklistItemOnChecked + '\'' +
                ",\nattachments=" + attachments +
                ",\nlegibleColor=" + legibleColor +
                ",\nmustCheckColorLegibility=" + mustCheckColorLegibility +
                "\n}";
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * Returns a text color readable on the note's color, computed again only after the color changed.
     */
    public int getLegibleColor(Context context) {
        // The flag is cleared before computing, and only setColor sets it again, so repeated calls
        // reuse legibleColor until the color changes.
        if (mustCheckColorLegibility) {
            mustCheckColorLegibility = false;
            this.legibleColor = ColorUtils.getReadableTextColor(context, color);
        }
        return legibleColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a format shared with the Parcel constructor, so fields must be added,
        // removed or reordered in both places together.
        dest.writeInt(noteId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createdDate);
        dest.writeInt(color);
        dest.writeInt(fontSize);
        dest.writeString(lastModifiedDate);
        dest.writeInt(isFavourite);
        dest.writeInt(isLocked);
        dest.writeInt(isChecklist);
        dest.writeLong(alarm);
        dest.writeInt(isReminderFired);
        dest.writeInt(recurrenceRule);
        dest.writeInt(isTrash);
        dest.writeInt(isArchive);
        dest.writeString(categoryId);
        dest.writeInt(isPinned);
        dest.writeString(uuid);
        dest.writeInt(isDeleteChecklistItemOnChecked);
        // Attachments go last as a typed list and are read back with Attachment.CREATOR.
        dest.writeTypedList(attachments);
    }

    public int getRecurrenceRule() {
        return recurrenceRule;
    }

    /**
     * Builds notes from Note(), whose id of -1 keeps them new until an id is set.
     */
    public static class NoteBuilder {
        private final Note note;

        public NoteBuilder() {
            // A single note is created here, and each with call changes that same note.
            note = new Note();
        }

        public Note build() {
            // Returns the same instance every time, so calling a with method after build also
            // changes the note already returned.
            return note;
        }

        public NoteBuilder withContent(String text) {
            note.setContent(text);
            return this;
        }

        public NoteBuilder withDefaults(SettingsRetriever settings) {
            // Each call assigns a fresh random UUID, replacing any earlier one.
            note.setUuid(UUID.randomUUID().toString());

            int mainColor = settings.getDefaultNoteColor();
            // When settings report -1, a random custom color is used; any other value is taken as
            // the color itself.
            if (mainColor == -1) {
                note.setColor(ColorUtils.getRandomCustomColor());
            } else {
                note.setColor(mainColor);
            }

            // The pattern gives year, month and day separated by single spaces, then two spaces
            // and a 24-hour time, formatted with the device's default locale.
            DateFormat date = new SimpleDateFormat("yyyy MM dd  HH:mm:ss", Locale.getDefault());
            note.setCreatedDate(date.format(System.currentTimeMillis()));
            // Copies the created date, so a new note starts with equal created and last-modified
            // dates.
            note.setLastModifiedDate(note.getCreatedDate());
            note.setFontSize(settings.getNoteTextSize());
            return this;
        }
    }
}
