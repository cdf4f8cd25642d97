/*
 * Synchronises the local notes database with a remote copy by downloading the remote JSON
 * database, merging local changes into it and uploading the result. A run starts at
 * uploadDatabase, then goes through downloadRemoteData, optionally downloadAttachments, then
 * processDownloadedDataAndUpload, uploadPayload, deleteRemoteAttachments and finally
 * cleanupRemoteAttachments, each step continuing in the callback of the one before. The same
 * BackupData container is passed along this chain and changed in place: items marked for deletion
 * are stripped, local items are added or replace older downloaded ones, and the local user config
 * replaces a differing one. Two stats accumulators held by the instance are reset at the start of
 * each run, filled by the merge helpers and logged before the upload. Every failure is logged and
 * ends the run through the caller's callback.
 */
package com.eltelio.dnotes.sync;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteSerializer;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.BackupData;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.model.UserConfig;
import com.eltelio.dnotes.shortcut.PinnedNoteShortcuts;
import com.eltelio.dnotes.sync.SyncManager.AttachmentSyncManager.AttachmentStatsAccumulator;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;
import com.eltelio.dnotes.util.StorageUtils;
import com.eltelio.dnotes.util.StringUtils;
import com.eltelio.dnotes.util.UuidUtils;
import com.eltelio.dnotes.util.notification.NotificationDisplayer;

import com.eltelio.dnotes.util.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Implements SyncManager by coordinating the attachment, download and upload managers passed to
 * the constructor; it holds no per-run state apart from the two stats accumulators.
 */
public final class SyncMasterManagerImpl implements SyncManager {

    private static final String TAG = "SyncMasterManagerImpl";

    private final Context context;
    private final NoteSerializer jsonHelper;
    /**
     * Handles attachment file transfers: downloading missing files, deleting remote files of
     * deleted attachments and cleaning up remote attachments after an upload.
     */
    private final SyncManager.AttachmentSyncManager attachmentFileManager;
    private final SyncManager.DownloadManager downloadManager;
    private final SyncManager.UploadManager uploadManager;

    /**
     * Counts of items added to or updated in the container to upload; the merge methods increment
     * it and uploadDatabase resets it.
     */
    private final SyncManager.DatabaseUploadStatsAccumulator databaseUploadStats =
            new SyncManager.DatabaseUploadStatsAccumulator();

    /**
     * Counts of notes, categories and attachments chosen for deletion from the device in the
     * current run; logged by logDeletionsSummary.
     */
    private final SyncManager.DeviceDeletionsStatsAccumulator deletionStats =
            new SyncManager.DeviceDeletionsStatsAccumulator();

    public SyncMasterManagerImpl(Context context, final NoteSerializer jsonHelper,
            final SyncManager.AttachmentSyncManager syncAttachmentFileManger,
            final SyncManager.DownloadManager syncDownloadManager,
            final SyncManager.UploadManager syncUploadManager) {
        this.context = context;
        this.jsonHelper = jsonHelper;
        this.attachmentFileManager = syncAttachmentFileManger;
        this.downloadManager = syncDownloadManager;
        this.uploadManager = syncUploadManager;
    }

    /**
     * Static accessor that gives other code in the package access to the private attachment
     * manager of a given instance.
     */
    static SyncManager.AttachmentSyncManager getAttachmentFileManager(SyncMasterManagerImpl manager) {
        return manager.attachmentFileManager;
    }

    /**
     * Serialises the merged container and hands it to the upload manager; requestCallback is
     * passed to DatabaseUploadCallback along with the container and the payload that was built.
     */
    private void uploadPayload(final BackupData jsonContainer, final Optional<String> databaseTextFileId, final AttachmentStatsAccumulator attachmentsStatsAccumulator, final ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> requestCallback) {
        final String jsonDatabaseString = jsonHelper.serialize(jsonContainer);
        final SyncManager.UploadManager.DatabaseUploadPayload uploadPayload;
        // When the download reported an existing remote file id, the payload carries that id and
        // the count of attachment files that could not be downloaded; otherwise it holds only the
        // JSON text.
        if (databaseTextFileId.isPresent()) {
            uploadPayload = new SyncManager.UploadManager.DatabaseUploadPayload(
                    jsonDatabaseString, databaseTextFileId.get(),
                    attachmentsStatsAccumulator.getAttachmentFilesMissingPreventingDownload());
        } else {
            uploadPayload = new SyncManager.UploadManager.DatabaseUploadPayload(jsonDatabaseString);
        }
        // The payload object is also passed to the callback, so the caller receives the same
        // payload that was uploaded.
        uploadManager.upload(uploadPayload,
                new DatabaseUploadCallback(this, jsonContainer, requestCallback, uploadPayload));
    }

