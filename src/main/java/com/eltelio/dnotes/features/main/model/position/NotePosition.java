/*
 * Names where something is placed on a note (header, below the title or footer), each tied to a
 * fixed int code that fromValue maps back to the constant.
 */
package com.eltelio.dnotes.features.main.model.position;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum NotePosition {
    HEADER(0),
    BELOW_TITLE(1),
    FOOTER(2);

    /**
     * The codes 0, 1 and 2 are what getValue returns and what fromValue matches against.
     */
    private final int value;

    public static final Companion Companion = new Companion(null);

    public static final int getValue(NotePosition position) {
        return position.value;
    }

    private NotePosition(int value) {
        this.value = value;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Falls back to HEADER when no position has the given value
        public final NotePosition fromValue(int value) {
            // fromValue(2) returns FOOTER, while an unmatched value such as 7 runs past all three
            // constants and returns HEADER.
            for (NotePosition position : NotePosition.values()) {
                if (NotePosition.getValue(position) == value) {
                    return position;
                }
            }
            return NotePosition.HEADER;
        }
    }
}
