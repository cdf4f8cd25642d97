/*
 * Exposes four SQLite tables (note, category, attachment and user_config) through content URIs,
 * each reachable as a whole collection or as one row by numeric id. A static UriMatcher turns each
 * incoming URI into one of eight codes, and every CRUD method switches on that code to pick the
 * table and, for id URIs, to add an _id condition. onCreate must run first: it builds the
 * DatabaseHelper and preference objects and caches the note sort settings that query uses. Those
 * cached settings change only when reloadPreferences runs, at creation or when a client invokes
 * call with "updateSharedPreferences". Writes notify observers of the affected URI, and query
 * registers each returned cursor on the URI it was read from.
 */
package com.eltelio.dnotes.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.DatabaseHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.dialog.SortOptionsSheet;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import java.util.Arrays;
import java.util.HashSet;

public class NotesContentProvider extends ContentProvider {

    private static final String TAG = NotesContentProvider.class.getSimpleName();

    /**
     * Collection URIs that insert uses as the base for the returned row URI; their authority must
     * match the one registered in the matcher below, or inserts would return URIs this provider
     * cannot match.
     */
    public static final Uri NOTES_URI = Uri.parse("content://com.eltelio.dailynotes.provider/notes");

    public static final Uri CATEGORIES_URI = Uri.parse("content://com.eltelio.dailynotes.provider/categories");

    public static final Uri ATTACHMENTS_URI = Uri.parse("content://com.eltelio.dailynotes.provider/attachments");

    public static final Uri USER_CONFIGS_URI = Uri.parse("content://com.eltelio.dailynotes.provider/user_configs");

    /**
     * Match codes returned by URI_MATCHER: odd codes are whole tables, and each even code is the
     * single-row form of the table just before it. They only need to differ from each other and
     * from UriMatcher.NO_MATCH, which is -1.
     */
    private static final int NOTES = 1;

    private static final int NOTE_ID = 2;

    private static final int CATEGORIES = 3;

    private static final int CATEGORY_ID = 4;

    private static final int ATTACHMENTS = 5;

    private static final int ATTACHMENT_ID = 6;

    private static final int USER_CONFIGS = 7;

    private static final int USER_CONFIG_ID = 8;

    /**
     * Unmatched URIs yield NO_MATCH, which falls to the default branch of every switch below. That
     * branch throws an exception in delete, insert, query and update, and returns null in getType.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("com.eltelio.dailynotes.provider", "notes", NOTES);
        // The # wildcard matches only a numeric segment, so for id URIs the last path segment is
        // digits. For example, notes/42 gives NOTE_ID with id "42", while notes/abc matches
        // nothing.
        URI_MATCHER.addURI("com.eltelio.dailynotes.provider", "notes/#", NOTE_ID);
        URI_MATCHER.addURI("com.eltelio.dailynotes.provider", "categories", CATEGORIES);
        URI_MATCHER.addURI("com.eltelio.dailynotes.provider", "categories/#", CATEGORY_ID);
        URI_MATCHER.addURI("com.eltelio.dailynotes.provider", "attachments", ATTACHMENTS);
        URI_MATCHER.addURI("com.eltelio.dailynotes.provider", "attachments/#", ATTACHMENT_ID);
        URI_MATCHER.addURI("com.eltelio.dailynotes.provider", "user_configs", USER_CONFIGS);
        URI_MATCHER.addURI("com.eltelio.dailynotes.provider", "user_configs/#", USER_CONFIG_ID);
    }

    /**
     * Created in onCreate; delete, insert, query and update all open their database through it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Cached note ordering, used only by query for the NOTES code. It is set by reloadPreferences
     * and not reread from settings on each query.
     */
    private SortOptionsSheet.SortBy sortBy;

    /**
     * Sort direction with a leading space, for example " DESC", appended directly after a column
     * name in the ORDER BY text.
     */
    private String sortSuffix;

    /**
     * When true, note queries list favourites first by putting is_favourite DESC ahead of the
     * chosen sort column.
     */
    private boolean favouritesFirst;

