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

import f.g.c.r.h_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** Manages populating and updating the navigation drawer view with existing data */
public class DrawerLoader {

    private static final String TAG = "e";

    private final Context context;
    private final f.g.c.b drawerView;
    private final SettingsRetriever navPrefs;

    private boolean isPro;

    public DrawerLoader(Context context, f.g.c.b drawer) {
        this.context = context;
        this.drawerView = drawer;
        this.navPrefs = new SettingsPreferences(context, PreferenceStore.getInstance(context));
    }

    /** Choose which background task we desire to run here and its associated parameters */
    public void executeAsyncTask2(int desiredId, TimestampedFlag flag, boolean isPro) {
        AppLog.logWarning(TAG, "executeAsyncTask()");
        this.isPro = isPro;
        if (desiredId == 1 && flag != null) {
            new AddDrawerItemsTask().execute(flag);
        } else if (desiredId == 2) {
            new UpdateBadgesTask().execute();
        } else {
            throw new IllegalStateException("Unknown drawer async task with id: " + desiredId);
        }
    }

    /** Prepares the navigation drawer for its initial creation at runtime */
    private class AddDrawerItemsTask extends AsyncTask<TimestampedFlag, Void, List<f.g.c.r.j.b>> {

        private boolean clearExisting;
        private long selectedId;

        @Override
        protected List<f.g.c.r.j.b> doInBackground(TimestampedFlag... params) {
            AppLog.logWarning(TAG, "AddDrawerItemsAsync - doInBackground()");

            if (params[0] != null) {
                clearExisting = params[0].getFlag();
                selectedId = params[0].getTimestamp();
            } else {
                AppLog.logVerbose(TAG, "Array index out of bounds");
                clearExisting = true;
                selectedId = 600L;
            }

            final List<f.g.c.r.j.b> drawerList = new ArrayList<>();

            drawerList.add(new h_2()
                    .U(R.string.nav_notes)
                    .R(R.drawable.ic_create_white)
                    .T(true)
                    .m(600L)
                    .y(true)
                    .c0(new f.g.c.o.a()));

            for (Integer index : navPrefs.getDrawerItemOrder()) {
                if (index.equals(0)) {
                    drawerList.add(new h_2()
                            .U(R.string.nav_favorite)
                            .R(R.drawable.ic_star_border_white)
                            .T(true)
                            .m(601L)
                            .y(true)
                            .c0(new f.g.c.o.a()));
                } else if (index.equals(1)) {
                    drawerList.add(new h_2()
                            .U(R.string.nav_attachment)
                            .R(R.drawable.ic_attach_file_white)
                            .T(true)
                            .m(602L)
                            .y(true)
                            .c0(new f.g.c.o.a()));
                } else if (index.equals(2)) {
                    drawerList.add(new h_2()
                            .U(R.string.nav_reminder)
                            .R(R.drawable.ic_alarm_on_white)
                            .T(true)
                            .m(603L)
                            .y(true)
                            .c0(new f.g.c.o.a()));
                } else if (index.equals(3)) {
                    drawerList.add(new h_2()
                            .U(R.string.nav_locked)
                            .R(R.drawable.ic_lock_white)
                            .T(true)
                            .m(604L)
                            .y(true)
                            .c0(new f.g.c.o.a()));
                } else {
                    AppLog.logVerbose(TAG, "Unknown navigation drawer item with index: " + index);
                }
            }

            drawerList.add(new h_2()
                    .U(R.string.nav_archive)
                    .R(R.drawable.ic_archive_white)
                    .T(true)
                    .m(605L)
                    .y(true)
                    .c0(new f.g.c.o.a()));

            drawerList.add(new h_2()
                    .U(R.string.nav_trash)
                    .R(R.drawable.ic_delete_white)
                    .T(true)
                    .m(606L)
                    .y(true)
                    .c0(new f.g.c.o.a()));

            drawerList.add(new f.g.c.r.i_2()
                    .F(R.string.nav_categories)
                    .m(607L));

            addCategoryDrawerItems2(drawerList);

            drawerList.add(new h_2()
                    .U(R.string.nav_add_category)
                    .R(R.drawable.ic_add_white)
                    .T(true)
                    .m(608L)
                    .y(false));

            drawerList.add(new f.g.c.r.g_2());

            drawerList.add(new h_2()
                    .U(R.string.nav_backup_restore)
                    .R(R.drawable.ic_settings_backup_restore_white)
                    .T(true)
                    .m(609L)
                    .y(false));

            drawerList.add(new h_2()
                    .U(R.string.nav_settings)
                    .R(R.drawable.ic_settings_white)
                    .T(true)
                    .m(611L)
                    .y(false));

            drawerList.add(new f.g.c.r.g_2());

            if (!isPro) {
                drawerList.add(new h_2()
                        .U(R.string.nav_upgrade_to_pro)
                        .R(R.drawable.ic_whatshot_white)
                        .T(true)
                        .m(613L)
                        .y(false));
            }

            drawerList.add(new h_2()
                    .U(R.string.nav_about)
                    .R(R.drawable.ic_info_outline_white)
                    .T(true)
                    .m(612L)
                    .y(false));

            return drawerList;
        }

