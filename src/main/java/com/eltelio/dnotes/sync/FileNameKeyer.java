package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;

import java.util.Iterator;

import kotlin.collections.Grouping;

/**
 * Groups the given drive {@link File files} by their file name.
 */
public final class FileNameKeyer implements Grouping {
    final Iterable files;

    public FileNameKeyer(Iterable files) {
        this.files = files;
    }

    @Override
    public Iterator<File> sourceIterator() {
        return files.iterator();
    }

    @Override
    public Object keyOf(Object obj) {
        File file = (File) obj;
        return file.getName();
    }
}
