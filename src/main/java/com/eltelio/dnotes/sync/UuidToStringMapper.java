/*
 * Kotlin function object that turns a UUID into its standard hyphenated string. A null UUID fails
 * the parameter check, and the one shared UUID_TO_STRING instance carries no state.
 */
package com.eltelio.dnotes.sync;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UuidToStringMapper extends Lambda<String> implements kotlin.jvm.functions.Function1<UUID, String> {

    @Override
    public final String invoke(UUID it) {
        Intrinsics.checkNotNullParameter(it, "it");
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
