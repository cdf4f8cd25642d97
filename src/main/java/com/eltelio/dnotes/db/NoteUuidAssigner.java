/*
 * Annimon stream mapping step that gives each note a fresh random UUID and passes the same note
 * object on; one shared instance is exposed since it holds no state.
 */
package com.eltelio.dnotes.db;

import com.eltelio.dnotes.model.Note;

import com.annimon.stream.function.Function;

import java.util.UUID;

public final class NoteUuidAssigner implements Function {

    public static final NoteUuidAssigner INSTANCE = new NoteUuidAssigner();

    private NoteUuidAssigner() {}

    // Gives the note a new random UUID
    @Override
    public final Object apply(Object item) {
        final Note note = (Note) item;
        note.setUuid(UUID.randomUUID().toString());
        return note;
    }
}
