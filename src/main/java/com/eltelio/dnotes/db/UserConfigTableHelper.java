/*
 * Reads and writes a single user configuration row (`_id` 1) through the notes content provider.
 * The row holds the pincode and its modification date, a hashed pro marker, auto backup and auto
 * sync dates, and comma-separated UUID lists of notes, categories and attachments marked for
 * deletion. Single-field getters query that row with a one-column projection and fall back to
 * null, 0 or an empty string when the row or cursor is missing. Every setter goes through
 * saveValues, which updates the row when it exists and inserts it otherwise. The scheduling
 * methods combine stored dates with the AlarmManager, and the pro check can clear the stored
 * marker as a side effect.
 */
package com.eltelio.dnotes.db;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.intent.AlarmRequest;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.model.UserConfig;
import com.eltelio.dnotes.service.ActionBroadcastReceiver;
import com.eltelio.dnotes.util.AlarmScheduler;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.StringUtils;
import com.eltelio.dnotes.util.SuccessCallback;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

public class UserConfigTableHelper {

  private static final String TAG = UserConfigTableHelper.class.getSimpleName();

  private static final String COLUMN_ID = "_id";
  private static final String COLUMN_PINCODE_VALUE = "pincode";
  private static final String COLUMN_IS_PRO_HASHED = "is_pro";
  private static final String COLUMN_AUTO_BACKUP_DATE = "auto_backup_date";
  private static final String COLUMN_NOTES_MARKED_FOR_DELETION = "notes_marked_for_deletion";
  private static final String COLUMN_CATEGORIES_MARKED_FOR_DELETION = "categories_marked_for_deletion";
  private static final String COLUMN_ATTACHMENTS_MARKED_FOR_DELETION = "attachments_marked_for_deletion";
  private static final String COLUMN_MARKED_FOR_DELETION_RESET_DATE = "marked_for_deletion_reset_date";
  private static final String COLUMN_AUTO_SYNC_DATE = "auto_sync_date";
  private static final String COLUMN_PINCODE_LAST_MODIFIED = "pincode_last_modified_date";

  /**
   * Full projection for getUserConfig, which reads each of these columns by name; a column added
   * here still has to be read there to reach UserConfig.
   */
  public static final String[] userConfigColumns = {
      COLUMN_ID,
      COLUMN_PINCODE_VALUE,
      COLUMN_IS_PRO_HASHED,
      COLUMN_AUTO_BACKUP_DATE,
      COLUMN_NOTES_MARKED_FOR_DELETION,
      COLUMN_CATEGORIES_MARKED_FOR_DELETION,
      COLUMN_ATTACHMENTS_MARKED_FOR_DELETION,
      COLUMN_MARKED_FOR_DELETION_RESET_DATE,
      COLUMN_AUTO_SYNC_DATE,
      COLUMN_PINCODE_LAST_MODIFIED
  };

