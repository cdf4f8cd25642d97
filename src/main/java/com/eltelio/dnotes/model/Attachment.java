/*
 * Holds one attachment of a note: its local id, content Uri, mime type, its own and its owning
 * note's UUIDs, creation date, name, size and length. Gson maps the fields by their serialized
 * names, and the class also travels through Android Parcels, where writeToParcel and CREATOR must
 * keep one shared field order. Every constructor ends in the nine-argument constructor, which
 * rejects null for the Uri and each string. The shorter constructors first pass through a bitmask
 * constructor that swaps omitted arguments for defaults. equals, hashCode and toString all cover
 * the same nine fields.
 */
package com.eltelio.dnotes.model;

import com.google.gson.annotations.SerializedName;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Attachment implements Parcelable {
    /**
     * The local id of the attachment.
     */
    @SerializedName("id")
    private int attachmentId;

    /**
     * The Uri to access the attachment content.
     */
    @SerializedName("uri")
    private Uri uri;

    /*
     * The mime type of the attachment.
     */
    @SerializedName("mimeType")
    private String mimeType;

    /**
     * The unique identifier of the attachment.
     */
    @SerializedName("uuid")
    private String uuid;

    /**
     * The date when the file was created
     */
    @SerializedName("createdDate")
    private long createdDate;

    /**
     * The unique identifier of the note to which the attachment belongs.
     */
    @SerializedName("noteUuid")
    private String noteUuid;

    /**
     * The name of the attachment.
     */
    @SerializedName("name")
    private String name;

    /**
     * The size of the attachment's data.
     */
    @SerializedName("size")
    private long size;

    @SerializedName("length")
    private long length;

    public final long getCreatedDate() {
        return this.createdDate;
    }

    public final int getAttachmentId() {
        return this.attachmentId;
    }

    public final long getLength() {
        return this.length;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    /**
     * Zero declares that the parcel written by this class carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object other) {
        // Two attachments are equal only when all nine fields match; the Uri and strings compare
        // by value through Intrinsics.areEqual, which also counts two nulls as equal.
        if (this == other) {
            return true;
        } else if (other instanceof Attachment) {
            Attachment attachment = (Attachment) other;
            if (this.attachmentId == attachment.attachmentId && Intrinsics.areEqual(this.uri, attachment.uri) && Intrinsics.areEqual(this.mimeType, attachment.mimeType) && Intrinsics.areEqual(this.uuid, attachment.uuid) && this.createdDate == attachment.createdDate && Intrinsics.areEqual(this.noteUuid, attachment.noteUuid) && Intrinsics.areEqual(this.name, attachment.name) && this.size == attachment.size && this.length == attachment.length) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final String getNoteUuid() {
        return this.noteUuid;
    }

    public final long getSize() {
        return this.size;
    }

    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public int hashCode() {
        // Folds the same nine fields that equals compares, multiplying by 31 between steps, so
        // attachments that are equal always share a hash; a null object adds 0 and each long adds
        // its high and low 32-bit halves XORed together.
        int result = this.attachmentId * 31;
        Uri uri = this.uri;
        result = (result + (uri != null ? uri.hashCode() : 0)) * 31;
        String mimeType = this.mimeType;
        result = (result + (mimeType != null ? mimeType.hashCode() : 0)) * 31;
        String uuid = this.uuid;
        result = ((result + (uuid != null ? uuid.hashCode() : 0)) * 31 + Long.hashCode(this.createdDate)) * 31;
        String noteUuid = this.noteUuid;
        result = (result + (noteUuid != null ? noteUuid.hashCode() : 0)) * 31;
        String name = this.name;
        return ((result + (name != null ? name.hashCode() : 0)) * 31 + Long.hashCode(this.size)) * 31 + Long.hashCode(this.length);
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public final void setAttachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    public final void setLength(long length) {
        this.length = length;
    }

    public final void setMimeType(String mimeType) {
        // Like the other string and Uri setters, this throws on null instead of storing it,
        // keeping the same non-null rule the main constructor enforces.
        Intrinsics.checkNotNullParameter(mimeType, "<set-?>");
        this.mimeType = mimeType;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setNoteUuid(String noteUuid) {
        Intrinsics.checkNotNullParameter(noteUuid, "<set-?>");
        this.noteUuid = noteUuid;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setUri(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "<set-?>");
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "DAttachment(id=" + this.attachmentId + ", uri=" + this.uri + ", mimeType=" + this.mimeType + ", uuid=" + this.uuid + ", createdDate=" + this.createdDate + ", noteUuid=" + this.noteUuid + ", name=" + this.name + ", size=" + this.size + ", length=" + this.length + ")";
    }

    public final void setUuid(String uuid) {
        Intrinsics.checkNotNullParameter(uuid, "<set-?>");
        this.uuid = uuid;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The write order here is the read order in createFromParcel; adding, removing or
        // reordering a field must change both places together or every later value is read into
        // the wrong field.
        parcel.writeInt(this.attachmentId);
        // The Uri is written as a Parcelable together with its class name, which is why the read
        // side needs a class loader to rebuild it.
        parcel.writeParcelable(this.uri, flags);
        parcel.writeString(this.mimeType);
        parcel.writeString(this.uuid);
        parcel.writeLong(this.createdDate);
        parcel.writeString(this.noteUuid);
        parcel.writeString(this.name);
        parcel.writeLong(this.size);
        parcel.writeLong(this.length);
    }

    public static final Parcelable.Creator CREATOR = (Parcelable.Creator) (new Parcelable.Creator() {
        @Override
        public final Attachment createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Reads the fields back in exactly the order writeToParcel wrote them and hands them
            // to the main constructor, so the same non-null checks apply to parceled data.
            return new Attachment(in.readInt(),
                    (Uri) in.readParcelable(Attachment.class.getClassLoader()), in.readString(), in.readString(), in.readLong(), in.readString(), in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public Object[] newArray(int size) {
            return new Attachment[size];
        }
    });

    /**
     * Uri, mimeType, uuid, noteUuid and name must be non-null; the checks run before any field is
     * assigned, so a failing call leaves no half-built object.
     */
    public Attachment(int attachmentId, Uri uri, String mimeType, String uuid, long createdDate, String noteUuid, String name, long size, long length) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        Intrinsics.checkNotNullParameter(noteUuid, "noteUuid");
        Intrinsics.checkNotNullParameter(name, "name");
        this.attachmentId = attachmentId;
        this.uri = uri;
        this.mimeType = mimeType;
        this.uuid = uuid;
        this.createdDate = createdDate;
        this.noteUuid = noteUuid;
        this.name = name;
        this.size = size;
        this.length = length;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value
    public Attachment(int attachmentId, Uri uri, String mimeType, String uuid, long createdDate, String noteUuid, String name, long size, long length, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Defaults are id -1, Uri.EMPTY, empty strings and 0 for the date, size and length. For
        // example, mask 480 is 32+64+128+256, so only noteUuid, name, size and length are
        // replaced.
        this((defaultsMask & 1) != 0 ? -1 : attachmentId,
                (defaultsMask & 2) != 0 ? Uri.EMPTY : uri,
                (defaultsMask & 4) != 0 ? "" : mimeType,
                (defaultsMask & 8) != 0 ? "" : uuid,
                (defaultsMask & 16) != 0 ? 0L : createdDate,
                (defaultsMask & 32) != 0 ? "" : noteUuid,
                (defaultsMask & 64) != 0 ? "" : name,
                (defaultsMask & 128) != 0 ? 0L : size,
                (defaultsMask & 256) != 0 ? 0L : length);
    }

    public Attachment(Uri uri, String mimeType, String uuid, long createdDate) {
        // The id of -1 is passed directly because bit 1 is clear, while mask 480 turns the two
        // null strings into empty strings and both sizes into 0, so those nulls never reach the
        // checks.
        this(-1, uri, mimeType, uuid, createdDate, null, null, 0, 0, 480, null);
    }

    public Attachment(Attachment attachment) {
        // Copies each field into a new instance; the Uri and string references are shared with the
        // source rather than duplicated.
        this(attachment.attachmentId, attachment.uri, attachment.mimeType, attachment.uuid, attachment.createdDate, attachment.noteUuid, attachment.name, attachment.size, attachment.length);
    }

    public Attachment() {
        // Mask 511 sets all nine bits, so every argument is replaced and the result has id -1
        // rather than the 0 written here, Uri.EMPTY, empty strings and zero longs.
        this(0, null, null, null, 0, null, null, 0, 0, 511, null);
    }
}