    /**
     * Written to only when a stored sort value fails to parse, so the bad value is replaced with
     * the default.
     */
    private PreferenceStore preferenceStore;

    /**
     * Source of the stored sort column, sort direction and favourites-on-top flag read by
     * reloadPreferences.
     */
    private SettingsPreferences notesSettings;

    // Ensures every requested column exists in the table named by the path segment
    private void checkProjection(final String[] projection, final String lastPathSegment) {
        // A null projection means all columns and skips the check. The requested names go into a
        // set, so duplicates are harmless and only membership counts. For example, {"_id","title"}
        // passes for notes only if both names are in the note helper's column list.
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<>(Arrays.asList(projection));

            // The segment passed in is the first path segment, so notes and notes/42 both select
            // the note column list. Any other segment throws IllegalStateException, but only when
            // a projection was given.
            switch (lastPathSegment) {
                case "notes":
                    HashSet<String> availableColumns = new HashSet<>(Arrays.asList(NoteTableHelper.allColumns));
                    if (!availableColumns.containsAll(requestedColumns)) {
                        throw new IllegalArgumentException("Unknown columns in projection");
                    }
                    break;
                case "categories":
                    availableColumns = new HashSet<>(Arrays.asList(CategoryTableHelper.categoryColumns));
                    if (!availableColumns.containsAll(requestedColumns)) {
                        throw new IllegalArgumentException("Unknown columns in projection");
                    }
                    break;
                case "attachments":
                    availableColumns = new HashSet<>(Arrays.asList(AttachmentTableHelper.attachmentColumns));
                    if (!availableColumns.containsAll(requestedColumns)) {
                        throw new IllegalArgumentException("Unknown columns in projection");
                    }
                    break;
                case "user_configs":
                    availableColumns = new HashSet<>(Arrays.asList(UserConfigTableHelper.userConfigColumns));
                    if (!availableColumns.containsAll(requestedColumns)) {
                        throw new IllegalArgumentException("Unknown columns in projection");
                    }
                    break;
                default:
                    throw new IllegalStateException("Unknown last path segment: " + lastPathSegment);
            }
        }
    }

    /**
     * Reads the {@link SortOptionsSheet.SortBy} from the settings, storing and returning
     * EDITED_DATE when the stored value is invalid.
     * @return {@link SortOptionsSheet.SortBy}
     */
    private SortOptionsSheet.SortBy getSortBy() {
        // valueOf throws on null or on a name with no matching constant. Either way the catch logs
        // it, overwrites the stored value with EDITED_DATE and returns that default.
        try {
            return SortOptionsSheet.SortBy.valueOf(notesSettings.getSortBy());
        } catch (Exception e) {
            AppLog.logException(TAG, "Exception parsing value of SortBy from preferences", e);
            preferenceStore.putString("settings_sort_by", SortOptionsSheet.SortBy.EDITED_DATE.name());
            return SortOptionsSheet.SortBy.EDITED_DATE;
        }
    }

    /**
     * Reads the {@link SortOptionsSheet.SortOrder} from the settings, storing and returning
     * DESC when the stored value is invalid.
     * @return the sort order as a string
     */
    private String getSortOrder() {
        try {
            // Passing the value through SortOrder.valueOf accepts only a known constant name and
            // returns that name, for example "DESC". An unknown or null value is replaced in the
            // store with DESC, and DESC is returned.
            return String.valueOf(SortOptionsSheet.SortOrder.valueOf(notesSettings.getSortOrder()));
        } catch (Exception e) {
            AppLog.logException(TAG, "Exception parsing value of SortOrder from preferences", e);
            preferenceStore.putString("setting_sort_order", SortOptionsSheet.SortOrder.DESC.name());
            return String.valueOf(SortOptionsSheet.SortOrder.DESC);
        }
    }

    /**
     * Notifies observers that the content at the given URI has changed
     *
     * @param uri Uri to notify
     */
    private void notifyUriChanged(final Uri uri) {
        // getContext() may be null here
        if (getContext() != null) {
            // The observer argument is null, so no observer is excluded from the notification. A
            // NullPointerException from the resolver is logged instead of failing the write that
            // triggered it.
            try {
                getContext().getContentResolver().notifyChange(uri, null);
            } catch (NullPointerException e) {
                AppLog.logException(TAG, "NullPointerException notifying that content URI has changed", e);
            }
        }
    }

    /**
     * Refreshes the three cached sort fields from settings. It runs at the end of onCreate and
     * whenever call receives "updateSharedPreferences"; until then, query keeps using the old
     * values.
     */
    private void reloadPreferences() {
        AppLog.logWarning(TAG, "updateSharedPreferences()");
        this.sortBy = getSortBy();
        // The order is the constant's name, so a stored DESC gives sortSuffix " DESC" and an ORDER
        // BY such as "title DESC".
        this.sortSuffix = " " + getSortOrder(); // Space is required
        this.favouritesFirst = notesSettings.isShowFavoriteNotesOnTop();
    }

    @Override
    public Bundle call(final String method, final String arg, Bundle extras) {
        // This is the only method name handled; any other name is ignored. Null is returned in
        // every case, so callers get no result bundle.
        if (method.equals("updateSharedPreferences")) {
            reloadPreferences();
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // All four tables follow one pattern. A collection code passes the caller's selection
        // through unchanged, and an id code restricts the delete to that row. With no selection,
        // the _id condition stands alone with null arguments. Otherwise it is ANDed in front of
        // the selection, and the caller's arguments still bind to the selection's placeholders;
        // for example, notes/7 with "title=?" becomes "_id=7 and title=?".
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        int uriType = URI_MATCHER.match(uri);
        String id;
        int rowsDeleted;

        switch (uriType) {
            case NOTES:
                rowsDeleted = sqLiteDatabase.delete("note", selection, selectionArgs);
                break;
            case NOTE_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqLiteDatabase.delete("note", BaseColumns._ID + "=" + id, null);
                } else {
                    selection = BaseColumns._ID + "=" + id + " and " + selection;
                    rowsDeleted = sqLiteDatabase.delete("note", selection, selectionArgs);
                }
                break;

            case CATEGORIES:
                rowsDeleted = sqLiteDatabase.delete("category", selection,
                        selectionArgs);
                break;
            case CATEGORY_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqLiteDatabase.delete("category", BaseColumns._ID + "=" + id, null);
                } else {
                    selection = BaseColumns._ID + "=" + id + " and " + selection;

                    rowsDeleted = sqLiteDatabase.delete("category", selection, selectionArgs);
                }
                break;

            case ATTACHMENTS:
                rowsDeleted = sqLiteDatabase.delete("attachment", selection, selectionArgs);
                break;
            case ATTACHMENT_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqLiteDatabase.delete("attachment", BaseColumns._ID + "=" + id, null);
                } else {
                    selection = BaseColumns._ID + "=" + id + " and " + selection;
                    rowsDeleted = sqLiteDatabase.delete("attachment", selection, selectionArgs);
                }
                break;

            case USER_CONFIGS:
                rowsDeleted = sqLiteDatabase.delete("user_config", selection, selectionArgs);
                break;
            case USER_CONFIG_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqLiteDatabase.delete("user_config", BaseColumns._ID + "=" + id, null);
                } else {
                    selection = BaseColumns._ID + "=" + id + " and " + selection;
                    rowsDeleted = sqLiteDatabase.delete("user_config", selection, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown uri matcher id: " +  uri);
        }

        // Observers of the request URI are notified even when zero rows were deleted.
        notifyUriChanged(uri);

        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // MIME types follow the Android dir/item convention: collection codes give a cursor.dir
        // type and id codes a cursor.item type. Unknown URIs return null instead of throwing.
        switch (URI_MATCHER.match(uri)) {
            case NOTES:
                return "vnd.android.cursor.dir/notes";
            case NOTE_ID:
                return "vnd.android.cursor.item/note";
            case CATEGORIES:
                return "vnd.android.cursor.dir/categories";
            case CATEGORY_ID:
                return "vnd.android.cursor.item/category";
            case ATTACHMENTS:
                return "vnd.android.cursor.dir/attachments";
            case ATTACHMENT_ID:
                return "vnd.android.cursor.item/attachment";
            case USER_CONFIGS:
                return "vnd.android.cursor.dir/user_configs";
            case USER_CONFIG_ID:
                return "vnd.android.cursor.item/user_config";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = URI_MATCHER.match(uri);
        String table;
        Uri contentUri;

        // Only collection URIs accept inserts. An id URI such as notes/5 has no case here and
        // throws.
        switch (uriType) {
            case NOTES:
                contentUri = NOTES_URI;
                table = "note";
                break;
            case CATEGORIES:
                contentUri = CATEGORIES_URI;
                table = "category";
                break;
            case ATTACHMENTS:
                contentUri = ATTACHMENTS_URI;
                table = "attachment";
                break;
            case USER_CONFIGS:
                contentUri = USER_CONFIGS_URI;
                table = "user_config";
                break;
            default:
                throw new IllegalArgumentException("Unknown uri matcher id: " +  uri);
        }

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new rowid, or -1 on failure without throwing.
        long id = sqLiteDatabase.insert(table, null, values);

        Uri insertedInstanceUri = null;

        // A failed insert returns null and sends no notification. On success, the returned and
        // notified URI is the row URI; for example, rowid 12 in note gives NOTES_URI followed by
        // /12.
        if (id > 0) {
            insertedInstanceUri = ContentUris.withAppendedId(contentUri, id);
            notifyUriChanged(insertedInstanceUri);
        }

        return insertedInstanceUri;
    }

    @Override
    public boolean onCreate() {
        // If getContext() returns null, the application-wide context from DNApplication is used
        // instead.
        Context context = (getContext() != null) ? getContext() : DNApplication.Companion.getAppContext();

        dbHelper = new DatabaseHelper(context);
        // preferenceStore and notesSettings must exist before reloadPreferences runs, because it
        // reads notesSettings and its fallbacks write to preferenceStore. Moving reloadPreferences
        // above these lines would throw a NullPointerException.
        this.preferenceStore = PreferenceStore.getInstance(context);
        this.notesSettings = new SettingsPreferences(context, preferenceStore);
        reloadPreferences();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The query makes two passes over the match code. The first picks the table and, for id
        // URIs, appends an _id condition that SQLiteQueryBuilder ANDs with the caller's selection.
        // The second chooses the ORDER BY.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // This runs before matching, so a bad projection throws even for an otherwise valid URI.
        // The first segment is read with get(0), so a URI with no path segments throws
        // IndexOutOfBoundsException here.
        checkProjection(projection, uri.getPathSegments().get(0));

        switch (URI_MATCHER.match(uri)) {
            case NOTES:
                queryBuilder.setTables("note");
                break;
            case NOTE_ID:
                queryBuilder.setTables("note");
                queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
                break;
            case CATEGORIES:
                queryBuilder.setTables("category");
                break;
            case CATEGORY_ID:
                queryBuilder.setTables("category");
                queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
                break;
            case ATTACHMENTS:
                queryBuilder.setTables("attachment");
                break;
            case ATTACHMENT_ID:
                queryBuilder.setTables("attachment");
                queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
                break;
            case USER_CONFIGS:
                queryBuilder.setTables("user_config");
                break;
            case USER_CONFIG_ID:
                queryBuilder.setTables("user_config");
                queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown uri matcher id: " + uri);
        }

        // The caller's sortOrder argument is not used. Notes use the cached settings, categories
        // sort by title, attachments by _id, and every other code leaves the order to SQLite.
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = this.dbHelper.getReadableDatabase();

        // Any exception raised while querying is logged and swallowed, so the caller receives a
        // null cursor instead of an error.
        try {
            switch (URI_MATCHER.match(uri)) {
                case NOTES:
                    // The ORDER BY is built as an optional favourites prefix, then the column,
                    // then sortSuffix. For example, favouritesFirst true, sortBy CREATED_DATE and
                    // order DESC give "is_favourite DESC, created_date DESC".
                    String favouritesFirstFilter = favouritesFirst ? "is_favourite DESC, " : "";
                    switch (sortBy) {
                        case TITLE:
                            cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, favouritesFirstFilter + "title" + sortSuffix);
                            break;
                        case EDITED_DATE:
                            cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, favouritesFirstFilter + "last_modified_date" + sortSuffix);
                            break;
                        case CREATED_DATE:
                            cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, favouritesFirstFilter + "created_date" + sortSuffix);
                            break;
                        case CATEGORY:
                            cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, favouritesFirstFilter + "category_uuid" + sortSuffix);
                            break;
                        case REMINDER:
                            cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, favouritesFirstFilter + "alarm" + sortSuffix);
                            break;
                        case COLOR:
                            cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, favouritesFirstFilter + "color" + sortSuffix);
                            break;
                    }
                    break;
                case NOTE_ID:
                    cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, null);
                    break;
                case CATEGORIES:
                    cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, "title ASC");
                    break;
                case CATEGORY_ID:
                    cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, null);
                    break;
                case ATTACHMENTS:
                    cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, "_id ASC");
                    break;
                case ATTACHMENT_ID:
                    cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, null);
                    break;
                case USER_CONFIGS:
                    cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, null);
                    break;
                case USER_CONFIG_ID:
                    cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, null);
                    break;
                default:
                    throw new IllegalStateException("Could not complete query with unknown uri type: " + URI_MATCHER.match(uri));
            }
        } catch (Exception e) {
            AppLog.logException(TAG, "Exception querying database from content provider", e);
        }

        // Register the cursor to be notified of changes to the URI
        if (cursor != null && getContext() != null) {
            try {
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            } catch (NullPointerException e) {
                AppLog.logException(TAG, "Could not register content watcher for URI changes", e);
            }
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Mirrors delete. Collection codes pass the selection through, and id codes restrict the
        // update to the _id from the path, ANDed in front of any caller selection. The returned
        // count is the number of rows SQLiteDatabase.update reports as changed.
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        int uriType = URI_MATCHER.match(uri);
        int rowsUpdated;

        switch (uriType) {
            case NOTES:
                rowsUpdated = sqLiteDatabase.update("note", values, selection, selectionArgs);
                break;
            case NOTE_ID:
                // id is declared in this case but stays in scope for the later cases of the same
                // switch, which assign it without redeclaring it.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqLiteDatabase.update("note", values, BaseColumns._ID + "=" + id, null);
                } else {
                    selection = BaseColumns._ID + "=" + id + " and " + selection;
                    rowsUpdated = sqLiteDatabase.update("note", values, selection, selectionArgs);
                }
                break;
            case CATEGORIES:
                rowsUpdated = sqLiteDatabase.update("category", values, selection, selectionArgs);
                break;
            case CATEGORY_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqLiteDatabase.update("category", values, BaseColumns._ID + "=" + id, null);
                } else {
                    selection = BaseColumns._ID + "=" + id + " and " + selection;
                    rowsUpdated = sqLiteDatabase.update("category", values, selection, selectionArgs);
                }
                break;
            case ATTACHMENTS:
                rowsUpdated = sqLiteDatabase.update("attachment", values, selection, selectionArgs);
                break;
            case ATTACHMENT_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqLiteDatabase.update("attachment", values, BaseColumns._ID + "=" + id, null);
                } else {
                    selection = BaseColumns._ID + "=" + id + " and " + selection;
                    rowsUpdated = sqLiteDatabase.update("attachment", values, selection, selectionArgs);
                }
                break;
            case USER_CONFIGS:
                rowsUpdated = sqLiteDatabase.update("user_config", values, selection, selectionArgs);
                break;
            case USER_CONFIG_ID:
                id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqLiteDatabase.update("user_config", values, BaseColumns._ID + "=" + id, null);
                } else {
                    selection = BaseColumns._ID + "=" + id + " and " + selection;
                    rowsUpdated = sqLiteDatabase.update("user_config", values, selection, selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown uri matcher id: " +  uri);
        }

        // Only the request URI is notified, and it is notified even when rowsUpdated is zero.
        notifyUriChanged(uri);

        return rowsUpdated;
    }

}
