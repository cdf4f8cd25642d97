/*
 * Synchronizes note attachment files with a remote Drive folder named "files", and every public
 * operation first finds or creates that folder. The download, upload and repair paths then list
 * the folder's children and match remote files to attachments by the last path segment of each
 * attachment URI. Deletion and download walk the caller's list one attachment at a time: each
 * asynchronous step removes the handled entry and recurses until the iterator is empty. Uploads
 * first drop names already present remotely and then all start at once. One
 * AttachmentStatsAccumulator is shared by every request on an instance and passed to the success
 * callback, and failures go to the callback's onError. The static accessors let the package's
 * listener classes reach private state and methods.
 */
package com.eltelio.dnotes.sync;

import androidx.annotation.NonNull;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.sync.SyncManager.AttachmentSyncManager.AttachmentStatsAccumulator;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.ResultCallback;
import com.eltelio.dnotes.util.SuccessCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Lambda;

public final class SyncAttachmentFileManagerImpl implements SyncManager.AttachmentSyncManager {
    private static final String TAG = "SyncAttachmentFileManagerImpl";
    /**
     * Performs every remote list, create, delete, download and upload call made by this class.
     */
    private final DriveManager driveManager;
    /**
     * True iff missing remote attachments (during deletion or download) and failed uploads
     * should be skipped instead of failing the whole request.
     */
    private final boolean ignoreMissing;
    /**
     * Counters shared by all requests on this instance. Nothing in this class resets them, so
     * totals from successive requests add up, and each success callback receives this same object.
     */
    private final AttachmentStatsAccumulator progress = new AttachmentStatsAccumulator();

    public SyncAttachmentFileManagerImpl(@NonNull DriveManager googleDriveManger, boolean ignoreMissing) {
        this.driveManager = googleDriveManger;
        this.ignoreMissing = ignoreMissing;
    }

    // Static accessors for the listener classes kept in separate files.

    public static final void continueDeletion(SyncAttachmentFileManagerImpl manager, Iterator iterator,
                                              ResultCallback callback, Map filesByName) {
        // Lets a listener resume the sequential deletion loop with the iterator and name map it
        // captured. The same non-empty-iterator rule as deleteAttachmentsFrom applies.
        manager.deleteAttachmentsFrom(iterator, callback, filesByName);
    }

    /**
     * Resumes the one-at-a-time download loop from outside the class, with the same iterator and
     * name map contract as downloadAttachmentsFrom.
     */
    public static final void continueDownload(SyncAttachmentFileManagerImpl manager, Iterator iterator,
                                              ResultCallback callback, Map filesByName) {
        manager.downloadAttachmentsFrom(iterator, callback, filesByName);
    }

    /**
     * Starts the filter-then-upload path. The list must allow removal, because entries whose names
     * already exist remotely are removed from it.
     */
    public static final void uploadFilteredFrom(SyncAttachmentFileManagerImpl manager, List list,
                                                ResultCallback callback, File attachmentFilesFolder) {
        manager.filterNewAttachments(list, callback, attachmentFilesFolder);
    }

    public static final DriveManager getDriveManager(SyncAttachmentFileManagerImpl manager) {
        return manager.driveManager;
    }

    public static final boolean isIgnoreMissing(SyncAttachmentFileManagerImpl manager) {
        return manager.ignoreMissing;
    }

    /**
     * Read by CleanupSuccessListener both to count cleaned-up files and to report the shared
     * totals.
     */
    public static final AttachmentStatsAccumulator getProgress(SyncAttachmentFileManagerImpl manager) {
        return manager.progress;
    }

    /**
     * Enters the list-then-delete path for a folder already found. The list is emptied as the
     * deletions succeed.
     */
    public static final void deleteAttachmentsIn(SyncAttachmentFileManagerImpl manager, List list,
                                                 ResultCallback callback, File attachmentFilesFolder) {
        manager.prepareDelete(list, callback, attachmentFilesFolder);
    }

    public static final void downloadAttachmentsIn(SyncAttachmentFileManagerImpl manager, List list,
                                                   ResultCallback callback, File attachmentFilesFolder) {
        manager.prepareDownload(list, callback, attachmentFilesFolder);
    }

    /**
     * Uploads the list as given, without checking which names already exist in the folder.
     */
    public static final void uploadAttachmentsIn(SyncAttachmentFileManagerImpl manager, List list,
                                                 ResultCallback callback, File attachmentFilesFolder) {
        manager.uploadAttachmentsFrom(list, callback, attachmentFilesFolder);
    }

