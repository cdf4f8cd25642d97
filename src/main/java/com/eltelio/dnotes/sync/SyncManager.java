/*
 * Declares the synchronization contract and the value types passed between its steps. These are an
 * upload entry point on the outer interface; nested DownloadManager, UploadManager and
 * AttachmentSyncManager interfaces; and three mutable stats accumulators. Operations report
 * results through ResultCallback arguments, never through return values. DownloadResult and
 * DatabaseUploadPayload are immutable carriers of the JSON database text and the remote file id,
 * while the accumulators are plain counters with setters. Several constructors take a trailing int
 * mask whose bits replace the matching arguments with their defaults.
 */
package com.eltelio.dnotes.sync;

import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.util.ResultCallback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Provides a consistent way to handle the synchronization flow, uploading device contents
 * and downloading data for the device.
 */

public interface SyncManager {

  /**
   * Upload database payload to EndPoint
   */
  void uploadDatabase(ResultCallback<UploadManager.DatabaseUploadPayload> callback);

  /**
   * Mutable tally of what an upload added or changed: five int counters and one boolean flag, all
   * set through the constructors or setters.
   */
  final class DatabaseUploadStatsAccumulator {
    /**
     * Zeroes all five counters and clears the flag, returning the instance to the same state as
     * the no-argument constructor, so one object can be reused for another tally.
     */
    public final void reset() {
      this.notesAdded = 0;
      this.notesUpdated = 0;
      this.categoriesAdded = 0;
      this.categoriesUpdated = 0;
      this.attachmentsAdded = 0;
      this.userConfigAddedOrUpdated = false;
    }

    /**
     * Builds a multi-line description with each field on its own line after a comma; with all
     * defaults it prints notesAdded=0 through userConfigAddedOrUpdated=false.
     */
    public final String toString() {
      return "DatabaseUploadStatsAccumulator(\nnotesAdded=" + this.notesAdded + ", \nnotesUpdated=" + this.notesUpdated + ", \ncategoriesAdded=" + this.categoriesAdded + ", \ncategoriesUpdated=" + this.categoriesUpdated + ", \nattachmentsAdded=" + this.attachmentsAdded + ", \nuserConfigAddedOrUpdated=" + this.userConfigAddedOrUpdated + ')';
    }

    /**
     * Positional constructor: the arguments map one-to-one onto the fields in declaration order,
     * with no range checks, so negative counts are stored as given.
     */
    public DatabaseUploadStatsAccumulator(int notesAdded, int notesUpdated, int categoriesAdded, int categoriesUpdated, int attachmentsAdded, boolean userConfigAddedOrUpdated) {
      this.notesAdded = notesAdded;
      this.notesUpdated = notesUpdated;
      this.categoriesAdded = categoriesAdded;
      this.categoriesUpdated = categoriesUpdated;
      this.attachmentsAdded = attachmentsAdded;
      this.userConfigAddedOrUpdated = userConfigAddedOrUpdated;
    }

    /**
     * Starts every counter at zero and the flag at false by delegating to the positional
     * constructor.
     */
    public DatabaseUploadStatsAccumulator() {
      this(0, 0, 0, 0, 0, false);
    }

    // Each bit of mask selects the default value of the matching argument
    public DatabaseUploadStatsAccumulator(int notesAdded, int notesUpdated, int categoriesAdded, int categoriesUpdated, int attachmentsAdded, boolean userConfigAddedOrUpdated, int mask) {
      // Example: mask 0x21 sets bits 1 and 0x20, so (5, 3, 2, 1, 4, true, 0x21) yields notesAdded
      // 0 and userConfigAddedOrUpdated false. notesUpdated 3, categoriesAdded 2, categoriesUpdated
      // 1 and attachmentsAdded 4 are kept. Mask 0 keeps all six arguments, and 0x3F resets all
      // six.
      this((mask & 1) != 0 ? 0 : notesAdded,
          (mask & 2) != 0 ? 0 : notesUpdated,
          (mask & 4) != 0 ? 0 : categoriesAdded,
          (mask & 8) != 0 ? 0 : categoriesUpdated,
          (mask & 0x10) != 0 ? 0 : attachmentsAdded,
              (mask & 0x20) != 0 ? false : userConfigAddedOrUpdated);
    }

