package com.eltelio.dnotes.sync;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.util.AppLog;

import f.f.b.a.d.l_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m.u.c0;
import m.u.x;
import m.z.d.k_2;

final class AttachmentFilesListListener<TResult> implements f.f.a.b.g.e_2<FileList> {
    final AttachmentFolderListener folderListener;

    AttachmentFilesListListener(AttachmentFolderListener folderListener) {
        this.folderListener = folderListener;
    }

    @Override
    public final void b(FileList fileList) {
        k_2.f(fileList, "fileList");
        List<File> files = fileList.getFiles();
        k_2.f(files, "fileList.files");
        Map<String, Integer> folderFileNamesWithCount = x.a(new FileNameKeyer(files));
        Map folderFileNamesWithCountPresenceFilter = new LinkedHashMap();
        for (Object element : folderFileNamesWithCount.entrySet()) {
            Map.Entry it = (Map.Entry) element;
            if (((Number) it.getValue()).intValue() > 1) {
                folderFileNamesWithCountPresenceFilter.put(it.getKey(), it.getValue());
            }
        }

        Iterable attachments = folderListener.attachments;
        Collection attachmentFileNameList = new ArrayList(m.u.h_2.j(attachments, 10));
        for (Object item : attachments) {
            Attachment it = (Attachment) item;
            attachmentFileNameList.add(it.getUri().getLastPathSegment());
        }
        Set attachmentFileNames = m.u.h_2.G(attachmentFileNameList);

        // Orphaned files younger than one week are kept.
        Calendar minimumRetention = Calendar.getInstance();
        minimumRetention.add(Calendar.DATE, -7);
        Date minimumRetentionDate = minimumRetention.getTime();
        k_2.f(minimumRetention, "Calendar.getInstance().a\u2026                        }");

        AppLog.logDebug(
        "SyncAttachmentFileManagerImpl", "Minimum retention period for keeping orphaned attachment files: " + minimumRetentionDate);

        // Select attachment files with duplicated filenames and those orphaned -- not referenced by any attachment
        Iterable folderFiles = fileList.getFiles();
        k_2.f(folderFiles, "fileList.files");
        Map attachmentFilesToCleanUp = new LinkedHashMap(m.a0.d_2.b(c0.b(m.u.h_2.j(folderFiles, 10)), 16));
        for (Object element : folderFiles) {
            File file = (File) element;
            k_2.f(file, "it");
            String fileName = file.getName();
            attachmentFilesToCleanUp.put(fileName, file);
        }

        Map filesByName = attachmentFilesToCleanUp;
        Map filteredFiles = new LinkedHashMap();
        for (Object element : filesByName.entrySet()) {
            Map.Entry it = (Map.Entry) element;

            k_2.f(it.getValue(), "entry.value");
            boolean shouldRemoveDuplicates = folderFileNamesWithCountPresenceFilter.containsKey(((File) it.getValue()).getName());

            // Non-duplicated files are only removed when orphaned and older than the retention period
            if (!shouldRemoveDuplicates) {
                k_2.f(it.getValue(), "entry.value");
                l_2 createdTime = ((File) it.getValue()).getCreatedTime();
                k_2.f(createdTime, "entry.value.createdTime");
                long value = createdTime.b();
                Date createdDate = new Date(value);
                k_2.f(it.getValue(), "entry.value");
                boolean inUse = attachmentFileNames.contains(((File) it.getValue()).getName());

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
            folderListener.callback.onSuccess(SyncAttachmentFileManagerImpl.getProgress(folderListener.manager));
        }

        Set keys = attachmentFilesToCleanUp.keySet();
        for (Object element : keys) {
            String attachmentFilename = (String) element;

            AppLog.logDebug("SyncAttachmentFileManagerImpl",
                            "Cleaning up attachment file with title '" + attachmentFilename + "'");

            Object value = c0.f(attachmentFilesToCleanUp, attachmentFilename);
            k_2.f(value, "attachmentFilesToCleanUp\u2026Value(attachmentFilename)");
            String id = ((File) value).getId();
            k_2.f(id, "attachmentFilesToCleanUp\u2026ue(attachmentFilename).id");
            f.f.a.b.g.h_2 deleteFileTask = SyncAttachmentFileManagerImpl.getDriveManager(folderListener.manager).deleteFile(id);

            deleteFileTask.f(new CleanupSuccessListener<>(this, attachmentFilename, attachmentFilesToCleanUp));
            deleteFileTask.d(new CleanupFailureListener(this));
        }
    }
}
