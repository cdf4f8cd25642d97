/*
 * Category list for a material dialog that picks a category for a note. Each row binds three parts
 * in turn: an icon chosen by the category's hidden flag and tinted in its colour, a title that is
 * emphasised when the category is the note's current one, and a note count on a badge in the
 * note's colour. The count allows for a category change on the note that is not saved yet, using
 * originalCategoryUuid. setDialog is called through MDAdapter, and a row click passes that dialog,
 * the position and the category to the optional callback.
 */
package com.eltelio.dnotes.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.TypefaceProvider;
import com.eltelio.dnotes.util.tutorial.DialogResultCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> implements MDAdapter {

    @NotNull
    private final Context context;

    @NotNull
    private final TypefaceProvider typefaceHelper;

    @NotNull
    private final List<Category> items;

    @NotNull
    private final Note currentNote;

    /**
     * The note's category uuid as it was before this dialog, compared with
     * currentNote.getCategoryId() to detect an unsaved move.
     */
    @NotNull
    private final String originalCategoryUuid;

    @Nullable
    private final DialogResultCallback<Category> clickListener;

    /**
     * Stays null until setDialog is called, and it is handed to the click callback as is.
     */
    @Nullable
    private MaterialDialog dialog;
    /**
     * Primary text colour from the theme, with black as the fallback; it restores titles that are
     * not highlighted.
     */
    private final int textColor;
    /**
     * Chosen by ColorUtils.getContrastColor to stand out against the note colour, which also tints
     * the count badge.
     */
    private final int countColor;

    public CategoryListAdapter(@NotNull Context context,
                               @NotNull TypefaceProvider typefaceHelper,
                               @NotNull List<? extends Category> items,
                               @NotNull Note currentNote,
                               @NotNull String originalCategoryUuid,
                               @Nullable DialogResultCallback<Category> clickListener) {

        super();
        this.context = context;
        this.typefaceHelper = typefaceHelper;
        // The unchecked cast is used only to read from the list; the adapter never adds to it.
        this.items = (List<Category>) items;
        this.currentNote = currentNote;
        this.originalCategoryUuid = originalCategoryUuid;
        this.clickListener = clickListener;
        this.textColor = ColorUtils.resolveColorAttr(context, android.R.attr.textColorPrimary, android.R.color.black);
        this.countColor = ColorUtils.getContrastColor(currentNote.getColor());
    }

    private final Category getItemAt(int position) {
        return items.get(position);
    }

    private final void bindCount(CategoryListAdapter.CategoryViewHolder holder, Category category) {
        // On API 21 and up, the badge background is tinted directly. Older versions wrap the
        // drawable with DrawableCompat, filter it with SRC_IN and set it back as the background.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.getCountView().getBackground().setTint(currentNote.getColor());
        } else {
            Drawable drawable = DrawableCompat.wrap(holder.getCountView().getBackground());
            drawable.setColorFilter(currentNote.getColor(), PorterDuff.Mode.SRC_IN);
            holder.getCountView().setBackground(drawable);
        }

        // The stored count comes from a category_uuid selection. If the note was moved from A to B
        // and not saved, B's stored 3 is shown as 4 and A's stored 5 as 4. When the current
        // category still equals the original, neither branch applies and the stored count is
        // shown.
        int count = NoteTableHelper.countNotes(context, "category_uuid = " + category.getQuotedUuid());
        // Account for the current note's category change that is not saved yet
        if (Intrinsics.areEqual(currentNote.getCategoryId(), category.getUuid()) && !Intrinsics.areEqual(originalCategoryUuid, category.getUuid())) {
            AppLog.logDebug("CategoryListAdapter", "Incrementing note count of category with uuid '" + category.getUuid() + "' and title '" + category.getTitle() + "'");
            // The current note is counted in this category, but the database still lists it under
            // its original one.
            ++count;
        } else if (!Intrinsics.areEqual(currentNote.getCategoryId(), originalCategoryUuid) && Intrinsics.areEqual(originalCategoryUuid, category.getUuid())) {
            AppLog.logDebug("CategoryListAdapter", "Decrementing note count of category with uuid '" + category.getUuid() + "' and title '" + category.getTitle() + "'");
            // This is the note's original category, and the note has moved away from it without
            // saving, so one is subtracted.
            --count;
        }

        holder.getCountView().setText(String.valueOf(count));
        holder.getCountView().setTextColor(countColor);
    }

    private final void bindIcon(CategoryListAdapter.CategoryViewHolder holder, Category category) {
        // A hidden value of 0 selects the plain outline icon; any other value selects the off
        // variant.
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context,
                category.getHidden() == 0 ? R.drawable.ic_label_outline_white : R.drawable.ic_label_outline_off_white));
        if (Build.VERSION.SDK_INT >= 21) {
            // mutate() gives this drawable its own state, so the colour filter does not reach
            // other users of the same resource drawable.
            drawable.mutate().setColorFilter(category.getColor(), PorterDuff.Mode.SRC_IN);
            holder.getIconView().setImageDrawable(drawable);
        } else {
            holder.getIconView().setImageDrawable(drawable);
            drawable.setColorFilter(category.getColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    private final void bindTitle(CategoryListAdapter.CategoryViewHolder holder, Category category) {
        holder.getTitleView().setText(category.getTitle());
        // Only the note's current category is shown in its own colour, bold, at 16 (setTextSize's
        // default unit, sp). Every other row returns to the theme colour, normal weight and the
        // holder's original pixel size. This reset matters because holders are recycled.
        if (Intrinsics.areEqual(category.getUuid(), currentNote.getCategoryId())) {
            AppLog.logDebug("CategoryListAdapter", "Highlighting selected category with uuid '" + category.getUuid() + "' and title '" + category.getTitle() + "'");
            holder.getTitleView().setTextColor(category.getColor());
            holder.getTitleView().setTypeface(typefaceHelper.getTypeface(), Typeface.BOLD);
            holder.getTitleView().setTextSize(16.0F);
        } else {
            holder.getTitleView().setTextColor(textColor);
            holder.getTitleView().setTypeface(typefaceHelper.getTypeface(), Typeface.NORMAL);
            holder.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTitleSize);
        }
    }

    @Override
    public void onBindViewHolder(CategoryListAdapter.CategoryViewHolder holder, int position) {
        Category item = items.get(position);
        bindIcon(holder, item);
        bindTitle(holder, item);
        bindCount(holder, item);
    }

    @NotNull
    @Override
    public CategoryListAdapter.CategoryViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.md_list_item_category, parent, false);
        // Passes the adapter in so the holder's click handler can reach the callback, the dialog
        // and the items.
        return new CategoryListAdapter.CategoryViewHolder(view, this);
    }

    @Override
    public void setDialog(@NotNull MaterialDialog dialog) {this.dialog = dialog;}

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @NotNull
        private final CategoryListAdapter adapter;

        @NotNull
        private final ImageView iconView;

        @NotNull
        private final TextView countView;

        @NotNull
        private final TextView titleView;

        private final float defaultTitleSize;

        public CategoryViewHolder(@NotNull View itemView, @NotNull CategoryListAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            View view = itemView.findViewById(R.id.image_simple_list_item);
            this.iconView = (ImageView)view;
            view = itemView.findViewById(R.id.text_simple_list_item);
            titleView = (TextView)view;
            // Captured in pixels before any binding, so bindTitle can restore the layout's size
            // after a highlighted bind changed it.
            defaultTitleSize = titleView.getTextSize();
            view = itemView.findViewById(R.id.text_simple_list_count_item);
            countView = (TextView)view;
            itemView.setOnClickListener((View.OnClickListener)this);
        }

        @NotNull
        public final TextView getCountView() {return countView;}

        @NotNull
        public final ImageView getIconView() {return iconView;}

        @NotNull
        public final TextView getTitleView() {return titleView;}

        @Override
        public void onClick(@NotNull View view) {

            // Without a callback, clicks do nothing. Otherwise the position is read at click time
            // and used for the dialog result and to look up the category.
            if (adapter.clickListener != null)
                adapter.clickListener.onDialogResult(adapter.dialog, this.getAdapterPosition(), adapter.getItemAt(this.getAdapterPosition()));
        }
    }
}