    public final int getNotesAdded() {
      return this.notesAdded;
    }

    public final void setNotesAdded(int notesAdded) {
      this.notesAdded = notesAdded;
    }

    public final int getNotesUpdated() {
      return this.notesUpdated;
    }

    public final void setNotesUpdated(int notesUpdated) {
      this.notesUpdated = notesUpdated;
    }

    public final int getCategoriesAdded() {
      return this.categoriesAdded;
    }

    public final void setCategoriesAdded(int categoriesAdded) {
      this.categoriesAdded = categoriesAdded;
    }

    public final int getCategoriesUpdated() {
      return this.categoriesUpdated;
    }

    public final void setCategoriesUpdated(int categoriesUpdated) {
      this.categoriesUpdated = categoriesUpdated;
    }

    public final int getAttachmentsAdded() {
      return this.attachmentsAdded;
    }

    public final void setAttachmentsAdded(int attachmentsAdded) {
      this.attachmentsAdded = attachmentsAdded;
    }

    /**
     * The counters are ints, so a tally past Integer.MAX_VALUE would wrap to a negative value.
     */
    private int notesAdded;
    private int notesUpdated;
    private int categoriesAdded;
    private int categoriesUpdated;
    private int attachmentsAdded;
    /**
     * The flag is written by the constructors, reset and its setter, and is read within this class
     * only by toString.
     */
    private boolean userConfigAddedOrUpdated;

    public final void setUserConfigAddedOrUpdated(boolean userConfigAddedOrUpdated) {
      this.userConfigAddedOrUpdated = userConfigAddedOrUpdated;
    }
  }

  /**
   * Counts what the device deleted locally during a sync: notes, categories and attachments. Each
   * starts at zero by default and can be changed through its setter.
   */
  final class DeviceDeletionsStatsAccumulator {
    public final String toString() {
      return "DeviceDeletionsStatsAccumulator(\nnotesDeletedFromDevice=" + this.notesDeletedFromDevice + ", \ncategoriesDeletedFromDevice=" + this.categoriesDeletedFromDevice + ", \nattachmentsDeletedFromDevice=" + this.attachmentsDeletedFromDevice + ')';
    }

    private int notesDeletedFromDevice;
    private int categoriesDeletedFromDevice;
    private int attachmentsDeletedFromDevice;

    public DeviceDeletionsStatsAccumulator(int notesDeletedFromDevice, int categoriesDeletedFromDevice, int attachmentsDeletedFromDevice) {
      this.notesDeletedFromDevice = notesDeletedFromDevice;
      this.categoriesDeletedFromDevice = categoriesDeletedFromDevice;
      this.attachmentsDeletedFromDevice = attachmentsDeletedFromDevice;
    }

    public DeviceDeletionsStatsAccumulator() {
      this(0, 0, 0);
    }

    // Each bit of mask selects the default value of the matching argument
    public DeviceDeletionsStatsAccumulator(int notesDeletedFromDevice, int categoriesDeletedFromDevice, int attachmentsDeletedFromDevice, int mask) {
      // Example: mask 4 with arguments (2, 1, 9) keeps 2 notes and 1 category but sets
      // attachmentsDeletedFromDevice to 0. Mask 7 zeroes all three, matching the no-argument
      // constructor.
      this((mask & 1) != 0 ? 0 : notesDeletedFromDevice,
          (mask & 2) != 0 ? 0 : categoriesDeletedFromDevice,
              (mask & 4) != 0 ? 0 : attachmentsDeletedFromDevice);
    }

    public final int getNotesDeletedFromDevice() {
      return this.notesDeletedFromDevice;
    }

    public final void setNotesDeletedFromDevice(int notesDeletedFromDevice) {
      this.notesDeletedFromDevice = notesDeletedFromDevice;
    }

    public final int getCategoriesDeletedFromDevice() {
      return this.categoriesDeletedFromDevice;
    }

    public final void setCategoriesDeletedFromDevice(int categoriesDeletedFromDevice) {
      this.categoriesDeletedFromDevice = categoriesDeletedFromDevice;
    }

