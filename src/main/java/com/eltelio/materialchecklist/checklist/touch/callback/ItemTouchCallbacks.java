/*
 * The four touch hooks a checklist host must answer: whether an item may be moved or dropped, and
 * what to do when an item is selected or swiped. TouchDefaults gives a standard body for each.
 */
package com.eltelio.materialchecklist.checklist.touch.callback;

public interface ItemTouchCallbacks {

    boolean canDropItem(int fromPosition, int toPosition);

    void onItemSelected(int position);

    void onItemSwiped(int position);

    boolean canMoveItem(int fromPosition, int toPosition);

    /**
     * Default implementations shared by implementors.
     */
    public final class TouchDefaults {
        /**
         * Moving and dropping are refused for every pair of positions.
         */
        public static boolean canMoveItem(ItemTouchCallbacks callbacks, int fromPosition, int toPosition) {
            return false;
        }

        /**
         * Selection and swipes are ignored.
         */
        public static void onItemSelected(ItemTouchCallbacks callbacks, int position) {
        }

        public static void onItemSwiped(ItemTouchCallbacks callbacks, int position) {
        }

        public static boolean canDropItem(ItemTouchCallbacks callbacks, int fromPosition, int toPosition) {
            return false;
        }
    }
}
