package com.eltelio.dnotes.clean.presentation.util.l;

import java.text.Format;

import m.z.d.k_2;

public final class FormatExtKt {
    /**
     * Returns null when the Format rejects the type of source; other exceptions still propagate.
     */
    public static final String formatOrNull(Format format, Object source) {
        k_2.g(format, "$this$formatOrNull");
        k_2.g(source, "source");
        String result = null;
        try {
            return format.format(source);
        } catch (IllegalArgumentException e) {
            return result;
        }
    }
}
