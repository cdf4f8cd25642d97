package com.eltelio.dnotes.itemclick;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;

public class ItemClickSupport {

    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /*
    Shared switch: while false, item clicks and long clicks are ignored
     */
    private static boolean clickEnabled = true;

    /**
     * Creates a new wrapper for the given view.
     *
     * @param view The {@link RecyclerView} that should receive the click and long click events.
     */
    private ItemClickSupport(RecyclerView view) {
        this.recyclerView = view;
        this.recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /**
     * Applies ItemClickSupport on the given view.
     * <p>
     * This method will use the previously assigned ItemClickSupport or it will create and attach one if necessary.
     *
     * @param view The {@link RecyclerView} for ItemClickSupport.
     * @return The ItemClickSupport attached to the {@link RecyclerView}.
     */
    public static ItemClickSupport attachTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        ItemClickSupport.clickEnabled = true;
        return support;
    }

    public static void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    /**
     * Sets the item click listener.
     *
     * @param listener The ItemClickListener to be invoked.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Sets the item long click listener.
     *
     * @param listener The ItemLongClickListener to be invoked.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    private final View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null && clickEnabled) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final View.OnLongClickListener viewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null && clickEnabled) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), view);
            }
            return false;
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (itemClickListener != null) {
                view.setOnClickListener(viewClickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(viewLongClickListener);
            }
        }
    };

    /**
     * Interface definition for a callback to be invoked when an item in the RecyclerView has been clicked.
     */
    public interface OnItemClickListener {
        /**
         * Invoked when an item in the RecyclerView has been clicked.
         *
         * @param recyclerView The RecyclerView where the click happened.
         * @param position     The position of the view in the list.
         * @param v            The view that was clicked.
         */
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    /**
     * Interface definition for a callback to be invoked when an item in the RecyclerView has been clicked and held.
     */
    public interface OnItemLongClickListener {
        /**
         * Invoked when an item in the RecyclerView has been clicked and held.
         *
         * @param recyclerView The RecyclerView where the long click happened
         * @param position     The position of the view in the list.
         * @param v            The view that was clicked and held.
         * @return true if the callback consumed the long click, false otherwise.
         */
        boolean onItemLongClick(RecyclerView recyclerView, int position, View v);
    }
}