    /**
     * Only locates the folder here. What happens to attachmentsToKeep is decided by
     * AttachmentFolderListener, whose manager and callback fields the cleanup listeners read.
     */
    @Override
    public void deleteRemoteAttachments(@NonNull List<Attachment> attachmentsToKeep,
                                        @NonNull ResultCallback<AttachmentStatsAccumulator> requestCallback) {
        findAttachmentsFolder(requestCallback,
                new AttachmentFolderListener<>(this, attachmentsToKeep, requestCallback));
    }

    /**
     * The passed list is consumed: each handled attachment is removed from it, so it must be
     * mutable and must not be empty.
     */
    @Override
    public void downloadAttachments(@NonNull List<Attachment> attachments,
                                    @NonNull ResultCallback<AttachmentStatsAccumulator> requestCallback) {
        findAttachmentsFolder(requestCallback,
                attachmentFilesFolder -> prepareDownload(attachments,
                        requestCallback, attachmentFilesFolder));
    }

    /**
     * toMutableList makes a new list, so the filtering step removes entries from that copy and the
     * caller's list keeps all its items.
     */
    @Override
    public void uploadAttachments(@NonNull List<Attachment> attachments,
                                  @NonNull ResultCallback<AttachmentStatsAccumulator> requestCallback) {
        findAttachmentsFolder(requestCallback,
                attachmentFilesFolder -> filterNewAttachments(kotlin.collections.CollectionsKt.toMutableList(attachments),
                        requestCallback, attachmentFilesFolder));
    }

    /**
     * Deletes the remote files whose names match the given attachments. It consumes the list the
     * same way as the deletion path.
     */
    @Override
    public void repairMissingAttachments(@NonNull List<Attachment> attachments,
                                         @NonNull ResultCallback<AttachmentStatsAccumulator> requestCallback) {
        findAttachmentsFolder(requestCallback,
                attachmentFilesFolder -> prepareDelete(attachments,
                        requestCallback, attachmentFilesFolder));
    }

