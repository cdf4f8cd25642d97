package com.eltelio.dnotes.model;

import m.z.d.k_2;

public final class UuidFillerKt {
    public static final void updateObjectsWithoutUuids(BackupData $this$updateObjectsWithoutUuids) {
        k_2.g($this$updateObjectsWithoutUuids, "$this$updateObjectsWithoutUuids");
        $this$updateObjectsWithoutUuids.getNotes().c(NoteUuidFiller.INSTANCE);
        $this$updateObjectsWithoutUuids.getCategories().c(CategoryUuidFiller.INSTANCE);
        $this$updateObjectsWithoutUuids.getAttachments().c(AttachmentUuidFiller.INSTANCE);
    }
}
