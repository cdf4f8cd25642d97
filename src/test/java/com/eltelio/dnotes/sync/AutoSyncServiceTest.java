package com.eltelio.dnotes.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.drivestub.LocalDriveServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AutoSyncServiceTest {
    private LocalDriveServer drive;

    @After
    public void stopDrive() {
        drive.stop();
        System.clearProperty(LocalDriveServer.ROOT_URL_PROPERTY);
    }

    private LocalDriveServer.StoredFile autoSyncFile() {
        for (LocalDriveServer.StoredFile file : drive.files()) {
            if ("auto_sync.txt".equals(file.name())) {
                return file;
            }
        }
        return null;
    }

    @Test
    public void autoSyncRunByHandUploadsTheDatabaseIntoTheAppDataFolder() throws Exception {
        drive = LocalDriveServer.start();
        System.setProperty(LocalDriveServer.ROOT_URL_PROPERTY, drive.rootUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet("granted_scopes", new HashSet<>(Arrays.asList("https://www.googleapis.com/auth/drive.file",
                        "https://www.googleapis.com/auth/drive.appdata", "email"))).commit();
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Changed on this phone");
        NoteTableHelper.insertNote(note);

        AutoSyncService service = Robolectric.buildService(AutoSyncService.class).create().get();
        service.onHandleWork(new Intent());
        for (int i = 0; i < 200 && autoSyncFile() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        LocalDriveServer.StoredFile uploaded = autoSyncFile();
        assertTrue(uploaded != null && uploaded.parents().contains("appDataFolder"));
        assertTrue(uploaded.text().contains("Changed on this phone"));
    }
}
