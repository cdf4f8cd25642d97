package com.eltelio.materialchecklist.checklist.adapter;

import java.util.List;

import com.eltelio.materialchecklist.ui.item.model.ChecklistItem;
import com.eltelio.materialchecklist.ui.title.model.TitleItem;
import m.t;
import m.u.h_2;
import m.z.c.p_2;
import m.z.d.k_2;

public final class ChecklistItemAdapterImpl implements ChecklistItemHost {

    private m.z.c.a<? extends List<? extends ChecklistItem>> items;
    private p_2<? super ChecklistItem, ? super Integer, t> updateItemSilently;

    private m.z.c.a<t> onChecklistChanged = NoOpChecklistChanged.INSTANCE;
    private int selectionPosition = -1;

    @Override
    public void setItems(m.z.c.a<? extends List<? extends ChecklistItem>> items, p_2<? super ChecklistItem, ? super Integer, t> updateItemSilently) {
        k_2.g(items, "items");
        k_2.g(updateItemSilently, "updateItemSilently");
        this.items = items;
        this.updateItemSilently = updateItemSilently;
    }

    @Override
    public void onFocusChanged(int position, int cursorStart, int cursorEnd, boolean focusGained) {
        selectionPosition = !focusGained ? -1 : position;
    }

    @Override
    public void onItemSwiped(int position) {
        ChecklistItemHost.HostDefaults.onItemSwiped(this, position);
    }

    @Override
    public void updateItemText(int position, String str) {
        k_2.g(str, "text");
        ChecklistItem item = (ChecklistItem) h_2.r(items.invoke(), position);
        if (item instanceof TitleItem) {
            updateItemSilently.w(TitleItem.copy$default((TitleItem) item, 0L, str, 1, null), position);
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
        getOnChecklistChanged().invoke();
    }

    public m.z.c.a<t> getOnChecklistChanged() {
        return onChecklistChanged;
    }

    @Override
    public int getSelectionPosition() {
        return selectionPosition;
    }

    @Override
    public void setOnChecklistChanged(m.z.c.a<t> onChecklistChanged) {
        k_2.g(onChecklistChanged, "<set-?>");
        this.onChecklistChanged = onChecklistChanged;
    }
}
