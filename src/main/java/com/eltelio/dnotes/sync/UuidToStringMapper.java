package com.eltelio.dnotes.sync;

import java.util.UUID;

import m.z.d.k_2;
import m.z.d.l_2;

final class UuidToStringMapper extends l_2<String> implements m.z.c.l_2<UUID, String> {

    @Override
    public final String z(UUID it) {
        k_2.g(it, "it");
        return it.toString();
    }

    public static final UuidToStringMapper UUID_TO_STRING;
    static {
        UUID_TO_STRING = new UuidToStringMapper();
    }

    UuidToStringMapper() {
        super(1);
    }
}
