package com.eltelio.dnotes.util.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.adapters.CategoryListAdapter;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.event.ChangeEvent;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.TypefaceProvider;
import com.eltelio.dnotes.util.tutorial.ToggleCallback;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public class CategoryDialog {

    private final Activity activity;
    private final Note note;
    private final String currentCategory;
    private final CategoryListener callback;

    private List<Category> categories;
    private ToggleCallback listener;
    private boolean active = true;

    /**
     * Constructor.
     *
     * @param activity        A context reference required to show a dialog.
     * @param note            The selected {@link Note}.
     * @param currentCategory The current category, passed on to the list adapter.
     * @param callback        Used to notify caller when a new category is selected by the user.
     */
    public CategoryDialog(Activity activity, Note note, String currentCategory, CategoryListener callback) {
        this.activity = activity;
        this.note = note;
        this.currentCategory = currentCategory;
        this.callback = callback;
    }

    /**
     * @param typefaceProvider Used to set fonts for the view.
     * @return Adapter experienced by the user while in the dialog.
     */
    private CategoryListAdapter createAdapter(TypefaceProvider typefaceProvider) {
        return new CategoryListAdapter(activity, typefaceProvider, categories, note, currentCategory,
                (dialog, position, text) -> {
                    callback.onCategorySelected(text);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ChangeEvent(2, null));
                    dialog.dismiss();
                });
    }

    /**
     * @return Initial builder used to create the dialog.
     */
    private MaterialDialog.Builder createDialogBuilder() {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(R.string.md_categorize_as);
        builder.positiveText(R.string.nav_add_category);
        builder.positiveColor(note.getLegibleColor(activity));
        builder.cancelListener(dialog -> active = false);
        builder.onPositive((dialog, which) -> {
            callback.onAddCategory();
        });
        return builder;
    }

    /**
     * Adds remove button to dialog.
     *
     * @param builder Used to create the dialog.
     */
    private void addRemoveButton(MaterialDialog.Builder builder) {
        if (!TextUtils.isEmpty(note.getCategoryId())) {
            builder.neutralText(R.string.md_remove_current);
            builder.onNeutral((dialog, which) -> {
                callback.onRemoveCategory();
                org.greenrobot.eventbus.EventBus.getDefault().post(new ChangeEvent(2, null));
            });
        }
    }

    /**
     * Sets target to receive callback after dialog is dismissed.
     *
     * @param listener Dialog callback implementor.
     */
    public void setListener(ToggleCallback listener) {
        this.listener = listener;
    }

    /**
     * Shows categories dialog on screen.
     *
     * @param typefaceProvider Used to set fonts for the view.
     */
    public void show(TypefaceProvider typefaceProvider) {
        final MaterialDialog.Builder builder = createDialogBuilder();
        if (listener != null) {
            builder.dismissListener(dialog -> listener.onValueChanged(active));
        }
        categories = CategoryTableHelper.getAllCategories(false);
        if (categories.size() > 0) {
            builder.adapter(createAdapter(typefaceProvider), null);
        } else {
            builder.content(R.string.md_no_categories_created);
        }
        addRemoveButton(builder);
        builder.build().show();
    }

    public interface CategoryListener {
        void onCategorySelected(Category category);

        void onRemoveCategory();

        void onAddCategory();
    }
}
