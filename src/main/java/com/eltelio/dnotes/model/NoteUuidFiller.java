package com.eltelio.dnotes.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import m.t;
import m.z.d.k_2;

final class NoteUuidFiller<T> implements f.c.a.f.b<List<Note>> {
    public static final NoteUuidFiller INSTANCE = new NoteUuidFiller();

    @Override
    public final void a(List<Note> notes) {
        k_2.f(notes, "it");
        Collection results = new ArrayList(m.u.h_2.j(notes, 10));
        Iterator<Note> iterator = notes.iterator();

        while (iterator.hasNext()) {
            Note note = iterator.next();
            k_2.f(note, "note");
            CharSequence uuid = note.getUuid();
            if (uuid == null || uuid.length() == 0) {
                note.setUuid(UUID.randomUUID().toString());
            }

            results.add(t.a);
        }

    }
}
