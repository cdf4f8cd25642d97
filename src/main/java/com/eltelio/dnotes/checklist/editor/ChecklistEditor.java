/*
 * Declares the operations an editor exposes over a checklist of mixed items: reading and replacing
 * the item list, inserting or removing items by id, querying focus and the checked count, applying
 * display settings, and registering callbacks for chip, image, title-icon and item-deletion
 * events.
 */
package com.eltelio.dnotes.checklist.editor;

import com.eltelio.dnotes.ui.editor.item.ChecklistItemContainer;
import com.eltelio.dnotes.ui.editor.item.ChipItemContainer;
import com.eltelio.dnotes.ui.editor.item.EditorItem;
import com.eltelio.dnotes.ui.editor.item.EditorItemConfig;
import com.eltelio.dnotes.ui.editor.item.ImageItemContainer;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface ChecklistEditor {
    int getCheckedCount();

    void setChipItemClickListener(Function1<? super ChipItemContainer.ChipItem, Unit> listener);

    void setImageItemClickListener(Function1<? super ImageItemContainer.ImageItem, Unit> listener);

    void setImageItemLongClickListener(Function1<? super ImageItemContainer.ImageItem, Boolean> listener);

    EditorItem getFocusedItem();

    void insertItem(ChecklistItemContainer.ChecklistItem checklistItem);

    /**
     * In MaterialChecklistEditor both flags are handed unchanged to the view's own item query,
     * which does the filtering.
     */
    List<EditorItem> getItems(boolean includeChecked, boolean includeEmpty);

    void clearItems();

    List<Long> getItemIds();

    void setItems(List<? extends EditorItem> list);

    void setTitleActionIconClickListener(Function0<Unit> listener);

    /**
     * The listener receives only the deleted item's id.
     */
    void setItemDeletedListener(Function1<? super Long, Unit> listener);

    void removeItems(List<Long> list);

    void applyConfig(EditorItemConfig editorItemConfig);
}
