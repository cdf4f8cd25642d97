/*
 * Adapts a MaterialChecklist view to ChecklistEditor by converting between the app's EditorItem
 * types and the checklist library's item types through the transform helpers, in both directions.
 * The view is reachable only through a weak reference, so each operation fetches it first and does
 * nothing, or returns an empty list, zero or null, once it has been collected. The constructor
 * registers the library callbacks once, and each callback reads the current listener field when
 * the event fires. Listeners can therefore be set or replaced at any later time, and a null
 * listener makes the event a no-op. applyConfig resolves every display setting against the view's
 * context and pushes it to the view.
 */
package com.eltelio.dnotes.checklist.editor;

import android.content.Context;

import com.eltelio.dnotes.clean.presentation.util.ViewUtils;
import com.eltelio.dnotes.ui.editor.item.ChecklistItemContainer;
import com.eltelio.dnotes.ui.editor.item.ChipItemContainer;
import com.eltelio.dnotes.ui.editor.item.ContentItem;
import com.eltelio.dnotes.ui.editor.item.EditorItem;
import com.eltelio.dnotes.ui.editor.item.EditorItemConfig;
import com.eltelio.dnotes.ui.editor.item.EditorTitleItem;
import com.eltelio.dnotes.ui.editor.item.ImageItemContainer;
import com.eltelio.dnotes.checklist.transform.ChecklistTransformsKt;
import com.eltelio.dnotes.checklist.transform.FolderTransformsKt;
import com.eltelio.dnotes.checklist.transform.GroupTransformsKt;
import com.eltelio.dnotes.ui.editor.item.checklist.model.mapper.ImageTransformsKt;
import com.eltelio.dnotes.checklist.transform.ItemTransformsKt;
import com.eltelio.materialchecklist.MaterialChecklist;
import com.eltelio.materialchecklist.config.checklist.ChecklistConfig;
import com.eltelio.materialchecklist.config.content.ContentConfig;
import com.eltelio.materialchecklist.config.editor.EditorConfig;
import com.eltelio.materialchecklist.config.image.ImageConfig;
import com.eltelio.materialchecklist.config.item.ItemConfig;
import com.eltelio.materialchecklist.config.title.TitleConfig;
import com.eltelio.materialchecklist.checklist.item.data.ItemData;
import com.eltelio.materialchecklist.ui.item.ChecklistItemBase;
import com.eltelio.materialchecklist.ui.item.TitleViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MaterialChecklistEditor implements ChecklistEditor {
    /**
     * A weak reference does not keep the view reachable, so get() can return null once the view is
     * collected; every method below checks for that.
     */
    private final WeakReference<MaterialChecklist> checklistRef;
    /**
     * The listener fields start null and are read only from the callbacks installed in the
     * constructor.
     */
    private Function1<? super ChipItemContainer.ChipItem, Unit> chipItemClickListener;
    private Function1<? super ImageItemContainer.ImageItem, Unit> imageItemClickListener;
    private Function1<? super ImageItemContainer.ImageItem, Boolean> imageItemLongClickListener;
    private Function1<? super Long, Unit> itemDeletedListener;
    private Function0<Unit> titleActionIconClickListener;

    /**
     * The raw cast changes only the generic type; the stored listener object itself is returned.
     */
    public Function1<ChipItemContainer.ChipItem, Unit> getChipItemClickListener() {
        return (Function1) this.chipItemClickListener;
    }

    public Function1<ImageItemContainer.ImageItem, Unit> getImageItemClickListener() {
        return (Function1) this.imageItemClickListener;
    }

    public Function1<ImageItemContainer.ImageItem, Boolean> getImageItemLongClickListener() {
        return (Function1) this.imageItemLongClickListener;
    }

    public Function1<Long, Unit> getItemDeletedListener() {
        return (Function1) this.itemDeletedListener;
    }

    public Function0<Unit> getTitleActionIconClickListener() {
        return this.titleActionIconClickListener;
    }

    /**
     * Picks the conversion by the runtime subtype of the library item, so each library type maps
     * to exactly one app type. Checklist containers also carry the current checked count and the
     * focused checklist item, which are read from the view on every call. Any other subtype throws
     * NoWhenBranchMatchedException.
     */
    private EditorItem toEditorItem(ChecklistItemBase item) {
        if (item instanceof TitleViewModel) {
            return FolderTransformsKt.toCachedFolder((TitleViewModel) item);
        }
        if (item instanceof com.eltelio.materialchecklist.ui.item.ContentItem) {
            return GroupTransformsKt.toCachedGroup((com.eltelio.materialchecklist.ui.item.ContentItem) item);
        }
        if (item instanceof com.eltelio.materialchecklist.ui.item.ChecklistItemContainer) {
            MaterialChecklist materialChecklist = (MaterialChecklist) this.checklistRef.get();
            // If the view is gone, the count falls back to 0 and the focused item stays null.
            int checkedItemCount = materialChecklist != null ? materialChecklist.getCheckedItemCount() : 0;
            ChecklistItemContainer.ChecklistItem focusedItem = null;
            if (materialChecklist != null) {
                // The focused item is looked up by the view's focus position. A null lookup result
                // leaves focusedItem null instead of failing.
                int itemFocusPosition = materialChecklist.getItemFocusPosition();
                ItemData focusedChecklistItem = materialChecklist.getChecklistItem(itemFocusPosition);
                if (focusedChecklistItem != null) {
                    focusedItem = ItemTransformsKt.toCachedItem(focusedChecklistItem);
                }
            }
            return ItemTransformsKt.toCachedChecklist((com.eltelio.materialchecklist.ui.item.ChecklistItemContainer) item, checkedItemCount, focusedItem);
        } else if (item instanceof com.eltelio.materialchecklist.ui.item.ImageItemContainer) {
            return ImageTransformsKt.toCachedImage((com.eltelio.materialchecklist.ui.item.ImageItemContainer) item);
        } else {
            if (item instanceof com.eltelio.materialchecklist.ui.item.ChipItemContainer) {
                return ChecklistTransformsKt.toCachedSection((com.eltelio.materialchecklist.ui.item.ChipItemContainer) item);
            }
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The view must be non-null because its setters are called directly here. Each callback
     * fetches the current listener through its getter at event time, not at registration time.
     */
    public MaterialChecklistEditor(MaterialChecklist materialChecklist) {
        this.checklistRef = new WeakReference<>(materialChecklist);
        materialChecklist.setOnTitleItemActionIconClicked(() -> {
            Function0<Unit> listener = getTitleActionIconClickListener();
            if (listener != null) {
                listener.invoke();
            }
            return Unit.INSTANCE;
        });
        // The library reports both the item's text and its id, but only the id is forwarded.
        materialChecklist.setOnItemDeletedListener((itemText, itemId) -> {
            Function1<Long, Unit> listener = getItemDeletedListener();
            if (listener != null) {
                listener.invoke(itemId);
            }
            return Unit.INSTANCE;
        });
        materialChecklist.setOnImageItemClicked(imageItem -> {
            Function1<ImageItemContainer.ImageItem, Unit> listener = getImageItemClickListener();
            if (listener != null) {
                // The library image is converted with toImageItem before the listener sees it.
                listener.invoke(ImageTransformsKt.toImageItem(imageItem));
            }
            return Unit.INSTANCE;
        });
        materialChecklist.setOnImageItemLongClicked(imageItem -> {
            Function1<ImageItemContainer.ImageItem, Boolean> listener = getImageItemLongClickListener();
            if (listener != null) {
                // If no listener is set or it returns null, the callback returns false to the
                // library.
                Boolean handled = listener.invoke(ImageTransformsKt.toImageItem(imageItem));
                if (handled != null) {
                    return handled;
                }
            }
            return false;
        });
        materialChecklist.setOnChipItemClicked(chipItem -> {
            Function1<ChipItemContainer.ChipItem, Unit> listener = getChipItemClickListener();
            if (listener != null) {
                // The chip is converted with toCachedTask before the listener is invoked.
                listener.invoke(ChecklistTransformsKt.toCachedTask(chipItem));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The setters only store the listener. The next event picks it up because the callbacks read
     * these fields when they fire.
     */
    @Override
    public void setChipItemClickListener(Function1<? super ChipItemContainer.ChipItem, Unit> listener) {
        this.chipItemClickListener = listener;
    }

    @Override
    public void setImageItemClickListener(Function1<? super ImageItemContainer.ImageItem, Unit> listener) {
        this.imageItemClickListener = listener;
    }

    @Override
    public void setImageItemLongClickListener(Function1<? super ImageItemContainer.ImageItem, Boolean> listener) {
        this.imageItemLongClickListener = listener;
    }

    /**
     * Returns null both when the view is gone and when it reports no focused item. Otherwise it
     * uses the same conversion as getItems.
     */
    @Override
    public EditorItem getFocusedItem() {
        MaterialChecklist materialChecklist = (MaterialChecklist) this.checklistRef.get();
        if (materialChecklist != null) {
            ChecklistItemBase editorItemWithFocus = materialChecklist.getEditorItemWithFocus();
            if (editorItemWithFocus != null) {
                return toEditorItem(editorItemWithFocus);
            }
        }
        return null;
    }

    /**
     * A collected view yields 0, which callers cannot tell apart from a list with nothing checked.
     */
    @Override
    public int getCheckedCount() {
        MaterialChecklist materialChecklist = (MaterialChecklist) this.checklistRef.get();
        if (materialChecklist != null) {
            return materialChecklist.getCheckedItemCount();
        }
        return 0;
    }

    /**
     * The item is converted with toSourceItem. It is dropped without error if the view is gone.
     */
    @Override
    public void insertItem(ChecklistItemContainer.ChecklistItem checklistItem) {
        MaterialChecklist materialChecklist = (MaterialChecklist) this.checklistRef.get();
        if (materialChecklist != null) {
            materialChecklist.insertItem(ItemTransformsKt.toSourceItem(checklistItem));
        }
    }

    /**
     * The result keeps the order of the view's items. For each checklist container, toEditorItem
     * repeats the checked-count and focus lookups, so n containers cost n lookups.
     */
    @Override
    public List<EditorItem> getItems(boolean includeChecked, boolean includeEmpty) {
        MaterialChecklist materialChecklist = (MaterialChecklist) this.checklistRef.get();
        if (materialChecklist == null) {
            return CollectionsKt.emptyList();
        }
        Iterable<ChecklistItemBase> iterable = materialChecklist.getItems(includeChecked, includeEmpty);
        // collectionSizeOrDefault uses the iterable's size when it is a Collection and 10
        // otherwise. A three-item list therefore sizes the array at 3, and any other iterable
        // starts at 10.
        ArrayList<EditorItem> editorItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (ChecklistItemBase item : iterable) {
            editorItems.add(toEditorItem(item));
        }
        return editorItems;
    }

    @Override
    public void clearItems() {
        MaterialChecklist materialChecklist = (MaterialChecklist) this.checklistRef.get();
        if (materialChecklist != null) {
            materialChecklist.clearItems();
        }
    }

    @Override
    public List<Long> getItemIds() {
        MaterialChecklist materialChecklist = (MaterialChecklist) this.checklistRef.get();
        if (materialChecklist != null) {
            // A null id list from the view is turned into an empty list below.
            List<Long> itemIds = materialChecklist.getItemIds();
            if (itemIds != null) {
                return itemIds;
            }
        }
        return CollectionsKt.emptyList();
    }

    /**
     * The reverse of toEditorItem: each app item type maps to one library type. An unsupported
     * type throws inside the loop, before setEditorItems runs, so the view keeps its previous
     * items.
     */
    @Override
    public void setItems(List<? extends EditorItem> list) {
        ChecklistItemBase sourceItem;
        MaterialChecklist materialChecklist = (MaterialChecklist) this.checklistRef.get();
        if (materialChecklist != null) {
            List sourceItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            for (EditorItem editorItem : list) {
                if (editorItem instanceof EditorTitleItem) {
                    sourceItem = FolderTransformsKt.toSourceFolder((EditorTitleItem) editorItem);
                } else if (editorItem instanceof ContentItem) {
                    sourceItem = GroupTransformsKt.toSourceGroup((ContentItem) editorItem);
                } else if (editorItem instanceof ChecklistItemContainer) {
                    sourceItem = ItemTransformsKt.toSourceChecklist((ChecklistItemContainer) editorItem);
                } else if (editorItem instanceof ImageItemContainer) {
                    sourceItem = ImageTransformsKt.toSourceImage((ImageItemContainer) editorItem);
                } else if (editorItem instanceof ChipItemContainer) {
                    sourceItem = ChecklistTransformsKt.toSourceSection((ChipItemContainer) editorItem);
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                sourceItems.add(sourceItem);
            }
            // The view's contents are replaced in a single call, only after every item has been
            // converted.
            materialChecklist.setEditorItems((List) sourceItems);
        }
    }

    @Override
    public void setTitleActionIconClickListener(Function0<Unit> listener) {
        this.titleActionIconClickListener = listener;
    }

    @Override
    public void setItemDeletedListener(Function1<? super Long, Unit> listener) {
        this.itemDeletedListener = listener;
    }

    /**
     * The ids are passed through unchanged. Nothing happens if the view is gone.
     */
    @Override
    public void removeItems(List<Long> list) {
        MaterialChecklist materialChecklist = (MaterialChecklist) this.checklistRef.get();
        if (materialChecklist != null) {
            materialChecklist.removeItems(list);
        }
    }

    /**
     * Runs only when both the view and its context are available. Each resolve(context) call turns
     * a config value into a concrete value for this context, and the text size goes through
     * ViewUtils.toPixels before it is applied.
     */
    @Override
    public void applyConfig(EditorItemConfig editorItemConfig) {
        MaterialChecklist materialChecklist = (MaterialChecklist) this.checklistRef.get();
        Context context = materialChecklist != null ? materialChecklist.getContext() : null;
        if (materialChecklist != null && context != null) {
            ChecklistConfig.setTextColor(materialChecklist, editorItemConfig.getTextColor().resolve(context), null, 2, null);
            ChecklistConfig.setLinkTextColor(materialChecklist, editorItemConfig.getChecklistLinkTextColor().resolve(context), null, 2, null);
            EditorConfig.setEditable(materialChecklist, editorItemConfig.isEditable());
            ChecklistConfig.setTextSize(materialChecklist, ViewUtils.toPixels(context, editorItemConfig.getTextSize()), null, 2, null);
            // The same isLinksClickable value is applied to checklist, title and content items.
            ChecklistConfig.setLinksClickable(materialChecklist, editorItemConfig.isLinksClickable());
            ChecklistConfig.setTypeface(materialChecklist, editorItemConfig.getTypeFace());
            ChecklistConfig.setIconTintColor(materialChecklist, editorItemConfig.getIconTintColor().resolve(context), null, 2, null);
            // intValue drops any fractional part before the value is widened back to float, so a
            // resolved 12.7 becomes 12.0.
            ChecklistConfig.setLastItemBottomPadding(materialChecklist, (float) editorItemConfig.getLastItemBottomPadding().resolve(context).intValue(), null, 2, null);
            TitleConfig.setHint(materialChecklist, editorItemConfig.getTitleHint().resolve(context), null, 2, null);
            TitleConfig.setTextColor(materialChecklist, editorItemConfig.getTitleTextColor().resolve(context), null, 2, null);
            TitleConfig.setHintTextColor(materialChecklist, editorItemConfig.getTitleHintTextColor().resolve(context), null, 2, null);
            TitleConfig.setLinkTextColor(materialChecklist, editorItemConfig.getTitleLinkTextColor().resolve(context), null, 2, null);
            TitleConfig.setShowOptionsIcon(materialChecklist, editorItemConfig.isShowTitleOptionsIcon());
            TitleConfig.setLinksClickable(materialChecklist, editorItemConfig.isLinksClickable());
            ContentConfig.setHint(materialChecklist, editorItemConfig.getContentHint().resolve(context), null, 2, null);
            ContentConfig.setHintTextColor(materialChecklist, editorItemConfig.getContentHintTextColor().resolve(context), null, 2, null);
            ContentConfig.setLinkTextColor(materialChecklist, editorItemConfig.getContentLinkTextColor().resolve(context), null, 2, null);
            ContentConfig.setLinksClickable(materialChecklist, editorItemConfig.isLinksClickable());
            // The text shown for a new checklist item is resolved from the config like the hints
            // above.
            ChecklistConfig.setNewItemText(materialChecklist, editorItemConfig.getChecklistNewItem().resolve(context), null, 2, null);
            ChecklistConfig.setOnItemCheckedBehavior(materialChecklist, editorItemConfig.getChecklistOnItemCheckedBehavior(), null, 2, null);
            ChecklistConfig.setChipBackgroundColor(materialChecklist, editorItemConfig.getChipBackgroundColor().resolve(context), null, 2, null);
            ChecklistConfig.setChipStrokeColor(materialChecklist, editorItemConfig.getChipStrokeColor());
            ImageConfig.setStrokeWidth(materialChecklist, editorItemConfig.getChipStrokeWidth(), null, 2, null);
            ImageConfig.setMaxColumns(materialChecklist, editorItemConfig.getImageMaxColumns(), null, 2, null);
            ImageConfig.setStrokeColor(materialChecklist, editorItemConfig.getImageStrokeColor(), null, 2, null);
            ItemConfig.setVerticalPadding(materialChecklist, editorItemConfig.getImageTopAndBottomPadding());
            ItemConfig.setHorizontalPadding(materialChecklist, editorItemConfig.getImageLeftAndRightPadding(), null, 2, null);
            ItemConfig.setDragActiveBackgroundColor(materialChecklist, editorItemConfig.getChecklistCheckboxDragItemActiveBackgroundColor(), null, 2, null);
            ItemConfig.setCheckboxTintColor(materialChecklist, editorItemConfig.getChecklistCheckboxTintColor().resolve(context), null, 2, null);
            // Called once, after every setter above has run.
            EditorConfig.applyConfiguration(materialChecklist);
        }
    }
}
