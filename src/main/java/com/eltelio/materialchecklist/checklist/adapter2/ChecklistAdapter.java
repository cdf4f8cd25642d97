/*
 * Backs a RecyclerView with its own copy of the checklist items, creating each row holder through
 * the injected factory and handing the current style config to the holder on every bind. Item
 * changes go through updateItems, which diffs the old and new lists by id and by content and sends
 * fine-grained change notices. setConfig redraws every row, but only when the new config differs
 * by equals. getItems exposes the live backing list, so edits made through it send no change
 * notices.
 */
package com.eltelio.materialchecklist.checklist.adapter2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.materialchecklist.checklist.config2.ChecklistItem;
import com.eltelio.materialchecklist.checklist.config2.ImageRecyclerHolderConfig;
import com.eltelio.materialchecklist.checklist.util.ListDiffCallback;
import com.eltelio.materialchecklist.checklist.viewholder.ItemImageViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ChecklistAdapter extends RecyclerView.Adapter<ItemImageViewHolder> {
    private final ItemImageViewHolder.Factory itemImageRecyclerHolderFactory;
    private final List<ChecklistItem> checklistItems;
    private ImageRecyclerHolderConfig config;

    public ChecklistAdapter(ItemImageViewHolder.Factory itemImageRecyclerHolderFactory,
            ImageRecyclerHolderConfig config, List<ChecklistItem> items) {
        super();
        this.itemImageRecyclerHolderFactory = itemImageRecyclerHolderFactory;
        // Copies the caller's list so later edits to it do not change what the adapter shows.
        this.checklistItems = new ArrayList<>(items);
        this.config = config;
    }

    public ChecklistAdapter(ItemImageViewHolder.Factory itemImageRecyclerHolderFactory,
            ImageRecyclerHolderConfig config) {
        this(itemImageRecyclerHolderFactory, config, Collections.emptyList());
    }

    public final List<ChecklistItem> getItems() {
        return checklistItems;
    }

    @Override
    public void onBindViewHolder(ItemImageViewHolder holder, int position) {
        ChecklistItem item = checklistItems.get(position);
        // Set before bind because a recycled holder may still carry the config it was created
        // with; the holder ignores an equal config.
        holder.setConfig(config);
        holder.bind(item);
    }

    @Override
    public ItemImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return itemImageRecyclerHolderFactory.create(parent, config);
    }

    @Override
    public int getItemCount() {
        return checklistItems.size();
    }

    public final void setConfig(ImageRecyclerHolderConfig value) {
        if (!Objects.equals(config, value)) {
            config = value;
            notifyDataSetChanged();
        }
    }

    public final void updateItems(List<ChecklistItem> items) {
        ListDiffCallback<ChecklistItem> diffCallback = new ListDiffCallback<>(
                checklistItems,
                items,
                ItemIdComparator.INSTANCE,
                ItemEqualityComparator.INSTANCE);

        // The diff must be computed while the list still holds the old items; the list is then
        // cleared and refilled before dispatch, so the counts the RecyclerView reads match the new
        // list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        checklistItems.clear();
        checklistItems.addAll(items);
        diffResult.dispatchUpdatesTo(this);
    }
}
