/*
 * Supplies an immutable empty note list from one shared instance; shouldResetPincode uses it as
 * the fallback when backup data carries no notes.
 */
package com.eltelio.dnotes.db;

import com.eltelio.dnotes.model.Note;

import java.util.Collections;
import java.util.List;

import com.annimon.stream.function.Supplier;

final class EmptyNoteListSupplier<T> implements Supplier<List<Note>> {

  public static final EmptyNoteListSupplier<Note> INSTANCE = new EmptyNoteListSupplier<>();

  @Override
  public final List<Note> get() {
    return Collections.emptyList();
  }
}
