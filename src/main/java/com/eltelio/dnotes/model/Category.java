/*
 * Stores a note category (id, title, color, hidden flag, UUID and last-modified time), which Gson
 * maps by serialized name and Android passes through Parcels. The no-argument constructor marks a
 * category as not yet saved by giving it id -1, which isUnsaved checks. Two comparisons exist:
 * equals ignores the id but compares the modified time, whereas differsFrom compares the id and
 * leaves out the modified time.
 */
package com.eltelio.dnotes.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    @SerializedName("id")
    private int categoryId;

    @SerializedName("title")
    private String title;

    @SerializedName("color")
    private int color;

    @SerializedName("isHidden")
    private int hidden;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("lastModifiedDate")
    private long lastModifiedDate;

    public Category() {
        // The id of -1 is the unsaved marker; color also starts at -1, with an empty title and
        // uuid, and hidden and the date start at 0.
        this(-1, "", -1, 0, "", 0L);
    }

    public Category(int categoryId, String title, int color, int hidden, String uuid, long lastModifiedDate) {
        this.categoryId = categoryId;
        this.title = title;
        this.color = color;
        this.hidden = hidden;
        this.uuid = uuid;
        this.lastModifiedDate = lastModifiedDate;
    }

    public Category(Category category) {
        this(category.categoryId, category.title, category.color, category.hidden, category.uuid, category.lastModifiedDate);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; the two methods must change
     * together.
     */
    protected Category(Parcel in) {
        categoryId = in.readInt();
        title = in.readString();
        color = in.readInt();
        hidden = in.readInt();
        uuid = in.readString();
        lastModifiedDate = in.readLong();
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public int getColor() {
        return color;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getHidden() {
        return hidden;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        // The comparison leaves out categoryId, so a saved category and an unsaved copy with the
        // same content are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Category category = (Category) o;

        if (color != category.color) return false;
        if (hidden != category.hidden) return false;
        if (lastModifiedDate != category.lastModifiedDate) return false;
        if (title != null ? !title.equals(category.title) : category.title != null) return false;
        return uuid != null ? uuid.equals(category.uuid) : category.uuid == null;
    }

    public String getUuid() {
        return uuid;
    }

    public String getQuotedUuid() {
        // Wraps the uuid in single quotes, for example abc becomes 'abc'; a null uuid gives
        // 'null'.
        return String.format("'%s'", uuid);
    }

    public boolean differsFrom(Category category) {
        // Compares the id but not lastModifiedDate, the reverse of equals. It calls equals on this
        // object's title and uuid, so both must be non-null here.
        return this.categoryId != category.categoryId
                || !this.title.equals(category.title)
                || this.color != category.color
                || this.hidden != category.hidden
                || !this.uuid.equals(category.uuid);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals and likewise leaves out the id, so equal categories
        // always share a hash; the long is folded by XOR of its two 32-bit halves.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + color;
        result = 31 * result + hidden;
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (int) (lastModifiedDate ^ (lastModifiedDate >>> 32));
        return result;
    }

    public boolean isUnsaved() {
        // True only for the -1 id that the no-argument constructor assigns.
        return this.categoryId == -1;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "DCategory{" +
                "id=" + categoryId + ",\n" +
                "title='" + title + "',\n" +
                "color=" + color + ",\n" +
                "isHidden=" + hidden + ",\n" +
                "uuid='" + uuid + '\'' + ",\n" +
                "lastModifiedDate=" + lastModifiedDate + ",\n" +
                "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(categoryId);
        parcel.writeString(title);
        parcel.writeInt(color);
        parcel.writeInt(hidden);
        parcel.writeString(uuid);
        parcel.writeLong(lastModifiedDate);
    }
}
