/*
 * Describes a place in a list by its bounds, its current index and its size. Helpers computes the
 * index that follows the current one.
 */
package com.eltelio.materialchecklist.checklist.position;

public interface ListPosition {
    int getFirstPosition();

    int getLastPosition();

    int getCurrentPosition();

    int getItemCount();


    public final class Helpers {

        public static int nextPosition(ListPosition listPosition) {
            // The result is not clamped to getLastPosition or getItemCount, and it wraps at
            // Integer.MAX_VALUE.
            return listPosition.getCurrentPosition() + 1;
        }
    }
}