    /**
     * Deletes all {@link File files} corresponding to {@link Attachment attachments} from the
     * remote data source that are in the list of given attachments.
     *
     * @param attachments          the full list of attachment files to delete
     * @param callback             the interface to reply to with the delete results
     * @param attachmentFilesFolder the container for attachment files
     */
    private void prepareDelete(@NonNull List<Attachment> attachments,
                               @NonNull ResultCallback<AttachmentStatsAccumulator> callback,
                               @NonNull File attachmentFilesFolder) {
        // Drive query syntax that selects the files whose parents include the attachment folder's
        // id.
        com.google.android.gms.tasks.Task<FileList> task = DriveManager.ListFilesDefaults.listFiles(driveManager,
                "'" + attachmentFilesFolder.getId() + "' in parents", null, 2);
        task.addOnSuccessListener(fileList -> {
            List<File> files = fileList.getFiles();
            // Sizes the map from the file count, with a floor of 16, and keeps the listing order.
            // If two remote files share a name, the later one overwrites the earlier.
            Map<String, File> names = new LinkedHashMap<>(kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(files, 10)), 16));
            for (File file : files) {
                names.put(file.getName(), file);
            }
            // The list must not be empty, because deleteAttachmentsFrom calls next() before any
            // hasNext() check.
            deleteAttachmentsFrom(attachments.iterator(), callback, names);
        });
        // A listing failure goes straight to callback.onError, and no file is deleted.
        task.addOnFailureListener(new FailureCallbackAdapter(new UploadListFailureForwarder(callback)));
    }

    /**
     * Deletes {@link File files} corresponding to {@link Attachment attachments} from the
     * remote data source that are in the list of given attachments.
     *
     * @param iterator         the iterator returned from the full list of attachment files to delete
     * @param callback         the interface to reply to with the delete operation results
     * @param filesByName the {@link File files} found on the remote data source, keyed by name
     */
    private void deleteAttachmentsFrom(@NonNull Iterator<Attachment> iterator,
                                       @NonNull ResultCallback<AttachmentStatsAccumulator> callback,
                                       @NonNull Map<String, File> filesByName) {
        // Each call handles exactly one attachment and continues only from a task listener or from
        // the missing-file branch, so deletions run strictly one after another.
        Attachment attachment = iterator.next();
        // Example: a URI ending in /abc.png gives the key abc.png, which must equal the remote
        // file's name. A URI with no path segment fails the null check with a
        // NullPointerException.
        String fileName = attachment.getUri().getLastPathSegment();
        Objects.requireNonNull(fileName);
        // Removes the handled attachment and continues with the next one, or reports completion.
        final class DeleteStep extends Lambda implements kotlin.jvm.functions.Function0 {
            DeleteStep() {
                super(0);
            }

            public final void proceed() {
                // Removes the entry from the caller's list through the iterator, so after a full
                // run the list is empty. After an error, the current attachment and all later ones
                // remain in the list.
                iterator.remove();
                if (iterator.hasNext()) {
                    deleteAttachmentsFrom(iterator, callback, filesByName);
                } else {
                    // Chooses "all" only while the shared missing-for-deletion counter is still
                    // zero.
                    AppLog.logDebug(TAG, "Deleting of "
                            + (progress.getAttachmentFilesMissingPreventingDeletion() == 0 ? "all" : "partial")
                            + " required attachment files complete");
                    callback.onSuccess(progress);
                }
            }

            @Override
            public Object invoke() {
                proceed();
                return Unit.INSTANCE;
            }
        }
        DeleteStep next = new DeleteStep();
        File attachmentFile = filesByName.get(fileName);
        if (attachmentFile != null) {
            AppLog.logDebug(TAG, "Deleting attachment file with name: " + fileName);
            // The delete runs asynchronously, and the next attachment is taken up only from its
            // success listener.
            com.google.android.gms.tasks.Task<Void> task = driveManager.deleteFile(attachmentFile.getId());
            task.addOnSuccessListener(unused -> {
                progress.setAttachmentFilesMarkedForDeletionDeletedOnRemoteDataSource(
                        progress.getAttachmentFilesMarkedForDeletionDeletedOnRemoteDataSource() + 1);
                next.proceed();
            });
            // A failed delete ends the chain: the error is reported and proceed is not called, so
            // the remaining attachments are not touched.
            task.addOnFailureListener(ex -> {
                AppLog.logException(TAG, "Could not delete attachment file from remote data source", ex);
                callback.onError(ex);
            });
            // Returning here keeps the missing-file handling below from also running for a file
            // that was found.
            return;
        }
        // No remote file has this name. With ignoreMissing the attachment is counted and skipped
        // at once; otherwise the whole request fails with IllegalStateException.
        if (ignoreMissing) {
            AppLog.logWarning(TAG, "Ignoring missing attachment file on remote data source " +
                    "preventing deletion: " + attachment);
            progress.setAttachmentFilesMissingPreventingDeletion(
                    progress.getAttachmentFilesMissingPreventingDeletion() + 1);
            next.proceed();
        } else {
            callback.onError(new IllegalStateException("Could not find the following " +
                    "attachment marked for deletion: " + attachment));
        }
    }

    private void findAttachmentsFolder(@NonNull ResultCallback<AttachmentStatsAccumulator> requestCallback,
                                       @NonNull SuccessCallback<File> folderCallback) {
        // The folder is matched by this name alone, not by its parent.
        String name = "files";
        String query = "name = '" + name + '\'';
        com.google.android.gms.tasks.Task<FileList> task = DriveManager.ListFilesDefaults.listFiles(driveManager, query, null, 2);
        task.addOnSuccessListener(fileList -> {
            // If the listing returns several matches, the first one is used. An empty listing
            // leads to creating the folder.
            File appFolder2 = kotlin.collections.CollectionsKt.firstOrNull(fileList.getFiles());
            if (appFolder2 != null) {
                AppLog.logDebug(TAG, "Attachment files folder with name " +
                        "'" + name + "'" + " found in app folder");
                folderCallback.onSuccess(appFolder2);
            } else {
                AppLog.logWarning(TAG, "No attachment files folder with name " +
                        "'" + name + "'" + " found in app folder");
                // Creates the folder in Drive's appDataFolder space and passes the new folder on
                // exactly like a found one.
                com.google.android.gms.tasks.Task<File> task2 = driveManager.createFolder(name,
                        "appDataFolder");
                task2.addOnSuccessListener(folder -> {
                    AppLog.logDebug(TAG, "New attachment files folder created with name " +
                            "'" + name + "'" + " in app folder");
                    folderCallback.onSuccess(folder);
                });
                // If creation fails, the error reaches requestCallback.onError through the
                // forwarder, and folderCallback is never called.
                task2.addOnFailureListener(
                        new PublicFailureCallbackAdapter(
                                new CreateFolderFailureForwarder(
                                        requestCallback)));
            }
        });
        // A failed lookup is likewise forwarded to requestCallback.onError, and no folder is
        // created.
        task.addOnFailureListener(
                new FailureCallbackAdapter(
                        new FolderLookupFailureForwarder(
                                requestCallback)));
    }


    private void prepareDownload(@NonNull List<Attachment> attachments,
                                 @NonNull ResultCallback<AttachmentStatsAccumulator> callback,
                                 @NonNull File attachmentsFolder) {
        com.google.android.gms.tasks.Task<FileList> task = DriveManager.ListFilesDefaults.listFiles(driveManager,
                "'" + attachmentsFolder.getId() + "' in parents", null, 2);
        task.addOnSuccessListener(fileList -> {
            List<File> files = fileList.getFiles();
            // Builds the same name index as prepareDelete: insertion order is kept and a later
            // duplicate name wins.
            Map<String, File> names = new LinkedHashMap<>(kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(files, 10)), 16));
            for (File file : files) {
                names.put(file.getName(), file);
            }
            AppLog.logDebug(TAG, "Number of attachment files available for download: " + names.size());
            // As with deletion, the list must be non-empty and mutable, because entries are taken
            // with next() and removed after each step.
            downloadAttachmentsFrom(attachments.iterator(), callback, names);
        });
        task.addOnFailureListener(new FailureCallbackAdapter(new DownloadListFailureForwarder(callback)));
    }

    private void downloadAttachmentsFrom(@NonNull Iterator<Attachment> iterator,
                                         @NonNull ResultCallback<AttachmentStatsAccumulator> callback,
                                         @NonNull Map<String, File> filesByName) {
        // Downloads run one at a time: the next begins only after the previous file has been
        // written or skipped.
        Attachment attachment = iterator.next();
        String fileName = attachment.getUri().getLastPathSegment();
        Objects.requireNonNull(fileName);
        // Removes the handled attachment and continues with the next one, or reports completion.
        final class DownloadStep extends Lambda implements kotlin.jvm.functions.Function0 {
            DownloadStep() {
                super(0);
            }

            public final void proceed() {
                iterator.remove();
                if (iterator.hasNext()) {
                    downloadAttachmentsFrom(iterator, callback, filesByName);
                } else {
                    AppLog.logDebug(TAG, "Downloading of "
                            + (progress.getAttachmentFilesMissingPreventingDownload() == 0 ? "all" : "partial")
                            + " required attachment files complete");
                    callback.onSuccess(progress);
                }
            }

            @Override
            public Object invoke() {
                proceed();
                return Unit.INSTANCE;
            }
        }
        DownloadStep next = new DownloadStep();
        File attachmentFile = filesByName.get(fileName);
        if (attachmentFile != null) {
            AppLog.logDebug(TAG, "Downloading attachment file with name: " + fileName);
            // Target path is the download directory plus the attachment's name; for example,
            // abc.png is written as abc.png inside that directory.
            java.io.File dst = new java.io.File(FileUtils.getDownloadDirectory(), fileName);
            com.google.android.gms.tasks.Task<Unit> task = driveManager.downloadFile(
                    attachmentFile.getId(), dst);
            task.addOnSuccessListener(unused -> {
                progress.setAttachmentFilesDownloaded(progress.getAttachmentFilesDownloaded() + 1);
                next.proceed();
            });
            // A failed download ends the chain with onError, and the remaining attachments stay in
            // the list.
            task.addOnFailureListener(ex -> {
                AppLog.logException(TAG, "Could not download attachment file from remote data source", ex);
                callback.onError(ex);
            });
            return;
        }
        // Same missing-file rule as deletion, but counted in the download counter.
        if (ignoreMissing) {
            AppLog.logWarning(TAG, "Ignoring missing attachment file on remote data source "
                    + "preventing download: " + attachment);
            progress.setAttachmentFilesMissingPreventingDownload(
                    progress.getAttachmentFilesMissingPreventingDownload() + 1);
            next.proceed();
        } else {
            callback.onError(new IllegalStateException("Could not find the following " +
                    "attachment required for download: " + attachment));
        }
    }

    private void uploadAttachmentsFrom(@NonNull List<Attachment> attachments,
                                       @NonNull ResultCallback<AttachmentStatsAccumulator> callback,
                                       @NonNull File attachmentFilesFolder) {
        // An empty list, for instance when every attachment was already uploaded, succeeds at once
        // with the unchanged totals.
        if (attachments.isEmpty()) {
            AppLog.logWarning(TAG, "No attachment files to upload");
            callback.onSuccess(progress);
            return;
        }
        // Reports success once the last attachment of the list has been handled.
        final class UploadStep extends Lambda implements kotlin.jvm.functions.Function1 {
            UploadStep() {
                super(1);
            }

            /**
             * Runs for each attachment whose upload has finished or been skipped, but success is
             * reported only for the item at the last index. For example, with three attachments
             * only the one at index 2 triggers it, whatever order the other uploads finish in.
             */
            public final void onUploaded(@NonNull Attachment attachment) {
                if (kotlin.collections.CollectionsKt.getLastIndex(attachments)
                        == attachments.indexOf(attachment)) {
                    callback.onSuccess(progress);
                }
            }

            @Override
            public Object invoke(Object o1) {
                onUploaded((Attachment) o1);
                return Unit.INSTANCE;
            }
        }
        UploadStep next = new UploadStep();
        try {
            // Keeps the IOException handler below valid for the compiler.
            if (false) {
                throw (IOException) null;
            }
            // All uploads are started in this loop without waiting, so they run concurrently,
            // unlike the sequential delete and download paths.
            for (Attachment attachment : attachments) {
                String absolutePath = attachment.getUri().getPath();
                if (absolutePath != null) {
                    java.io.File src = new java.io.File(absolutePath);
                    // The remote name is the local file's name, which is what filterNewAttachments
                    // later compares with the URI's last path segment.
                    com.google.android.gms.tasks.Task<File> task = driveManager.uploadFile(
                            src.getName(), attachment.getMimeType(),
                            attachmentFilesFolder.getId(), src);
                    task.addOnSuccessListener(unused -> {
                        progress.setAttachmentFilesUploaded(
                                progress.getAttachmentFilesUploaded() + 1);
                        next.onUploaded(attachment);
                    });
                    task.addOnFailureListener(e -> {
                        // With ignoreMissing, a failed upload is counted and treated as finished
                        // so the last-index check can still fire; otherwise the error goes to the
                        // callback.
                        if (ignoreMissing) {
                            AppLog.logThrowable(TAG, "Could not upload attachment file" +
                                    " with uuid '{" + attachment.getUuid() + "}'", e);
                            progress.setAttachmentFilesMissingPreventingUpload(
                                    progress.getAttachmentFilesMissingPreventingUpload() + 1);
                            next.onUploaded(attachment);
                        } else {
                            AppLog.logException(TAG, "Could not upload attachment file" +
                                    " with uuid '{" + attachment.getUuid() + "}'", e);
                            callback.onError(e);
                        }
                    });
                    continue;
                }
                // An attachment URI without a path reports an error, and the loop still goes on to
                // start uploads for the attachments after it.
                callback.onError(new IllegalStateException("Could not extract file path uri" +
                        " for attachment file with uuid '{" + attachment.getUuid() + "}"));
            }
        } catch (IOException ex) {
            AppLog.logException(TAG, "Could not prepare attachment files for upload", ex);
            callback.onError(ex);
        }
    }

    private void filterNewAttachments(@NonNull List<Attachment> list,
                                      @NonNull ResultCallback<AttachmentStatsAccumulator> requestCallback,
                                      @NonNull File attachmentFilesFolder) {
        // Lists the folder's current children so that names already uploaded can be skipped.
        com.google.android.gms.tasks.Task<FileList> task = DriveManager.ListFilesDefaults.listFiles(driveManager,
                "'" + attachmentFilesFolder.getId() + "' in parents", null, 2);
        task.addOnSuccessListener(fileList -> {
            List<File> files = fileList.getFiles();
            Collection<String> fileNames = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(files, 10));
            for (File file : files) {
                fileNames.add(file.getName());
            }
            // The set collapses duplicate remote names and serves the membership test in the loop
            // below.
            Set<String> uploadedNames = kotlin.collections.CollectionsKt.toSet(fileNames);
            AppLog.logDebug(TAG, "Number of attachment files already uploaded: " + uploadedNames.size());
            Iterator<Attachment> iterator = list.iterator();
            while (iterator.hasNext()) {
                // Example: the remote folder holds a.jpg and b.jpg, and the list holds a.jpg and
                // c.png. Then a.jpg is removed and only c.png is uploaded.
                if (uploadedNames.contains(iterator.next().getUri().getLastPathSegment())) {
                    iterator.remove();
                }
            }
            AppLog.logDebug(TAG, "Number of new attachment files to upload: " + list.size());
            uploadAttachmentsFrom(list, requestCallback, attachmentFilesFolder);
        });
        // A listing failure is logged and reported, and no upload starts.
        task.addOnFailureListener(new FilterFailureListener(requestCallback));
    }

}
