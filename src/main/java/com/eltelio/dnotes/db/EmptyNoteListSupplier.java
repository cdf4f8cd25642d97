package com.eltelio.dnotes.db;

import com.eltelio.dnotes.model.Note;

import java.util.Collections;
import java.util.List;

import f.c.a.f.e_2;

final class EmptyNoteListSupplier<T> implements e_2<List<Note>> {

  public static final EmptyNoteListSupplier<Note> INSTANCE = new EmptyNoteListSupplier<>();

  @Override
  public final List<Note> get() {
    return Collections.emptyList();
  }
}
