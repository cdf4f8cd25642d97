/*
 * Keeps the link between the checklist's touch and edit events and an item list it reaches only
 * through two callbacks. setItems must run first: it stores the supplier of the current list and
 * the function that writes one item back, and updateItemText uses both. The class tracks which row
 * has focus and forwards each change report to a replaceable listener. Every touch callback is
 * passed to the host defaults, so moving, dropping, selecting and swiping have no effect here.
 */
package com.eltelio.materialchecklist.checklist.adapter;

import java.util.List;

import com.eltelio.materialchecklist.ui.item.model.ChecklistItem;
import com.eltelio.materialchecklist.ui.title.model.TitleItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ChecklistItemAdapterImpl implements ChecklistItemHost {

    /**
     * Called again on every updateItemText, so each edit sees the list as it is at that moment. It
     * is null until setItems runs.
     */
    private Function0<? extends List<? extends ChecklistItem>> items;
    /**
     * Takes the replacement item and the position it goes at.
     */
    private Function2<? super ChecklistItem, ? super Integer, Unit> updateItemSilently;

    /**
     * Starts as the shared no-op, so onItemChanged can call it even before setOnChecklistChanged
     * has run.
     */
    private Function0<Unit> onChecklistChanged = NoOpChecklistChanged.INSTANCE;
    /**
     * -1 means that no item holds focus.
     */
    private int selectionPosition = -1;

    @Override
    public void setItems(Function0<? extends List<? extends ChecklistItem>> items, Function2<? super ChecklistItem, ? super Integer, Unit> updateItemSilently) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(updateItemSilently, "updateItemSilently");
        this.items = items;
        this.updateItemSilently = updateItemSilently;
    }

    @Override
    public void onFocusChanged(int position, int cursorStart, int cursorEnd, boolean focusGained) {
        // The cursor bounds are ignored. Losing focus resets the value to -1 whatever position
        // reports the loss.
        selectionPosition = !focusGained ? -1 : position;
    }

    @Override
    public void onItemSwiped(int position) {
        ChecklistItemHost.HostDefaults.onItemSwiped(this, position);
    }

    @Override
    public void updateItemText(int position, String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        // getOrNull gives null for a position outside the list, and null fails the instanceof
        // check, so an out-of-range position changes nothing. Items that are not TitleItem are
        // skipped the same way.
        ChecklistItem item = (ChecklistItem) CollectionsKt.getOrNull(items.invoke(), position);
        if (item instanceof TitleItem) {
            // The 1 in the mask marks the leading 0L as a defaulted argument, so only the text is
            // meant to change.
            updateItemSilently.invoke(TitleItem.copy$default((TitleItem) item, 0L, str, 1, null), position);
        }
    }

    @Override
    public boolean canDropItem(int fromPosition, int toPosition) {
        return ChecklistItemHost.HostDefaults.canDropItem(this, fromPosition, toPosition);
    }

    @Override
    public void onItemSelected(int position) {
        ChecklistItemHost.HostDefaults.onItemSelected(this, position);
    }

    @Override
    public boolean canMoveItem(int fromPosition, int toPosition) {
        return ChecklistItemHost.HostDefaults.canMoveItem(this, fromPosition, toPosition);
    }

    @Override
    public void onItemChanged(int position) {
        // The position is not used. A change in any row fires the same checklist-wide callback.
        getOnChecklistChanged().invoke();
    }

    public Function0<Unit> getOnChecklistChanged() {
        return onChecklistChanged;
    }

    @Override
    public int getSelectionPosition() {
        return selectionPosition;
    }

    @Override
    public void setOnChecklistChanged(Function0<Unit> onChecklistChanged) {
        Intrinsics.checkNotNullParameter(onChecklistChanged, "<set-?>");
        this.onChecklistChanged = onChecklistChanged;
    }
}