    /**
     * Runs after the upload and the deletion of marked attachments; an absent attachment list is
     * passed as an empty list rather than skipped.
     */
    private void cleanupRemoteAttachments(final BackupData jsonContainerUploaded, final ResultCallback<AttachmentStatsAccumulator> callback) {
        attachmentFileManager.deleteRemoteAttachments(
                jsonContainerUploaded.getAttachments().orElseGet(Collections::emptyList),
                new AttachmentCleanupCallback(callback));
    }

    /**
     * Removes each attachment that the merge chose for deletion from the local database, one call
     * per attachment.
     */
    private void deleteLocalAttachments(final List<Attachment> attachmentsToDelete) {
        for (final Attachment attachment : attachmentsToDelete) {
            AttachmentTableHelper.deleteAttachmentMarkedForDeletionForever(context, attachment);
        }
    }

    private void deleteLocalCategories(final List<? extends Category> categoriesToDelete) {
        for (final Category category : categoriesToDelete) {
            CategoryTableHelper.deleteCategoryMarkedForDeletionForever(context, category);
        }
    }

    /**
     * Removes each note chosen for deletion; the shortcut and notification helpers are created
     * once and shared by every delete call so that a deleted note's pinned shortcut and
     * notification can be handled.
     */
    private void deleteLocalNotes(final List<? extends Note> notesToDelete) {
        final PinnedNoteShortcuts pinnedNoteShortcuts = new PinnedNoteShortcuts(context);
        final NotificationDisplayer notificationDisplayer = new NotificationDisplayer(context);
        for (final Note note : notesToDelete) {
            NoteTableHelper.deleteNoteMarkedForDeletionForever(context, note, notificationDisplayer, pinnedNoteShortcuts);
        }
    }

    /**
     * Deletes from the remote source the attachments removed from the downloaded container by
     * removeMarkedAttachments, then continues with cleanupRemoteAttachments in both branches.
     */
    private void deleteRemoteAttachments(final BackupData jsonContainerToProcessAndUpload, final List<Attachment> attachmentsToDelete, final ResultCallback<AttachmentStatsAccumulator> callback) {
        if (!attachmentsToDelete.isEmpty()) {
            AppLog.logDebug(TAG, "Number of attachment files to delete from remote data source: " + attachmentsToDelete.size());
            // The result counts as success only if attachmentsToDelete is empty by the time this
            // callback runs; any entries still in the list are reported as files that could not be
            // deleted.
            attachmentFileManager.repairMissingAttachments(attachmentsToDelete, new ResultCallback<AttachmentStatsAccumulator>() {

                @Override
                public void onSuccess(final AttachmentStatsAccumulator attachmentStatsAccumulator) {
                    if (!attachmentsToDelete.isEmpty()) {
                        callback.onError(new IllegalStateException("Could not delete '" + attachmentsToDelete.size() + "' attachment file(s)"));
                        return;
                    }
                    AppLog.logDebug(TAG, "Deletion of notes marked for deletion complete");
                    cleanupRemoteAttachments(jsonContainerToProcessAndUpload, callback);
                }

                @Override
                public void onError(Throwable t) {
                    AppLog.logException(TAG, "Could not delete all attachment files marked for deletion from remote data source", t);
                    callback.onError(t);
                }
            });
        } else {
            // With nothing marked for deletion the remote delete step is skipped and cleanup runs
            // directly.
            AppLog.logWarning(TAG, "No attachment files to delete from remote data source");
            cleanupRemoteAttachments(jsonContainerToProcessAndUpload, callback);
        }
    }

