package com.eltelio.dnotes.model;

import java.util.ArrayList;
import java.util.List;

public class BackupData {

    @f.f.e.x.c("notes")
    private List<Note> notes;

    @f.f.e.x.c("categories")
    private List<Category> categories;

    @f.f.e.x.c("attachments")
    private List<Attachment> attachments;

    @f.f.e.x.c("userConfig")
    private UserConfig userConfig;

    @f.f.e.x.c("jsonMeta")
    private JsonMeta jsonMeta;
    /*
     * Optionals
     */

    public f.c.a.d_2<List<Attachment>> getAttachments() {
        return f.c.a.d_2.h(attachments);
    }

    public f.c.a.d_2<List<Category>> getCategories() {
        return f.c.a.d_2.h(categories);
    }

    public f.c.a.d_2<JsonMeta> getJsonMeta() {
        return f.c.a.d_2.h(jsonMeta);
    }

    public f.c.a.d_2<List<Note>> getNotes() {
        return f.c.a.d_2.h(notes);
    }

    public f.c.a.d_2<UserConfig> getUserConfig() {
        return f.c.a.d_2.h(userConfig);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BackupData that = (BackupData) o;

        if (notes != null ? !notes.equals(that.notes) : that.notes != null) return false;
        if (categories != null ? !categories.equals(that.categories) : that.categories != null)
            return false;
        if (attachments != null ? !attachments.equals(that.attachments) : that.attachments != null)
            return false;
        if (userConfig != null ? !userConfig.equals(that.userConfig) : that.userConfig != null)
            return false;
        return jsonMeta != null ? jsonMeta.equals(that.jsonMeta) : that.jsonMeta == null;
    }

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
