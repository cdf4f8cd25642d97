/*
 * Builds the navigation drawer's item list and its note-count badges on AsyncTask worker threads,
 * then applies them to the Drawer on the UI thread. executeAsyncTask picks one of two tasks by id
 * and stores the pro flag that both tasks read later. The build task puts together fixed entries,
 * entries chosen in preferences and one entry per category. It then replaces or appends the
 * drawer's items, selects an entry and starts the badge task. The badge task counts notes per
 * filter and per category and updates badges by the identifiers the build task assigned.
 */
package com.eltelio.dnotes.async;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.model.BadgeItem;
import com.eltelio.dnotes.model.TimestampedFlag;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.NoteQueryFilters;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** Manages populating and updating the navigation drawer view with existing data */
public class DrawerLoader {

    private static final String TAG = "e";

    private final Context context;
    private final Drawer drawerView;
    /**
     * Supplies the ordered list of optional filter entries that the build task inserts after the
     * notes entry.
     */
    private final SettingsRetriever navPrefs;

    /**
     * Written on every executeAsyncTask call and read later by the running task on both the worker
     * and UI threads, so a newer call can change what a task that has already started sees.
     */
    private boolean isPro;

    public DrawerLoader(Context context, Drawer drawer) {
        this.context = context;
        this.drawerView = drawer;
        // Settings come from the shared PreferenceStore instance for this context, read through
        // the SettingsRetriever interface.
        this.navPrefs = new SettingsPreferences(context, PreferenceStore.getInstance(context));
    }

    /** Choose which background task we desire to run here and its associated parameters */
    public void executeAsyncTask(int desiredId, TimestampedFlag flag, boolean isPro) {
        AppLog.logWarning(TAG, "executeAsyncTask()");
        this.isPro = isPro;
        // Id 1 builds the drawer from the flag and id 2 only refreshes badges. Id 1 with a null
        // flag falls through to the exception, the same as an unknown id.
        if (desiredId == 1 && flag != null) {
            new AddDrawerItemsTask().execute(flag);
        } else if (desiredId == 2) {
            new UpdateBadgesTask().execute();
        } else {
            throw new IllegalStateException("Unknown drawer async task with id: " + desiredId);
        }
    }

    /** Prepares the navigation drawer for its initial creation at runtime */
    private class AddDrawerItemsTask extends AsyncTask<TimestampedFlag, Void, List<IDrawerItem>> {

        /**
         * Copied from the flag in doInBackground and read in onPostExecute, which AsyncTask runs
         * only after doInBackground has returned.
         */
        private boolean clearExisting;
        /**
         * Identifier to select once the items are added. A value of -1 skips selection, and any
         * other value is passed to setSelection as it is.
         */
        private long selectedId;