    /**
     * First step of a run: fetches the remote database, strips locally deleted items, fetches
     * attachment files missing on the device, and hands the container to
     * processDownloadedDataAndUpload.
     */
    private void downloadRemoteData(final ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> callback) {
        AppLog.logDebug(TAG, "Downloading data from remote data source");
        downloadManager.downloadDatabase(new ResultCallback<SyncManager.DownloadManager.DownloadResult>() {

            @Override
            public void onError(Throwable t) {
                AppLog.logException(TAG, "Could not retrieve result from sync download manager", t);
                callback.onError(t);
            }

            @Override
            public void onSuccess(SyncManager.DownloadManager.DownloadResult downloadSyncResult) {
                AppLog.logDebug(TAG, "Result from sync download manager received");
                // Everything in this block, including synchronous failures from
                // processDownloadedDataAndUpload such as the count checks, ends up in the catch
                // below and is reported through callback.onError.
                try {
                    // Filled by removeMarkedAttachments with the downloaded attachments that were
                    // deleted locally; after the upload these are deleted from the remote source.
                    final List<Attachment> attachmentsMarkedForDeletion = new ArrayList<>();
                    final BackupData jsonContainerToProcessAndUpload;
                    if (downloadSyncResult.getJsonDatabaseString().isPresent()) {
                        AppLog.logDebug(TAG, "Updating database with result from sync download manager");
                        jsonContainerToProcessAndUpload = jsonHelper.parse(downloadSyncResult.getJsonDatabaseString().get());
                        logDownloadedItemsSummary(jsonContainerToProcessAndUpload);
                        // The deletion lists are read from the local user config and applied to
                        // the downloaded container before any merge, so items deleted on this
                        // device are not brought back by the download.
                        removeMarkedNotes(jsonContainerToProcessAndUpload, UserConfigTableHelper.getNotesMarkedForDeletion(context));
                        removeMarkedCategories(jsonContainerToProcessAndUpload, UserConfigTableHelper.getCategoriesMarkedForDeletion(context));
                        removeMarkedAttachments(
                                jsonContainerToProcessAndUpload,
                                UserConfigTableHelper.getAttachmentsMarkedForDeletion(context),
                                attachmentsMarkedForDeletion);

                        final List<Attachment> attachmentsToDownload;
                        final Optional<List<Attachment>> attachments = jsonContainerToProcessAndUpload.getAttachments();
                        if (attachments.isPresent()) {
                            // Collects every regular file under the storage directory, recursing
                            // into all subdirectories, to find which attachment files are already
                            // present locally.
                            final Iterable<File> fileList = org.apache.commons.io.FileUtils.listFiles(StorageUtils.getStorageDirectory(), org.apache.commons.io.filefilter.FileFilterUtils.fileFileFilter(), TrueFileFilter.INSTANCE);
                            final List<String> attachmentList = new ArrayList<>();
                            for (final File file : fileList) {
                                // Keeps only the UUID-shaped part of each file name, in lowercase
                                // hex with dashes in the 8-4-4-4-12 pattern; names yielding an
                                // empty result are dropped in the next loop.
                                attachmentList.add(StringUtils
                                        .extractMatch(file.getName(), "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
                            }
                            final List<String> fileUuids = new ArrayList<>();
                            for (final String fileUuid : attachmentList) {
                                if (fileUuid.length() > 0) {
                                    fileUuids.add(fileUuid);
                                }
                            }
                            // Only non-empty matches reach UUID.fromString, so files without a
                            // UUID in their name do not cause a parse failure here.
                            final List<UUID> list = new ArrayList<>();
                            for (final String fileName : fileUuids) {
                                list.add(UUID.fromString(fileName));
                            }
                            final Set<UUID> attachmentUuidsAlreadyDownloaded = new LinkedHashSet<>(list);
                            final List<Attachment> attachmentsList = jsonContainerToProcessAndUpload.getAttachments().get();
                            // Leaves the attachments whose UUID matches no local file; for
                            // example, with 5 downloaded attachments and 3 of them on disk, 2 are
                            // downloaded.
                            attachmentsToDownload = filterNewAttachments(attachmentsList, attachmentUuidsAlreadyDownloaded);
                        } else {
                            attachmentsToDownload = new ArrayList<>();
                        }

                        AppLog.logDebug(TAG, "Number of attachment files to download: " + attachmentsToDownload.size());

                        // With files to fetch, the rest of the run continues inside
                        // downloadAttachments, so this method returns early and does not reach the
                        // save and merge below.
                        if (!attachmentsToDownload.isEmpty()) {
                            downloadAttachments(
                                    callback,
                                    jsonContainerToProcessAndUpload,
                                    downloadSyncResult,
                                    attachmentsToDownload,
                                    attachmentsMarkedForDeletion);
                            return;
                        }
                        // Persists the downloaded container, already stripped of locally deleted
                        // items, before processDownloadedDataAndUpload adds local items to it.
                        jsonHelper.save(jsonContainerToProcessAndUpload);
                    } else {
                        AppLog.logWarning(TAG, "Result from sync download manager is empty - not updating database");
                        // When no remote database exists, an empty initialised container is merged
                        // with all local data and uploaded; nothing is saved locally in this case.
                        jsonContainerToProcessAndUpload = new BackupData();
                        // 1 is the current meta data version
                        jsonContainerToProcessAndUpload.initialize(1);
                    }

                    // Attachment stats start empty here because no attachment files were
                    // downloaded on this path.
                    processDownloadedDataAndUpload(
                            callback,
                            jsonContainerToProcessAndUpload,
                            downloadSyncResult.getDatabaseTextFileId(),
                            attachmentsMarkedForDeletion,
                            new AttachmentStatsAccumulator());
                } catch (Exception e) {
                    AppLog.logException(TAG, "Could not update database on sync", e);
                    callback.onError(e);
                }
            }

        });

    }

    /**
     * Fetches the attachment files listed in attachmentsToDownload, then saves the container and
     * continues the merge and upload with the download stats.
     */
    private void downloadAttachments(
            final ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> callback,
            final BackupData jsonContainer,
            final SyncManager.DownloadManager.DownloadResult downloadResult,
            final List<Attachment> attachmentsToDownload,
            final List<Attachment> attachmentsMarkedForDeletion) {
        attachmentFileManager.downloadAttachments(attachmentsToDownload, new ResultCallback<AttachmentStatsAccumulator>() {

            @Override
            public void onSuccess(final AttachmentStatsAccumulator attachmentsDownloadStats) {
                try {
                    // The download counts as complete only if attachmentsToDownload is empty by
                    // the time this callback runs; remaining entries are reported as files that
                    // could not be downloaded.
                    if (!attachmentsToDownload.isEmpty()) {
                        throw new IllegalStateException("Could not download '" + attachmentsToDownload.size() + "' attachment file(s)");
                    }
                    // The save happens only after all files have arrived, so a failed download
                    // leaves the saved database unchanged and the error reaches the caller.
                    jsonHelper.save(jsonContainer);
                    processDownloadedDataAndUpload(
                            callback, jsonContainer, downloadResult.getDatabaseTextFileId(), attachmentsMarkedForDeletion, attachmentsDownloadStats);
                } catch (Exception e) {
                    AppLog.logException(TAG, "Could not update database after downloading attachments", e);
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Throwable t) {
                AppLog.logException(TAG, "Could not download attachments from remote data source", t);
                callback.onError(t);
            }

        });
    }

    /**
     * Logs the attachment stats returned by the final cleanup step of a successful run.
     */
    private void logAttachmentSummary(final AttachmentStatsAccumulator stats) {
        AppLog.logDebug(TAG, "Summary of attachment files processed\n--------\n{" + stats + "}\n");
    }

    private void logDeletionsSummary() {
        AppLog.logDebug(TAG, "Summary of deletions from device\n--------\n{" + deletionStats + "}\n");
    }

    /**
     * Logs how many notes, categories and attachments were in the parsed download, printing 0 for
     * an absent list, and whether a user config was present.
     */
    private void logDownloadedItemsSummary(final BackupData jsonContainer) {
        AppLog.logDebug(TAG, "Summary of downloaded items\n--------");
        AppLog.logDebug(TAG, "Notes: " + (jsonContainer.getNotes().isPresent() ? jsonContainer.getNotes().get().size() : 0));
        AppLog.logDebug(TAG, "Categories: " + (jsonContainer.getCategories().isPresent() ? jsonContainer.getCategories().get().size() : 0));
        AppLog.logDebug(TAG, "Attachments: " + (jsonContainer.getAttachments().isPresent() ? jsonContainer.getAttachments().get().size() : 0));
        AppLog.logDebug(TAG, "User config: " + jsonContainer.getUserConfig().isPresent() + "\n");
    }

    private void logUploadSummary() {
        AppLog.logDebug(TAG, "Summary of database items to upload\n--------\n{" + databaseUploadStats + "}\n");
    }

    /**
     * Merges local data into the downloaded container in a fixed order: user config first, so that
     * the deletion lists read by the note, category and attachment merges come from the local
     * config, then notes, categories and attachments, then the upload.
     */
    private void processDownloadedDataAndUpload(
            final ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> callback,
            final BackupData jsonContainerFromDownloadSyncManager,
            final Optional<String> databaseTextFileId,
            final List<Attachment> attachmentsMarkedForDeletion,
            final AttachmentStatsAccumulator attachmentStats
    ) {
        final UserConfig userConfigInDatabase = UserConfigTableHelper.getUserConfig(context);
        processUserConfig(jsonContainerFromDownloadSyncManager, userConfigInDatabase);

        // Stored before the merge so the check below can confirm the merge never shrank the note
        // list; merging only replaces or appends, so for example 10 downloaded notes plus 2
        // local-only notes give 12.
        final int numberOfNotesBeforeMerge = jsonContainerFromDownloadSyncManager.getNotes().isPresent() ? jsonContainerFromDownloadSyncManager.getNotes().get().size() : 0;
        // getAllNotes(true) supplies the local notes to compare; processDownloadedNotes both
        // updates the container and returns the local notes to delete.
        final List<Note> notesInDatabase = NoteTableHelper.getAllNotes(true);
        final List<Note> notesMarkedForDeletion = processDownloadedNotes(jsonContainerFromDownloadSyncManager, notesInDatabase);
        // get() is safe here because processDownloadedNotes sets an empty list when the download
        // had none.
        if (!(jsonContainerFromDownloadSyncManager.getNotes().get().size() >= numberOfNotesBeforeMerge)) {
            throw new IllegalStateException("Number of notes '" + jsonContainerFromDownloadSyncManager.getNotes().get().size() + "' after processing may not be smaller number of notes '" + numberOfNotesBeforeMerge + "' before processing");
        }
        // Local deletion happens after the count check, so a merge that shrank the list throws
        // before anything is deleted from the device.
        deleteLocalNotes(notesMarkedForDeletion);

        final int numberOfCategoriesBeforeMerge = jsonContainerFromDownloadSyncManager.getCategories().isPresent() ? jsonContainerFromDownloadSyncManager.getCategories().get().size() : 0;
        final List<Category> categoriesInDatabase = CategoryTableHelper.getAllCategories(true);
        final List<Category> categoriesMarkedForDeletion = processDownloadedCategories(jsonContainerFromDownloadSyncManager, categoriesInDatabase);
        if (!(jsonContainerFromDownloadSyncManager.getCategories().get().size() >= numberOfCategoriesBeforeMerge)) {
            throw new IllegalStateException("Number of categories '" + jsonContainerFromDownloadSyncManager.getCategories().get().size() + "' after processing may not be smaller number of categories '" + numberOfCategoriesBeforeMerge + "' before processing");
        }
        deleteLocalCategories(categoriesMarkedForDeletion);

        final int numberOfAttachmentsBeforeMerge = jsonContainerFromDownloadSyncManager.getAttachments().isPresent() ? jsonContainerFromDownloadSyncManager.getAttachments().get().size() : 0;
        // Local attachments are compared against the container after removeMarkedAttachments
        // already stripped the marked ones from it.
        final List<Attachment> attachmentsInDatabase = AttachmentTableHelper.getListOfAttachments(null, true);
        final List<Attachment> attachmentsToDeleteFromDevice = processDownloadedAttachments(jsonContainerFromDownloadSyncManager, attachmentsInDatabase);
        if (!(jsonContainerFromDownloadSyncManager.getAttachments().get().size() >= numberOfAttachmentsBeforeMerge)) {
            throw new IllegalStateException("Number of attachments '" + jsonContainerFromDownloadSyncManager.getAttachments().get().size() + "' after processing may not be smaller number of attachments '" + numberOfAttachmentsBeforeMerge + "' before processing");
        }
        deleteLocalAttachments(attachmentsToDeleteFromDevice);

        // Both summaries are logged before the upload starts, so they reflect the merge even if
        // the upload later fails.
        logDeletionsSummary();

        logUploadSummary();

        // Only a successful upload moves on to deleting remote attachment files; a failed upload
        // leaves the remote attachments as they were.
        uploadPayload(
                jsonContainerFromDownloadSyncManager,
                databaseTextFileId,
                attachmentStats,
                new ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload>() {

                    @Override
                    public void onSuccess(SyncManager.UploadManager.DatabaseUploadPayload payload) {
                        deleteRemoteAttachments(
                                jsonContainerFromDownloadSyncManager,
                                attachmentsMarkedForDeletion,
                                new ResultCallback<AttachmentStatsAccumulator>() {

                                    @Override
                                    public void onError(Throwable t) {
                                        AppLog.logException(TAG, "Could not cleanup attachment files from remote data source", t);
                                        callback.onError(t);
                                    }

                                    @Override
                                    public void onSuccess(AttachmentStatsAccumulator attachmentStatsAccumulator) {
                                        AppLog.logDebug(TAG, "Attachment files successfully cleaned up");
                                        logAttachmentSummary(attachmentStatsAccumulator);
                                        // The run succeeds only after upload, remote deletion and
                                        // cleanup have all succeeded; the caller receives the
                                        // payload that was uploaded.
                                        callback.onSuccess(payload);
                                    }

                                });
                    }

                    @Override
                    public void onError(Throwable t) {
                        AppLog.logException(TAG, "Could not upload database payload/attachment files", t);
                        callback.onError(t);
                    }

                });
    }

    /**
     * Makes the container carry the local user config: if the download has none, or one that
     * UserConfig.equals finds different, a new UserConfig is built from the database values field
     * by field and the update is counted.
     */
    public void processUserConfig(final BackupData jsonContainerFromSyncDownload, final UserConfig userConfigInDatabase) {
        AppLog.logDebug(TAG, "Processing downloaded user config before upload");
        if (jsonContainerFromSyncDownload.getUserConfig().isEmpty() || !Objects.equals(jsonContainerFromSyncDownload.getUserConfig().get(), userConfigInDatabase)) {
            // The user config from the database replaces a missing or differing downloaded one
            databaseUploadStats.setUserConfigAddedOrUpdated(true);
            jsonContainerFromSyncDownload.setUserConfig(new UserConfig(
                    userConfigInDatabase.getUserId(),
                    userConfigInDatabase.getPincode(),
                    userConfigInDatabase.getIsProHashed(),
                    userConfigInDatabase.getAutoBackupDate(),
                    userConfigInDatabase.getNotesMarkedForDeletion(),
                    userConfigInDatabase.getCategoriesMarkedForDeletion(),
                    userConfigInDatabase.getAttachmentsMarkedForDeletion(),
                    userConfigInDatabase.getMarkedForDeletionResetDate(),
                    userConfigInDatabase.getAutoSyncDate()));
        }
    }

    /**
     * Adds local attachments missing from the download and returns local attachments that the
     * container's user config marks for deletion; a downloaded list is never shortened here.
     */
    public List<Attachment> processDownloadedAttachments(final BackupData jsonContainerFromSyncDownload, final List<Attachment> attachmentsInDatabase) {
        AppLog.logDebug(TAG, "Processing downloaded attachments before upload and returning list of attachments requiring deletion");

        final List<Attachment> attachmentsToDelete = new ArrayList<>();

        final Optional<List<Attachment>> attachmentsFromSyncDownload = jsonContainerFromSyncDownload.getAttachments();

        // An absent list is replaced by an empty one so that later get() calls on the container,
        // including the count check in processDownloadedDataAndUpload, always find a list.
        if (!attachmentsFromSyncDownload.isPresent()) {
            jsonContainerFromSyncDownload.setAttachments(new ArrayList<>());
        }

        final Set<String> attachmentIdsFromSyncDownload = Stream.of(jsonContainerFromSyncDownload.getAttachments().get())
                .map(Attachment::getUuid)
                .collect(Collectors.toSet());
        // Parsed UUIDs are turned back into strings with UUID.toString, which is lowercase, and
        // are compared with attachment UUID strings as they are stored.
        final Set<String> attachmentIdsMarkedForDeletion = new LinkedHashSet<>();
        for (final UUID uuid : UuidUtils.Companion.parseUuidList(
                jsonContainerFromSyncDownload.getUserConfig().isPresent() ? jsonContainerFromSyncDownload.getUserConfig().get().getAttachmentsMarkedForDeletion() : "")) {
            attachmentIdsMarkedForDeletion.add(uuid.toString());
        }

        for (final Attachment attachment : attachmentsInDatabase) {
            // Unlike notes and categories, the deletion mark is checked before presence in the
            // download, so a marked attachment is deleted from the device even if the download
            // still lists it.
            if (attachmentIdsMarkedForDeletion.contains(attachment.getUuid())) {
                attachmentsToDelete.add(attachment);
                deletionStats.setAttachmentsDeletedFromDevice(deletionStats.getAttachmentsDeletedFromDevice() + 1);
                continue;
            }

            // Attachments already present in the download are left unchanged; their last-modified
            // dates are not compared.
            if (attachmentIdsFromSyncDownload.contains(attachment.getUuid())) {
                continue;
            }

            // Add attachment to list to be uploaded
            jsonContainerFromSyncDownload.getAttachments().get().add(attachment);
            databaseUploadStats.setAttachmentsAdded(databaseUploadStats.getAttachmentsAdded() + 1);
        }

        return attachmentsToDelete;
    }

    /**
     * Merges local categories into the downloaded list: a newer local copy replaces the downloaded
     * one, a local category absent from the download is either deleted locally if marked or
     * appended for upload.
     */
    public List<Category> processDownloadedCategories(final BackupData jsonContainerFromSyncDownload, final List<? extends Category> categoriesInDatabase) {
        AppLog.logDebug(TAG, "Processing downloaded categories before upload and returning list of categories requiring deletion");

        final List<Category> categoriesToDelete = new ArrayList<>();

        final Optional<List<Category>> categoriesFromSyncDownload = jsonContainerFromSyncDownload.getCategories();

        if (!categoriesFromSyncDownload.isPresent()) {
            jsonContainerFromSyncDownload.setCategories(new ArrayList<>());
        }

        // Maps each downloaded UUID to its category for lookups; with duplicate UUIDs the later
        // entry wins.
        final Map<String, Category> categoryIdsFromSyncDownload = new LinkedHashMap<>();
        for (final Category downloadedCategory : jsonContainerFromSyncDownload.getCategories().get()) {
            categoryIdsFromSyncDownload.put(downloadedCategory.getUuid(), downloadedCategory);
        }
        final Set<String> categoryIdsMarkedForDeletion = new LinkedHashSet<>();
        for (final UUID uuid : UuidUtils.Companion.parseUuidList(
                jsonContainerFromSyncDownload.getUserConfig().isPresent() ? jsonContainerFromSyncDownload.getUserConfig().get().getCategoriesMarkedForDeletion() : "")) {
            categoryIdsMarkedForDeletion.add(uuid.toString());
        }

        // Each local category falls into exactly one of three cases: present in the download,
        // marked for deletion, or new.
        for (final Category category : categoriesInDatabase) {
            final Category categoryDownloaded = categoryIdsFromSyncDownload.get(category.getUuid());
            if (categoryDownloaded != null) {
                // Category dates are built with new Date from getLastModifiedDate values, unlike
                // notes, whose dates are text parsed with a pattern.
                final Date dateLastModifiedLocalDatabase = new Date(category.getLastModifiedDate());
                final Date dateLastModifiedJsonDatabase = new Date(categoryDownloaded.getLastModifiedDate());
                // Only a strictly later local date wins; for example local 2000 ms against
                // downloaded 1000 ms replaces the entry, while equal values keep the downloaded
                // copy.
                if (dateLastModifiedLocalDatabase.after(dateLastModifiedJsonDatabase)) {
                    // The local category takes the downloaded one's position in the list as found
                    // by indexOf, so the list order stays as downloaded.
                    jsonContainerFromSyncDownload.getCategories()
                            .get()
                            .set(jsonContainerFromSyncDownload.getCategories().get().indexOf(categoryDownloaded), category);
                    databaseUploadStats.setCategoriesUpdated(databaseUploadStats.getCategoriesUpdated() + 1);
                }
                // A category present in the download is never deleted here, even if marked,
                // because this continue comes before the deletion check.
                continue;
            }

            // A local category that is marked and absent from the download is removed from the
            // device and not uploaded.
            if (categoryIdsMarkedForDeletion.contains(category.getUuid())) {
                categoriesToDelete.add(category);
                deletionStats.setCategoriesDeletedFromDevice(deletionStats.getCategoriesDeletedFromDevice() + 1);
                continue;
            }

            // Add category to list to be uploaded
            jsonContainerFromSyncDownload.getCategories().get().add(category);
            databaseUploadStats.setCategoriesAdded(databaseUploadStats.getCategoriesAdded() + 1);
        }

        return categoriesToDelete;
    }

    /**
     * Same three-way merge as for categories, applied to notes, with dates parsed from text; any
     * exception, including a ParseException from a bad date string, is rethrown unchanged through
     * sneakyThrow.
     */
    public List<Note> processDownloadedNotes(final BackupData jsonContainerFromSyncDownload, final List<? extends Note> notesInDatabase) {
        try {
            AppLog.logDebug(TAG, "Processing downloaded notes before upload and returning list of notes requiring deletion");

            final List<Note> notesToDelete = new ArrayList<>();

            final Optional<List<Note>> notesFromSyncDownload = jsonContainerFromSyncDownload.getNotes();

            if (!notesFromSyncDownload.isPresent()) {
                jsonContainerFromSyncDownload.setNotes(new ArrayList<>());
            }

            // Both notes' dates are parsed with this pattern, which has two spaces between the
            // date and the time; text that cannot be parsed makes parse throw and aborts the run.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy MM dd  HH:mm:ss", Locale.getDefault());
            final Map<String, Note> noteIdsFromSyncDownload = new LinkedHashMap<>();
            for (final Note downloadedNote : jsonContainerFromSyncDownload.getNotes().get()) {
                noteIdsFromSyncDownload.put(downloadedNote.getUuid(), downloadedNote);
            }
            final Set<String> noteIdsMarkedForDeletion = new LinkedHashSet<>();
            for (final UUID uuid : UuidUtils.Companion.parseUuidList(
                    jsonContainerFromSyncDownload.getUserConfig().isPresent() ? jsonContainerFromSyncDownload.getUserConfig().get().getNotesMarkedForDeletion() : "")) {
                noteIdsMarkedForDeletion.add(uuid.toString());
            }

            for (final Note note : notesInDatabase) {
                // Notes found in the download are compared by date and never considered for
                // deletion.
                if (noteIdsFromSyncDownload.containsKey(note.getUuid())) {
                    final Note noteDownloaded = noteIdsFromSyncDownload.get(note.getUuid());
                    final Date dateLastModifiedJsonDatabase = simpleDateFormat.parse(noteDownloaded.getLastModifiedDate());
                    final Date dateLastModifiedLocalDatabase = simpleDateFormat.parse(note.getLastModifiedDate());
                    // after is strict, so when both notes have the same timestamp the downloaded
                    // version is kept and no update is counted.
                    if (dateLastModifiedLocalDatabase.after(dateLastModifiedJsonDatabase)) {
                        jsonContainerFromSyncDownload.getNotes()
                                .get()
                                .set(jsonContainerFromSyncDownload.getNotes().get().indexOf(noteDownloaded), note);
                        databaseUploadStats.setNotesUpdated(databaseUploadStats.getNotesUpdated() + 1);
                    }
                    continue;
                }

                // The deletion mark comes from the container's user config, which
                // processUserConfig has already made equal to the local one.
                if (noteIdsMarkedForDeletion.contains(note.getUuid())) {
                    notesToDelete.add(note);
                    deletionStats.setNotesDeletedFromDevice(deletionStats.getNotesDeletedFromDevice() + 1);
                    continue;
                }

                // Add note to list to be uploaded
                jsonContainerFromSyncDownload.getNotes().get().add(note);
                databaseUploadStats.setNotesAdded(databaseUploadStats.getNotesAdded() + 1);
            }

            return notesToDelete;
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw statement is never reached; it only lets
            // the method compile without a return.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Entry point for a full sync run; the result arrives asynchronously through requestCallback
     * once the whole callback chain finishes or fails.
     */
    @Override
    public void uploadDatabase(final ResultCallback<SyncManager.UploadManager.DatabaseUploadPayload> requestCallback) {
        // Both accumulators are cleared so the logged summaries cover only this run.
        databaseUploadStats.reset();
        deletionStats.reset();
        downloadRemoteData(requestCallback);
    }

    /**
     * Removes downloaded attachments whose UUID appears in the comma-separated text and collects
     * them in attachmentsToDelete so they can be deleted remotely after the upload.
     */
    public void removeMarkedAttachments(final BackupData jsonContainerToUpdate, final String attachmentsMarkedForDeletionText, final List<Attachment> attachmentsToDelete) {
        // Null or empty text means nothing is marked, so the container is left untouched.
        if (attachmentsMarkedForDeletionText == null || attachmentsMarkedForDeletionText.length() == 0) {
            return;
        }

        if (jsonContainerToUpdate.getAttachments().isPresent()) {
            if (!jsonContainerToUpdate.getAttachments().get().isEmpty()) {
                // With limit -1, trailing empty fields are kept; for example "a,b," gives a, b and
                // an empty string, so the logged count is 3.
                final Set<String> attachmentsMarkedForDeletion = new HashSet<>(Arrays.asList(attachmentsMarkedForDeletionText.split(",", -1)));
                AppLog.logDebug(TAG, "Number of attachments marked for deletions: " + attachmentsMarkedForDeletion.size());
                final Iterator<Attachment> iterator = jsonContainerToUpdate.getAttachments().get().iterator();
                while (iterator.hasNext()) {
                    final Attachment attachment = iterator.next();
                    // Matching is by exact string equality with the stored UUID, without parsing
                    // or case normalisation.
                    if (attachmentsMarkedForDeletion.contains(attachment.getUuid())) {
                        attachmentsToDelete.add(attachment);
                        // The iterator's remove is used so the list can be changed safely while
                        // looping over it.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Removes downloaded categories whose UUID appears in the comma-separated text; unlike
     * attachments, removed categories are not collected for any later step.
     */
    public void removeMarkedCategories(final BackupData jsonContainerToUpdate, final String categoriesMarkedForDeletionText) {
        if (categoriesMarkedForDeletionText == null || categoriesMarkedForDeletionText.length() == 0) {
            return;
        }

        if (jsonContainerToUpdate.getCategories().isPresent()) {
            if (!jsonContainerToUpdate.getCategories().get().isEmpty()) {
                // Split the same way as for attachments; an empty field in the set only inflates
                // the logged count.
                final Set<String> categoriesMarkedForDeletion = new HashSet<>(Arrays.asList(categoriesMarkedForDeletionText.split(",", -1)));
                AppLog.logDebug(TAG, "Number of categories marked for deletions: " + categoriesMarkedForDeletion.size());
                final Iterator<Category> iterator = jsonContainerToUpdate.getCategories().get().iterator();
                while (iterator.hasNext()) {
                    final Category category = iterator.next();
                    if (categoriesMarkedForDeletion.contains(category.getUuid())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Removes downloaded notes whose UUID appears in the comma-separated text, in the same way as
     * for categories, without collecting the removed notes.
     */
    public void removeMarkedNotes(final BackupData jsonContainerToUpdate, final String notesMarkedForDeletionText) {
        if (notesMarkedForDeletionText == null || notesMarkedForDeletionText.length() == 0) {
            return;
        }

        if (jsonContainerToUpdate.getNotes().isPresent()) {
            if (!jsonContainerToUpdate.getNotes().get().isEmpty()) {
                // Exact string match against note UUIDs; entries that are not UUIDs are kept in
                // the set but match nothing.
                final Set<String> notesMarkedForDeletion = new HashSet<>(Arrays.asList(notesMarkedForDeletionText.split(",", -1)));
                AppLog.logDebug(TAG, "Number of notes marked for deletions: " + notesMarkedForDeletion.size());
                final Iterator<Note> iterator = jsonContainerToUpdate.getNotes().get().iterator();
                while (iterator.hasNext()) {
                    final Note note = iterator.next();
                    if (notesMarkedForDeletion.contains(note.getUuid())) {
                        iterator.remove();
                    }
                }

            }
        }
    }

    /**
     * Returns the attachments, in their given order, whose UUID string is not in the set of UUIDs
     * already on the device.
     */
    public List<Attachment> filterNewAttachments(final List<Attachment> attachments, final Set<UUID> attachmentUuidsAlreadyDownloaded) {
        final List<Attachment> attachmentsNotDownloaded = new ArrayList<>();
        // UUIDs are turned into lowercase strings so they can be compared directly with the
        // attachments' UUID strings.
        final Set<String> attachmentUuidsAlreadyDownloadedSetString = new LinkedHashSet<>();
        for (final UUID uuid : attachmentUuidsAlreadyDownloaded) {
            attachmentUuidsAlreadyDownloadedSetString.add(uuid.toString());
        }
        for (final Attachment attachment : attachments) {
            if (attachmentUuidsAlreadyDownloadedSetString.contains(attachment.getUuid())) {
                continue;
            }
            attachmentsNotDownloaded.add(attachment);
        }

        return attachmentsNotDownloaded;
    }

    // Rethrows checked exceptions (such as ParseException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