    public final int getAttachmentsDeletedFromDevice() {
      return this.attachmentsDeletedFromDevice;
    }

    public final void setAttachmentsDeletedFromDevice(int attachmentsDeletedFromDevice) {
      this.attachmentsDeletedFromDevice = attachmentsDeletedFromDevice;
    }

    /**
     * Zeroes the three counters so the same instance can start a new tally, leaving it equivalent
     * to a freshly built default instance.
     */
    public final void reset() {
      this.notesDeletedFromDevice = 0;
      this.categoriesDeletedFromDevice = 0;
      this.attachmentsDeletedFromDevice = 0;
    }
  }

  /**
   * Downloads the database payload to the device.
   */
  interface DownloadManager {

    /**
     * Implementations deliver a DownloadResult through requestCallback. SyncDownloadManagerImpl in
     * this package reports an empty result, not an error, when no database file exists.
     */
    void downloadDatabase(ResultCallback<DownloadResult> requestCallback);


    /** Encapsulates database payload downloaded to the device. */

    final class DownloadResult {

      /**
       * Returns an empty Optional when no file id was set, as in the default constructor or the
       * mask-3 path, so callers test for presence instead of checking for null.
       */
      public final com.annimon.stream.Optional<String> getDatabaseTextFileId() {
        com.annimon.stream.Optional<String> optional = com.annimon.stream.Optional.ofNullable(this.databaseTextFileId);
        Intrinsics.checkNotNullExpressionValue(optional, "Optional.ofNullable(databaseTextFileId)");
        return optional;
      }

      /**
       * Same wrapping for the JSON text; an empty Optional means no database contents were
       * downloaded.
       */
      public final com.annimon.stream.Optional<String> getJsonDatabaseString() {
        com.annimon.stream.Optional<String> optional = com.annimon.stream.Optional.ofNullable(this.jsonDatabaseString);
        Intrinsics.checkNotNullExpressionValue(optional, "Optional.ofNullable(jsonDatabaseString)");
        return optional;
      }

      /**
       * Both fields may be null. They are private and leave the class only through the getters,
       * which wrap them in Optional.
       */
      private final String jsonDatabaseString;
      private final String databaseTextFileId;

      public DownloadResult(String jsonDatabaseString, String databaseTextFileId) {
        this.jsonDatabaseString = jsonDatabaseString;
        this.databaseTextFileId = databaseTextFileId;
      }

      // Each bit of mask selects the default value of the matching argument
      public DownloadResult(String jsonDatabaseString, String databaseTextFileId, int mask) {
        // Example: mask 1 sets the JSON text to null but keeps the file id, mask 2 does the
        // reverse, and mask 3 yields a result with both null.
        this((mask & 1) != 0 ? null : jsonDatabaseString,
            (mask & 2) != 0 ? null : databaseTextFileId);
      }

      /**
       * Builds the empty result, identical to new DownloadResult(null, null, 3).
       */
      public DownloadResult() {
        this(null, null, 3);
      }
    }
  }

  /**
   * Uploads the database payload.
   */
  interface UploadManager {

    /** Encapsulates database payload to be uploaded to the EndPoint. */
    final class DatabaseUploadPayload {

      /**
       * jsonDatabaseString must be non-null and is checked here. fileId may be null, and revision
       * is stored as given with no range check.
       */
      public DatabaseUploadPayload(String jsonDatabaseString, String fileId, int revision) {
        Intrinsics.checkNotNullParameter(jsonDatabaseString, "jsonDatabaseString");
        this.jsonDatabaseString = jsonDatabaseString;
        this.databaseFileId = fileId;
        this.revision = revision;
      }

      public DatabaseUploadPayload(String jsonDatabaseString) {
        // Payload with only the JSON text: no remote file id and revision 0.
        this(jsonDatabaseString, null, 0);
      }

      // Each bit of mask selects the default value of the matching argument
      public DatabaseUploadPayload(String jsonDatabaseString, String fileId, int revision, int mask) {
        // The JSON text has no default, so bit 1 is never consulted; bit 2 replaces fileId with
        // null and bit 4 replaces revision with 0. Example: ("{}", "abc", 7, 6) gives fileId null
        // and revision 0, while mask 0 keeps "abc" and 7.
        this(jsonDatabaseString,
            (mask & 0x2) != 0 ? null : fileId,
                (mask & 0x4) != 0 ? 0 : revision);
      }

