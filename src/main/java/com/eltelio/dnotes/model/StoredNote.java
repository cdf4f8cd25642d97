/*
 * Subclasses Note and redirects most of its getters and setters to a parallel set of fields with a
 * 2 suffix, so values set through this class live apart from Note's private fields. Members it
 * does not override, such as uuid, categoryId, attachments, isDeleteChecklistItemOnChecked and
 * getLegibleColor, still use Note's fields. Note's equals, hashCode, toString, writeToParcel,
 * isNew and isAlarmActive read Note's own fields directly. Those fields keep the values from
 * Note(), which the implicit constructor calls. Note's equals also requires the same class, so a
 * StoredNote never equals a plain Note.
 */
package com.eltelio.dnotes.model;

public class StoredNote extends Note {
    /**
     * These start at Java defaults of 0 or null, not the -1 and empty-string defaults Note() gives
     * its own fields.
     */
    private int id2;
    private String title2;
    private String content2;
    private String createdDate2;
    private int color2;
    private int fontSize2;
    private String lastModifiedDate2;
    private int isFavourite2;
    private int isLocked2;
    private int isChecklist2;
    private long alarm2;
    private int isReminderFired2;
    private int recurrenceRule2;
    private int isTrash2;
    private int isArchive2;
    private int isPinned2;

    @Override
    public String getTitle() {
        return title2;
    }

    @Override
    public void setAlarm(long alarm) {
        // Stores into alarm2 only; isAlarmActive reads Note's alarm field, which stays 0.
        this.alarm2 = alarm;
    }

    @Override
    public void setColor(int color) {
        // Unlike Note.setColor, this does not mark the cached legible color stale, and
        // getLegibleColor still reads Note's color field.
        this.color2 = color;
    }

    @Override
    public void setContent(String content) {
        this.content2 = content;
    }

    @Override
    public void setCreatedDate(String createdDate) {
        this.createdDate2 = createdDate;
    }

    @Override
    public void setFontSize(int fontSize) {
        this.fontSize2 = fontSize;
    }

    @Override
    public void setId(int id) {
        // Sets only id2; Note's noteId stays -1, so isNew keeps returning true.
        this.id2 = id;
    }

    @Override
    public void setArchive(int archived) {
        this.isArchive2 = archived;
    }

    @Override
    public void setChecklist(int isChecklist) {
        this.isChecklist2 = isChecklist;
    }

    @Override
    public void setFavourite(int isFavorite) {
        this.isFavourite2 = isFavorite;
    }

    @Override
    public void setLocked(int isLocked) {
        this.isLocked2 = isLocked;
    }

    @Override
    public long getAlarm() {
        return alarm2;
    }

    @Override
    public void setPinned(int isPinned) {
        this.isPinned2 = isPinned;
    }

    @Override
    public int getColor() {
        return color2;
    }

    @Override
    public void setReminderFired(int isReminderFired) {
        this.isReminderFired2 = isReminderFired;
    }

    @Override
    public String getContent() {
        return content2;
    }

    @Override
    public void setTrash(int isTrash) {
        this.isTrash2 = isTrash;
    }

    @Override
    public String getCreatedDate() {
        return createdDate2;
    }

    @Override
    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate2 = lastModifiedDate;
    }

    @Override
    public int getFontSize() {
        return fontSize2;
    }

    @Override
    public void setRecurrenceRule(int recurrenceRule) {
        this.recurrenceRule2 = recurrenceRule;
    }

    @Override
    public int getId() {
        return id2;
    }

    @Override
    public void setTitle(String title2) {
        this.title2 = title2;
    }

    @Override
    public int isArchive() {
        return isArchive2;
    }

    @Override
    public int isChecklist() {
        return isChecklist2;
    }

    @Override
    public int isFavourite() {
        return isFavourite2;
    }

    @Override
    public int isLocked() {
        return isLocked2;
    }

    @Override
    public int isPinned() {
        return isPinned2;
    }

    @Override
    public int isReminderFired() {
        return isReminderFired2;
    }

    @Override
    public int isTrash() {
        return isTrash2;
    }

    @Override
    public String getLastModifiedDate() {
        return lastModifiedDate2;
    }

    @Override
    public int getRecurrenceRule() {
        return recurrenceRule2;
    }
}