        /**
         * Runs on a worker thread and only returns the full ordered item list. All drawer calls
         * wait for onPostExecute on the UI thread.
         */
        @Override
        protected List<IDrawerItem> doInBackground(TimestampedFlag... params) {
            AppLog.logWarning(TAG, "AddDrawerItemsAsync - doInBackground()");

            // The flag carries two settings: its boolean says whether to empty the drawer first,
            // and its timestamp is reused as the identifier to select.
            if (params[0] != null) {
                clearExisting = params[0].getFlag();
                selectedId = params[0].getTimestamp();
            } else {
                AppLog.logVerbose(TAG, "Array index out of bounds");
                // Without a flag the drawer is rebuilt from scratch, with the notes entry (600)
                // selected.
                clearExisting = true;
                selectedId = 600L;
            }

            final List<IDrawerItem> drawerList = new ArrayList<>();

            drawerList.add(new PrimaryDrawerItem()
                    .withName(R.string.nav_notes)
                    .withIcon(R.drawable.ic_create_white)
                    .withIconTintingEnabled(true)
                    .withIdentifier(600L)
                    .withSelectable(true)
                    .withBadgeStyle(new BadgeStyle()));

            // Optional entries follow the order of the preference list, so a list of 2, 0 puts
            // reminders above favorites. A repeated index adds the same entry twice, and unknown
            // indices are only logged.
            for (Integer index : navPrefs.getNavigationDrawerShow()) {
                if (index.equals(0)) {
                    drawerList.add(new PrimaryDrawerItem()
                            .withName(R.string.nav_favorite)
                            .withIcon(R.drawable.ic_star_border_white)
                            .withIconTintingEnabled(true)
                            .withIdentifier(601L)
                            .withSelectable(true)
                            .withBadgeStyle(new BadgeStyle()));
                } else if (index.equals(1)) {
                    drawerList.add(new PrimaryDrawerItem()
                            .withName(R.string.nav_attachment)
                            .withIcon(R.drawable.ic_attach_file_white)
                            .withIconTintingEnabled(true)
                            .withIdentifier(602L)
                            .withSelectable(true)
                            .withBadgeStyle(new BadgeStyle()));
                } else if (index.equals(2)) {
                    drawerList.add(new PrimaryDrawerItem()
                            .withName(R.string.nav_reminder)
                            .withIcon(R.drawable.ic_alarm_on_white)
                            .withIconTintingEnabled(true)
                            .withIdentifier(603L)
                            .withSelectable(true)
                            .withBadgeStyle(new BadgeStyle()));
                } else if (index.equals(3)) {
                    drawerList.add(new PrimaryDrawerItem()
                            .withName(R.string.nav_locked)
                            .withIcon(R.drawable.ic_lock_white)
                            .withIconTintingEnabled(true)
                            .withIdentifier(604L)
                            .withSelectable(true)
                            .withBadgeStyle(new BadgeStyle()));
                } else {
                    AppLog.logVerbose(TAG, "Unknown navigation drawer item with index: " + index);
                }
            }

            drawerList.add(new PrimaryDrawerItem()
                    .withName(R.string.nav_archive)
                    .withIcon(R.drawable.ic_archive_white)
                    .withIconTintingEnabled(true)
                    .withIdentifier(605L)
                    .withSelectable(true)
                    .withBadgeStyle(new BadgeStyle()));

            drawerList.add(new PrimaryDrawerItem()
                    .withName(R.string.nav_trash)
                    .withIcon(R.drawable.ic_delete_white)
                    .withIconTintingEnabled(true)
                    .withIdentifier(606L)
                    .withSelectable(true)
                    .withBadgeStyle(new BadgeStyle()));

            // Section header 607 separates the fixed filters from the categories, whose entries
            // follow directly below it.
            drawerList.add(new SectionDrawerItem()
                    .withName(R.string.nav_categories)
                    .withIdentifier(607L));

            addCategoryDrawerItems(drawerList);

            // Entries 608 to 613 are not selectable and carry no badge style, and UpdateBadgesTask
            // produces no count for them.
            drawerList.add(new PrimaryDrawerItem()
                    .withName(R.string.nav_add_category)
                    .withIcon(R.drawable.ic_add_white)
                    .withIconTintingEnabled(true)
                    .withIdentifier(608L)
                    .withSelectable(false));

            drawerList.add(new DividerDrawerItem());

            drawerList.add(new PrimaryDrawerItem()
                    .withName(R.string.nav_backup_restore)
                    .withIcon(R.drawable.ic_settings_backup_restore_white)
                    .withIconTintingEnabled(true)
                    .withIdentifier(609L)
                    .withSelectable(false));

            drawerList.add(new PrimaryDrawerItem()
                    .withName(R.string.nav_settings)
                    .withIcon(R.drawable.ic_settings_white)
                    .withIconTintingEnabled(true)
                    .withIdentifier(611L)
                    .withSelectable(false));

            drawerList.add(new DividerDrawerItem());

            // Only non-pro users get the upgrade entry (613) in a newly built list.
            if (!isPro) {
                drawerList.add(new PrimaryDrawerItem()
                        .withName(R.string.nav_upgrade_to_pro)
                        .withIcon(R.drawable.ic_whatshot_white)
                        .withIconTintingEnabled(true)
                        .withIdentifier(613L)
                        .withSelectable(false));
            }

            drawerList.add(new PrimaryDrawerItem()
                    .withName(R.string.nav_about)
                    .withIcon(R.drawable.ic_info_outline_white)
                    .withIconTintingEnabled(true)
                    .withIdentifier(612L)
                    .withSelectable(false));

            return drawerList;
        }

        @Override
        protected void onPostExecute(List<IDrawerItem> result) {
            AppLog.logWarning(TAG, "AddDrawerItemsAsync - onPostExecute()");
            if (clearExisting) {
                AppLog.logDebug(TAG, "Removing all items from drawer");
                // Setting an empty list removes everything before the new items are appended. When
                // clearExisting is false, the new items are added after whatever is already there,
                // so entries can appear twice.
                drawerView.setItems(Collections.emptyList());
            }

            for (IDrawerItem item : result) {
                drawerView.addItem(item);
            }

            // Update drawer selection once the items have been added
            if (selectedId != -1L) {
                drawerView.setSelection(selectedId);
            } else {
                AppLog.logDebug(TAG, "Not updating drawer item selection");
            }

            // Removing 613 by identifier also drops an upgrade entry left over from an earlier
            // build when the drawer was not cleared.
            if (isPro) {
                drawerView.removeItem(613L);
            }

            AppLog.logDebug(TAG, "Updating drawer item badges now");
            new UpdateBadgesTask().execute(); // Update badges after adding items

            super.onPostExecute(result);
        }

