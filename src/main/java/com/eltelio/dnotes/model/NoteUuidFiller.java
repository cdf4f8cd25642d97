/*
 * Gives a fresh random UUID to each note in a list whose uuid is null or empty, changing the
 * objects in place.
 */
package com.eltelio.dnotes.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

final class NoteUuidFiller<T> implements com.annimon.stream.function.Consumer<List<Note>> {
    public static final NoteUuidFiller INSTANCE = new NoteUuidFiller();

    @Override
    public final void accept(List<Note> notes) {
        Intrinsics.checkNotNullExpressionValue(notes, "it");
        Collection results = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(notes, 10));
        Iterator<Note> iterator = notes.iterator();

        while (iterator.hasNext()) {
            Note note = iterator.next();
            Intrinsics.checkNotNullExpressionValue(note, "note");
            CharSequence uuid = note.getUuid();
            // Only null or zero length counts as missing, so unlike the category and attachment
            // fillers, a whitespace-only uuid is kept.
            if (uuid == null || uuid.length() == 0) {
                note.setUuid(UUID.randomUUID().toString());
            }

            // A Unit is added for each element, so this list ends with one entry per note.
            results.add(Unit.INSTANCE);
        }

    }
}