  /**
   * Re-arms the exact auto sync alarm for the stored date. A stored 0 means disabled and nothing
   * happens. A non-pro user has the date reset to 0 instead, so later calls also do nothing.
   * isProUser can itself write to the table.
   */
  public static void rescheduleAutoSync(@NonNull Context context) {
    long autoSyncScheduleDate = getAutoSyncDate(context);
    if (autoSyncScheduleDate != 0L) {
      if (isProUser(context)) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
          scheduleAutoSync(context, new AlarmScheduler(context, alarmManager), autoSyncScheduleDate);
        } else {
          AppLog.logVerbose(TAG, "Alarm manager is required to schedule auto sync service");
        }
      } else {
        setAutoSyncDate(context, 0L);
      }
    }
  }

  /**
   * Checks whether row 1 exists by querying only `_id`; saveValues uses the answer to choose
   * between update and insert.
   */
  private static boolean hasRow(@NonNull Context context) {
    try (Cursor cursor = queryUserConfig(context, new String[]{COLUMN_ID})) {
      return cursor.moveToFirst();
    }
  }

  /**
   * Empties all three deletion lists and stamps the reset date with now, which starts a new
   * two-week window for resetMarkedForDeletionIfExpired. Each result is stored before they are
   * combined, so all four writes run even when an earlier one fails. The method returns true only
   * if all four succeed.
   */
  private static boolean resetAllMarkedForDeletion(@NonNull Context context) {
    boolean markNotesForDeletionUpdated = setNotesMarkedForDeletion(context, "");
    boolean markCategoriesForDeletionUpdated = setCategoriesMarkedForDeletion(context, "");
    boolean markAttachmentsForDeletionUpdated = setAttachmentsMarkedForDeletion(context, "");
    boolean markedForDeletionResetDateUpdated =
        setMarkedForDeletionResetDate(context, System.currentTimeMillis());
    return markNotesForDeletionUpdated && markCategoriesForDeletionUpdated
           && markAttachmentsForDeletionUpdated && markedForDeletionResetDateUpdated;
  }

  /**
   * Backfills the pincode modification date with now when a pincode exists but its date is still
   * 0. Without this, UserConfigUpdateHelper would see a zero timestamp and fall back to its
   * no-timestamp rules.
   */
  public static void updatePincodeLastModifiedIfMissing(@NonNull Context context) {
    String pincodeValue = getPincode(context);
    if (!TextUtils.isEmpty(pincodeValue)) {
      long pincodeLastModified = getPincodeLastModifiedDate(context);
      if (pincodeLastModified == 0L) {
        AppLog.logDebug(TAG, "Updating `pincode last modified date` of user config with today's date");
        setPincodeLastModifiedDate(context, System.currentTimeMillis());
      }
    }
  }

  /**
   * Does nothing when the scheduler is null or the date is 0. clearAutoBackup builds its pending
   * intent the same way, from the same intent and BackupTaskFactory, to cancel this alarm.
   */
  private static void scheduleAutoBackup(
      @NonNull Context context,
      AlarmScheduler alarmScheduler,
      long scheduleDate
  ) {
    if (alarmScheduler != null && scheduleDate != 0L) {
      Intent autoBackupIntent = buildAutoBackupIntent(context);
      PendingIntent autoBackupPendingIntent =
          alarmScheduler.createPendingIntent(autoBackupIntent, new AlarmRequest.BackupTaskFactory());
      alarmScheduler.scheduleExact(scheduleDate, autoBackupPendingIntent);
    }
  }

  /**
   * Same pattern as scheduleAutoBackup, but uses the sync intent and JobIntentBuilder.
   * clearAutoSync builds a matching pending intent to cancel the alarm.
   */
  private static void scheduleAutoSync(
      @NonNull Context context,
      AlarmScheduler alarmScheduler,
      long scheduleDate
  ) {
    if (alarmScheduler != null && scheduleDate != 0L) {
      Intent autoSyncIntent = buildAutoSyncIntent(context);
      PendingIntent autoSyncPendingIntent =
          alarmScheduler.createPendingIntent(autoSyncIntent, new AlarmRequest.JobIntentBuilder());
      alarmScheduler.scheduleExact(scheduleDate, autoSyncPendingIntent);
    }
  }

  private static boolean setAttachmentsMarkedForDeletion(
      @NonNull Context context,
      @NonNull String value
  ) {
    return updateStringColumn(context, value, COLUMN_ATTACHMENTS_MARKED_FOR_DELETION);
  }

  /**
   * A value of 0 marks auto backup as disabled for rescheduleAutoBackup and clearAutoBackup.
   */
  public static boolean setAutoBackupDate(@NonNull Context context, long autoBackupDate) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_AUTO_BACKUP_DATE, autoBackupDate);
    return saveValues(context, values);
  }

  /**
   * A value of 0 marks auto sync as disabled for rescheduleAutoSync and clearAutoSync.
   */
  public static boolean setAutoSyncDate(@NonNull Context context, long autoSyncDate) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_AUTO_SYNC_DATE, autoSyncDate);
    return saveValues(context, values);
  }

  private static boolean setCategoriesMarkedForDeletion(
      @NonNull Context context,
      @NonNull String markedForDeletionValue
  ) {
    return updateStringColumn(context, markedForDeletionValue, COLUMN_CATEGORIES_MARKED_FOR_DELETION);
  }

  /**
   * Stores, as the pro marker, a hash of a fixed string run through StringUtils.unscramble and
   * then decode. verifyProHash checks a stored value against the same string.
   */
  public static boolean setProHashed(@NonNull Context context) {
    return setIsProValue(context, PasswordHasher.hashPassword(StringUtils.decode(StringUtils.unscramble("baqadiWNuhM15f7TKzIMLzwRH7WttN5TtB2KnHf5+uS05CTQzE7PtIMbp4ZuTmdKjy+tsuOJMLcOEWlnNZcv9G/GtnQ8QV9k7uiTNJvjR2fm2HXmH5/0JbAwOQYD3bB67rzyKc6eYoXV+hecQ2eXbBKol/9BPryB4u+J+6W93a25dAn2JAL5hwNyLSBTHHuCQi56hnZWcfDabCrmZgGNntus0JPEjxF+cfqnQ3RH4xUIZ/PGwrN9k8S3X+8jUsBWHaeIvXkqaBu4MIi8pboFh3vVXrCk/oT2V9F+1rH4C0a7NhK5wfjQOfWggWsGRkmO9zeYDVxbPWGJG3Fi0v02zL7R8PqQjcasmwYqxizcd7pjuzqvnchah2A2gKDFXQVcjtXxjhpo"))));
  }

  /**
   * Shared writer for the pro marker column; clearProStatus passes "" here to remove the marker.
   */
  private static boolean setIsProValue(@NonNull Context context, @NonNull String isProValue) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_IS_PRO_HASHED, isProValue);
    return saveValues(context, values);
  }

  public static boolean setMarkedForDeletionResetDate(
      @NonNull Context context,
      long markedForDeletionResetDate
  ) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_MARKED_FOR_DELETION_RESET_DATE, markedForDeletionResetDate);
    return saveValues(context, values);
  }

  private static boolean setNotesMarkedForDeletion(
      @NonNull Context context,
      @NonNull String markedForDeletionValue
  ) {
    return updateStringColumn(context, markedForDeletionValue, COLUMN_NOTES_MARKED_FOR_DELETION);
  }

  /**
   * Trims the value before saving, so whitespace around a UUID list is dropped. The value must be
   * non-null or trim throws.
   */
  private static boolean updateStringColumn(
      @NonNull Context context,
      @NonNull String value,
      @NonNull String column
  ) {
    ContentValues values = new ContentValues();
    values.put(column, value.trim());
    return saveValues(context, values);
  }

  /**
   * Saves the pincode and its last-modified stamp in one write, so the two never diverge. A null
   * value shows an error snackbar and writes nothing. The save result is ignored here; saveValues
   * shows its own snackbar on SQLException or NullPointerException.
   */
  public static void setPincode(@NonNull Context context, String pincodeValue) {
    if (pincodeValue != null) {
      ContentValues values = new ContentValues();
      values.put(COLUMN_PINCODE_VALUE, pincodeValue);
      values.put(COLUMN_PINCODE_LAST_MODIFIED, System.currentTimeMillis());
      saveValues(context, values);
    } else {
      SnackbarHelper.INSTANCE.show(context, context.getString(R.string.error));
      AppLog.logVerbose(TAG, "Pincode value is required");
    }
  }

  public static boolean setPincodeLastModifiedDate(
      @NonNull Context context,
      long pincodeLastModifiedDate
  ) {
    ContentValues values = new ContentValues();
    values.put(COLUMN_PINCODE_LAST_MODIFIED, pincodeLastModifiedDate);
    return saveValues(context, values);
  }

  /**
   * Computes the new list and hands it to the callback instead of writing it, so each caller
   * supplies its own column setter. Null or "" yields "u". "a,b" without u yields "a,b,u". When u
   * is already listed, the callback is not called, a warning is logged, and the stored list stays
   * unchanged.
   */
  public static void markUuidForDeletion(
      @NonNull UUID uuidToDelete,
      @Nullable String uuidsMarkedForDeletion,
      @NonNull SuccessCallback<String> onUuidsSaveSuccess
  ) {
    if (uuidsMarkedForDeletion == null || uuidsMarkedForDeletion.isEmpty()) {
      onUuidsSaveSuccess.onSuccess(uuidToDelete.toString());
      return;
    }
    try {
      if (!StringUtils.containsUuid(uuidsMarkedForDeletion.split(","), uuidToDelete)) {
        onUuidsSaveSuccess.onSuccess(uuidsMarkedForDeletion + "," + uuidToDelete);
      } else {
        AppLog.logWarning(TAG, String.format("Object with uuid '%s' already marked for " +
                                             "deletion in database", uuidToDelete.toString()));
      }
    } catch (PatternSyntaxException e) {
      AppLog.logException(TAG, "Could not parse the following string of uuids: "
                               + uuidsMarkedForDeletion, e);
      AppLog.logDebug(TAG, String.format("Resetting objects marked for deletion and only marking this uuid '%s' " +
                                         "for deletion", uuidToDelete));
      onUuidsSaveSuccess.onSuccess(uuidToDelete.toString());
    }
  }

  /**
   * Verifies a stored pro marker against the same fixed string that setProHashed hashes.
   */
  public static boolean verifyProHash(@NonNull String hashedValue) {
    return PasswordHasher.verifyPassword(StringUtils.decode(StringUtils.unscramble("baqadiWNuhM15f7TKzIMLzwRH7WttN5TtB2KnHf5+uS05CTQzE7PtIMbp4ZuTmdKjy+tsuOJMLcOEWlnNZcv9G/GtnQ8QV9k7uiTNJvjR2fm2HXmH5/0JbAwOQYD3bB67rzyKc6eYoXV+hecQ2eXbBKol/9BPryB4u+J+6W93a25dAn2JAL5hwNyLSBTHHuCQi56hnZWcfDabCrmZgGNntus0JPEjxF+cfqnQ3RH4xUIZ/PGwrN9k8S3X+8jUsBWHaeIvXkqaBu4MIi8pboFh3vVXrCk/oT2V9F+1rH4C0a7NhK5wfjQOfWggWsGRkmO9zeYDVxbPWGJG3Fi0v02zL7R8PqQjcasmwYqxizcd7pjuzqvnchah2A2gKDFXQVcjtXxjhpo")),
        hashedValue);
  }

  /**
   * Read-modify-write: reads the current attachment list, lets markUuidForDeletion append the
   * UUID, and the callback writes the result back.
   */
  public static void markAttachmentForDeletion(@NonNull Context context, @NonNull UUID uuidToDelete) {
    String uuidsMarkedForDeletion = getAttachmentsMarkedForDeletion(context);
    markUuidForDeletion(uuidToDelete, uuidsMarkedForDeletion, validUuids -> {
      setAttachmentsMarkedForDeletion(context, validUuids);
    });
  }

  /**
   * Same read-append-write sequence as for attachments, applied to the categories list.
   */
  public static void markCategoryForDeletion(@NonNull Context context, @NonNull UUID uuidToDelete) {
    String uuidsMarkedForDeletion = getCategoriesMarkedForDeletion(context);
    markUuidForDeletion(uuidToDelete, uuidsMarkedForDeletion, validUuids -> {
      setCategoriesMarkedForDeletion(context, validUuids);
    });
  }

  /**
   * Same read-append-write sequence as for attachments, applied to the notes list.
   */
  public static void markNoteForDeletion(@NonNull Context context, @NonNull UUID uuidToDelete) {
    String uuidsMarkedForDeletion = getNotesMarkedForDeletion(context);
    markUuidForDeletion(uuidToDelete, uuidsMarkedForDeletion, validUuids -> {
      setNotesMarkedForDeletion(context, validUuids);
    });
  }

  /**
   * Zeroes the stored date first, so rescheduleAutoBackup will not re-arm it. It then cancels
   * through a pending intent built like the one in scheduleAutoBackup.
   */
  public static void clearAutoBackup(
      @NonNull Context context,
      @NonNull AlarmScheduler alarmScheduler
  ) {
    setAutoBackupDate(context, 0L);
    PendingIntent cancelPendingIntent = alarmScheduler.createPendingIntent(
        buildAutoBackupIntent(context), new AlarmRequest.BackupTaskFactory());
    alarmScheduler.cancelAlarm(cancelPendingIntent);
  }

  /**
   * Zeroes the stored sync date so rescheduleAutoSync skips it, then cancels through a pending
   * intent built like the one in scheduleAutoSync.
   */
  public static void clearAutoSync(
      @NonNull Context context,
      @NonNull AlarmScheduler alarmScheduler
  ) {
    setAutoSyncDate(context, 0L);
    PendingIntent cancelPendingIntent = alarmScheduler.createPendingIntent(
        buildAutoSyncIntent(context), new AlarmRequest.JobIntentBuilder());
    alarmScheduler.cancelAlarm(cancelPendingIntent);
  }

  /**
   * Returns the raw comma-separated list. It is null when the cursor is null, no row exists, or an
   * SQLiteException occurs, and it may be "" after a reset. The finally block closes the cursor on
   * every path, including the early return.
   */
  @Nullable public static String getAttachmentsMarkedForDeletion(@NonNull Context context) {
    Cursor cursor = queryUserConfig(context, new String[]{COLUMN_ATTACHMENTS_MARKED_FOR_DELETION});
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          return cursor.getString(cursor.getColumnIndex(COLUMN_ATTACHMENTS_MARKED_FOR_DELETION));
        }
      } catch (SQLiteException e) {
        AppLog.logException(TAG, "Could not process user config database table", e);
      } finally {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * Returns 0 when the row is missing or reading fails, which callers cannot tell apart from a
   * disabled backup.
   */
  public static long getAutoBackupDate(@NonNull Context context) {
    Cursor cursor = queryUserConfig(context, new String[]{COLUMN_AUTO_BACKUP_DATE});
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int columnIndex = cursor.getColumnIndex(COLUMN_AUTO_BACKUP_DATE);
          return cursor.getLong(columnIndex);
        }
      } catch (SQLiteException e) {
        AppLog.logException(TAG, "Could not process user config database table", e);
      } finally {
        cursor.close();
      }
    }
    return 0L;
  }

  /**
   * Explicit broadcast to ActionBroadcastReceiver; the action string is what distinguishes the
   * backup intent from the sync intent.
   */
  private static Intent buildAutoBackupIntent(@NonNull Context context) {
    return new Intent(context, ActionBroadcastReceiver.class)
        .setAction("action_auto_backup_service");
  }

  /**
   * Like getAutoBackupDate, 0 covers both a disabled sync and a missing or unreadable row.
   */
  public static long getAutoSyncDate(@NonNull Context context) {
    Cursor cursor = queryUserConfig(context, new String[]{COLUMN_AUTO_SYNC_DATE});
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int columnIndex = cursor.getColumnIndex(COLUMN_AUTO_SYNC_DATE);
          return cursor.getLong(columnIndex);
        }
      } catch (SQLiteException e) {
        AppLog.logException(TAG, "Could not process user config database table", e);
      } finally {
        cursor.close();
      }
    }
    return 0L;
  }

  private static Intent buildAutoSyncIntent(@NonNull Context context) {
    return new Intent(context, ActionBroadcastReceiver.class)
        .setAction("action_auto_sync_service");
  }

  /**
   * Same null-on-missing rules as getAttachmentsMarkedForDeletion, applied to the categories list.
   */
  @Nullable public static String getCategoriesMarkedForDeletion(@NonNull Context context) {
    Cursor cursor = queryUserConfig(context, new String[]{COLUMN_CATEGORIES_MARKED_FOR_DELETION});
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          return cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORIES_MARKED_FOR_DELETION));
        }
      } catch (SQLiteException e) {
        AppLog.logException(TAG, "Could not process user config database table", e);
      } finally {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * Every read goes through here with the selection `_id = 1`, the same row saveValues updates.
   * ContentResolver.query may return null, hence the null checks in the getters.
   */
  private static Cursor queryUserConfig(@NonNull Context context, String[] projection) {
    return context.getContentResolver()
        .query(NotesContentProvider.USER_CONFIGS_URI, projection, COLUMN_ID + " = 1", null, null);
  }

  /**
   * Returns "" when the cursor is null, no row exists or reading fails, but null when the column
   * itself is NULL. isProUser handles both through TextUtils.isEmpty.
   */
  @Nullable private static String getIsProHashed(@NonNull Context context) {
    AppLog.logWarning(TAG, "getIsUserProHashed()");
    Cursor cursor = queryUserConfig(context, new String[]{COLUMN_IS_PRO_HASHED});
    if (cursor != null && cursor.moveToFirst()) {
      try {
        return cursor.getString(cursor.getColumnIndex(COLUMN_IS_PRO_HASHED));
      } catch (SQLiteException e) {
        AppLog.logException(TAG, "Could not process user config database table", e);
      } finally {
        cursor.close();
      }
    }
    return "";
  }

  /**
   * Returns 0 when no reset date has been stored; resetMarkedForDeletionIfExpired treats that as
   * "start the window now".
   */
  private static long getMarkedForDeletionResetDate(@NonNull Context context) {
    Cursor cursor = queryUserConfig(context, new String[]{COLUMN_MARKED_FOR_DELETION_RESET_DATE});
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int columnIndex = cursor.getColumnIndex(COLUMN_MARKED_FOR_DELETION_RESET_DATE);
          return cursor.getLong(columnIndex);
        }
      } catch (SQLiteException e) {
        AppLog.logException(TAG, "Could not process user config database table", e);
      } finally {
        cursor.close();
      }
    }
    return 0L;
  }

  /**
   * Same null-on-missing rules as the other list getters, applied to the notes list.
   */
  @Nullable public static String getNotesMarkedForDeletion(@NonNull Context context) {
    Cursor cursor = queryUserConfig(context, new String[]{COLUMN_NOTES_MARKED_FOR_DELETION});
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          return cursor.getString(cursor.getColumnIndex(COLUMN_NOTES_MARKED_FOR_DELETION));
        }
      } catch (SQLiteException e) {
        AppLog.logException(TAG, "Could not process user config database table", e);
      } finally {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * Returns null when the row is missing. isPincodeSet and updatePincodeLastModifiedIfMissing
   * treat null and "" alike.
   */
  @Nullable public static String getPincode(@NonNull Context context) {
    Cursor cursor = queryUserConfig(context, new String[]{COLUMN_PINCODE_VALUE});
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          return cursor.getString(cursor.getColumnIndex(COLUMN_PINCODE_VALUE));
        }
      } catch (SQLiteException e) {
        AppLog.logException(TAG, "Could not process user config database table", e);
      } finally {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * Returns 0 both when the date was never stamped and when the row is missing or unreadable.
   */
  public static long getPincodeLastModifiedDate(@NonNull Context context) {
    Cursor cursor = queryUserConfig(context, new String[]{COLUMN_PINCODE_LAST_MODIFIED});
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          int columnIndex = cursor.getColumnIndex(COLUMN_PINCODE_LAST_MODIFIED);
          return cursor.getLong(columnIndex);
        }
      } catch (SQLiteException e) {
        AppLog.logException(TAG, "Could not process user config database table", e);
      } finally {
        cursor.close();
      }
    }
    return 0L;
  }

  /**
   * Reads every column in one query. It returns a default UserConfig when the cursor is null or no
   * row exists, so the result is never null.
   */
  @NonNull public static UserConfig getUserConfig(@NonNull Context context) {
    UserConfig userConfig;
    try (Cursor cursor = queryUserConfig(context, userConfigColumns)) {
      if (cursor != null && cursor.moveToFirst()) {
        String pincodeValue = cursor.getString(cursor.getColumnIndex(COLUMN_PINCODE_VALUE));
        String isPro = cursor.getString(cursor.getColumnIndex(COLUMN_IS_PRO_HASHED));
        long autoBackupDate = cursor.getLong(cursor.getColumnIndex(COLUMN_AUTO_BACKUP_DATE));
        String notesMarkedForDeletion = cursor.getString(cursor.getColumnIndex(COLUMN_NOTES_MARKED_FOR_DELETION));
        String categoriesMarkedForDeletion = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORIES_MARKED_FOR_DELETION));
        String attachmentsMarkedForDeletion = cursor.getString(cursor.getColumnIndex(COLUMN_ATTACHMENTS_MARKED_FOR_DELETION));
        long markedForDeletionResetDate = cursor.getLong(cursor.getColumnIndex(COLUMN_MARKED_FOR_DELETION_RESET_DATE));
        long autoSyncDate = cursor.getLong(cursor.getColumnIndex(COLUMN_AUTO_SYNC_DATE));
        long pincodeLastModifiedDate = cursor.getLong(cursor.getColumnIndex(COLUMN_PINCODE_LAST_MODIFIED));
        // TextUtils.isEmpty is true for null and "", so these checks turn a NULL column into "".
        // Callers can then call length() on the strings without a null check.
        if (TextUtils.isEmpty(pincodeValue)) {
          pincodeValue = "";
        }
        if (TextUtils.isEmpty(isPro)) {
          isPro = "";
        }
        if (TextUtils.isEmpty(notesMarkedForDeletion)) {
          notesMarkedForDeletion = "";
        }
        if (TextUtils.isEmpty(categoriesMarkedForDeletion)) {
          categoriesMarkedForDeletion = "";
        }
        if (TextUtils.isEmpty(attachmentsMarkedForDeletion)) {
          attachmentsMarkedForDeletion = "";
        }
        userConfig = new UserConfig(
            "1",
            pincodeValue,
            isPro,
            autoBackupDate,
            notesMarkedForDeletion,
            categoriesMarkedForDeletion,
            attachmentsMarkedForDeletion,
            markedForDeletionResetDate,
            autoSyncDate,
            pincodeLastModifiedDate
        );
        return userConfig;
      }
    }
    return new UserConfig();
  }

  /**
   * Upsert on row 1. The update counts as success only when exactly one row changed. Otherwise a
   * new row is inserted, and the insert succeeds when the returned URI's last segment parses to
   * something other than -1. For example, ".../5" returns true and ".../-1" returns false.
   */
  private static boolean saveValues(@NonNull Context context, @NonNull ContentValues values) {
    try {
      if (hasRow(context)) {
        int rowsUpdated = context.getContentResolver()
            .update(NotesContentProvider.USER_CONFIGS_URI, values, COLUMN_ID + " = 1", null);
        return rowsUpdated == 1;
      } else {
        AppLog.logDebug(TAG, "Inserting new record");
        Uri insertUri = context.getContentResolver().insert(NotesContentProvider.USER_CONFIGS_URI, values);
        if (insertUri != null
            && Integer.parseInt(Objects.requireNonNull(insertUri.getLastPathSegment())) != -1) {
          return true;
        }
      }
    } catch (SQLException | NullPointerException e) {
      AppLog.logException(TAG, "Could not finish processing user config database table", e);
      SnackbarHelper.INSTANCE.show(context, context.getString(R.string.error));
    }
    return false;
  }

  /**
   * The pincode counts as set only when it is non-empty and at least the configured minimum
   * length. With a minimum of 4, "123" gives false and "1234" gives true.
   */
  public static boolean isPincodeSet(@NonNull Context context) {
    String pincodeValue = getPincode(context);
    return !TextUtils.isEmpty(pincodeValue)
           && pincodeValue.length() >= context.getResources().getInteger(R.integer.default_pincode_min_length);
  }

  /**
   * Has a side effect: an empty stored marker, or one that fails verifyProHash, leads to
   * clearProStatus rewriting the column to "". The reschedule methods rely on this check to zero
   * dates for non-pro users.
   */
  public static boolean isProUser(@NonNull Context context) {
    String isProUserHashed = getIsProHashed(context);
    if (!TextUtils.isEmpty(isProUserHashed) && verifyProHash(isProUserHashed)) {
      return true;
    }

    AppLog.logVerbose(TAG, "Removing pro user database entry");

    // Clear a pro entry that does not verify
    if (!clearProStatus(context)) {
      AppLog.logVerbose(TAG, "Could not remove isUserProHashed database entry");
    }

    return false;
  }

  public static boolean clearProStatus(@NonNull Context context) {
    return setIsProValue(context, "");
  }

  /**
   * Resets the marked for deletion values once two weeks have passed since
   * the marked for deletion reset date. If no reset date is stored yet, the
   * current time is stored as reset date.
   */
  public static void resetMarkedForDeletionIfExpired(@NonNull Context context) {
    AppLog.logDebug(TAG, "Validating if marked for deletions fields should be reset");
    long markedForDeletionResetLongValue = getMarkedForDeletionResetDate(context);
    // The first run stores now as the reset date. Now plus two weeks is not before now, so nothing
    // is cleared on that call.
    if (markedForDeletionResetLongValue == 0) {
      markedForDeletionResetLongValue = System.currentTimeMillis();
      setMarkedForDeletionResetDate(context, markedForDeletionResetLongValue);
    }
    // 1209600000 ms is 14 × 86,400,000 ms, i.e. two weeks. With a reset date on day 0, the lists
    // are cleared on the first check after day 14.
    Date markedForDeletionResetDate = new Date(markedForDeletionResetLongValue + 1209600000L);
    Date todayDate = new Date();
    if (markedForDeletionResetDate.before(todayDate)) {
      AppLog.logWarning(TAG, "Resetting all marked for deletions fields");
      // resetAllMarkedForDeletion also stamps a new reset date, so the next clearing is two weeks
      // after this one.
      resetAllMarkedForDeletion(context);
    } else {
      AppLog.logWarning(TAG, "Fields will only be reset after: " + markedForDeletionResetDate);
    }
  }

  /**
   * Mirrors rescheduleAutoSync: a 0 date does nothing, a non-pro user has the date zeroed, and
   * otherwise the exact backup alarm is re-armed.
   */
  public static void rescheduleAutoBackup(@NonNull Context context) {
    long autoBackupScheduleDate = getAutoBackupDate(context);
    if (autoBackupScheduleDate != 0L) {
      if (isProUser(context)) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
          scheduleAutoBackup(context, new AlarmScheduler(context, alarmManager), autoBackupScheduleDate);
        } else {
          AppLog.logVerbose(TAG, "Alarm manager is required to schedule auto backup service");
        }
      } else {
        setAutoBackupDate(context, 0L);
      }
    }
  }
}
