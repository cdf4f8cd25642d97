/*
 * Gives a fresh random UUID to each category in a list whose uuid is null, empty or only
 * whitespace, changing the objects in place.
 */
package com.eltelio.dnotes.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

final class CategoryUuidFiller<T> implements com.annimon.stream.function.Consumer<List<Category>> {
    public static final CategoryUuidFiller INSTANCE = new CategoryUuidFiller();

    @Override
    public final void accept(List<Category> categories) {
        Intrinsics.checkNotNullExpressionValue(categories, "it");
        Collection results = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(categories, 10));
        Iterator<Category> iterator = categories.iterator();

        while (iterator.hasNext()) {
            Category category = iterator.next();
            Intrinsics.checkNotNullExpressionValue(category, "category");
            String uuid = category.getUuid();
            // The null test comes first, so isBlank only ever sees a non-null string; a uuid of "
            // " counts as missing and is replaced.
            if (uuid == null || kotlin.text.StringsKt.isBlank(uuid)) {
                category.setUuid(UUID.randomUUID().toString());
            }

            // A Unit is added for each element, so this list ends with one entry per category.
            results.add(Unit.INSTANCE);
        }

    }
}
