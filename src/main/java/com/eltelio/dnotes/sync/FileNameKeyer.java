package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;

import java.util.Iterator;

import m.u.w;

/**
 * Groups the given drive {@link File files} by their file name.
 */
public final class FileNameKeyer implements w {
    final Iterable files;

    public FileNameKeyer(Iterable files) {
        this.files = files;
    }

    @Override
    public Iterator<File> b() {
        return files.iterator();
    }

    @Override
    public Object a(Object obj) {
        File file = (File) obj;
        return file.getName();
    }
}
