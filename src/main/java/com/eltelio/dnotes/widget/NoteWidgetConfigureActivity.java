/*
 * Lets the user choose which note a newly placed note widget shows, then records that choice and
 * draws the widget. A cursor loader fills a note list with notes not in the trash, and typing in
 * the search bar restarts the same loader with a filter on title or content. Tapping a note stores
 * its id in preferences under a key built from the widget id, draws the widget at once through
 * NoteWidgetProvider and returns RESULT_OK. The static get and delete helpers use the same key
 * format, so the widget provider can read the choice later and drop it when the widget is removed.
 * The search bar menu also opens pickers for widget text size and background opacity.
 */
package com.eltelio.dnotes.widget;

import android.app.LoaderManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.BaseActivity;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier.ThemeVisitor;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.features.main.list.adapter.NoteListAdapter;
import com.eltelio.dnotes.itemclick.ItemClickSupport;
import com.eltelio.dnotes.model.SeekBarItem;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.TypefaceProvider;
import com.eltelio.dnotes.util.dialog.TextSizeDialog;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

/**
 * The configuration screen for the {@link NoteWidgetProvider NoteWidgetProvider} AppWidget.
 */
public class NoteWidgetConfigureActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = "NoteWidgetConfigureAct";
    private NoteListAdapter adapter;
    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads it from the launching intent; the preference
     * key and the result sent back both depend on it.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private RecyclerView recyclerView;
    /**
     * Empty-state message, shown only when a load returns zero notes.
     */
    private LinearLayout messageLayoutForEmptySearch;

    /**
     * Removes the stored note id for one widget; the key matches the one saveWidgetNoteId writes,
     * e.g. widget 42 uses "appwidget_id_42".
     */
    public static void deleteWidgetNoteId(final Context context, final int appWidgetId) {
        AppLog.logWarning(LOG_TAG, "deleteNoteIdPref()");

        final String idPref = "appwidget_id_" + appWidgetId;
        PreferenceStore.getInstance(context)
            .remove(idPref);
    }

    /**
     * Returns the note id saved for the widget as a string, or "1" when none was saved, so callers
     * never get null.
     */
    public static String getWidgetNoteId(final Context context, final int appWidgetId) {
        AppLog.logWarning(LOG_TAG, "getNoteIdPref()");
        final String widgetIdPrefKey = "appwidget_id_" + appWidgetId;
        final String noteId =
                PreferenceStore.getInstance(context).getString(widgetIdPrefKey, null);

        if (noteId != null) {
            AppLog.logDebug(LOG_TAG, "Title string is not null: " + noteId);
            return noteId;
        } else {
            AppLog.logDebug(LOG_TAG, "Title string is null, initializing to 1");
            return "1";
        }
    }

    /**
     * Writes the chosen note id; a later save for the same widget overwrites the earlier one.
     */
    private static void saveWidgetNoteId(final Context context, final int appWidgetId,
                                         final String noteId) {
        AppLog.logWarning(LOG_TAG, "saveIdPref()");

        AppLog.logDebug(LOG_TAG, "Saving string: " + noteId);

        final String widgetIdPrefKey = "appwidget_id_" + appWidgetId;
        PreferenceStore.getInstance(context).putString(widgetIdPrefKey, noteId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_widget_configure;
    }

    @Override
    public void accept(final ThemeVisitor themesVisitor) {
        themesVisitor.visitWidgetConfigure(this);
    }

    /**
     * Hands the new cursor to the adapter and toggles the empty-state message; a null cursor
     * leaves both the list and the message as they were.
     */
    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        if (data != null) {
            AppLog.logDebug(LOG_TAG, "Note count: " + data.getCount());
            this.adapter.swapCursor(data);
            this.adapter.notifyDataSetChanged();

            if (data.getCount() == 0) {
                messageLayoutForEmptySearch.setVisibility(View.VISIBLE);
            } else {
                messageLayoutForEmptySearch.setVisibility(View.GONE);
            }
        } else {
            AppLog.logVerbose(LOG_TAG, "Cursor is null in onLoadFinished()");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that any exit before a note is picked, including the early finish below or
        // backing out, reports cancellation to the widget host.
        setResult(RESULT_CANCELED);
        // Find the widget id from the intent.
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();

        if (extras != null) {
            this.appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (this.appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Without a widget id there is no preference key to write and no widget to update.
            finish();
            return;
        }

        setupViews();

        final int requestCode = 0;
        // Loader id 0 is the same id the search listener restarts, so each search replaces this
        // load instead of starting a second one.
        getLoaderManager().initLoader(requestCode, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        AppLog.logWarning(LOG_TAG, "onCreateLoader()");
        final String arguments;
        final String[] selectionArguments;

        // Filter 700 is the search mode the query listener sets; the query is wrapped in %
        // wildcards for both LIKE placeholders, e.g. "milk" becomes "%milk%" and matches any note
        // not in the trash whose title or content contains it.
        if (args != null && args.containsKey("key_note_search_filter")
                && args.getInt("key_note_search_filter") ==
                        700) {

            arguments =
                    "(is_trash = 0 AND content like ?) OR (is_trash = 0 AND title LIKE ?)";
            if (args.containsKey("key_note_search_arguments")) {
                selectionArguments = new String[]{
                    "%" + args.getString("key_note_search_arguments") + "%",
                    "%" + args.getString("key_note_search_arguments") + "%"
                };
            } else {
                selectionArguments = null;
                AppLog.logVerbose(LOG_TAG,
                        "Bundle does not contain an item with " + "key: " +
                        "key_note_search_arguments");
            }
        } else {
            // Default load: every note that is not in the trash.
            arguments = "is_trash = 0";
            selectionArguments = null;
        }

        AppLog.logDebug(LOG_TAG, "Selection: " + arguments);
        return new CursorLoader(this, NotesContentProvider.NOTES_URI, null, arguments,
                selectionArguments, null);
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // Drops the adapter's cursor so the list stops reading from a cursor the loader is
        // releasing.
        this.adapter.swapCursor(null);
    }

    private void setupRecyclerView() {
        this.adapter = new NoteListAdapter(this, settings, new TypefaceProvider
                (this, preferenceStore
                ));
        this.recyclerView = findViewById(R.id.recyclerview_widget);
        this.recyclerView.setAdapter(adapter);

        final StaggeredGridLayoutManager staggeredGridLayoutManager;

        // A linear view uses a single column; otherwise the column count comes from a resource
        // value.
        if (settings.isNoteViewLinear()) {
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.VERTICAL);
        } else {

            final int staggeredGridLayoutManagerSpanCount =
                    getResources().getInteger(R.integer
                    .recycler_view_note_columns);
            staggeredGridLayoutManager = new
                    StaggeredGridLayoutManager(staggeredGridLayoutManagerSpanCount,
                    StaggeredGridLayoutManager.VERTICAL);
        }

        this.recyclerView.setLayoutManager(staggeredGridLayoutManager);

        ItemClickSupport.attachTo(this.recyclerView)
                .setOnItemClickListener((recyclerView, position, v) -> {
                    getAnalytics().logEvent(LOG_TAG, "item_created", "NWCA_widget_created");

                    // Looks the tapped note up again by the item id the RecyclerView reports for
                    // the tapped view, then reads only its _id value.
                    final Cursor cursor = getContentResolver()
                            .query(NotesContentProvider.NOTES_URI,
                                    NoteTableHelper.allColumns, "_id"
                                            + " = " + NoteWidgetConfigureActivity.this
                                            .recyclerView.getChildItemId(v),
                                    null, null);

                    // -1 marks that no note was found or the read failed; then nothing is saved
                    // and the result stays RESULT_CANCELED.
                    int id = -1;

                    if (cursor != null && cursor.moveToFirst()) {
                        try {
                            final int noteIdColumnIndex = cursor.getColumnIndex
                                    ("_id");
                            id = cursor.getInt(noteIdColumnIndex);
                        } catch (final SQLException e) {
                            AppLog.logException(LOG_TAG, "SQLException querying database for " +
                                            "widget " +
                                            "note",
                                    e);
                        } finally {
                            cursor.close();
                        }
                    } else if (cursor != null) {
                        // Closes an empty cursor as well, since the branch above only closes
                        // cursors that moved to a first row.
                        cursor.close();
                    }

                    if (id != -1) {
                        final Context context = NoteWidgetConfigureActivity.this;

                        NoteWidgetConfigureActivity.saveWidgetNoteId(context, appWidgetId,
                                String.valueOf(id));

                        // It is the responsibility of the configuration activity to update the
                        // app widget
                        final AppWidgetManager appWidgetManager =
                                AppWidgetManager.getInstance(context);
                        // A new provider instance loads settings on first use, then draws the
                        // widget from the note id just saved, so the save must come before this
                        // call.
                        final NoteWidgetProvider noteWidgetProvider = new NoteWidgetProvider();

                        noteWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId);

                        // Make sure we pass back the original appWidgetId
                        final Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        setResult(RESULT_OK, resultValue);
                    }

                    // Finishes whether or not a note was saved; the host gets the RESULT_OK set
                    // above or the canceled result set in onCreate.
                    finish();
                });
    }

    private void setupSearchView() {
        final FloatingSearchView floatingSearchViewWidget =
                findViewById(R.id.floating_search_view_widget);

        // Every text change restarts loader 0 with the search filter, so the list follows the
        // current query; an empty query becomes "%%", which matches any title or content that is
        // not null.
        final FloatingSearchView.OnQueryChangeListener queryListener = (oldQuery, newQuery) -> {
            AppLog.logDebug(LOG_TAG, "oldQuery: " + oldQuery);
            AppLog.logDebug(LOG_TAG, "newQuery: " + newQuery);

            final Bundle bundle = new Bundle();
            bundle.putInt("key_note_search_filter",
                    700);
            bundle.putString("key_note_search_arguments",
                    newQuery);

            final int requestCode = 0;
            getLoaderManager().restartLoader(requestCode, bundle,
                    NoteWidgetConfigureActivity.this);
        };
        floatingSearchViewWidget.setOnQueryChangeListener(queryListener);

        floatingSearchViewWidget.setOnMenuItemClickListener(item -> {
            final int itemId = item.getItemId();

            // Each menu entry builds a SeekBarItem from the current setting and opens the shared
            // picker, which stores the result under that entry's own preference key.
            switch (itemId) {
                case R.id.menu_widget_font_size:
                    final SeekBarItem seekBarItem = new SeekBarItem(SeekBarItem.SeekBarType.WIDGET_TEXT_SIZE,
                            settings
                            .getWidgetTextSize(),
                            androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_format_size_white),
                            getString(R.string.settings_text_size), -1);
                    showSettingPicker(seekBarItem, "settings_widget_text_size");
                    getAnalytics().logEvent(LOG_TAG, "settings_menu_item",
                            "NWCA_widget_font_size");
                    break;
                case R.id.menu_widget_opacity:
                    final SeekBarItem seekBarItem1 = new SeekBarItem
                            (SeekBarItem.SeekBarType.WIDGET_BACKGROUND_OPACITY, settings
                            .getWidgetBackgroundOpacity(), androidx.appcompat.content.res.AppCompatResources
                                    .getDrawable(this,
                            R.drawable.ic_opacity_white), getString(R.string
                            .settings_widget_background_opacity), -1);
                    // Only the opacity picker is given a step of 5; the text size picker is not
                    // given one here.
                    seekBarItem1.setStep(5);
                    showSettingPicker(seekBarItem1,
                            "settings_widget_background_opacity_1");
                    getAnalytics().logEvent(LOG_TAG, "settings_menu_item",
                            "NWCA_widget_opacity");
                    break;
            }
        });
    }

    /**
     * Must run before initLoader in onCreate, since onLoadFinished uses both the adapter and the
     * empty-state layout.
     */
    private void setupViews() {
        messageLayoutForEmptySearch =
                findViewById(R.id.layout_widget_empty_search);

        setupRecyclerView();
        setupSearchView();
    }

    /**
     * Each confirmed value is written straight to preferences and then all widgets are asked to
     * redraw, so widgets already placed pick up the change without being set up again.
     */
    private void showSettingPicker(final SeekBarItem seekBarItem, final String key) {
        final TextSizeDialog textSizeDialog =
                new TextSizeDialog(this, seekBarItem,
                        progressToSet -> {
                            preferenceStore.putInt(key,
                                    progressToSet);

                            AppNavigator.updateWidgets(this);
                        });

        textSizeDialog.show();
    }
}