      public final int getRevision() {
        return this.revision;
      }

      public final String getDatabaseFileId() {
        return this.databaseFileId;
      }

      public final String getJsonDatabaseString() {
        return this.jsonDatabaseString;
      }

      private final String jsonDatabaseString;
      private final String databaseFileId;
      /**
       * All three fields are final, so a payload never changes after construction;
       * DatabaseUploadCallback passes its instance on unchanged.
       */
      private final int revision;
    }

    /**
     * Sends the payload and reports a DatabaseUploadPayload through callback on success, or the
     * failure through onError.
     */
    void upload(DatabaseUploadPayload payload, ResultCallback<DatabaseUploadPayload> callback);
  }

  /**
   * Manages attachment files on the remote data source.
   */
  public interface AttachmentSyncManager {

    /**
     * Each attachment operation in this interface reports its counts as an
     * AttachmentStatsAccumulator through the callback instead of returning a value.
     */
    void deleteRemoteAttachments(List<Attachment> deletedAttachments, ResultCallback<AttachmentStatsAccumulator> callback);

    void downloadAttachments(List<Attachment> attachmentsMissing, ResultCallback<AttachmentStatsAccumulator> callback);

    /**
     * Uploads any attachments not yet on the remote data source from the device.
     */
    void uploadAttachments(List<Attachment> attachments, ResultCallback<AttachmentStatsAccumulator> resultCallback);

    void repairMissingAttachments(List<Attachment> missingAttachments,
                                  ResultCallback<AttachmentStatsAccumulator> callback);

    /**
     * Counts the attachment files handled during synchronization.
     */
    final class AttachmentStatsAccumulator {
      /**
       * Seven int counters, one per kind of attachment outcome; the no-argument constructor sets
       * all of them to zero.
       */
      private int attachmentFilesCleanedUpOnRemoteDataSource;
      private int attachmentFilesMissingPreventingUpload;
      private int attachmentFilesMarkedForDeletionDeletedOnRemoteDataSource;
      private int attachmentFilesDownloaded;
      private int attachmentFilesUploaded;
      private int attachmentFilesMissingPreventingDownload;
      private int attachmentFilesMissingPreventingDeletion;

      public final String toString() {
        return "AttachmentStatsAccumulator(\nattachmentFilesMarkedForDeletionDeletedOnRemoteDataSource=" + this.attachmentFilesMarkedForDeletionDeletedOnRemoteDataSource + ", \nattachmentFilesDownloaded=" + this.attachmentFilesDownloaded + ", \nattachmentFilesUploaded=" + this.attachmentFilesUploaded + "\nattachmentFilesCleanedUpOnRemoteDataSource=" + this.attachmentFilesCleanedUpOnRemoteDataSource + "\nattachmentFilesMissingPreventingDownload=" + this.attachmentFilesMissingPreventingDownload + "\nattachmentFilesMissingPreventingDeletion=" + this.attachmentFilesMissingPreventingDeletion + "\nattachmentFilesMissingPreventingUpload=" + this.attachmentFilesMissingPreventingUpload + ')';
      }

      public final int getAttachmentFilesMarkedForDeletionDeletedOnRemoteDataSource() {
        return this.attachmentFilesMarkedForDeletionDeletedOnRemoteDataSource;
      }

      public final void setAttachmentFilesMarkedForDeletionDeletedOnRemoteDataSource(int count) {
        this.attachmentFilesMarkedForDeletionDeletedOnRemoteDataSource = count;
      }

      public final int getAttachmentFilesDownloaded() {
        return this.attachmentFilesDownloaded;
      }

      public final void setAttachmentFilesDownloaded(int count) {
        this.attachmentFilesDownloaded = count;
      }

      /**
       * AttachmentUploadCallback reads this count and logs a success line only when it is above
       * zero.
       */
      public final int getAttachmentFilesUploaded() {
        return this.attachmentFilesUploaded;
      }

      public final void setAttachmentFilesUploaded(int count) {
        this.attachmentFilesUploaded = count;
      }

