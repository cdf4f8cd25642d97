/*
 * Formats a value and turns the IllegalArgumentException that Format throws for an unsupported
 * object into a null result.
 */
package com.eltelio.dnotes.clean.presentation.util.l;

import java.text.Format;

import kotlin.jvm.internal.Intrinsics;

public final class FormatExtKt {
    public static final String formatOrNull(Format format, Object source) {
        Intrinsics.checkNotNullParameter(format, "$this$formatOrNull");
        Intrinsics.checkNotNullParameter(source, "source");
        String result = null;
        try {
            return format.format(source);
        } catch (IllegalArgumentException e) {
            return result;
        }
    }
}
