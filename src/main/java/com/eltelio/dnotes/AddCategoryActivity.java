/*
 * Creates or edits one category. The category comes from the intent's parcel, or a new one is
 * created when there is none. Its title, colour and hidden flag are edited in memory and written
 * through CategoryTableHelper only when OK is pressed. For an existing category, a copy taken at
 * load time decides whether anything changed and which result code is returned. The same copy
 * gives 1004 for new, 1005 for edited and 1006 for deleted. A colour change can also recolour
 * every note in the category, if the user ticks the prompt shown before the colour picker.
 */
package com.eltelio.dnotes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.BaseActivity;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.ObjectLogger;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import java.util.UUID;

public class AddCategoryActivity extends BaseActivity implements View.OnClickListener,
        ColorChooserDialog.ColorCallback {
    private static final String TAG = AddCategoryActivity.class.getSimpleName();
    private Category category;
    private EditText titleInput;
    private TextInputLayout titleLayout;
    /**
     * Snapshot taken before any edit, compared in finishEditing and read in saveCategory to pick
     * the result code; a blank Category stands in when the edited category is new.
     */
    private Category originalCategory;
    private ImageView visibilityButton;
    private TextView titleText;
    private ImageView deleteButton;
    /**
     * Set only by the checkbox dialog in checkColorChange and acted on after saving in
     * finishEditing, so a ticked box has no effect if the user cancels.
     */
    private boolean updateNotesWithColor = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_category;
    }

    @Override
    public void accept(ThemeApplier.ThemeVisitor themeVisitor) {
        themeVisitor.visitAddCategory(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run first because initialize writes the loaded title, colour and icons
        // into those views.
        findViews();
        initialize();
    }

    @Override // ColorChooserDialog.ColorCallback
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        // Only the in-memory category and the background change here; nothing reaches the database
        // until OK runs finishEditing.
        setCategoryColor(selectedColor);
        getAnalyticsManager().logEvent(TAG, "editor_category_action", "ACA_category_color");
    }

    @Override // ColorChooserDialog.ColorCallback
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_category_cancel:
                // 0 is Activity.RESULT_CANCELED; the break falls through to finish() below.
                setResult(0);
                break;
            case R.id.button_category_ok:
                if (this.titleInput.getText().toString().isEmpty()) {
                    // On API levels above 16 the error shows on the input layout, otherwise as a
                    // snackbar; either way the method returns without finishing.
                    if (Build.VERSION.SDK_INT > 16) {
                        this.titleLayout.setError(getString(R.string.input_field_blank));
                        return;
                    } else {
                        showToast(R.string.input_field_blank);
                        return;
                    }
                } else {
                    // Breaking out of the switch reaches finish(), so a successful OK always
                    // closes the screen after saving.
                    finishEditing();
                    break;
                }
            case R.id.image_category_color:
                checkColorChange();
                return;
            case R.id.image_category_delete:
                showDeleteConfirmation();
                getAnalyticsManager().logEvent(TAG, "editor_category_action", "ACA_delete_category");
                return;
            case R.id.image_category_visibility:
                // Hidden is stored as 0 or 1, and the toggle only changes the in-memory category
                // until OK saves it.
                if (this.category.getHidden() == 1) {
                    showToast(R.string.category_shown);
                    this.category.setHidden(0);
                    this.visibilityButton.setImageResource(R.drawable.ic_visibility_white);
                } else {
                    showToast(R.string.category_hidden);
                    this.category.setHidden(1);
                    this.visibilityButton.setImageResource(R.drawable.ic_visibility_off_white);
                }
                getAnalyticsManager().logEvent(TAG, "editor_category_action", "ACA_category_visibility");
                return;
            default:
                return;
        }
        finish();
    }

    private void checkColorChange() {
        // Counts only notes not in the trash; the uuid text comes from getQuotedUuid and is pasted
        // straight into the where clause.
        String wherePart = "is_trash = 0 AND category_uuid = " + this.category.getQuotedUuid();
        // A new category or one with no live notes skips the question, because there are no notes
        // to recolour.
        if (this.category.isUnsaved() || !(NoteTableHelper.countNotes(this, wherePart) > 0)) {
            showColorPicker();
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.category_color);
        builder.positiveText(R.string.md_set);
        // The checkbox starts from the stored preference, and its new state is written back on
        // Set. This way the last choice is pre-ticked next time.
        builder.checkBoxPrompt(getString(R.string.md_update_notes_with_new_category_color), AppSettings.shouldUpdateNotesWithCategoryColor(), null);
        builder.onPositive((dialog, which) -> {
            boolean update = dialog.isPromptCheckBoxChecked();
            this.preferences.putBoolean("update_notes_with_category_color", update);
            this.updateNotesWithColor = update;
            showColorPicker();
        });
        builder.negativeText(R.string.md_cancel);
        builder.show();
    }

    private void showColorPicker() {
        ColorChooserDialog.Builder builder = new ColorChooserDialog.Builder(this, R.string.colors);
        builder.titleSub(R.string.colors);
        builder.accentMode(false);
        builder.customColors(ColorUtils.getCustomColors(this), null);
        builder.doneButton(R.string.md_done);
        builder.customButton(R.string.md_custom);
        builder.cancelButton(R.string.md_cancel);
        builder.backButton(R.string.md_back);
        builder.presetsButton(R.string.md_presets);
        // Preselecting the current colour opens the picker on the category's own colour rather
        // than the first preset.
        builder.preselect(this.category.getColor());
        builder.dynamicButtonColor(true);
        builder.show(this);
    }

    private void showDeleteConfirmation() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.md_delete_category);
        builder.content(R.string.md_your_notes_wont_be_deleted);
        builder.positiveText(R.string.menu_delete);
        builder.negativeText(R.string.md_cancel);
        builder.onPositive((dialog, which) -> {
            // Deletes immediately and returns 1006; per the dialog text the notes themselves stay,
            // though that behaviour lives in the table helper.
            CategoryTableHelper.deleteCategory(getApplicationContext(), this.category.getUuid(), isPro());
            setResult(1006);
            finish();
        });
        builder.show();
    }

    private void finishEditing() {
        AppLog.logWarning(TAG, "finishEditing()");
        this.category.setTitle(this.titleInput.getText().toString());
        // An existing category is written only if differsFrom reports a change against the
        // load-time snapshot; otherwise nothing is saved and no result is set here.
        if (!this.category.isUnsaved()) {
            if (!this.category.differsFrom(this.originalCategory)) {
                AppLog.logDebug(TAG, "No changes made to existing category");
            } else {
                AppLog.logDebug(TAG, "Saving changes made to existing category");
                saveCategory();
            }
        } else {
            AppLog.logDebug(TAG, "Saving changes made to new category");
            saveCategory();
        }
        // Runs after the save, whether or not the category itself changed. The where clause
        // matches all notes with this category_uuid, trashed ones included.
        if (this.updateNotesWithColor) {
            AppLog.logDebug(TAG, "Updating notes with the same color as category");
            NoteTableHelper.updateNotesColor(this, "category_uuid = " + this.category.getQuotedUuid(), this.category.getColor());
        }
        ObjectLogger.logCategory(this.category, TAG, false);
    }

    private void initialize() {
        if (getIntent().getExtras() != null) {
            // The parcel key must match what callers put in the extras; a missing key leaves
            // category null and falls to a new Category.
            this.category = (Category) getIntent().getExtras().getParcelable("key_dcategory_parcel");
        }
        if (this.category == null) {
            this.category = new Category();
        }
        // A new category gets a random custom colour and a fresh random UUID before its first
        // save. Its delete button is disabled and removed from the layout.
        if (this.category.isUnsaved()) {
            setCategoryColor(ColorUtils.getRandomCustomColor());
            this.category.setUuid(UUID.randomUUID().toString());
            this.titleText.setText(R.string.nav_add_category);
            this.deleteButton.setEnabled(false);
            this.deleteButton.setVisibility(View.GONE);
        } else {
            // Copy taken before any edit so later changes in the same object do not alter the
            // comparison baseline.
            this.originalCategory = new Category(this.category);
            ObjectLogger.logCategory(this.category, TAG, false);
            setCategoryColor(this.category.getColor());
            this.titleInput.setText(this.category.getTitle());
            // Places the cursor after the last character of the loaded title.
            this.titleInput.setSelection(this.category.getTitle().length());
            this.titleText.setText(R.string.edit_category);
            this.visibilityButton.setImageResource(this.category.getHidden() == 1 ? R.drawable.ic_visibility_off_white : R.drawable.ic_visibility_white);
        }
        if (this.originalCategory == null) {
            this.originalCategory = new Category();
        }
    }

    private void findViews() {
        this.titleLayout = (TextInputLayout) findViewById(R.id.layout_category_title);
        this.titleInput = (EditText) findViewById(R.id.edit_title_category);
        this.titleText = (TextView) findViewById(R.id.text_add_edit_category);
        this.visibilityButton = (ImageView) findViewById(R.id.image_category_visibility);
        this.deleteButton = (ImageView) findViewById(R.id.image_category_delete);
        this.visibilityButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        findViewById(R.id.image_category_color).setOnClickListener(this);
        findViewById(R.id.button_category_ok).setOnClickListener(this);
        findViewById(R.id.button_category_cancel).setOnClickListener(this);
    }

    private void saveCategory() {
        AppLog.logWarning(TAG, "saveCategory()");
        if (this.category.isUnsaved()) {
            this.category.setLastModifiedDate(System.currentTimeMillis());
            // The id returned by the insert is stored back so the result intent below can carry
            // it.
            this.category.setCategoryId(CategoryTableHelper.insertCategory(this.category));
        } else {
            CategoryTableHelper.updateCategoriesModifiedNow(this, "_id = " + this.category.getCategoryId(), CategoryTableHelper.toContentValues(this.category));
        }
        SnackbarHelper.INSTANCE.showCustom(this, getString(R.string.category_saved), this.category.getColor(), -1, 0);
        // For example, adding a category returns 1004 with its new id, and editing one returns
        // 1005 with its existing id.
        setResult(this.originalCategory.isUnsaved() ? 1004 : 1005, new Intent().putExtra("key_category_id", this.category.getCategoryId()));
    }

    private void setCategoryColor(int color) {
        Category category2 = this.category;
        // Does nothing while category is null, so no view is touched before a category exists.
        if (category2 != null) {
            category2.setColor(color);
            findViewById(R.id.layout_relative_category).setBackgroundColor(color);
        }
    }

    private void showToast(int resId) {
        SnackbarHelper.INSTANCE.showCustom(this, getString(resId), this.category.getColor(), -1, 0);
    }
}