        /**
         * Appends one selectable entry per category, with the category id as its drawer
         * identifier, so UpdateBadgesTask can address that entry's badge with the same id. A
         * failure for one category skips only that category and moves on to the next.
         */
        private void addCategoryDrawerItems(List<IDrawerItem> drawerList) {
            AppLog.logWarning(TAG, "addCategoryDrawerItems()");
            List<Category> categories = CategoryTableHelper.getAllCategories(false);
            for (Category category : categories) {
                try {
                    Drawable iconDrawable;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Visible categories (hidden == 0) get the plain label outline icon and
                        // hidden ones get the ic_label_outline_off_white icon. requireNonNull
                        // turns a missing drawable into an exception, which the catch below
                        // handles by skipping this category.
                        iconDrawable = Objects.requireNonNull(category.getHidden() == 0
                                ? androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_label_outline_white) :
                                androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.ic_label_outline_off_white));
                        // mutate gives this drawable its own state, so tinting it with the
                        // category colour does not recolour other drawables loaded from the same
                        // resource.
                        iconDrawable.mutate().setColorFilter(category.getColor(), PorterDuff.Mode.SRC_IN);
                    } else {
                        // Older platforms inflate the vector through VectorDrawableCompat and tint
                        // it through a DrawableCompat wrapper instead of a color filter.
                        Drawable labelOutlineIcon = Objects.requireNonNull(category.getHidden() == 0
                                ? androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_label_outline_white, null) :
                                androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), R.drawable.ic_label_outline_off_white, null));
                        iconDrawable = androidx.core.graphics.drawable.DrawableCompat.wrap(labelOutlineIcon);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(iconDrawable.mutate(), category.getColor());
                    }

                    drawerList.add(new PrimaryDrawerItem()
                            .withName(category.getTitle())
                            .withIcon(iconDrawable)
                            .withIdentifier(category.getCategoryId())
                            .withSelectable(true)
                            .withBadgeStyle(new BadgeStyle()));
                } catch (Exception e) {
                    AppLog.logException(TAG, "Could not tint category icon drawable", e);
                }
            }
        }
    }

    /** Updates the navigation drawer with appropriate notes count badges */
    private class UpdateBadgesTask extends AsyncTask<Void, Void, List<BadgeItem>> {

        /**
         * Runs one count query per fixed filter and one per category on a worker thread,
         * collecting identifier and count-text pairs. The drawer is touched only in onPostExecute.
         */
        @Override
        protected List<BadgeItem> doInBackground(Void... params) {
            AppLog.logWarning(TAG, "UpdateBadgesAsync - doInBackground()");

            List<BadgeItem> items = new ArrayList<>();
            NoteQueryFilters query = new NoteQueryFilters();

            // Each count becomes the badge text of the entry with the matching fixed identifier;
            // for example, 12 matching notes give the text "12" on entry 600.
            int mainNotesCount = NoteTableHelper.countNotes(context, query.unarchivedSelection());
            items.add(new BadgeItem(600, new StringHolder(String.valueOf(mainNotesCount))));

            int favoritesCount = NoteTableHelper.countNotes(context, query.favouriteSelection());
            items.add(new BadgeItem(601, new StringHolder(String.valueOf(favoritesCount))));

            int notesCount = NoteTableHelper.countNotes(context, query.mainNotesSelection());
            items.add(new BadgeItem(602, new StringHolder(String.valueOf(notesCount))));

            int remindersCount = NoteTableHelper.countNotes(context, query.reminderSelection());
            items.add(new BadgeItem(603, new StringHolder(String.valueOf(remindersCount))));

            int lockedCount = NoteTableHelper.countNotes(context, query.lockedSelection());
            items.add(new BadgeItem(604, new StringHolder(String.valueOf(lockedCount))));

            int archivedCount = NoteTableHelper.countNotes(context, query.archivedSelection());
            items.add(new BadgeItem(605, new StringHolder(String.valueOf(archivedCount))));

            // The trash count uses a raw selection string instead of a NoteQueryFilters method.
            int trashedCount = NoteTableHelper.countNotes(context, "is_trash = 1");
            items.add(new BadgeItem(606, new StringHolder(String.valueOf(trashedCount))));

            // Category badges are appended last. If that step fails, the fixed-entry badges
            // gathered above are still returned.
            updateCategoryBadges(items, query);
            return items;
        }

        private void updateCategoryBadges(List<BadgeItem> items, NoteQueryFilters query) {
            AppLog.logWarning(TAG, "UpdateBadgesAsync - updateCategoryBadges()");
            try {
                // Only the _id and uuid columns are read. The id addresses the drawer item, and
                // the quoted uuid feeds the category selection.
                List<Category> categories = CategoryTableHelper.queryCategories(new String[]{"_id",
                        "uuid"}, false);

                // Maps each category to a badge whose text is the number of notes matching that
                // category's selection, which costs one database count per category.
                List<BadgeItem> badgeTexts = com.annimon.stream.Stream.of(categories)
                        .map(category -> new BadgeItem(category.getCategoryId(),
                                new StringHolder(String.valueOf(NoteTableHelper.countNotes(context, query
                                        .categorySelection(category.getQuotedUuid()))))))
                        .toList();

                // The category badges are added only after the whole mapping succeeds, so an
                // exception for any single category leaves no category badges at all rather than a
                // partial set.
                items.addAll(badgeTexts);
            } catch (Exception e) {
                AppLog.logException(TAG, "Could not update drawer count badges", e);
            }
        }

        @Override
        protected void onPostExecute(List<BadgeItem> result) {
            AppLog.logWarning(TAG, "UpdateBadgesAsync - onPostExecute()");

            // Each pair updates the badge of the drawer item that was built with the same
            // identifier.
            if (drawerView != null) {
                for (BadgeItem item : result) {
                    drawerView.updateBadge(item.getCount(), item.getBadge());
                }
            }

            super.onPostExecute(result);
        }
    }
}
