/*
 * Converts notes between the storage entity, which keeps flags as 0/1 ints, and the dialog model,
 * which keeps them as booleans. toNoteModel builds the model from the entity's numeric and flag
 * fields, then fills its string and attachment fields, keeping the model's own values wherever the
 * entity holds null. toNoteEntity copies every field onto a new entity, writing each boolean as 1
 * or 0 and passing nulls through unchanged.
 */
package com.eltelio.dnotes.features.main.model.mapper;

import com.eltelio.dnotes.boolconv.BooleanIntConverter;
import com.eltelio.dnotes.dialog.model.Note;
import com.eltelio.dnotes.model.Attachment;

import java.util.List;

public final class NoteEntityMappersKt {

    public static final Note toNoteModel(com.eltelio.dnotes.model.Note entity) {
        // Several fields are passed as null here and set afterwards, so each can fall back to the
        // value the new model already holds.
        Note note = new Note(
                entity.getId(),
                null,
                null,
                null,
                null,
                null,
                entity.getColor(),
                entity.getFontSize(),
                BooleanIntConverter.intToBoolean(entity.isFavourite()),
                BooleanIntConverter.intToBoolean(entity.isLocked()),
                BooleanIntConverter.intToBoolean(entity.isArchive()),
                BooleanIntConverter.intToBoolean(entity.isPinned()),
                BooleanIntConverter.intToBoolean(entity.isTrash()),
                BooleanIntConverter.intToBoolean(entity.isChecklist()),
                BooleanIntConverter.intToBoolean(entity.isDeleteChecklistItemOnChecked()),
                entity.getAlarm(),
                BooleanIntConverter.intToBoolean(entity.isReminderFired()),
                entity.getRecurrenceRule(),
                null,
                null
        );
        // A null entity uuid keeps the model's own uuid rather than overwriting it; the same
        // pattern repeats for title, content, both dates and the category id.
        String selected = entity.getUuid();
        if (selected == null) {
            selected = note.getUuid();
        }
        note.setUuid(selected);
        String brand = entity.getTitle();
        if (brand == null) {
            brand = note.getTitle();
        }
        note.setTitle(brand);
        String data = entity.getContent();
        if (data == null) {
            data = note.getContent();
        }
        note.setContent(data);
        String service = entity.getCreatedDate();
        if (service == null) {
            service = note.getCreatedDate();
        }
        note.setCreatedDate(service);
        String content = entity.getLastModifiedDate();
        if (content == null) {
            content = note.getLastModifiedDate();
        }
        note.setLastModifiedDate(content);
        String yyyy = entity.getCategoryId();
        if (yyyy == null) {
            yyyy = note.getCategoryId();
        }
        note.setCategoryId(yyyy);
        // Attachments follow the same rule: the entity's list is used when present, otherwise the
        // model's own.
        List<Attachment> id = entity.getAttachments();
        if (id == null) {
            id = note.getAttachments();
        }
        note.setAttachments(id);
        return note;
    }

    public static final com.eltelio.dnotes.model.Note toNoteEntity(Note note) {
        // A fresh entity is filled field by field; nulls in the model are copied as they are.
        com.eltelio.dnotes.model.Note entity = new com.eltelio.dnotes.model.Note();
        entity.setId(note.getId());
        entity.setUuid(note.getUuid());
        entity.setTitle(note.getTitle());
        entity.setContent(note.getContent());
        entity.setCreatedDate(note.getCreatedDate());
        entity.setLastModifiedDate(note.getLastModifiedDate());
        entity.setColor(note.getColor());
        // The model's text size is stored as the entity's font size.
        entity.setFontSize(note.getTextSize());

        int favourite;
        // True becomes 1 and false becomes 0, and the setter takes this int directly; every flag
        // below is converted the same way.
        favourite = note.isFavourite()? 1 : 0;
        BooleanIntConverter.booleanToInt(favourite != 0);
        entity.setFavourite(favourite);

        int locked;
        locked = note.isLocked()? 1 : 0;
        BooleanIntConverter.booleanToInt(locked != 0);
        entity.setLocked(locked);

        int archive;
        archive = note.isArchived()? 1 : 0;
        BooleanIntConverter.booleanToInt(archive != 0);
        entity.setArchive(archive);

        int pinned;
        pinned = note.isPinned()? 1 : 0;
        BooleanIntConverter.booleanToInt(pinned != 0);
        entity.setPinned(pinned);

        int trash;
        trash = note.isTrash()? 1 : 0;
        BooleanIntConverter.booleanToInt(trash != 0);
        entity.setTrash(trash);

        int checklist;
        checklist = note.isChecklist()? 1 : 0;
        BooleanIntConverter.booleanToInt(checklist != 0);
        entity.setChecklist(checklist);

        int checked;
        checked = note.isDeleteChecklistItemOnChecked()? 1 : 0;
        BooleanIntConverter.booleanToInt(checked != 0);
        entity.setDeleteChecklistItemOnChecked(checked);

        entity.setAlarm(note.getAlarm());

        int fired;
        fired = note.isReminderFired()? 1 : 0;
        BooleanIntConverter.booleanToInt(fired != 0);
        entity.setReminderFired(fired);

        entity.setRecurrenceRule(note.getRecurrenceRule());
        entity.setCategoryId(note.getCategoryId());
        entity.setAttachments(note.getAttachments());
        return entity;
    }
}
