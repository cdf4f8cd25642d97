/*
 * Wraps a File for list display. Its path, name and last-modified time are captured once at
 * construction. It also holds mutable view state: label, selected, checked and hidden. Equality
 * and hashing use only file and filePath, so toggling the view state never changes how an item
 * compares or where it sits in a hash-based collection.
 */
package com.eltelio.dnotes.model;

import java.io.File;

public final class FileItem {
    private final File file;

    public final File getFile() {
        return file;
    }

    private final String filePath;

    public final String getFilePath() {
        return filePath;
    }

    private final String name;

    public final String getName() {
        return name;
    }

    private final long lastModified;

    public final long getLastModified() {
        return lastModified;
    }

    private String label;

    public final String getLabel() {
        return label;
    }

    private boolean selected;

    public final boolean isSelected() {
        return selected;
    }

    private boolean checked;

    public final boolean isChecked() {
        return checked;
    }

    private boolean hidden;

    public final boolean isHidden() {
        return hidden;
    }

    /**
     * The file must be non-null because its name and timestamp are read here; lastModified is a
     * snapshot and does not follow later changes on disk.
     */
    public FileItem(File file, String filePath) {
        this.file = file;
        this.filePath = filePath;
        this.name = file.getName();
        this.lastModified = this.file.lastModified();
        this.label = "";
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileItem)) return false;

        FileItem other = (FileItem) o;
        if (file != null ? !file.equals(other.file) : other.file != null) return false;
        return filePath != null ? filePath.equals(other.filePath) : other.filePath == null;
    }

    @Override
    public int hashCode() {
        int result = file != null ? file.hashCode() : 0;
        // Combines the two hashes as 31 * fileHash + pathHash, with 0 for a null part, matching
        // the two fields equals compares.
        return result * 31 + (filePath != null ? filePath.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FileRecyclerItem(file=" + file + ", filePath=" + filePath + ")";
    }

}