        @Override
        protected void onPostExecute(List<f.g.c.r.j.b> result) {
            AppLog.logWarning(TAG, "AddDrawerItemsAsync - onPostExecute()");
            if (clearExisting) {
                AppLog.logDebug(TAG, "Removing all items from drawer");
                drawerView.s(Collections.emptyList());
            }

            for (f.g.c.r.j.b item : result) {
                drawerView.a(item);
            }

            // Update drawer selection once the items have been added
            if (selectedId != -1L) {
                drawerView.u(selectedId);
            } else {
                AppLog.logDebug(TAG, "Not updating drawer item selection");
            }

            if (isPro) {
                drawerView.q(613L);
            }

            AppLog.logDebug(TAG, "Updating drawer item badges now");
            new UpdateBadgesTask().execute(); // Update badges after adding items

            super.onPostExecute(result);
        }

        private void addCategoryDrawerItems2(List<f.g.c.r.j.b> drawerList) {
            AppLog.logWarning(TAG, "addCategoryDrawerItems()");
            List<Category> categories = CategoryTableHelper.getAllCategories(false);
            for (Category category : categories) {
                try {
                    Drawable iconDrawable;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        iconDrawable = Objects.requireNonNull(category.getHidden() == 0
                                ? e.a.k.a.a.d(context, R.drawable.ic_label_outline_white) :
                                e.a.k.a.a.d(context, R.drawable.ic_label_outline_off_white));
                        iconDrawable.mutate().setColorFilter(category.getColor(), PorterDuff.Mode.SRC_IN);
                    } else {
                        Drawable labelOutlineIcon = Objects.requireNonNull(category.getHidden() == 0
                                ? e.q.a.a.i_2.b(context.getResources(), R.drawable.ic_label_outline_white, null) :
                                e.q.a.a.i_2.b(context.getResources(), R.drawable.ic_label_outline_off_white, null));
                        iconDrawable = androidx.core.graphics.drawable.a.r(labelOutlineIcon);
                        androidx.core.graphics.drawable.a.n(iconDrawable.mutate(), category.getColor());
                    }

                    drawerList.add(new h_2()
                            .V(category.getTitle())
                            .S(iconDrawable)
                            .m(category.getCategoryId())
                            .y(true)
                            .c0(new f.g.c.o.a()));
                } catch (Exception e) {
                    AppLog.logException(TAG, "Could not tint category icon drawable", e);
                }
            }
        }
    }

    /** Updates the navigation drawer with appropriate notes count badges */
    private class UpdateBadgesTask extends AsyncTask<Void, Void, List<BadgeItem>> {

        @Override
        protected List<BadgeItem> doInBackground(Void... params) {
            AppLog.logWarning(TAG, "UpdateBadgesAsync - doInBackground()");

            List<BadgeItem> items = new ArrayList<>();
            NoteQueryFilters query = new NoteQueryFilters();

            int mainNotesCount = NoteTableHelper.countNotes(context, query.unarchivedSelection());
            items.add(new BadgeItem(600, new f.g.c.o.e_2(String.valueOf(mainNotesCount))));

            int favoritesCount = NoteTableHelper.countNotes(context, query.favouriteSelection());
            items.add(new BadgeItem(601, new f.g.c.o.e_2(String.valueOf(favoritesCount))));

            int notesCount = NoteTableHelper.countNotes(context, query.mainNotesSelection());
            items.add(new BadgeItem(602, new f.g.c.o.e_2(String.valueOf(notesCount))));

            int remindersCount = NoteTableHelper.countNotes(context, query.reminderSelection());
            items.add(new BadgeItem(603, new f.g.c.o.e_2(String.valueOf(remindersCount))));

            int lockedCount = NoteTableHelper.countNotes(context, query.lockedSelection());
            items.add(new BadgeItem(604, new f.g.c.o.e_2(String.valueOf(lockedCount))));

            int archivedCount = NoteTableHelper.countNotes(context, query.archivedSelection());
            items.add(new BadgeItem(605, new f.g.c.o.e_2(String.valueOf(archivedCount))));

            int trashedCount = NoteTableHelper.countNotes(context, "is_trash = 1");
            items.add(new BadgeItem(606, new f.g.c.o.e_2(String.valueOf(trashedCount))));

            updateCategoryBadges2(items, query);
            return items;
        }

        private void updateCategoryBadges2(List<BadgeItem> items, NoteQueryFilters query) {
            AppLog.logWarning(TAG, "UpdateBadgesAsync - updateCategoryBadges()");
            try {
                List<Category> categories = CategoryTableHelper.queryCategories(new String[]{"_id",
                        "uuid"}, false);

                List<BadgeItem> badgeTexts = f.c.a.e_2.t(categories)
                        .q(category -> new BadgeItem(category.getCategoryId(),
                                new f.g.c.o.e_2(String.valueOf(NoteTableHelper.countNotes(context, query
                                        .categorySelection(category.getQuotedUuid()))))))
                        .y();

                items.addAll(badgeTexts);
            } catch (Exception e) {
                AppLog.logException(TAG, "Could not update drawer count badges", e);
            }
        }

        @Override
        protected void onPostExecute(List<BadgeItem> result) {
            AppLog.logWarning(TAG, "UpdateBadgesAsync - onPostExecute()");

            if (drawerView != null) {
                for (BadgeItem item : result) {
                    drawerView.x(item.getCount(), item.getBadge());
                }
            }

            super.onPostExecute(result);
        }
    }
}
