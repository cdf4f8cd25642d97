package com.eltelio.dnotes.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import m.t;
import m.z.d.k_2;

final class AttachmentUuidFiller<T> implements f.c.a.f.b<List<Attachment>> {
    public static final AttachmentUuidFiller INSTANCE = new AttachmentUuidFiller();

    @Override
    public final void a(List<Attachment> attachments) {
        k_2.f(attachments, "it");
        Collection results = new ArrayList(m.u.h_2.j(attachments, 10));
        Iterator<Attachment> iterator = attachments.iterator();

        while (iterator.hasNext()) {
            Attachment attachment = iterator.next();
            if (m.d0.d_2.i(attachment.getUuid())) {
                String uuid = UUID.randomUUID().toString();
                k_2.f(uuid, "UUID.randomUUID().toString()");
                attachment.setUuid(uuid);
            }

            results.add(t.a);
        }

    }
}
