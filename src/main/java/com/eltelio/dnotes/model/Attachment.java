package com.eltelio.dnotes.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import m.z.d.k_2;

public final class Attachment implements Parcelable {
    /**
     * The local id of the attachment.
     */
    @f.f.e.x.c("id")
    private int attachmentId;

    /**
     * The Uri to access the attachment content.
     */
    @f.f.e.x.c("uri")
    private Uri uri;

    /*
     * The mime type of the attachment.
     */
    @f.f.e.x.c("mimeType")
    private String mimeType;

    /**
     * The unique identifier of the attachment.
     */
    @f.f.e.x.c("uuid")
    private String uuid;

    /**
     * The date when the file was created
     */
    @f.f.e.x.c("createdDate")
    private long createdDate;

    /**
     * The unique identifier of the note to which the attachment belongs.
     */
    @f.f.e.x.c("noteUuid")
    private String noteUuid;

    /**
     * The name of the attachment.
     */
    @f.f.e.x.c("name")
    private String name;

    /**
     * The size of the attachment's data.
     */
    @f.f.e.x.c("size")
    private long size;

    @f.f.e.x.c("length")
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

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof Attachment) {
            Attachment attachment = (Attachment) other;
            if (this.attachmentId == attachment.attachmentId && k_2.c(this.uri, attachment.uri) && k_2.c(this.mimeType, attachment.mimeType) && k_2.c(this.uuid, attachment.uuid) && this.createdDate == attachment.createdDate && k_2.c(this.noteUuid, attachment.noteUuid) && k_2.c(this.name, attachment.name) && this.size == attachment.size && this.length == attachment.length) {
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
        k_2.g(mimeType, "<set-?>");
        this.mimeType = mimeType;
    }

    public final void setName(String name) {
        k_2.g(name, "<set-?>");
        this.name = name;
    }

    public final void setNoteUuid(String noteUuid) {
        k_2.g(noteUuid, "<set-?>");
        this.noteUuid = noteUuid;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setUri(Uri uri) {
        k_2.g(uri, "<set-?>");
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "DAttachment(id=" + this.attachmentId + ", uri=" + this.uri + ", mimeType=" + this.mimeType + ", uuid=" + this.uuid + ", createdDate=" + this.createdDate + ", noteUuid=" + this.noteUuid + ", name=" + this.name + ", size=" + this.size + ", length=" + this.length + ")";
    }

    public final void setUuid(String uuid) {
        k_2.g(uuid, "<set-?>");
        this.uuid = uuid;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        k_2.g(parcel, "parcel");
        parcel.writeInt(this.attachmentId);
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
            k_2.g(in, "in");
            return new Attachment(in.readInt(),
                    (Uri) in.readParcelable(Attachment.class.getClassLoader()), in.readString(), in.readString(), in.readLong(), in.readString(), in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public Object[] newArray(int size) {
            return new Attachment[size];
        }
    });

    public Attachment(int attachmentId, Uri uri, String mimeType, String uuid, long createdDate, String noteUuid, String name, long size, long length) {
        k_2.g(uri, "uri");
        k_2.g(mimeType, "mimeType");
        k_2.g(uuid, "uuid");
        k_2.g(noteUuid, "noteUuid");
        k_2.g(name, "name");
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
    public Attachment(int attachmentId, Uri uri, String mimeType, String uuid, long createdDate, String noteUuid, String name, long size, long length, int defaultsMask, m.z.d.g_2 marker) {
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
        this(-1, uri, mimeType, uuid, createdDate, null, null, 0, 0, 480, null);
    }

    public Attachment(Attachment attachment) {
        this(attachment.attachmentId, attachment.uri, attachment.mimeType, attachment.uuid, attachment.createdDate, attachment.noteUuid, attachment.name, attachment.size, attachment.length);
    }

    public Attachment() {
        this(0, null, null, null, 0, null, null, 0, 0, 511, null);
    }
}
