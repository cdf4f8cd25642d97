/*
 * Lists three media filters and maps an int to one of them through Companion.fromValue.
 */
package com.eltelio.dnotes.model;

public enum MediaFilter {
    PHOTOS_AND_VIDEOS(0),
    ALL(1),
    NONE(2);

    /**
     * The int argument is ignored, so the values are not stored on the constants.
     */
    MediaFilter(int i) {
    }

    public static final class Companion {

        private Companion() {
        }

        public MediaFilter fromValue(int value) {
            switch (value) {
                case 0:
                    return PHOTOS_AND_VIDEOS;
                case 1:
                    return ALL;
                // Any value other than 0 or 1, including negatives, falls back to NONE.
                default:
                    return NONE;
            }
        }
    }

    public static final Companion Companion = new Companion();
}
