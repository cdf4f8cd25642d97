/*
 * Reads, inserts, updates and deletes category rows through the notes content provider's
 * categories URI, converting between Category objects and ContentValues. Deleting a category by
 * UUID also clears category_uuid on the notes that pointed to it, via NoteTableHelper, and can
 * then record the UUID through UserConfigTableHelper. Updates that should refresh the modification
 * time go through updateCategoriesModifiedNow, which stamps last_modified_date before delegating
 * to updateCategories. Read methods close their cursor in a finally block and fall back to an
 * empty list, an empty title or an unfilled Category.
 */
package com.eltelio.dnotes.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.annimon.stream.Stream;
import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.UuidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryTableHelper {

  /**
   * This is the full projection. queryCategories compares a projection against this array to
   * decide whether to read more than _id and uuid.
   */
  public static final String[] categoryColumns = {"_id", "title", "color", "is_hidden", "uuid",
      "last_modified_date"};

  @Deprecated
  public static void deleteAllCategories(Context context, boolean markCategoryForDeletion) {
    AppLog.logWarning("CategoryTableHelper", "deleteAllCategories()");

    // The whole UUID list is built before anything is deleted, so each deletion runs after the
    // query cursor has been closed.
    for (String uuid : Stream.of(queryCategories(categoryColumns, false)).map(Category::getUuid).toList()) {
      deleteCategory(context, uuid, markCategoryForDeletion);
    }
  }

  public static void deleteCategory(Context context, String uuid, boolean markCategoryForDeletion) {
    AppLog.logWarning("CategoryTableHelper", "deleteCategory()");
    // Unlike deleteAttachment, the UUID is marked only when at least one category row was actually
    // deleted.
    if (deleteCategoryFromDatabase(context, uuid) && markCategoryForDeletion) {
      UUID categoryUuid = UuidUtils.Companion.parseUuid(uuid);
      if (categoryUuid != null) {
        UserConfigTableHelper.markCategoryForDeletion(context, categoryUuid);
      }
    }
  }

  private static boolean deleteCategoryFromDatabase(Context context, String uuid) {
    int rows;
    try {
      rows = context.getContentResolver()
          .delete(NotesContentProvider.CATEGORIES_URI, "uuid = '" + uuid + "'", null);
      // Notes are uncategorized only after a row was removed, so an unknown UUID leaves all notes
      // untouched.
      if (rows > 0) {
        uncategorizeNotes(context, uuid);
      }
    } catch (SQLiteException e) {
      AppLog.logException("CategoryTableHelper", "Could not delete category from database with uuid: " + uuid, e);
      // An SQLiteException from the delete yields false, so the caller skips marking.
      // SQLiteExceptions inside uncategorizeNotes are caught there and do not change the result.
      return false;
    }

    return rows > 0;
  }

  /**
   * Deletes category record from database.
   */
  public static void deleteCategoryMarkedForDeletionForever(Context context, Category category) {
    AppLog.logWarning("CategoryTableHelper", "deleteCategoryMarkedForDeletionForever()");
    // This removes the row and uncategorizes its notes, but never marks the UUID.
    deleteCategoryFromDatabase(context, category.getUuid());
  }

  public static String getCategoryTitle(String uuid) {
    ContentResolver cr = DNApplication.Companion.getAppContext().getContentResolver();
    Cursor c = cr.query(NotesContentProvider.CATEGORIES_URI, new String[]{"title"},
        "uuid= '" + uuid + "' ", null, null);
    // The empty string is returned when no row matches, when there is no cursor, or when reading
    // fails.
    String title = "";
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          title = c.getString(c.getColumnIndex("title"));
        }
      } catch (SQLException e) {
        AppLog.logException("CategoryTableHelper", "Could not query category data using cursor", e);
      } finally {
        c.close();
      }
    }
    return title;
  }

  /**
   * _id is left out, so the provider assigns it on insert. The same values also suit
   * updateCategories.
   */
  public static ContentValues toContentValues(Category c) {
    ContentValues values = new ContentValues();
    values.put("title", c.getTitle());
    values.put("color", c.getColor());
    values.put("is_hidden", c.getHidden());
    values.put("uuid", c.getUuid());
    values.put("last_modified_date", c.getLastModifiedDate());

    return values;
  }

  /**
   * Queries the category table using the category id, and returns all of the category's fields.
   */
  public static Category getCategory(Context context, int categoryId) {
    Cursor c = context.getContentResolver().query(NotesContentProvider.CATEGORIES_URI,
        categoryColumns,
        "_id = " + categoryId,
        null, null);

    // A Category is always returned. When no row has this id, its fields stay as the constructor
    // left them, so a miss cannot be detected by checking for null.
    Category cat = new Category();
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          // The id comes from the argument rather than the cursor, and it is the same value
          // because the selection matched on it.
          cat.setCategoryId(categoryId);
          cat.setTitle(c.getString(c.getColumnIndex("title")));
          cat.setColor(c.getInt(c.getColumnIndex("color")));
          cat.setHidden(c.getInt(c.getColumnIndex("is_hidden")));
          cat.setUuid(c.getString(c.getColumnIndex("uuid")));
          cat.setLastModifiedDate(c.getLong(c.getColumnIndex("last_modified_date")));
        }
      } catch (SQLiteException e) {
        AppLog.logException("CategoryTableHelper", "Could not query category data using cursor", e);
      } finally {
        c.close();
      }
    }
    return cat;
  }

  public static List<Category> getAllCategories(boolean clearIds) {
    return queryCategories(categoryColumns, clearIds);
  }

  public static List<Category> queryCategories(String[] projection, boolean clearIds) {
    AppLog.logWarning("CategoryTableHelper", "getListOfCategories()");

    // Only an array equal to categoryColumns element by element counts as full. Any other
    // projection must still contain uuid, and must also contain _id unless clearIds is set.
    boolean hasAllColumns = Arrays.equals(projection, categoryColumns);

    List<Category> categories = new ArrayList<>();

    ContentResolver cr = DNApplication.Companion.getAppContext().getContentResolver();
    Cursor c = cr.query(NotesContentProvider.CATEGORIES_URI, projection, null, null, null);
    if (c != null) {
      try {
        while (c.moveToNext()) {
          Category cat = new Category();
          if (!clearIds) {
            cat.setCategoryId(c.getInt(c.getColumnIndex("_id")));
          } else {
            cat.setCategoryId(0); // Cleared id
          }
          cat.setUuid(c.getString(c.getColumnIndex("uuid")));

          // Set additional fields if all columns were queried
          if (hasAllColumns) {
            cat.setTitle(c.getString(c.getColumnIndex("title")));
            cat.setColor(c.getInt(c.getColumnIndex("color")));
            cat.setHidden(c.getInt(c.getColumnIndex("is_hidden")));
            cat.setLastModifiedDate(c.getLong(c.getColumnIndex("last_modified_date")));
          }

          categories.add(cat);
        }
      } catch (SQLException e) {
        AppLog.logException("CategoryTableHelper", "Could not query category data using cursor", e);
      } finally {
        c.close();
      }
    }
    return categories;
  }

  /**
   * Returns all categories mapped by their UUID, with their IDs cleared.
   */
  static ConcurrentHashMap<String, Category> getCategoriesByUuid() {
    ConcurrentHashMap<String, Category> categories = new ConcurrentHashMap<>();
    // Reading the ids and then zeroing them gives the same fields as getAllCategories(true). A
    // later category with a duplicate UUID replaces the earlier one, and a null UUID makes put
    // throw because ConcurrentHashMap rejects null keys.
    Stream.of(getAllCategories(false))
        .forEach(category -> {
          // Clear ID and add category to map
          category.setCategoryId(0);
          categories.put(category.getUuid(), category);
        });
    return categories;
  }

  /**
   * Inserts a new category.
   *
   * @return the inserted category id, or -1 if nothing was inserted
   */
  public static int insertCategory(Category c) {
    AppLog.logWarning("CategoryTableHelper", "insertCategory()");

    if (c != null) {
      ContentResolver cr = DNApplication.Companion.getAppContext().getContentResolver();
      Uri insertUri = cr.insert(NotesContentProvider.CATEGORIES_URI, toContentValues(c));
      if (insertUri != null) {
        // The new row id is parsed from the last segment of the returned URI. A non-numeric
        // segment would throw NumberFormatException.
        int insertedId = Integer.parseInt(insertUri.getLastPathSegment());
        AppLog.logDebug("CategoryTableHelper", "New category inserted with ID: " + insertedId);
        return insertedId;
      }
    } else {
      AppLog.logVerbose("CategoryTableHelper", "Category required for database insertion");
    }

    return -1;
  }

  /**
   * Sets the current time as the last modified date of all categories whose last modified date is
   * not set.
   */
  public static void updateOldCategoryDates(Context context) {
    try {
      ContentValues values = new ContentValues();
      // values starts empty, so the only column written is the timestamp added by
      // updateCategoriesModifiedNow. Every row whose date is 0 receives it.
      int rows = updateCategoriesModifiedNow(context, "last_modified_date = 0", values);
      AppLog.logDebug("CategoryTableHelper", "Number of old categories updated with today as their last modified date: " + rows);
    } catch (Exception e) {
      AppLog.logException("CategoryTableHelper", "Could not update last modified date of old categories", e);
    }
  }

  /**
   * Clears the category of all notes within a deleted category. This method is called after the
   * category has been deleted from the database.
   */
  private static void uncategorizeNotes(Context context, String uuid) {
    AppLog.logWarning("CategoryTableHelper", "uncategorizeNotes()");

    try {
      ContentValues values = new ContentValues();
      // Affected notes keep an empty string, not null, as their category UUID.
      values.put("category_uuid", "");
      // The selection matches notes by the deleted category's UUID, and the returned count is
      // logged only.
      int rows = NoteTableHelper
          .updateNotesWithModifiedDate(context, "category_uuid = '" + uuid + "'", values);
      AppLog.logDebug("CategoryTableHelper", "Number of notes uncategorized : " + rows);
    } catch (SQLiteException e) {
      AppLog.logException("CategoryTableHelper", "Could not uncategorize notes in database for removed category with uuid: " + uuid, e);
    }
  }

  /**
   * Updates the categories matching the selection with the given values.
   */
  public static int updateCategories(Context context, String selection, ContentValues values) {
    Uri uri = NotesContentProvider.CATEGORIES_URI;
    ContentResolver cr = context.getContentResolver();

    // No selection arguments are passed, so any values being matched must already be written into
    // the selection text.
    return cr.update(uri, values, selection, null);
  }

  /**
   * Updates category last modified date with current time, during any category update.
   */
  public static int updateCategoriesModifiedNow(Context context, String selection, ContentValues values) {
    // This changes the caller's ContentValues, so the timestamp remains in it after the call, and
    // every matched row gets the same millisecond value.
    values.put("last_modified_date", System.currentTimeMillis());

    return updateCategories(context, selection, values);
  }
}
