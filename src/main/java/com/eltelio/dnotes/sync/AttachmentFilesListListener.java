/*
 * Decides which files in the remote attachment folder to delete, then starts deleting them. It
 * receives the folder listing, marks names that occur more than once, and builds the set of names
 * the local attachments reference, taken from the last segment of each attachment URI. A file is
 * selected when its name is duplicated, or when it is unreferenced and was created before a cutoff
 * seven days back. One delete task is issued per selected name through the manager's DriveManager,
 * and CleanupSuccessListener and CleanupFailureListener receive the outcomes. When nothing is
 * selected, the manager's progress goes straight to the folder listener's callback.
 */
package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.util.AppLog;

import com.google.api.client.util.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.collections.GroupingKt;
import kotlin.jvm.internal.Intrinsics;

final class AttachmentFilesListListener<TResult> implements com.google.android.gms.tasks.OnSuccessListener<FileList> {
    final AttachmentFolderListener folderListener;

    AttachmentFilesListListener(AttachmentFolderListener folderListener) {
        this.folderListener = folderListener;
    }

    @Override
    public final void onSuccess(FileList fileList) {
        Intrinsics.checkNotNullExpressionValue(fileList, "fileList");
        List<File> files = fileList.getFiles();
        Intrinsics.checkNotNullExpressionValue(files, "fileList.files");
        // Counts files per FileNameKeyer key. The only later use is a lookup by File.getName(), so
        // a name listed twice gets a count of 2 and passes the filter below.
        Map<String, Integer> folderFileNamesWithCount = GroupingKt.eachCount(new FileNameKeyer(files));
        Map folderFileNamesWithCountPresenceFilter = new LinkedHashMap();
        for (Object element : folderFileNamesWithCount.entrySet()) {
            Map.Entry it = (Map.Entry) element;
            // Keeps only counts above one, so this map ends up holding exactly the duplicated
            // names.
            if (((Number) it.getValue()).intValue() > 1) {
                folderFileNamesWithCountPresenceFilter.put(it.getKey(), it.getValue());
            }
        }

        Iterable attachments = folderListener.attachments;
        Collection attachmentFileNameList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(attachments, 10));
        for (Object item : attachments) {
            Attachment it = (Attachment) item;
            // Local attachments are matched to remote files by the last URI segment: a URI ending
            // in /img_1.jpg matches a remote file named img_1.jpg.
            attachmentFileNameList.add(it.getUri().getLastPathSegment());
        }
        Set attachmentFileNames = kotlin.collections.CollectionsKt.toSet(attachmentFileNameList);

        // Orphaned files younger than one week are kept.
        Calendar minimumRetention = Calendar.getInstance();
        // The cutoff is now minus seven calendar days. A run at noon on the 10th gives noon on the
        // 3rd, so a file created at 11:00 on the 3rd is old enough to remove and one created at
        // 13:00 is not.
        minimumRetention.add(Calendar.DATE, -7);
        Date minimumRetentionDate = minimumRetention.getTime();
        Intrinsics.checkNotNullExpressionValue(minimumRetention, "Calendar.getInstance().a\u2026                        }");

        AppLog.logDebug(
        "SyncAttachmentFileManagerImpl", "Minimum retention period for keeping orphaned attachment files: " + minimumRetentionDate);

        // Select attachment files with duplicated filenames and those orphaned -- not referenced by any attachment
        Iterable folderFiles = fileList.getFiles();
        Intrinsics.checkNotNullExpressionValue(folderFiles, "fileList.files");
        Map attachmentFilesToCleanUp = new LinkedHashMap(kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(folderFiles, 10)), 16));
        for (Object element : folderFiles) {
            File file = (File) element;
            Intrinsics.checkNotNullExpressionValue(file, "it");
            String fileName = file.getName();
            // The map is keyed by name, so when two listed files share a name the later one
            // replaces the earlier value. Only one File per name remains to be deleted in this
            // pass.
            attachmentFilesToCleanUp.put(fileName, file);
        }

        Map filesByName = attachmentFilesToCleanUp;
        Map filteredFiles = new LinkedHashMap();
        for (Object element : filesByName.entrySet()) {
            Map.Entry it = (Map.Entry) element;

            Intrinsics.checkNotNullExpressionValue(it.getValue(), "entry.value");
            boolean shouldRemoveDuplicates = folderFileNamesWithCountPresenceFilter.containsKey(((File) it.getValue()).getName());

            // Non-duplicated files are only removed when orphaned and older than the retention period
            if (!shouldRemoveDuplicates) {
                Intrinsics.checkNotNullExpressionValue(it.getValue(), "entry.value");
                DateTime createdTime = ((File) it.getValue()).getCreatedTime();
                Intrinsics.checkNotNullExpressionValue(createdTime, "entry.value.createdTime");
                long value = createdTime.getValue();
                Date createdDate = new Date(value);
                Intrinsics.checkNotNullExpressionValue(it.getValue(), "entry.value");
                boolean inUse = attachmentFileNames.contains(((File) it.getValue()).getName());

                // Example: an unreferenced file created ten days ago is selected, while one
                // created two days ago, or any referenced file regardless of age, is kept.
                shouldRemoveDuplicates = !inUse && createdDate.before(minimumRetentionDate);
            }

            if (shouldRemoveDuplicates) {
                filteredFiles.put(it.getKey(), it.getValue());
            }
        }

        attachmentFilesToCleanUp = filteredFiles;

        AppLog.logDebug("SyncAttachmentFileManagerImpl",
                        "Number of duplicated/orphaned attachment files to clean up: " + attachmentFilesToCleanUp.size());

        if (attachmentFilesToCleanUp.isEmpty()) {
            // Reports progress when nothing qualifies. The loop below then iterates over an empty
            // key set and issues no deletions.
            folderListener.callback.onSuccess(SyncAttachmentFileManagerImpl.getProgress(folderListener.manager));
        }

        Set keys = attachmentFilesToCleanUp.keySet();
        for (Object element : keys) {
            String attachmentFilename = (String) element;

            AppLog.logDebug("SyncAttachmentFileManagerImpl",
                            "Cleaning up attachment file with title '" + attachmentFilename + "'");

            Object value = MapsKt.getValue(attachmentFilesToCleanUp, attachmentFilename);
            Intrinsics.checkNotNullExpressionValue(value, "attachmentFilesToCleanUp\u2026Value(attachmentFilename)");
            String id = ((File) value).getId();
            Intrinsics.checkNotNullExpressionValue(id, "attachmentFilesToCleanUp\u2026ue(attachmentFilename).id");
            com.google.android.gms.tasks.Task deleteFileTask = SyncAttachmentFileManagerImpl.getDriveManager(folderListener.manager).deleteFile(id);

            // Each success listener gets the filename and the shared selection map, and each
            // failure goes to a listener built around this instance.
            deleteFileTask.addOnSuccessListener(new CleanupSuccessListener<>(this, attachmentFilename, attachmentFilesToCleanUp));
            deleteFileTask.addOnFailureListener(new CleanupFailureListener(this));
        }
    }
}
