/*
 * Maps an Attachment to its UUID string for annimon stream pipelines; it keeps no state, so the
 * single ATTACHMENT_ID_MAPPER instance can be shared.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.model.Attachment;

final class AttachmentIdExtractor<T, R> implements com.annimon.stream.function.Function<Attachment, String> {


    @Override
    public final String apply(Attachment attachment) {
        return attachment.getUuid();
    }

    public static final AttachmentIdExtractor ATTACHMENT_ID_MAPPER;
    static {
        ATTACHMENT_ID_MAPPER = new AttachmentIdExtractor();
    }
}
