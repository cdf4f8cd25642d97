/*
 * Runs AutoSyncService against a LocalDriveServer whose root URL is passed through a system
 * property, after writing granted scopes into the sign-in preferences. It inspects the
 * auto_sync.txt file the run leaves in the app-data folder. The service reports its end by posting
 * AutoSyncCompleteEvent, which the EventBus subscriber stores in a field that runSync polls. Each
 * test calls startSignedIn first, because stopDrive unregisters the test, stops the server and
 * clears the property after every test.
 */
package com.eltelio.dnotes.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eltelio.dnotes.MainActivityTest;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.event.AutoSyncCompleteEvent;
import com.eltelio.dnotes.model.Note;
import com.eltelio.drivestub.LocalDriveServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AutoSyncServiceTest {
    private LocalDriveServer drive;
    /**
     * Volatile because the subscriber may run on the thread that posts the event while the test
     * thread polls this field.
     */
    private volatile AutoSyncCompleteEvent completed;

    @Before
    public void ownProvider() {
        MainActivityTest.useOwnProvider();
    }

    @After
    public void stopDrive() {
        EventBus.getDefault().unregister(this);
        drive.stop();
        // Clearing the property keeps later tests from reaching the stopped server.
        System.clearProperty(LocalDriveServer.ROOT_URL_PROPERTY);
    }

    /**
     * Returns null when no file has that name, and sync then fails on it.
     */
    private LocalDriveServer.StoredFile autoSyncFile() {
        for (LocalDriveServer.StoredFile file : drive.files()) {
            if ("auto_sync.txt".equals(file.name())) {
                return file;
            }
        }
        return null;
    }

    /** Starts the Drive replacement, signs the stand-in in with the app's scopes and lets the app write to storage. */
    private void startSignedIn() throws Exception {
        // Registered before anything runs, so no completion event is missed.
        EventBus.getDefault().register(this);
        drive = LocalDriveServer.start();
        System.setProperty(LocalDriveServer.ROOT_URL_PROPERTY, drive.rootUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit() writes synchronously, so the three scopes are in place before the service reads
        // them.
        app.getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet("granted_scopes", new HashSet<>(Arrays.asList("https://www.googleapis.com/auth/drive.file",
                        "https://www.googleapis.com/auth/drive.appdata", "email"))).commit();
    }

    private static Note insertNote(String title, String lastModified) {
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle(title);
        note.setLastModifiedDate(lastModified);
        NoteTableHelper.insertNote(note);
        return note;
    }

    @Subscribe
    public void onAutoSyncComplete(AutoSyncCompleteEvent event) {
        completed = event;
    }

    /** Runs the service as its job does and waits until it reports its end. */
    private void runSync() throws Exception {
        // Reset so that an event from an earlier run is not taken for this one.
        completed = null;
        AutoSyncService service = Robolectric.buildService(AutoSyncService.class).create().get();
        service.onHandleWork(new Intent());
        // Polls up to 400 times, idling the main looper and sleeping 25 ms on each pass, about ten
        // seconds in all; if no event arrives, completed stays null and the caller's assertion
        // fails.
        for (int i = 0; i < 400 && completed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Runs the service as its job does, waits for its end and returns the Drive file. */
    private LocalDriveServer.StoredFile sync() throws Exception {
        runSync();
        assertTrue(completed != null && completed.getError() == null);
        LocalDriveServer.StoredFile uploaded = autoSyncFile();
        // The uploaded file must sit in the app-data folder.
        assertTrue(uploaded.parents().contains("appDataFolder"));
        return uploaded;
    }

    @Test
    public void autoSyncRunByHandUploadsTheDatabaseIntoTheAppDataFolder() throws Exception {
        startSignedIn();
        insertNote("Changed on this phone", "2026 01 01  10:00:00");

        assertTrue(sync().text().contains("Changed on this phone"));
    }

    @Test
    public void autoSyncMergesANoteChangedOnEachSide() throws Exception {
        startSignedIn();
        // Both notes start with the same date and reach Drive in the first sync.
        Note here = insertNote("Written here", "2026 01 01  10:00:00");
        Note there = insertNote("Written there", "2026 01 01  10:00:00");
        LocalDriveServer.StoredFile file = sync();

        // another device changes one note on Drive, this phone the other
        JsonObject data = JsonParser.parseString(file.text()).getAsJsonObject();
        // Only the Drive copy of the other note gets a new title and a later date, as another
        // device's edit would.
        for (JsonElement note : data.getAsJsonArray("notes")) {
            if (there.getUuid().equals(note.getAsJsonObject().get("uuid").getAsString())) {
                note.getAsJsonObject().addProperty("title", "Changed there");
                note.getAsJsonObject().addProperty("lastModifiedDate", "2026 01 02  10:00:00");
            }
        }
        // Replacing the stored bytes changes the server's file between the two syncs.
        file.content = data.toString().getBytes(StandardCharsets.UTF_8);
        here.setTitle("Changed here");
        here.setLastModifiedDate("2026 01 02  10:00:00");
        // The local note gets the same later date, so each side now holds one newer note.
        NoteTableHelper.updateNote(here, "uuid = " + here.getQuotedUuid());

        String merged = sync().text();
        assertTrue(merged.contains("Changed here") && merged.contains("Changed there"));
        // Neither original title may survive, and the local row must take the title that was
        // changed on Drive.
        assertFalse(merged.contains("Written"));
        assertEquals("Changed there", NoteTableHelper.getNoteByUuid(there.getQuotedUuid()).getTitle());
    }

    @Test
    public void autoSyncEndsWithAnErrorWhenABackupWithAttachmentsCannotBeSaved() throws Exception {
        startSignedIn();
        Note note = insertNote("Has a photo elsewhere", "2026 01 01  10:00:00");
        LocalDriveServer.StoredFile file = sync();

        // another device adds a photo (its file never reached Drive) and writes the note's date its own way
        String attachmentUuid = UUID.randomUUID().toString();
        // Builds an attachment record for the note, keyed to it by uuid, whose file was never
        // uploaded.
        JsonObject attachment = new JsonObject();
        attachment.addProperty("id", 1);
        attachment.addProperty("uriString", "file:///sdcard/dnotes/" + attachmentUuid + ".jpg");
        attachment.addProperty("mimeType", "image/jpeg");
        attachment.addProperty("uuid", attachmentUuid);
        attachment.addProperty("createdDate", 1767261600000L);
        attachment.addProperty("noteUuid", note.getUuid());
        attachment.addProperty("name", "photo.jpg");
        attachment.addProperty("size", 10L);
        attachment.addProperty("length", 0L);
        JsonArray attachments = new JsonArray();
        attachments.add(attachment);
        JsonObject data = JsonParser.parseString(file.text()).getAsJsonObject();
        data.add("attachments", attachments);
        // The first note in the array gets its date in a different text form from the one the app
        // stores.
        data.getAsJsonArray("notes").get(0).getAsJsonObject().addProperty("lastModifiedDate", "2026-01-02T10:00:00Z");
        file.content = data.toString().getBytes(StandardCharsets.UTF_8);

        runSync();
        // A run that ends with an error is expected here, not a missing event.
        assertTrue(completed != null && completed.getError() != null);
    }
}
