package com.eltelio.dnotes.adapters;

import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView Adapter that uses a Cursor as its data set. Since the {@link RecyclerView.Adapter}
 * is {@link RecyclerView.Adapter#setHasStableIds(boolean) set} to have stable IDs, the
 * {@link Cursor} must provide a column named "_id".
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private Cursor cursor;
    private final CursorRecyclerAdapter.CursorObserver observer;
    private boolean dataValid;
    private int rowIdColumn;

    /**
     * Creates a new CursorRecyclerAdapter
     *
     * @param cursor The {@link Cursor} to use to provide data to this adapter.
     */
    public CursorRecyclerAdapter(@Nullable Cursor cursor) {

        this.cursor = cursor;
        dataValid = cursor != null;
        rowIdColumn = dataValid ? this.cursor.getColumnIndex("_id") : -1;
        observer = new CursorObserver();

        if (cursor != null)
            cursor.registerDataSetObserver(observer);
    }

    /**
     * Called to bind data to the view.
     *
     * @param holder which view to update.
     * @param cursor with the data.
     */
    protected abstract void bindViewHolder(VH holder, @Nullable Cursor cursor);

    /**
     * Stable IDs are always kept enabled, whatever value is passed.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    /**
     * Swap the cursor used by this adapter.
     */
    public void swapCursor(final Cursor newCursor) {

        if (newCursor == cursor) return;

        if (cursor != null && observer != null)
            cursor.unregisterDataSetObserver(observer);

        cursor = newCursor;

        if (newCursor != null) {

            if (observer != null)
                newCursor.registerDataSetObserver(observer);

            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;

        } else {
            rowIdColumn = -1;
            dataValid = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (dataValid && cursor != null) ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {

        if (dataValid && cursor != null && cursor.moveToPosition(position))
            return cursor.getLong(rowIdColumn);

        return 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

        if (!dataValid)
            throw new IllegalStateException("This should only be called when the cursor is valid");

        if (!cursor.moveToPosition(position))
            throw new IllegalStateException("Could not move cursor to position " + position);

        bindViewHolder(holder, cursor);
    }

    private class CursorObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
