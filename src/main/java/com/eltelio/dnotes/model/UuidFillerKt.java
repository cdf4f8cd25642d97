/*
 * Gives a random UUID to every note, category and attachment in a backup that lacks one, and skips
 * any section the backup leaves null.
 */
package com.eltelio.dnotes.model;

import kotlin.jvm.internal.Intrinsics;

public final class UuidFillerKt {
    public static final void updateObjectsWithoutUuids(BackupData $this$updateObjectsWithoutUuids) {
        Intrinsics.checkNotNullParameter($this$updateObjectsWithoutUuids, "$this$updateObjectsWithoutUuids");
        // ifPresent runs a filler only when its section is non-null, and each filler changes the
        // listed objects in place.
        $this$updateObjectsWithoutUuids.getNotes().ifPresent(NoteUuidFiller.INSTANCE);
        $this$updateObjectsWithoutUuids.getCategories().ifPresent(CategoryUuidFiller.INSTANCE);
        $this$updateObjectsWithoutUuids.getAttachments().ifPresent(AttachmentUuidFiller.INSTANCE);
    }
}
