/*
 * A contract for the object that drives the checklist's rows: it binds items, takes touch
 * callbacks, receives the item list and a change listener, and reports the focused row.
 * HostDefaults gives each touch callback a standard body by passing the host to
 * ItemTouchCallbacks.TouchDefaults. As a result, any host that uses it refuses moves and drops and
 * ignores selection and swipes.
 */
package com.eltelio.materialchecklist.checklist.adapter;

import java.util.List;

import com.eltelio.materialchecklist.checklist.touch.callback.ItemTouchCallbacks;
import com.eltelio.materialchecklist.ui.item.model.ChecklistItem;
import com.eltelio.materialchecklist.ui.title.listener.ChecklistItemBinder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public interface ChecklistItemHost extends ChecklistItemBinder, ItemTouchCallbacks {

    /**
     * items supplies the current list on demand. updateItemSilently takes a replacement item and
     * the position to store it at.
     */
    void setItems(Function0<? extends List<? extends ChecklistItem>> items, Function2<? super ChecklistItem, ? super Integer, Unit> updateItemSilently);

    /**
     * The callback to run when an item reports a change.
     */
    void setOnChecklistChanged(Function0<Unit> onChecklistChanged);

    /**
     * ChecklistItemAdapterImpl returns the focused position here, or -1 when no item has focus.
     */
    int getSelectionPosition();

    /**
     * Delegates to {@link ItemTouchCallbacks.TouchDefaults}.
     */
    public final class HostDefaults {
        /**
         * Each helper passes the host on unchanged, so the result depends only on the
         * TouchDefaults rule, which here is always false.
         */
        public static boolean canMoveItem(ChecklistItemHost host, int fromPosition, int toPosition) {
            return ItemTouchCallbacks.TouchDefaults.canMoveItem(host, fromPosition, toPosition);
        }

        public static void onItemSelected(ChecklistItemHost host, int position) {
            ItemTouchCallbacks.TouchDefaults.onItemSelected(host, position);
        }

        public static void onItemSwiped(ChecklistItemHost host, int position) {
            ItemTouchCallbacks.TouchDefaults.onItemSwiped(host, position);
        }

        public static boolean canDropItem(ChecklistItemHost host, int fromPosition, int toPosition) {
            return ItemTouchCallbacks.TouchDefaults.canDropItem(host, fromPosition, toPosition);
        }
    }
}