      public final int getAttachmentFilesCleanedUpOnRemoteDataSource() {
        return this.attachmentFilesCleanedUpOnRemoteDataSource;
      }

      public final void setAttachmentFilesCleanedUpOnRemoteDataSource(int count) {
        this.attachmentFilesCleanedUpOnRemoteDataSource = count;
      }

      public final int getAttachmentFilesMissingPreventingDownload() {
        return this.attachmentFilesMissingPreventingDownload;
      }

      public final void setAttachmentFilesMissingPreventingDownload(int count) {
        this.attachmentFilesMissingPreventingDownload = count;
      }

      public final int getAttachmentFilesMissingPreventingDeletion() {
        return this.attachmentFilesMissingPreventingDeletion;
      }

      public final void setAttachmentFilesMissingPreventingDeletion(int count) {
        this.attachmentFilesMissingPreventingDeletion = count;
      }

      public final int getAttachmentFilesMissingPreventingUpload() {
        return this.attachmentFilesMissingPreventingUpload;
      }

      public final void setAttachmentFilesMissingPreventingUpload(int count) {
        this.attachmentFilesMissingPreventingUpload = count;
      }

      /**
       * The arguments follow this order, not the field declaration order: marked-for-deletion,
       * downloaded, uploaded, cleaned up, then missing for download, deletion and upload. Swapping
       * two adjacent ints still compiles, so match positions carefully.
       */
      public AttachmentStatsAccumulator(int attachmentFilesMarkedForDeletionDeletedOnRemoteDataSource, int attachmentFilesDownloaded, int attachmentFilesUploaded, int attachmentFilesCleanedUpOnRemoteDataSource, int attachmentFilesMissingPreventingDownload, int attachmentFilesMissingPreventingDeletion, int attachmentFilesMissingPreventingUpload) {
        this.attachmentFilesMarkedForDeletionDeletedOnRemoteDataSource = attachmentFilesMarkedForDeletionDeletedOnRemoteDataSource;
        this.attachmentFilesDownloaded = attachmentFilesDownloaded;
        this.attachmentFilesUploaded = attachmentFilesUploaded;
        this.attachmentFilesCleanedUpOnRemoteDataSource = attachmentFilesCleanedUpOnRemoteDataSource;
        this.attachmentFilesMissingPreventingDownload = attachmentFilesMissingPreventingDownload;
        this.attachmentFilesMissingPreventingDeletion = attachmentFilesMissingPreventingDeletion;
        this.attachmentFilesMissingPreventingUpload = attachmentFilesMissingPreventingUpload;
      }

      // Each bit of mask selects the default value of the matching argument
      public AttachmentStatsAccumulator(int attachmentFilesMarkedForDeletionDeletedOnRemoteDataSource, int attachmentFilesDownloaded, int attachmentFilesUploaded, int attachmentFilesCleanedUpOnRemoteDataSource, int attachmentFilesMissingPreventingDownload, int attachmentFilesMissingPreventingDeletion, int attachmentFilesMissingPreventingUpload, int mask) {
        // The bit values run 1, 2, 4, 8, 0x10, 0x20 and 0x40 across the seven arguments in order.
        // Example: mask 0x04 with uploaded 3 stores 0 for uploaded and keeps the rest; mask 127
        // sets all seven bits and zeroes everything.
        this((mask & 1) != 0 ? 0 : attachmentFilesMarkedForDeletionDeletedOnRemoteDataSource,
            (mask & 2) != 0 ? 0 : attachmentFilesDownloaded,
            (mask & 4) != 0 ? 0 : attachmentFilesUploaded,
            (mask & 8) != 0 ? 0 : attachmentFilesCleanedUpOnRemoteDataSource,
            (mask & 0x10) != 0 ? 0 : attachmentFilesMissingPreventingDownload,
            (mask & 0x20) != 0 ? 0 : attachmentFilesMissingPreventingDeletion,
                (mask & 0x40) != 0 ? 0 : attachmentFilesMissingPreventingUpload);
      }

      public AttachmentStatsAccumulator() {
        // 127 is 0x7F, which sets every mask bit, so every field gets its default of zero.
        this(0, 0, 0, 0, 0, 0, 0, 127);
      }
    }
  }
}
