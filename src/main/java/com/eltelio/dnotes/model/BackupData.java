/*
 * Mirrors the top-level sections of a JSON backup (notes, categories, attachments, user settings
 * and format metadata) as Gson fields. Any section that the JSON omits stays null, and each getter
 * wraps its field in an Optional so callers can skip an absent section. initialize fills every
 * section with an empty list or a new object so that a backup can be built from scratch.
 */
package com.eltelio.dnotes.model;

import com.annimon.stream.Optional;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BackupData {

    @SerializedName("notes")
    private List<Note> notes;

    @SerializedName("categories")
    private List<Category> categories;

    @SerializedName("attachments")
    private List<Attachment> attachments;

    @SerializedName("userConfig")
    private UserConfig userConfig;

    @SerializedName("jsonMeta")
    private JsonMeta jsonMeta;
    /*
     * Optionals
     */

    public Optional<List<Attachment>> getAttachments() {
        // Optional.ofNullable turns a null list into an empty Optional, so a backup without an
        // attachments section is skipped rather than failing.
        return Optional.ofNullable(attachments);
    }

    public Optional<List<Category>> getCategories() {
        return Optional.ofNullable(categories);
    }

    public Optional<JsonMeta> getJsonMeta() {
        return Optional.ofNullable(jsonMeta);
    }

    public Optional<List<Note>> getNotes() {
        return Optional.ofNullable(notes);
    }

    public Optional<UserConfig> getUserConfig() {
        return Optional.ofNullable(userConfig);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BackupData that = (BackupData) o;

        // Each section compares null-aware: two null sections match, and a null never equals a
        // present one.
        if (notes != null ? !notes.equals(that.notes) : that.notes != null) return false;
        if (categories != null ? !categories.equals(that.categories) : that.categories != null)
            return false;
        if (attachments != null ? !attachments.equals(that.attachments) : that.attachments != null)
            return false;
        if (userConfig != null ? !userConfig.equals(that.userConfig) : that.userConfig != null)
            return false;
        return jsonMeta != null ? jsonMeta.equals(that.jsonMeta) : that.jsonMeta == null;
    }

    /**
     * Replaces any existing content with empty lists and new objects, records the given format
     * version in the metadata, and returns this so a call can be chained.
     */
    public BackupData initialize(int version) {
        this.notes = new ArrayList<>();
        this.categories = new ArrayList<>();
        this.attachments = new ArrayList<>();
        this.userConfig = new UserConfig();
        this.jsonMeta = new JsonMeta(version);
        return this;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Override
    public int hashCode() {
        // Combines the same five sections as equals, counting a null section as 0, so backups that
        // are equal always share a hash.
        int result = notes != null ? notes.hashCode() : 0;
        result = 31 * result + (categories != null ? categories.hashCode() : 0);
        result = 31 * result + (attachments != null ? attachments.hashCode() : 0);
        result = 31 * result + (userConfig != null ? userConfig.hashCode() : 0);
        result = 31 * result + (jsonMeta != null ? jsonMeta.hashCode() : 0);
        return result;
    }

    public void setJsonMeta(JsonMeta JsonMeta) {
        this.jsonMeta = JsonMeta;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }
}
