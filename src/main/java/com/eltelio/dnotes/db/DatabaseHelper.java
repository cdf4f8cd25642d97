package com.eltelio.dnotes.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.analytics.ActivityFirebaseManager;
import com.eltelio.dnotes.analytics.AnalyticsManager;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class DatabaseHelper extends SQLiteOpenHelper {

  private static final String TAG = DatabaseHelper.class.getSimpleName();

  private final Context context;
  private final AnalyticsManager preferences;

  public DatabaseHelper(Context context) {
    super(context, "notes.db", null, 20);
    this.context = context;
    this.preferences = new ActivityFirebaseManager(context);
    AppLog.logMethod(TAG, "DatabaseHelper()");
  }

  private void runSqlStatements(SQLiteDatabase db, BufferedReader reader) throws IOException {
    StringBuilder queryBuilder = new StringBuilder();
    String line;
    while ((line = reader.readLine()) != null) {
      queryBuilder.append(line).append("\n");
      if (line.endsWith(";")) {
        db.execSQL(queryBuilder.toString());
        queryBuilder = new StringBuilder();
      }
    }
  }

  /**
   * Reads a SQL upgrade script from the project assets directory, and runs all the SQL statements
   * on the given database access object.
   *
   * @param db       The writable database access object
   * @param context  App's context
   * @param fileName SQL script file name
   */
  private void executeAssetScript(SQLiteDatabase db, Context context, String fileName) {
    // If no proper file name was provided, just return
    if (TextUtils.isEmpty(fileName)) {
      AppLog.debug(TAG, "SQL script file name is empty");
      return;
    }
    AppLog.debug(TAG, "Script found. Executing...");

    AssetManager assetManager = context.getAssets();
    BufferedReader reader = null;

    try {
      InputStream is = assetManager.open(fileName);
      InputStreamReader isr = new InputStreamReader(is);
      reader = new BufferedReader(isr);
      runSqlStatements(db, reader);
    } catch (IOException e) {
      AppLog.error(TAG, "Could not execute '" + fileName + "' upgrade script", e);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          AppLog.error(TAG, "IOException: ", e);
        }
      }
    }
  }

  /**
   * Upgrades the database from version 15 to version 16.<br>
   *
   * @param db A versionless SQLiteDatabase object
   */
  @SuppressLint("UseSparseArrays")
  private void upgradeFrom15to16(SQLiteDatabase db) {
    AppLog.logMethod(TAG, "upgradingFrom15to16()");

    final String tableCategory = "category";
    final String tableNote = "note";
    // This code runs on version 15. This means that we can hardcode
    // the columns names from these database tables.
    final String cv_ColumnUUID = "uuid";

    ContentValues cvToUpdate = new ContentValues();
    Cursor catCursor = db.query(
      tableCategory,
      new String[]{
        "_id",
      },
      null,
      null,
      null,
      null,
      null);

    int k;
    // This map holds: <ROWID, cat_uuid>
    Map<Integer, String> mapCategoriesRowIDUUID = new HashMap<>();
    int catsUpdated;
    if (catCursor != null) {
      k = catCursor.getCount();
      AppLog.debug(TAG, "Total number of categories: " + String.valueOf(k) + "\n" + "---");
      Category c;
      try {
        while (catCursor.moveToNext()) {
          c = new Category();
          c.setCategoryId(catCursor.getInt(catCursor.getColumnIndex("_id")));
          c.setUuid(UUID.randomUUID().toString());
          cvToUpdate.put(cv_ColumnUUID, c.getUuid());

          // Add/update current mapping
          mapCategoriesRowIDUUID.put(c.getCategoryId(), c.getUuid());

          AppLog.debug(TAG, "New category UUID: " + c.getUuid());
          catsUpdated = db.update(tableCategory, cvToUpdate, "_id=" + c.getCategoryId(), null);
          AppLog.debug(TAG, String.format("Number of categories with ID '%d' updated: %d", c.getCategoryId(), catsUpdated));
        } // while
      } catch (Exception e) {
        AppLog.error(TAG, "Could not update categories in database on upgrade", e);
      } finally {
        catCursor.close();
      }
    } // if

    final String cv_ColumnCatUUID = "category_uuid";
    Cursor noteCursor = db.query(
      tableNote, // table name to get data from
      new String[]{ // String array of table's column names to retrieve
        "_id",
        cv_ColumnCatUUID
      },
      null, // String that represents the WHERE clause, null selects all rows
      null, // String[] that contains the values in the placeholder ("?" for example) in selection String, we don't have any (selection null) passing null
      null, // String that represents the GROUP BY clause
      null, // String that represents HAVING clause
      null); // String that represents ORDER BY clause, null leaves the order undefined

    if (noteCursor != null) {
      k = noteCursor.getCount();
      AppLog.debug(TAG, "Total number of notes: " + String.valueOf(k) + "\n" + "---");
      Note note;
      try {
        while (noteCursor.moveToNext()) {
          note = new Note();
          note.setId(noteCursor.getInt(noteCursor.getColumnIndex("_id")));
          note.setUuid(UUID.randomUUID().toString());
          note.setCategoryId(
            noteCursor.getString(
              noteCursor.getColumnIndex(
                cv_ColumnCatUUID)));

          if (!TextUtils.isEmpty(note.getCategoryId()) && !mapCategoriesRowIDUUID.isEmpty()) {
            // Check if the note's category_uuid is in the mapping
            // If it is, then update its category_uuid with the corresponding category_uuid
            if (mapCategoriesRowIDUUID.containsKey(Integer.valueOf(note.getCategoryId())))
              note.setCategoryId(mapCategoriesRowIDUUID.get(Integer.valueOf(note.getCategoryId())));
          }

          cvToUpdate = new ContentValues();
          cvToUpdate.put(cv_ColumnUUID, note.getUuid());
          // Update category_uuid with the corresponding category table field
          cvToUpdate.put(cv_ColumnCatUUID, note.getCategoryId());
          catsUpdated = db.update(tableNote, cvToUpdate, "_id=" + note.getId(), null);
          AppLog.debug(TAG, String.format("Number of notes with ID '%d' updated: %d", note.getId(), catsUpdated));
        } // while
      } catch (Exception e) {
        AppLog.error(TAG, "Could not update notes in database on upgrade", e);
      } finally {
        noteCursor.close();
      }
    } // if

    // We now want to set to an empty string all the unmatched cat_uuid rows that are still set to '0'
    // Those are notes which had their note/category relationship set to '0':
    // - The category they were associated to might be deleted/missing
    // - The database might have been set this way at the end of the migration process
    // This runs ony once (during the upgrade)
    try {
      cvToUpdate = new ContentValues();
      cvToUpdate.put(cv_ColumnCatUUID, "");
      int rowsUpdated = db.update(
        tableNote,
        cvToUpdate,
        "category_uuid" + " = 0",
        null);
      AppLog.debug(TAG, "Number of notes that had their category_uuid field reset: " + rowsUpdated);
    } catch (Exception e) {
      AppLog.error(TAG, "Could not reset category fields of notes", e);
    }

    // Update pincode value to its hashed version
    final String cv_ColumnPincode = "pincode";
    Cursor cursor = db.query("user_config",
      new String[]{
        "_id",
        cv_ColumnPincode
      },
      "_id = 1",
      null, null, null, null);
    if (cursor != null && cursor.moveToFirst()) {
      try {
        String pincode = cursor.getString(cursor.getColumnIndex(cv_ColumnPincode));
        if (!TextUtils.isEmpty(pincode) && pincode.length() <= context.getResources().getInteger(R.integer.default_pincode_max_length)) {
          // Hash pincode
          pincode = PasswordHasher.hashPassword(pincode);

          // Update value
          cvToUpdate = new ContentValues();
          cvToUpdate.put(cv_ColumnPincode, pincode);
          int n = db.update("user_config", cvToUpdate,
            "_id = 1",
            null);
          if (n == 1) {
            AppLog.debug(TAG, "Pincode successfully hashed");
          }
        }
      } catch (Exception e) {
        AppLog.error(TAG, "Could not update pincode in database on upgrade", e);
      } finally {
        cursor.close();
      }
    } else if (cursor != null) {
      cursor.close();
    }
  }

  private void upgradeFrom17to18(SQLiteDatabase db) {
    AppLog.logMethod(TAG, "upgradingFrom17to18()");
    // Set 'last_modified_date' field to now
    final ContentValues cv = new ContentValues();
    cv.put("last_modified_date", System.currentTimeMillis());
    int catsUpdated = db.update("category", cv, null, null);
    AppLog.debug(TAG, String.format("Updated `%d` categories with today as their last modified date", catsUpdated));

    final ContentValues cv1 = new ContentValues();
    cv1.put("pincode_last_modified_date", System.currentTimeMillis());
    db.update("user_config", cv1, null, null);
  }

  /**
   * Creates tables in the database if they do not exist.
   */
  public void createTablesIfNotExist() {
    AppLog.logMethod(TAG, "createTablesIfNotExist()");
    try {
      SQLiteDatabase db = getWritableDatabase();

      // Categories
      db.execSQL("CREATE TABLE IF NOT EXISTS category ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "title TEXT, "
        + "color INTEGER, "
        + "is_hidden INTEGER DEFAULT 0, "
        + "uuid TEXT, "
        + "last_modified_date INTEGER "
        + ")");

      // User config
      db.execSQL("CREATE TABLE IF NOT EXISTS user_config ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "pincode TEXT, "
        + "is_pro TEXT, "
        + "auto_backup_date INTEGER, "
        + "notes_marked_for_deletion TEXT, "
        + "categories_marked_for_deletion TEXT, "
        + "attachments_marked_for_deletion TEXT, "
        + "marked_for_deletion_reset_date INTEGER, "
        + "auto_sync_date INTEGER, "
        + "pincode_last_modified_date INTEGER"
        + ")");

      // Attachments
      db.execSQL("CREATE TABLE IF NOT EXISTS attachment ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "uri TEXT, "
        + "mime_type TEXT, "
        + "uuid TEXT, "
        + "created_date INTEGER, "
        + "note_uuid TEXT, "
        + "name TEXT, "
        + "size INTEGER, "
        + "length INTEGER"
        + ")");
      db.close();
    } catch (SQLiteException e) {
      AppLog.error(TAG, "Could not create database tables", e);
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    AppLog.logMethod(TAG, "onCreate()");
    db.execSQL("CREATE TABLE IF NOT EXISTS note ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + "title TEXT, "
      + "content TEXT, "
      + "created_date TEXT DEFAULT CURRENT_TIMESTAMP, "
      + "color INTEGER, "
      + "font_size INTEGER, "
      + "last_modified_date TEXT, "
      + "is_favourite INTEGER DEFAULT 0, "
      + "is_locked INTEGER DEFAULT 0, "
      + "is_checklist INTEGER DEFAULT 0, "
      + "alarm INTEGER DEFAULT 0, "
      + "is_reminder_fired INTEGER DEFAULT 0, "
      + "recurrence_rule INTEGER DEFAULT 0, "
      + "is_trash INTEGER DEFAULT 0, "
      + "is_archive INTEGER DEFAULT 0, "
      + "category_uuid TEXT, "
      + "is_pinned INTEGER DEFAULT 0, "
      + "uuid TEXT, "
      + "is_delete_checklist_item_on_checked INTEGER DEFAULT 0"
      + ")");

    // Categories
    db.execSQL("CREATE TABLE IF NOT EXISTS category ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + "title TEXT, "
      + "color INTEGER, "
      + "is_hidden INTEGER DEFAULT 0, "
      + "uuid TEXT, "
      + "last_modified_date INTEGER "
      + ")");

    // User config
    db.execSQL("CREATE TABLE IF NOT EXISTS user_config ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + "pincode TEXT, "
      + "is_pro TEXT, "
      + "auto_backup_date INTEGER, "
      + "notes_marked_for_deletion TEXT, "
      + "categories_marked_for_deletion TEXT, "
      + "attachments_marked_for_deletion TEXT, "
      + "marked_for_deletion_reset_date INTEGER, "
      + "auto_sync_date INTEGER, "
      + "pincode_last_modified_date INTEGER"
      + ")");

    // Attachments
    db.execSQL("CREATE TABLE IF NOT EXISTS attachment ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + "uri TEXT, "
      + "mime_type TEXT, "
      + "uuid TEXT, "
      + "created_date INTEGER, "
      + "note_uuid TEXT, "
      + "name TEXT, "
      + "size INTEGER, "
      + "length INTEGER"
      + ")");
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    AppLog.logMethod(TAG, "onDowngrade()");
    AppLog.debug(TAG, "Do nothing.");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    AppLog.logMethod(TAG, "onUpgrade()");
    AppLog.debug(TAG, "Updating database version from " + oldVersion + " to " + newVersion);
    preferences.putInt("database_version_old", oldVersion);
    preferences.putInt("database_version_new", newVersion);

    try {
      String fileName;
      final MigrationManager migrationManager = new MigrationManager();
      for (int i = oldVersion; i < newVersion; ++i) {
        if (migrationManager.hasMigration(i, i + 1)) {
          // Run a database migration
          migrationManager.runMigration(db, context, i, i + 1);
        } else {
          fileName = String.format(Locale.ROOT, "sql/from_%d_to_%d.sql", i, i + 1);
          AppLog.debug(TAG, "Looking for migration file: " +
            fileName);
          executeAssetScript(db, context, fileName);

          if (i == 15) upgradeFrom15to16(db);
          if (i == 17) upgradeFrom17to18(db);
        }
      }
    } catch (Exception e) {
      AppLog.error(TAG, "Could not complete running upgrade script: ", e);
    }
  }
}
