/*
 * Presents a bottom sheet where the user picks the note sort field, the sort direction and whether
 * favorite notes go first, and saves the choices. showSheet builds the sheet, and the bind methods
 * then load the current settings into the radio groups and the switch and keep those starting
 * values in fields. When the sheet is dismissed with a true result, saveSortSettings compares the
 * on-screen selections with the stored starting values. It writes only the values that differ and
 * calls the listener once if anything changed. The bind methods must run before any save, because
 * the comparison reads the fields they fill.
 */
package com.eltelio.dnotes.dialog;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

public class SortOptionsSheet {

    /**
     * Both stores are built from the application context when the object is created, not from the
     * activity passed to showSheet. Current values are read through settings, while
     * saveSortSettings writes through preferences directly.
     */
    private final PreferenceStore preferences = PreferenceStore.getInstance(DNApplication.Companion.getAppContext());
    private final SettingsRetriever settings = new SettingsPreferences(DNApplication.Companion.getAppContext(), preferences);

    /**
     * Called at most once per save, after all changed values are written, and only if at least one
     * value differs.
     */
    private final SortListener listener;

    private RadioGroup sortByGroup;
    private RadioGroup sortOrderGroup;
    private Switch favoriteSwitch;
    /**
     * These hold the values loaded at bind time, and saveSortSettings compares the current
     * selections with them to decide what to write.
     */
    private SortBy sortBy;
    private SortOrder sortOrder;
    private boolean showFavoritesOnTop;

    public SortOptionsSheet(SortListener listener) {
        this.listener = listener;
    }

    /**
     * The method takes no argument, so an implementer must reread the sort settings to learn the
     * new values.
     */
    public interface SortListener {
        void onSortChanged();
    }

    private void setUpContent(SheetView sheetView) {
        // Binding happens only if the sheet has a custom view. Without one, the widgets and
        // starting values stay unset.
        sheetView.getCustomView().ifPresent(view -> {
            bindSortOrderGroup(view);
            bindSortByGroup(view);
            bindFavoriteSwitch(view);
        });
    }

    /**
     * Set up the switch that allows the user to toggle whether favorite notes will be shown on
     * top of the list.
     * @param view the inflated view
     */
    private void bindFavoriteSwitch(View view) {
        favoriteSwitch = view.findViewById(R.id.switch_show_favorite_notes_on_top);
        showFavoritesOnTop = settings.isShowFavoriteNotesOnTop();
        favoriteSwitch.setChecked(showFavoritesOnTop);
    }

    /**
     * Set up the radio buttons that allow the user to sort their notes by title, edited date,
     * created date, reminder, color or category.
     * @param view the inflated view
     */
    private void bindSortByGroup(View view) {
        sortByGroup = view.findViewById(R.id.radio_group_sort_by);
        try {
            // The stored value is an enum constant name, written by saveSortSettings through
            // name(), so renaming a constant makes older stored values fail here. valueOf throws
            // for a null or unknown name, and the fallback is EDITED_DATE.
            sortBy = SortBy.valueOf(settings.getSortBy());
        } catch (Exception e) {
            AppLog.logException("sheet_sort_options", "Could not parse value of SortBy from preferences", e);
            sortBy = SortBy.EDITED_DATE;
        }
        switch (sortBy) {
            case TITLE:
                sortByGroup.check(R.id.button_title_sort);
                break;
            case EDITED_DATE:
                sortByGroup.check(R.id.button_edited_date_sort);
                break;
            case CREATED_DATE:
                sortByGroup.check(R.id.button_created_date_sort);
                break;
            case REMINDER:
                sortByGroup.check(R.id.button_reminder_sort);
                break;
            case CATEGORY:
                sortByGroup.check(R.id.button_categories_sort);
                break;
            // COLOR, and any constant not listed above, checks the color button.
            default:
                sortByGroup.check(R.id.button_color_sort);
                break;
        }
    }

