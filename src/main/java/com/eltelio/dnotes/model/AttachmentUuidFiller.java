/*
 * Gives a fresh random UUID to each attachment in a list whose uuid is blank, meaning empty or
 * only whitespace, changing the objects in place.
 */
package com.eltelio.dnotes.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

final class AttachmentUuidFiller<T> implements com.annimon.stream.function.Consumer<List<Attachment>> {
    public static final AttachmentUuidFiller INSTANCE = new AttachmentUuidFiller();

    @Override
    public final void accept(List<Attachment> attachments) {
        Intrinsics.checkNotNullExpressionValue(attachments, "it");
        // A Unit is added for each element, so this list ends with one entry per attachment.
        Collection results = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(attachments, 10));
        Iterator<Attachment> iterator = attachments.iterator();

        while (iterator.hasNext()) {
            Attachment attachment = iterator.next();
            if (kotlin.text.StringsKt.isBlank(attachment.getUuid())) {
                String uuid = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(uuid, "UUID.randomUUID().toString()");
                // Uses the same random UUID string that was null-checked on the line above.
                attachment.setUuid(uuid);
            }

            results.add(Unit.INSTANCE);
        }

    }
}
