package com.eltelio.dnotes.sync;

import android.app.Activity;

import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.eltelio.dnotes.util.ActivityResultListener;

import m.t;

public interface DriveManager extends ActivityResultListener {
    void startSignIn();
    void signIn(Activity activity);
    boolean isSignedIn();
    boolean hasScopes();
    f.f.a.b.g.h_2<String> readFileText(String fileId);
    f.f.a.b.g.h_2<FileList> listFiles(String query, String space);
    f.f.a.b.g.h_2<File> updateFile(String fileId, String text);
    f.f.a.b.g.h_2<File> createFileWithText(String fileName, String mimeType, String parentFolderId, String text);
    f.f.a.b.g.h_2<File> createFolder(String folderName, String parentId);
    f.f.a.b.g.h_2<File> uploadFile(String fileName, String mimeType, String parentFolderId, java.io.File fileToUpload);
    f.f.a.b.g.h_2<t> downloadFile(String fileId, java.io.File destinationFile);
    f.f.a.b.g.h_2<Void> deleteFile(String fileId);

    interface Callback {
        void onSignInSucceeded();
        void onSignInFailed();
    }


    // Default-argument helper for listFiles

    final class ListFilesDefaults {
        public static f.f.a.b.g.h_2<FileList> listFiles(DriveManager dm, String query, String space, int whichDefaults, Object x) {
            if (x != null)
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: listFiles");
            String query_adj = (whichDefaults & 0b01) != 0 ? (String) null : query;
            String space_adj = (whichDefaults & 0b10) != 0 ? (String) null : space;
            return dm.listFiles(query_adj, space_adj);
        }
    }
}