    /**
     * Set up the radio buttons that configure the sort order
     * @param view the inflated view
     */
    private void bindSortOrderGroup(View view) {
        sortOrderGroup = view.findViewById(R.id.radio_group_sort_order);
        try {
            // Parsing follows the same rule as the sort field: an unreadable stored value falls
            // back to DESC, which then checks the descending button.
            sortOrder = SortOrder.valueOf(settings.getSortOrder());
        } catch (Exception e) {
            AppLog.logException("sheet_sort_options", "Could not parse value of SortOrder from preferences", e);
            sortOrder = SortOrder.DESC;
        }
        if (sortOrder == SortOrder.ASC) {
            sortOrderGroup.check(R.id.button_ascending_sort_order);
        } else {
            sortOrderGroup.check(R.id.button_descending_sort_order);
        }
    }

    /**
     * Save the chosen sort settings to the preferences and notify the listener in case the sort
     * settings have changed.
     */
    private void saveSortSettings() {
        boolean sortSettingsChanged = false;
        // selectedSortOrder is recomputed from the radio group on each call. A value is written
        // only when it differs from the loaded one; for example, loaded DESC with the ascending
        // button checked writes "ASC".
        if (sortOrder != selectedSortOrder()) {
            preferences.putString("setting_sort_order", selectedSortOrder().name());
            sortSettingsChanged = true;
        }
        if (sortBy != selectedSortBy()) {
            preferences.putString("settings_sort_by", selectedSortBy().name());
            sortSettingsChanged = true;
        }
        // The switch is compared with the value loaded at bind time, so flipping it twice before
        // confirming writes nothing.
        if (showFavoritesOnTop != favoriteSwitch.isChecked()) {
            preferences.putBoolean("settings_show_favorite_notes_on_top", favoriteSwitch.isChecked());
            sortSettingsChanged = true;
        }
        // One notification covers any combination of changes.
        if (sortSettingsChanged) {
            listener.onSortChanged();
        }
    }

    private SortBy selectedSortBy() {
        SortBy sortBy;
        switch (sortByGroup.getCheckedRadioButtonId()) {
            case R.id.button_title_sort:
                sortBy = SortBy.TITLE;
                break;
            case R.id.button_edited_date_sort:
                sortBy = SortBy.EDITED_DATE;
                break;
            case R.id.button_created_date_sort:
                sortBy = SortBy.CREATED_DATE;
                break;
            case R.id.button_reminder_sort:
                sortBy = SortBy.REMINDER;
                break;
            case R.id.button_color_sort:
                sortBy = SortBy.COLOR;
                break;
            case R.id.button_categories_sort:
                sortBy = SortBy.CATEGORY;
                break;
            // getCheckedRadioButtonId returns -1 when no button is checked, which lands here and
            // yields COLOR.
            default:
                sortBy = SortBy.COLOR;
                break;
        }
        return sortBy;
    }

    private SortOrder selectedSortOrder() {
        SortOrder sortOrder;
        // Anything other than the ascending button, including no selection, counts as descending.
        if (sortOrderGroup.getCheckedRadioButtonId() == R.id.button_ascending_sort_order) {
            sortOrder = SortOrder.ASC;
        } else {
            sortOrder = SortOrder.DESC;
        }
        return sortOrder;
    }

    /**
     * Sorting order, ascending or descending
     */
    public enum SortOrder {
        ASC, DESC
    }

    /**
     * Available sort methods
     */
    public enum SortBy {
        /**
         * The constant names are persisted as strings, so they are part of the stored preference
         * format.
         */
        TITLE, EDITED_DATE, CREATED_DATE, REMINDER, COLOR, CATEGORY
    }

    public void showSheet(FragmentActivity act) {
        SheetBuilder2 sheetBuilder = new SheetBuilder2(act);
        sheetBuilder.withTitle(act.getString(R.string.menu_sort_notes));
        sheetBuilder.withCustomLayout(R.layout.sheet_sort_options);
        sheetBuilder.withPositiveText(act.getString(R.string.md_done));
        sheetBuilder.withNegativeText(act.getString(R.string.md_cancel));
        sheetBuilder.withExpanded(true);
        // The dismiss result decides whether to save: true saves, and false leaves the preferences
        // untouched.
        sheetBuilder.withDismissListener(result -> {
            if (result) {
                saveSortSettings();
            }
        });
        SheetView sheetView = sheetBuilder.build();
        // Content is bound between build and show, so the widgets already reflect the stored
        // settings when the sheet appears.
        setUpContent(sheetView);
        sheetView.show("sheet_sort_options");
    }
}
