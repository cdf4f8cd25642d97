/*
 * Lists note sort orders, each tagged with an int code, and maps codes back to constants through
 * the Companion's fromValue.
 */
package com.eltelio.dnotes.model;

public enum SortOrder {
    NONE(0),
    LAST_MODIFIED_DATE(1),
    CREATED_DATE(2);

    private SortOrder(int value) {
    }

    public static final SortOrder.SortOrderCompanion Companion = new SortOrder.SortOrderCompanion();

    public static final class SortOrderCompanion {
        private SortOrderCompanion() {
        }

        public final SortOrder fromValue(int value) {
            SortOrder sortOrder;
            // Any code other than 0 or 1 falls to CREATED_DATE; for example 2, 7 and -1 all give
            // CREATED_DATE.
            switch (value) {
                case 0:
                    sortOrder = SortOrder.NONE;
                    break;
                case 1:
                    sortOrder = SortOrder.LAST_MODIFIED_DATE;
                    break;
                default:
                    sortOrder = SortOrder.CREATED_DATE;
            }

            return sortOrder;
        }
    }
}
