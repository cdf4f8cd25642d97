/*
 * Declares the Google Drive operations the sync code relies on: sign-in handling, sign-in status
 * checks, and asynchronous file calls that each return a Play services Task. As an
 * ActivityResultListener, an implementation receives the result of the sign-in screen it launched
 * and reports the outcome through Callback. ListFilesDefaults lets callers leave the query or
 * space unset by setting bit flags.
 */
package com.eltelio.dnotes.sync;

import android.app.Activity;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.eltelio.dnotes.util.ActivityResultListener;

import kotlin.Unit;

public interface DriveManager extends ActivityResultListener {
    void startSignIn();
    void signIn(Activity activity);
    boolean isSignedIn();
    boolean hasAccount();
    boolean hasScopes();
    com.google.android.gms.tasks.Task<String> readFileText(String fileId);
    com.google.android.gms.tasks.Task<FileList> listFiles(String query, String space);
    com.google.android.gms.tasks.Task<File> updateFile(String fileId, String text);
    com.google.android.gms.tasks.Task<File> createFileWithText(String fileName, String mimeType, String parentFolderId, String text);
    com.google.android.gms.tasks.Task<File> createFolder(String folderName, String parentId);
    com.google.android.gms.tasks.Task<File> uploadFile(String fileName, String mimeType, String parentFolderId, java.io.File fileToUpload);
    com.google.android.gms.tasks.Task<Unit> downloadFile(String fileId, java.io.File destinationFile);
    com.google.android.gms.tasks.Task<Void> deleteFile(String fileId);

    interface Callback {
        void onSignInSucceeded();
        void onSignInFailed();
    }


    // Default-argument helper for listFiles

    final class ListFilesDefaults {
        /**
         * Bit 1 of whichDefaults replaces query with null and bit 2 replaces space with null, so a
         * value of 3 nulls both. Any non-null x is rejected.
         */
        public static com.google.android.gms.tasks.Task<FileList> listFiles(DriveManager dm, String query, String space, int whichDefaults, Object x) {
            if (x != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: listFiles");
            String query_adj = (whichDefaults & 0b01) != 0 ? (String) null : query;
            String space_adj = (whichDefaults & 0b10) != 0 ? (String) null : space;
            return dm.listFiles(query_adj, space_adj);
        }

        /**
         * Shorthand for the overload above, passing null for x.
         */
        public static com.google.android.gms.tasks.Task<FileList> listFiles(DriveManager dm, String query, String space, int whichDefaults) {
            return listFiles(dm, query, space, whichDefaults, null);
        }
    }
}
