/*
 * Compares a user config taken from backup data with the one in the database and answers, field by
 * field, whether the incoming value should win. Both configs and their pincode timestamps are
 * fixed in the constructor; the predicates only read them. Date fields count as changed when they
 * differ and the incoming value is non-zero, and lists when they differ and the incoming value is
 * non-empty. shouldResetPincode also scans the backup's notes and refuses an empty pincode while
 * any note is locked.
 */
package com.eltelio.dnotes.db;

import com.eltelio.dnotes.model.BackupData;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.model.UserConfig;
import com.eltelio.dnotes.util.AppLog;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class UserConfigUpdateHelper {

  private final UserConfig databaseUserConfig;
  private final BackupData newJsonContainer;
  private final UserConfig newUserConfig;

  private final Date databaseTimestamp;
  private final Date newTimestamp;

  private static final String TAG = UserConfigUpdateHelper.class.getSimpleName();

  public UserConfigUpdateHelper(
      BackupData newJsonContainer,
      UserConfig databaseUserConfig
  ) {
    this.newJsonContainer = newJsonContainer;
    this.databaseUserConfig = databaseUserConfig;

    UserConfig jsonUserConfig = newJsonContainer.getUserConfig().get();
    newUserConfig = jsonUserConfig;

    // Both timestamps come from the pincode last-modified dates; isNewerThanDatabase and
    // shouldResetPincode compare them.
    newTimestamp = new Date(newUserConfig.getPincodeLastModifiedDate());
    databaseTimestamp = new Date(databaseUserConfig.getPincodeLastModifiedDate());
  }

  /**
   * Examples: (5, 3) gives true, (0, 3) gives false and (5, 5) gives false.
   */
  private boolean differsAndNonZero(long newValue, long oldValue) {
    return (newValue != oldValue) && (newValue != 0L);
  }

  /**
   * With db "a", an incoming "a,b" gives true and an incoming "" gives false.
   */
  public boolean isAttachmentsMarkedForDeletionChanged() {
    return !Objects.equals(
        newUserConfig.getAttachmentsMarkedForDeletion(),
        databaseUserConfig.getAttachmentsMarkedForDeletion())
        && newUserConfig.getAttachmentsMarkedForDeletion().length() > 0;
  }

  public boolean isAutoBackupChanged() {
    return differsAndNonZero(newUserConfig.getAutoBackupDate(), databaseUserConfig.getAutoBackupDate());
  }

  public boolean isAutoSyncDateChanged() {
    return differsAndNonZero(newUserConfig.getAutoSyncDate(), databaseUserConfig.getAutoSyncDate());
  }

  public boolean isCategoriesMarkedForDeletionChanged() {
    return !Objects.equals(
        newUserConfig.getCategoriesMarkedForDeletion(),
        databaseUserConfig.getCategoriesMarkedForDeletion())
        && newUserConfig.getCategoriesMarkedForDeletion().length() > 0;
  }

  /**
   * The incoming reset date must be non-zero and strictly later. New 2000 against old 1000 gives
   * true; new 1000 against old 2000 gives false.
   */
  public boolean isDeletionResetNewer() {
    Date newResetDate = new Date(newUserConfig.getMarkedForDeletionResetDate());
    Date oldResetDate = new Date(databaseUserConfig.getMarkedForDeletionResetDate());
    return differsAndNonZero(newResetDate.getTime(), oldResetDate.getTime())
        && newResetDate.after(oldResetDate);
  }

  public boolean isNotesMarkedForDeletionChanged() {
    return !Objects.equals(
        newUserConfig.getNotesMarkedForDeletion(),
        databaseUserConfig.getNotesMarkedForDeletion())
        && newUserConfig.getNotesMarkedForDeletion().length() > 0;
  }

  /**
   * Equal pincodes never reset. A non-empty incoming pincode without a timestamp is taken only
   * when the database pincode is empty. With a timestamp, it is taken only when that timestamp is
   * strictly later.
   */
  public boolean shouldResetPincode(boolean pincodeModifiedAfterSync) {
    boolean hasNewerPincode = true;

    if (Objects.equals(newUserConfig.getPincode(), databaseUserConfig.getPincode())) {
      return false;
    }

    if (newUserConfig.getPincode().length() > 0) {
      if (newUserConfig.getPincodeLastModifiedDate() == 0L) {
        return !(databaseUserConfig.getPincode().length() != 0);
      }
      return newTimestamp.after(databaseTimestamp);
    }

    // An empty incoming pincode must not remove the pincode while locked notes exist
    Object notesObj = newJsonContainer.getNotes().orElseGet(EmptyNoteListSupplier.INSTANCE);
    List<Note> notes = (List<Note>) notesObj;

    Note firstLocked = null;
    for (Note note : notes) {
      if (note.isLocked() == 1) {
        firstLocked = note;
        break;
      }
    }
    boolean hasLocked = firstLocked != null;

    if (pincodeModifiedAfterSync || hasLocked) {
      AppLog.logVerbose(TAG, "Pincode cannot be reset with locked notes");
    }

    // An empty incoming pincode without a timestamp is accepted unless the flag is set or a locked
    // note exists.
    if (newUserConfig.getPincodeLastModifiedDate() == 0L) {
      if (pincodeModifiedAfterSync || hasLocked) {
        return !hasNewerPincode;
      }
      return hasNewerPincode;
    }

    // afterDb is true when the incoming date is not later than the database date. With incoming
    // 2000, db 1000, no locks and the flag false, the result is true; with incoming 1000 and db
    // 1000, it is false.
    boolean afterDb = newUserConfig.getPincodeLastModifiedDate() <= databaseUserConfig.getPincodeLastModifiedDate();
    if (afterDb || pincodeModifiedAfterSync || hasLocked) {
      hasNewerPincode = false;
    }
    return hasNewerPincode;
  }

  /**
   * The incoming pincode date must be strictly later; equal dates give false.
   */
  public boolean isNewerThanDatabase() {
    return newTimestamp.after(databaseTimestamp);
  }
}
