package com.eltelio.dnotes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MigrationManager {

  /**
   * Database migrations executed in code.
   */
  private final List<Migration> migrations;

  /**
   * Base class for database migrations executed in code.
   */
  private static abstract class Migration {

    /**
     * Checks if this migration should be run based on the given versions.
     *
     * @param oldVersion Source db migration version.
     * @param newVersion Target db migration version.
     * @return Whether this migration should be run.
     */
    public abstract boolean shouldRun(int oldVersion, int newVersion);

    /**
     * Runs this migration.
     *
     * @param database SQLite database.
     * @param context  A context. This function does not hold the context.
     */
    public abstract void migrate(SQLiteDatabase database, Context context) throws IOException;

    /**
     * Checks if the given table has the given column name.
     *
     * @param database   SQLite database.
     * @param tableName  Table name to check.
     * @param columnName Column name to check.
     * @return Whether the given table has a column matches the given column name.
     */
    protected final boolean hasColumn(SQLiteDatabase database, String tableName,
                              String columnName) throws IOException {
      boolean hasColumn = false;
      Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
      if (cursor != null) {
        try {
          if (cursor.getColumnIndex(columnName) != -1) {
            hasColumn = true;
          }
        } finally {
          cursor.close();
        }
      }
      return hasColumn;
    }

    /**
     * Adds a column to the given table.
     *
     * @param database Database writable
     * @param tableName The table to add the column to
     * @param columnName The name of the column to add
     * @param columnType The type of the column to add
     */
    protected final void addColumn(SQLiteDatabase database, String tableName,
                               String columnName, String columnType) {
      database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
    }
  }

  /**
   * Adds the is_delete_checklist_item_on_checked column to the note table when upgrading
   * from version 19 to 20.
   */
  private static final class Migration19To20 extends Migration {

    @Override
    public boolean shouldRun(int oldVersion, int newVersion) {
      return oldVersion == 19 && newVersion == 20;
    }

    @Override
    public void migrate(SQLiteDatabase database, Context context) throws IOException {
      // Add a column to a table that does not have it already
      if (!hasColumn(database,
        "note",
        "is_delete_checklist_item_on_checked")) {
        addColumn(database,
          "note",
          "is_delete_checklist_item_on_checked",
          "INTEGER DEFAULT 0");
      }
    }
  }

  public MigrationManager() {
    migrations = CollectionsKt.listOf(
      new Migration19To20()
    );
  }

  /**
   * Checks whether a migration executed in code exists for the given version step.
   *
   * @param oldVersion previous db version
   * @param newVersion target db version
   * @return true if a migration handles this version step
   */
  public final boolean hasMigration(int oldVersion, int newVersion) {
    for (final Migration migration : migrations) {
      if (migration.shouldRun(oldVersion, newVersion)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Runs a specific migration if found any.
   *
   * @param database   SQLite database.
   * @param context    A context. This function does not hold the context.
   * @param oldVersion Source db migration version.
   * @param newVersion Target db migration version.
   */
  public final void runMigration(SQLiteDatabase database, Context context, int oldVersion, int newVersion)
    throws IOException {
    // Go over all migrations and run the one that satisfies the conditions
    for (final Migration migration : migrations) {
      if (migration.shouldRun(oldVersion, newVersion)) {
        migration.migrate(database, context);
        break;
      }
    }
  }
}
