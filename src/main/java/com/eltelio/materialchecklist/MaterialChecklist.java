/*
 * Keeps the note's editor rows in one list, rows, which RowAdapter shows by row type. The row
 * holders update rows in place as the user types, checks or deletes, and DragCallback reorders it.
 * setEditorItems turns incoming items into rows, splitting the checklist text into one row per
 * entry plus a closing new-entry row; getItems folds those rows back into one checklist item whose
 * text formatEntries rebuilds. A focus request from the incoming items waits in pendingFocusRow
 * and pendingFocus until that row is bound. The holders read config on each bind, so config
 * changes show only after applyConfiguration or another rebind.
 */
package com.eltelio.materialchecklist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.materialchecklist.checklist.adapter.ChecklistItemAdapterImpl;
import com.eltelio.materialchecklist.checklist.adapter.mapping.TitleMappingKt;
import com.eltelio.materialchecklist.checklist.adapter2.ChecklistAdapter;
import com.eltelio.materialchecklist.checklist.chip.data.ChipData;
import com.eltelio.materialchecklist.checklist.config.ChecklistItemAdapterConfig;
import com.eltelio.materialchecklist.checklist.config2.ImageRecyclerHolderConfig;
import com.eltelio.materialchecklist.checklist.item.data.ItemData;
import com.eltelio.materialchecklist.checklist.position.action.ChecklistAction;
import com.eltelio.materialchecklist.checklist.viewholder.ItemImageViewHolder;
import com.eltelio.materialchecklist.data.image.container.ImageItemContainerModel;
import com.eltelio.materialchecklist.ui.checklist.behavior.CheckedBehavior;
import com.eltelio.materialchecklist.ui.checklist.model.ChecklistItemConfig;
import com.eltelio.materialchecklist.ui.checklistnew.model.ChecklistNewItemConfig;
import com.eltelio.materialchecklist.ui.chip.model.ChipItemConfig;
import com.eltelio.materialchecklist.ui.content.model.ContentItemConfig;
import com.eltelio.materialchecklist.ui.image.ImageItemMappingKt;
import com.eltelio.materialchecklist.ui.image.MaterialChecklistItem;
import com.eltelio.materialchecklist.ui.image.model.ImageItemConfig;
import com.eltelio.materialchecklist.ui.item.ChecklistItemBase;
import com.eltelio.materialchecklist.ui.item.ChecklistItemContainer;
import com.eltelio.materialchecklist.ui.item.ChipItemContainer;
import com.eltelio.materialchecklist.ui.item.ContentItem;
import com.eltelio.materialchecklist.ui.item.ImageItemContainer;
import com.eltelio.materialchecklist.ui.item.TitleViewModel;
import com.eltelio.materialchecklist.ui.item.model.ChecklistItem;
import com.eltelio.materialchecklist.ui.title.model.TitleItem;
import com.eltelio.materialchecklist.ui.title.model.TitleItemConfig;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Editor list of a note: title, content text or checklist, images and chips, one row each, the
 * checklist one row per entry followed by the row that adds an entry. A checklist comes in and
 * goes out as text, one entry a line, "[x] " before a checked entry and "[ ] " before an unchecked
 * one.
 */
public final class MaterialChecklist extends RecyclerView {
    /**
     * Both marks are three characters long, which parseEntries relies on when it cuts
     * CHECKED_PREFIX.length() from either one.
     */
    private static final String CHECKED_PREFIX = "[x]";
    private static final String UNCHECKED_PREFIX = "[ ]";

    /**
     * getConfig hands this out; its parts are read at every bind and in applyConfiguration.
     */
    private final ChecklistItemAdapterConfig config = new ChecklistItemAdapterConfig(new TitleItemConfig(),
            new ContentItemConfig(), new ChecklistItemConfig(), new ChecklistNewItemConfig(), new ChipItemConfig(),
            new ImageItemConfig());
    /**
     * Holds one element per adapter position. getItemViewType and onBindViewHolder index it
     * directly, so each structural change is followed by the matching adapter notify call.
     * Checklist entries are ItemData rows standing in one block right above the NewItem row.
     */
    private final List<ChecklistItem> rows = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();
    /**
     * Gets read access to rows and a setter that replaces the row at a position; the title row's
     * text edits and focus changes are passed to it.
     */
    private final ChecklistItemAdapterImpl titleHost = new ChecklistItemAdapterImpl();
    /**
     * Id of the last checklist container setEditorItems met; getItems gives it to the rebuilt
     * container. setEditorItems does not reset it when the new items hold no checklist.
     */
    private int checklistId;
    /**
     * Source of entry ids. It only ever grows, so ids from parseEntries and addEntry stay distinct
     * for the life of this view, and deleted ids are not reused.
     */
    private long nextEntryId = 1;
    /**
     * The row a focus request is for, and the request itself. takeFocus compares the row by
     * identity, so the request holds only while that same object is still in rows.
     */
    private ChecklistItem pendingFocusRow;
    private ChecklistAction.Perform pendingFocus;

