package com.eltelio.dnotes.db;

import com.eltelio.dnotes.model.Note;

import f.c.a.f.c;

import java.util.UUID;

public final class NoteUuidAssigner implements c {

    public static final NoteUuidAssigner INSTANCE = new NoteUuidAssigner();

    private NoteUuidAssigner() {}

    // Gives the note a new random UUID
    @Override
    public final Object a(Object item) {
        final Note note = (Note) item;
        note.setUuid(UUID.randomUUID().toString());
        return note;
    }
}
