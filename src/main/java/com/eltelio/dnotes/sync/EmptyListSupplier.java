/*
 * Supplies an immutable empty attachment list via Collections.emptyList(). With no state, one
 * shared EMPTY_LIST_SUPPLIER instance suffices, and callers must not add to the list.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.model.Attachment;

import java.util.Collections;
import java.util.List;

final class EmptyListSupplier<T> implements com.annimon.stream.function.Supplier<List<Attachment>> {

    @Override
    public final List<Attachment>  get() {
        return Collections.emptyList();
    }

    public static final EmptyListSupplier EMPTY_LIST_SUPPLIER;
    static {
        EMPTY_LIST_SUPPLIER = new EmptyListSupplier();
    }
}