    private Function0<Unit> onTitleItemActionIconClicked;
    private Function2<? super String, ? super Long, Unit> onItemDeletedListener;
    private Function1<? super MaterialChecklistItem, Unit> onImageItemClicked;
    private Function1<? super MaterialChecklistItem, Boolean> onImageItemLongClicked;
    private Function1<? super ChipData, Unit> onChipItemClicked;

    public MaterialChecklist(Context context) {
        this(context, null);
    }

    public MaterialChecklist(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
        // The setter writes into rows without an adapter notify, so it does not rebind the row's
        // view.
        titleHost.setItems(() -> rows, (item, position) -> {
            rows.set(position, item);
            return Unit.INSTANCE;
        });
        // DragCallback sets the drag rules: only checklist entries move, and only onto other
        // entries.
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    // --- Listeners ---

    public void setOnTitleItemActionIconClicked(Function0<Unit> listener) {
        onTitleItemActionIconClicked = listener;
    }

    /** The listener gets the text and the id of an entry deleted with its delete icon. */
    public void setOnItemDeletedListener(Function2<? super String, ? super Long, Unit> listener) {
        onItemDeletedListener = listener;
    }

    public void setOnImageItemClicked(Function1<? super MaterialChecklistItem, Unit> listener) {
        onImageItemClicked = listener;
    }

    public void setOnImageItemLongClicked(Function1<? super MaterialChecklistItem, Boolean> listener) {
        onImageItemLongClicked = listener;
    }

    public void setOnChipItemClicked(Function1<? super ChipData, Unit> listener) {
        onChipItemClicked = listener;
    }

    // --- Configuration ---

    public ChecklistItemAdapterConfig getConfig() {
        return config;
    }

    /** Shows the values the *Config setters stored. */
    public void applyConfiguration() {
        // The bottom padding comes from lastItemBottomPadding, cut to whole pixels (24.7 becomes
        // 24). With clipToPadding off, rows scroll through that padding instead of being cut at
        // it.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                (int) config.getChecklistConfig().lastItemBottomPadding);
        setClipToPadding(false);
        // Rebinds every row so each holder picks up the new values.
        adapter.notifyDataSetChanged();
    }

    // --- Items ---

    /** Replaces every row by the rows of the given items. */
    public void setEditorItems(List<? extends ChecklistItemBase> items) {
        rows.clear();
        // Clearing these stops an old request from landing on a row of the new items.
        pendingFocusRow = null;
        pendingFocus = null;
        for (ChecklistItemBase item : items) {
            // start is taken before the item adds rows, so a focus request goes to the item's
            // first row. For a checklist that is its first entry, or the NewItem row when the text
            // has no entries. A later item's request replaces an earlier one.
            int start = rows.size();
            ChecklistAction action = ChecklistAction.Idle.INSTANCE;
            if (item instanceof TitleViewModel) {
                rows.add(TitleMappingKt.toDomainModel((TitleViewModel) item));
                action = ((TitleViewModel) item).getRequestFocus();
            } else if (item instanceof ContentItem) {
                rows.add(new ChecklistItem.Content(item.getItemId(), ((ContentItem) item).getText()));
                action = ((ContentItem) item).getRequestFocus();
            } else if (item instanceof ChecklistItemContainer) {
                // With more than one checklist container, the last id wins, and getItems later
                // folds all their entries into one container.
                checklistId = item.getItemId();
                rows.addAll(parseEntries(((ChecklistItemContainer) item).getFormattedText()));
                // Each checklist ends with its new-entry row; insertItem and setChecked find the
                // checklist through it.
                rows.add(new ChecklistItem.NewItem(item.getItemId()));
                action = ((ChecklistItemContainer) item).getRequestFocus();
            } else if (item instanceof ChipItemContainer) {
                rows.add(new ChecklistItem.Chips(item.getItemId(), ((ChipItemContainer) item).getItems()));
            } else if (item instanceof ImageItemContainer) {
                rows.add(ImageItemMappingKt.toImageItemContainerModel((ImageItemContainer) item));
            }
            // Chip and image items keep the Idle action, and items of any other type add no row
            // and request nothing.
            if (action instanceof ChecklistAction.Perform) {
                pendingFocusRow = rows.get(start);
                pendingFocus = (ChecklistAction.Perform) action;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The items of the rows, in their order. keepCheckboxes false leaves the checklist text without
     * the "[x] "/"[ ] " marks, keepCheckedItems false leaves the checked entries out of it.
     */
    public List<ChecklistItemBase> getItems(boolean keepCheckboxes, boolean keepCheckedItems) {
        List<ChecklistItemBase> items = new ArrayList<>();
        // The first entry or new-entry row stands for the whole checklist: it yields one container
        // holding every entry's text, and later checklist rows are skipped. Example: rows title,
        // checked "a", "b", new-entry, chips give three items, with the checklist text "[x] a" and
        // "[ ] b" on two lines when both flags are true.
        boolean checklistAdded = false;
        for (ChecklistItem row : rows) {
            boolean inChecklist = row instanceof ItemData || row instanceof ChecklistItem.NewItem;
            if (!inChecklist || !checklistAdded) {
                items.add(toViewModel(row, keepCheckboxes, keepCheckedItems));
            }
            checklistAdded |= inChecklist;
        }
        return items;
    }

    /** The item of the row that has the focus, or null. */
    public ChecklistItemBase getEditorItemWithFocus() {
        int position = getItemFocusPosition();
        // A focused entry gives the whole checklist container, with its marks and checked entries
        // kept.
        return position == NO_POSITION ? null : toViewModel(rows.get(position), true, true);
    }

    /** Position of the row that has the focus, or -1. */
    public int getItemFocusPosition() {
        View focused = getFocusedChild();
        // getFocusedChild is the row view holding the focus, not the text field itself.
        // getChildAdapterPosition can still give NO_POSITION while an update is pending.
        return focused != null ? getChildAdapterPosition(focused) : NO_POSITION;
    }

    /** The checklist entry at the position, or null when that row is no entry. */
    public ItemData getChecklistItem(int position) {
        // An out-of-range position gives null instead of throwing.
        ChecklistItem row = position >= 0 && position < rows.size() ? rows.get(position) : null;
        return row instanceof ItemData ? (ItemData) row : null;
    }

    public int getCheckedItemCount() {
        int count = 0;
        for (ChecklistItem row : rows) {
            if (row instanceof ItemData && ((ItemData) row).isChecked()) {
                count++;
            }
        }
        return count;
    }

    public List<Long> getItemIds() {
        List<Long> ids = new ArrayList<>();
        for (ChecklistItem row : rows) {
            if (row instanceof ItemData) {
                ids.add(row.getId());
            }
        }
        return ids;
    }

    /**
     * Replaces the entry with the same id; without one, adds the entry below the unchecked entries
     * when it is unchecked, else at the end of the checklist. Does nothing without a checklist.
     */
    public void insertItem(ItemData item) {
        for (int i = 0; i < rows.size(); i++) {
            // Matches by id among entries only; a title or content row with the same id is not
            // touched.
            if (rows.get(i) instanceof ItemData && rows.get(i).getId() == item.getId()) {
                rows.set(i, item);
                adapter.notifyItemChanged(i);
                return;
            }
        }
        int newRow = newItemRow();
        if (newRow == NO_POSITION) {
            return;
        }
        // A checked entry goes right above the new-entry row. An unchecked one goes right after
        // the last unchecked entry, or at the top of the block when there is none. Example: "a"
        // unchecked at row 1, "b" checked at row 2, new-entry row at 3; blockStart gives 1 and
        // indexAfterLast gives 1, so a new unchecked entry lands at row 2, between them.
        int position = item.isChecked() ? newRow : blockStart(newRow) + indexAfterLast(entries(newRow), false, 0);
        rows.add(position, item);
        adapter.notifyItemInserted(position);
    }

    public void removeItems(List<Long> ids) {
        // Walking from the end keeps the indices still to visit valid after each removal.
        // onItemDeletedListener is not told of these removals.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i) instanceof ItemData && ids.contains(rows.get(i).getId())) {
                rows.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
    }

    public void clearItems() {
        // The new-entry row goes too, so insertItem does nothing until setEditorItems brings a
        // checklist back.
        rows.clear();
        adapter.notifyDataSetChanged();
    }

    // --- Checklist text and entries ---

    private List<ItemData> parseEntries(String text) {
        List<ItemData> entries = new ArrayList<>();
        // split drops trailing empty strings and blank lines are skipped, so neither becomes an
        // entry.
        for (String line : text.split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            boolean checked = line.startsWith(CHECKED_PREFIX);
            if (checked || line.startsWith(UNCHECKED_PREFIX)) {
                // Cuts the mark and one following space, so "[x] milk" and "[x]milk" both give a
                // checked "milk". A line without a mark, or with "[X]", stays whole and unchecked.
                line = line.substring(CHECKED_PREFIX.length());
                line = line.startsWith(" ") ? line.substring(1) : line;
            }
            entries.add(new ItemData(nextEntryId++, line, checked));
        }
        return entries;
    }

    private String formatEntries(boolean keepCheckboxes, boolean keepCheckedItems) {
        StringBuilder text = new StringBuilder();
        for (ChecklistItem row : rows) {
            // Only entries count, and checked ones are dropped when keepCheckedItems is false.
            if (!(row instanceof ItemData) || (((ItemData) row).isChecked() && !keepCheckedItems)) {
                continue;
            }
            ItemData entry = (ItemData) row;
            // Newlines go only between entries, never at the end, so "[x] a" and "[ ] b" on two
            // lines come back unchanged with both flags true. With both flags false, the same
            // entries give just "b".
            if (text.length() > 0) {
                text.append('\n');
            }
            if (keepCheckboxes) {
                text.append(entry.isChecked() ? CHECKED_PREFIX : UNCHECKED_PREFIX).append(' ');
            }
            text.append(entry.getText());
        }
        return text.toString();
    }

    private ChecklistItemBase toViewModel(ChecklistItem row, boolean keepCheckboxes, boolean keepCheckedItems) {
        // Every row type other than title, content, chip and image, that is entries and the
        // new-entry row, gives the one checklist container built from all entries.
        switch (row.getType()) {
            case TITLE:
                return TitleMappingKt.toViewModel((TitleItem) row);
            case CONTENT:
                // Ids narrow back to int, the type getItemId gave on the way in. The focus request
                // is not carried back out.
                return new ContentItem((int) row.getId(), ((ChecklistItem.Content) row).getText(), ChecklistAction.Idle.INSTANCE);
            case CHIP:
                return new ChipItemContainer((int) row.getId(), ((ChecklistItem.Chips) row).getItems());
            case IMAGE:
                return ImageItemMappingKt.toImageItemContainer((ImageItemContainerModel) row);
            default:
                return new ChecklistItemContainer(checklistId, formatEntries(keepCheckboxes, keepCheckedItems), ChecklistAction.Idle.INSTANCE);
        }
    }

    private int newItemRow() {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof ChecklistItem.NewItem) {
                return i;
            }
        }
        return NO_POSITION;
    }

    /** First row of the entries that stand right above the new-entry row. */
    private int blockStart(int newItemRow) {
        int start = newItemRow;
        // Walks up from the new-entry row while the row above is an entry. With entries at rows 1
        // to 3 and the new-entry row at 4 the result is 1; with no entries it is the new-entry row
        // itself.
        while (start > 0 && rows.get(start - 1) instanceof ItemData) {
            start--;
        }
        return start;
    }

    private List<ItemData> entries(int newItemRow) {
        List<ItemData> entries = new ArrayList<>();
        // The casts hold because blockStart only passes over entry rows.
        for (int i = blockStart(newItemRow); i < newItemRow; i++) {
            entries.add((ItemData) rows.get(i));
        }
        return entries;
    }

    /**
     * Gives one past the last entry in the given state, or none when no entry is in it;
     * indexOfFirst gives the index of the first such entry instead.
     */
    private static int indexAfterLast(List<ItemData> entries, boolean checked, int none) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).isChecked() == checked) {
                return i + 1;
            }
        }
        return none;
    }

    private static int indexOfFirst(List<ItemData> entries, boolean checked, int none) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).isChecked() == checked) {
                return i;
            }
        }
        return none;
    }

    /** Checks or unchecks the entry at the position and moves it as the checked behaviour says. */
    private void setChecked(int position, boolean checked) {
        // The copy with the new state is taken before the row is removed.
        ItemData entry = ((ItemData) rows.get(position)).copy(((ItemData) rows.get(position)).getText(), checked);
        // start and index are measured before the removal, which shifts the new-entry row up by
        // one; others is then the block without this entry.
        int start = blockStart(newItemRow());
        int index = position - start;
        rows.remove(position);
        List<ItemData> others = entries(newItemRow());
        CheckedBehavior behavior = config.getChecklistConfig().checkedBehavior;
        // Any behaviour not handled below keeps the entry at its place. Unchecking under either
        // checked-items behaviour moves it right after the last unchecked entry.
        int target = index;
        if (!checked) {
            if (behavior == CheckedBehavior.MOVE_TO_TOP_OF_CHECKED_ITEMS || behavior == CheckedBehavior.MOVE_TO_BOTTOM_OF_CHECKED_ITEMS) {
                target = indexAfterLast(others, false, 0);
            }
        } else if (behavior == CheckedBehavior.MOVE_TO_TOP_OF_CHECKED_ITEMS) {
            // Example: entries "a", "b" and checked "c" start at row 1. Checking "a" under
            // MOVE_TO_TOP_OF_CHECKED_ITEMS leaves others as "b", "c", and the first checked entry
            // is at 1, so "a" goes to row 2, giving "b", "a", "c".
            target = indexOfFirst(others, true, others.size());
        } else if (behavior == CheckedBehavior.MOVE_TO_BOTTOM_OF_CHECKED_ITEMS) {
            target = others.size();
        } else if (behavior == CheckedBehavior.MOVE_TO_TOP_OF_UNCHECKED_ITEMS) {
            target = indexOfFirst(others, false, 0);
        } else if (behavior == CheckedBehavior.MOVE_TO_BOTTOM_OF_UNCHECKED_ITEMS) {
            target = indexAfterLast(others, false, 0);
        }
        rows.add(start + target, entry);
        // Both notices use positions in rows: the entry left position and now stands at start +
        // target. When the two are equal, the move notice moves nothing.
        adapter.notifyItemChanged(position);
        adapter.notifyItemMoved(position, start + target);
    }

    private void deleteEntry(int position) {
        // The entry is removed before the listener runs, so the listener sees rows without it.
        ItemData entry = (ItemData) rows.remove(position);
        adapter.notifyItemRemoved(position);
        if (onItemDeletedListener != null) {
            onItemDeletedListener.invoke(entry.getText(), entry.getId());
        }
    }

    /** Adds an empty unchecked entry below the unchecked entries and gives it the focus. */
    private void addEntry() {
        ItemData entry = new ItemData(nextEntryId++, "", false);
        // The request is stored before insertItem notifies, so the new row's first bind gives it
        // the focus, with the caret at 0 and the keyboard shown.
        pendingFocusRow = entry;
        pendingFocus = new ChecklistAction.Perform(0, true);
        insertItem(entry);
    }

    // --- Rows ---

    private void applyText(TextView view, Integer textColor, Integer linkTextColor, boolean linksClickable,
            CharSequence hint, Integer hintTextColor) {
        ChecklistItemConfig shared = config.getChecklistConfig();
        // A null config value leaves the view's own value as it is; textSize is taken as pixels.
        if (shared.textSize != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, shared.textSize);
        }
        if (shared.typeface != null) {
            view.setTypeface(shared.typeface);
        }
        if (textColor != null) {
            view.setTextColor(textColor);
        }
        if (linkTextColor != null) {
            view.setLinkTextColor(linkTextColor);
        }
        view.setLinksClickable(linksClickable);
        if (linksClickable) {
            // Web addresses become URLSpans, and with them comes LinkMovementMethod, which hands a
            // tapped one to the activity as an ACTION_VIEW
            Linkify.addLinks(view, Linkify.WEB_URLS);
        }
        if (hint != null) {
            view.setHint(hint);
        }
        if (hintTextColor != null) {
            view.setHintTextColor(hintTextColor);
        }
        // Only edit fields follow the editable flag, so read-only mode keeps titles, content and
        // entries from taking focus; chips and the new-entry label are left as they are.
        if (view instanceof EditText) {
            view.setFocusable(shared.editable);
            view.setFocusableInTouchMode(shared.editable);
        }
    }

    private void tint(ImageView icon) {
        Integer color = config.getChecklistConfig().iconTintColor;
        if (color != null) {
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color));
        }
    }

    /** Gives the text the focus when its row is the one a focus request named. */
    private void takeFocus(ChecklistItem row, EditText text) {
        // Only the named row, compared by identity, takes the request.
        if (row != pendingFocusRow || pendingFocus == null) {
            return;
        }
        ChecklistAction.Perform focus = pendingFocus;
        // Cleared at once so a later rebind of the same row does not take the focus again.
        pendingFocusRow = null;
        pendingFocus = null;
        // Posted so it runs after the current bind and layout pass.
        text.post(() -> {
            text.requestFocus();
            // The caret is clamped to the text: a selection of 10 on a four-character text puts it
            // at 4.
            text.setSelection(Math.min(focus.getSelectionPosition(), text.length()));
            if (focus.isShowKeyboard()) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private abstract class RowHolder extends ViewHolder {
        /**
         * True while onBindViewHolder runs bind, so text and checkbox changes that bind makes are
         * not taken for user edits.
         */
        boolean binding;

        RowHolder(ViewGroup parent, int layout) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        abstract void bind(ChecklistItem row);

        /** A watcher that hands on the text the user types, not the text bind sets. */
        TextWatcher textChanged(Function2<Integer, String, Unit> onText) {
            return new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Without a position the holder is no longer in the list, and the edit has no
                    // row to go to.
                    if (!binding && getAdapterPosition() != NO_POSITION) {
                        onText.invoke(getAdapterPosition(), s.toString());
                    }
                }
            };
        }
    }

    private final class TitleHolder extends RowHolder {
        final EditText text;
        final ImageView actionIcon;

        TitleHolder(ViewGroup parent) {
            super(parent, Layouts.item_title);
            text = itemView.findViewById(Ids.item_title_text);
            actionIcon = itemView.findViewById(Ids.item_title_action_icon);
            text.addTextChangedListener(textChanged((position, value) -> {
                // Title edits go through titleHost instead of into rows directly.
                titleHost.updateItemText(position, value);
                return Unit.INSTANCE;
            }));
            text.setOnFocusChangeListener((view, hasFocus) -> titleHost.onFocusChanged(getAdapterPosition(),
                    text.getSelectionStart(), text.getSelectionEnd(), hasFocus));
            actionIcon.setOnClickListener(view -> {
                if (onTitleItemActionIconClicked != null) {
                    onTitleItemActionIconClicked.invoke();
                }
            });
        }

        @Override
        void bind(ChecklistItem row) {
            TitleItemConfig title = config.getTitleConfig();
            text.setText(((TitleItem) row).getText());
            applyText(text, title.textColor, title.linkTextColor, title.linksClickable, title.hint, title.hintTextColor);
            // The icon is GONE when showOptionsIcon is false.
            actionIcon.setVisibility(title.showOptionsIcon ? View.VISIBLE : View.GONE);
            tint(actionIcon);
            takeFocus(row, text);
        }
    }

    private final class ContentHolder extends RowHolder {
        final EditText text;

        ContentHolder(ViewGroup parent) {
            super(parent, Layouts.item_content);
            text = itemView.findViewById(Ids.item_content_text);
            text.addTextChangedListener(textChanged((position, value) -> {
                // The row is replaced without a notify, so the field being typed in is not
                // rebound.
                rows.set(position, new ChecklistItem.Content(rows.get(position).getId(), value));
                return Unit.INSTANCE;
            }));
        }

        @Override
        void bind(ChecklistItem row) {
            ContentItemConfig content = config.getContentConfig();
            text.setText(((ChecklistItem.Content) row).getText());
            applyText(text, config.getChecklistConfig().textColor, content.linkTextColor, content.linksClickable,
                    content.hint, content.hintTextColor);
            takeFocus(row, text);
        }
    }

    private final class EntryHolder extends RowHolder {
        final CheckBox checkBox;
        final EditText text;
        final ImageView delete;

        EntryHolder(ViewGroup parent) {
            super(parent, Layouts.item_checklist);
            checkBox = itemView.findViewById(Ids.item_checklist_checkbox);
            text = itemView.findViewById(Ids.item_checklist_text);
            delete = itemView.findViewById(Ids.item_checklist_delete);
            text.addTextChangedListener(textChanged((position, value) -> {
                // The copy keeps the entry's id and checked state and changes only its text.
                rows.set(position, ((ItemData) rows.get(position)).copy(value, ((ItemData) rows.get(position)).isChecked()));
                return Unit.INSTANCE;
            }));
            // The binding guard stops bind's own setChecked from moving the entry.
            checkBox.setOnCheckedChangeListener((view, isChecked) -> {
                if (!binding && getAdapterPosition() != NO_POSITION) {
                    setChecked(getAdapterPosition(), isChecked);
                }
            });
            delete.setOnClickListener(view -> {
                // Without a position the row is already leaving, and nothing is deleted.
                if (getAdapterPosition() != NO_POSITION) {
                    deleteEntry(getAdapterPosition());
                }
            });
        }

        @Override
        void bind(ChecklistItem row) {
            ChecklistItemConfig checklist = config.getChecklistConfig();
            checkBox.setChecked(((ItemData) row).isChecked());
            // In read-only mode the checkbox is disabled and the delete icon is hidden.
            checkBox.setEnabled(checklist.editable);
            if (checklist.checkboxTintColor != null) {
                CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(checklist.checkboxTintColor));
            }
            text.setText(((ItemData) row).getText());
            applyText(text, checklist.textColor, checklist.linkTextColor, checklist.linksClickable, null, null);
            delete.setVisibility(checklist.editable ? View.VISIBLE : View.GONE);
            tint(delete);
            takeFocus(row, text);
        }
    }

    private final class NewItemHolder extends RowHolder {
        final ImageView add;
        final TextView text;

        NewItemHolder(ViewGroup parent) {
            super(parent, Layouts.item_checklist_new);
            add = itemView.findViewById(Ids.item_checklist_new_add);
            text = itemView.findViewById(Ids.item_checklist_new_text);
            // The whole row adds an entry, not only the plus icon.
            itemView.setOnClickListener(view -> addEntry());
        }

        @Override
        void bind(ChecklistItem row) {
            ChecklistItemConfig checklist = config.getChecklistConfig();
            text.setText(config.getChecklistNewConfig().text);
            applyText(text, checklist.textColor, null, false, null, null);
            tint(add);
            // Visibility and height are both set on every bind, and set back when editable again,
            // because holders are reused. Height 0 keeps the hidden row from taking space.
            itemView.setVisibility(checklist.editable ? View.VISIBLE : View.GONE);
            itemView.getLayoutParams().height = checklist.editable ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        }
    }

    private final class ChipsHolder extends RowHolder {
        final ChipGroup chipGroup;

        ChipsHolder(ViewGroup parent) {
            super(parent, Layouts.item_chip);
            chipGroup = itemView.findViewById(Ids.chip_group);
        }

        @Override
        void bind(ChecklistItem row) {
            ChipItemConfig chips = config.getChipConfig();
            // Chips are rebuilt on every bind; removing the old ones first keeps a reused holder
            // from showing another row's chips.
            chipGroup.removeAllViews();
            for (ChipData data : ((ChecklistItem.Chips) row).getItems()) {
                Chip chip = new Chip(chipGroup.getContext());
                chip.setText(data.getText());
                if (data.getIconRes() != null) {
                    chip.setChipIconResource(data.getIconRes());
                }
                if (chips.backgroundColor != null) {
                    chip.setChipBackgroundColor(ColorStateList.valueOf(chips.backgroundColor));
                }
                if (chips.strokeColor != null) {
                    chip.setChipStrokeColor(ColorStateList.valueOf(chips.strokeColor));
                }
                applyText(chip, config.getChecklistConfig().textColor, null, false, null, null);
                chip.setOnClickListener(view -> {
                    if (onChipItemClicked != null) {
                        onChipItemClicked.invoke(data);
                    }
                });
                chipGroup.addView(chip);
            }
        }
    }

    private final class ImagesHolder extends RowHolder {
        final RecyclerView images;
        final GridLayoutManager layoutManager;
        final ChecklistAdapter imageAdapter;

        ImagesHolder(ViewGroup parent) {
            super(parent, Layouts.item_image_container);
            images = itemView.findViewById(Ids.item_image_container_recycler);
            // Starts with one column; bind sets the real count.
            layoutManager = new GridLayoutManager(parent.getContext(), 1);
            imageAdapter = new ChecklistAdapter(new ItemImageViewHolder.Factory(position -> {
                if (onImageItemClicked != null && position != NO_POSITION) {
                    onImageItemClicked.invoke(image(position));
                }
                return Unit.INSTANCE;
            }, position -> onImageItemLongClicked != null && position != NO_POSITION
                    && onImageItemLongClicked.invoke(image(position))), imageConfig());
            images.setLayoutManager(layoutManager);
            images.setAdapter(imageAdapter);
        }

        MaterialChecklistItem image(int position) {
            return ImageItemMappingKt.toImageItem(imageAdapter.getItems().get(position));
        }

        ImageRecyclerHolderConfig imageConfig() {
            ChecklistItemConfig checklist = config.getChecklistConfig();
            ImageItemConfig image = config.getImageConfig();
            // density turns dp into pixels: at a density of 2, 4 dp become 8 px and the 12 dp
            // fallback becomes 24 px.
            float density = getResources().getDisplayMetrics().density;
            // Text color falls back to gray. The size figure is three quarters of the checklist
            // text size when one is set, so 40 px gives 30 px.
            return new ImageRecyclerHolderConfig(checklist.textColor != null ? checklist.textColor : Color.GRAY,
                    image.strokeColor, (int) image.strokeWidth, 4 * density,
                    checklist.textSize != null ? checklist.textSize * 0.75f : 12 * density, 2, checklist.typeface);
        }

        @Override
        void bind(ChecklistItem row) {
            ChecklistItemConfig checklist = config.getChecklistConfig();
            int horizontal = (int) checklist.horizontalPadding;
            int vertical = (int) checklist.verticalPadding;
            itemView.setPadding(horizontal, vertical, horizontal, vertical);
            // At least one column, since GridLayoutManager rejects a span count below one.
            layoutManager.setSpanCount(Math.max(1, config.getImageConfig().maxColumns));
            // The config is rebuilt on each bind, so changed checklist or image settings reach the
            // images.
            imageAdapter.setConfig(imageConfig());
            imageAdapter.updateItems(((ImageItemContainerModel) row).getItems());
        }
    }

    private final class RowAdapter extends Adapter<RowHolder> {

        @Override
        public int getItemViewType(int position) {
            // The view type is the row type's ordinal, and onCreateViewHolder turns it back with
            // values(), so both sides use the same enum order.
            return rows.get(position).getType().ordinal();
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (ChecklistItem.Type.values()[viewType]) {
                case TITLE:
                    return new TitleHolder(parent);
                case CONTENT:
                    return new ContentHolder(parent);
                case CHECKLIST:
                    return new EntryHolder(parent);
                case CHECKLIST_NEW:
                    return new NewItemHolder(parent);
                case CHIP:
                    return new ChipsHolder(parent);
                default:
                    // IMAGE falls into this default branch.
                    return new ImagesHolder(parent);
            }
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            // See RowHolder for why binding is set and cleared around bind.
            holder.binding = true;
            holder.bind(rows.get(position));
            holder.binding = false;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /** Drags checklist entries within the checklist, on the drag-active background color. */
    private final class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Only entry rows can be dragged, only while editable, and only up or down; no swipe
            // direction is given.
            boolean draggable = viewHolder instanceof EntryHolder && config.getChecklistConfig().editable;
            return makeMovementFlags(draggable ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            // Refusing targets other than entries keeps a dragged entry inside the checklist
            // block, never past the title or the new-entry row.
            if (!(target instanceof EntryHolder)) {
                return false;
            }
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Remove-then-insert moves one row: going from 2 to 3 takes the row out of 2 and puts
            // it at 3, and the row between shifts back by one.
            rows.add(to, rows.remove(from));
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            Integer color = config.getChecklistConfig().dragActiveBackgroundColor;
            // The color is set only when a drag starts on a row and a color is configured.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && color != null) {
                viewHolder.itemView.setBackgroundColor(color);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // After the drop, the row's background is cleared.
            viewHolder.itemView.setBackground(null);
        }
    }
}
