package com.eltelio.dnotes.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import m.t;
import m.z.d.k_2;

final class CategoryUuidFiller<T> implements f.c.a.f.b<List<Category>> {
    public static final CategoryUuidFiller INSTANCE = new CategoryUuidFiller();

    @Override
    public final void a(List<Category> categories) {
        k_2.f(categories, "it");
        Collection results = new ArrayList(m.u.h_2.j(categories, 10));
        Iterator<Category> iterator = categories.iterator();

        while (iterator.hasNext()) {
            Category category = iterator.next();
            k_2.f(category, "category");
            String uuid = category.getUuid();
            if (uuid == null || m.d0.d_2.i(uuid)) {
                category.setUuid(UUID.randomUUID().toString());
            }

            results.add(t.a);
        }

    }
}
