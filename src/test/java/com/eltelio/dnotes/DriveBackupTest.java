/*
 * Robolectric tests that run Drive backup and restore through BackupActivity against a
 * LocalDriveServer. A new server is started before each test, and its root URL is published in a
 * system property. The sign-in preferences are seeded with an account before each test, and the
 * server is stopped and the property cleared after it. startDriveBackup walks through sign-in, an
 * optional PIN, the confirmation sheet and the name sheet. storedFile then finds an uploaded file
 * by name in the server's file list. One test checks the uploaded folder and file, wipes the local
 * data and restores the file through a registered document picker. The other test stops the server
 * first and expects the backup-failed toast.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.BackupActivityLocalBackupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.fingerprint.PasswordHasher;
import com.eltelio.drivestub.LocalDriveServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {
    private LocalDriveServer drive;
    private Application app;

    @Before
    public void startDrive() throws Exception {
        MainActivityTest.useOwnProvider();
        drive = LocalDriveServer.start();
        // The property is cleared again in stopDrive, so a URL pointing at a stopped server cannot
        // carry over into later tests in the same JVM.
        System.setProperty(LocalDriveServer.ROOT_URL_PROPERTY, drive.rootUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With this account in the sign-in preferences, the sign-in result that startDriveBackup
        // delivers can complete.
        app.getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit()
                .putString("account_name", "Ada Local").putString("account_email", "ada@localhost").commit();
    }

    @After
    public void stopDrive() {
        drive.stop();
        System.clearProperty(LocalDriveServer.ROOT_URL_PROPERTY);
    }

    /** Signs in through the stand-in, passes the PIN when one is asked, confirms and names the backup. */
    private BackupActivity startDriveBackup(String pin, String name) throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layout_backup_drive).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
        // A null pin skips the PIN step entirely, so callers must pass the PIN whenever one has
        // been set, or the waits below will time out on the PIN sheet.
        if (pin != null) {
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.edit_pincode_input) != null);
            Dialog pinSheet = ShadowDialog.getLatestDialog();
            ((EditText) pinSheet.findViewById(R.id.edit_pincode_input)).setText(pin);
            pinSheet.findViewById(R.id.button_positive_action).performClick();
        }
        // The confirmation sheet is recognised by its positive button, because the PIN sheet may
        // still be the latest dialog for a moment.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.button_positive_sheet) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive_sheet).performClick();
        // The field must also be shown, not just present, because a sheet can contain the input
        // while keeping it hidden.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_sheet_base_input) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_sheet_base_input).isShown());
        Dialog nameSheet = ShadowDialog.getLatestDialog();
        ((EditText) nameSheet.findViewById(R.id.edit_sheet_base_input)).setText(name);
        nameSheet.findViewById(R.id.button_positive_sheet).performClick();
        // Returns as soon as the name is confirmed; the upload runs in the background, so callers
        // wait for its result themselves.
        return activity;
    }

    /**
     * Scans the server's files in order and returns the first one whose name matches, or null if
     * there is none, so it can serve as a waitFor condition.
     */
    private LocalDriveServer.StoredFile storedFile(String name) {
        for (LocalDriveServer.StoredFile file : drive.files()) {
            if (name.equals(file.name())) {
                return file;
            }
        }
        return null;
    }

    @Test
    public void driveBackupAfterThePinUploadsTheNotesAndCategoriesAndARestoreBringsThemBack() throws Exception {
        UserConfigTableHelper.setPincode(app, PasswordHasher.hashPassword("2468"));
        Note note = new Note();
        note.setUuid(UUID.randomUUID().toString());
        note.setTitle("Groceries");
        NoteTableHelper.insertNote(note);
        Category category = new Category();
        category.setUuid(UUID.randomUUID().toString());
        category.setTitle("Household");
        CategoryTableHelper.insertCategory(category);

        BackupActivity activity = startDriveBackup("2468", "weekly");
        // Both the uploaded file and the hidden progress bar are waited for, so the assertions run
        // only after the activity has finished its side of the upload.
        waitFor(() -> storedFile("weekly.txt") != null
                && !activity.findViewById(R.id.progress_bar_backup).isShown());

        LocalDriveServer.StoredFile backup = storedFile("weekly.txt");
        assertNotNull(backup);
        // The first stored file is expected to be the backup folder, and the uploaded file's first
        // parent must be that folder's id.
        LocalDriveServer.StoredFile folder = drive.files().get(0);
        assertEquals(LocalDriveServer.FOLDER_MIME_TYPE, folder.mimeType());
        assertEquals(folder.id(), backup.parents().get(0));
        assertTrue(backup.text().contains("Groceries"));
        assertTrue(backup.text().contains("Household"));

        // Wiping the local notes and categories means that anything present after the restore can
        // only have come from the Drive file.
        NoteTableHelper.deleteMultipleNotesForever(app, null, false);
        CategoryTableHelper.deleteAllCategories(app, false);
        assertTrue(NoteTableHelper.getAllNotes(false).isEmpty());

        File picked = new File(app.getCacheDir(), "picked_from_drive.txt");
        // The uploaded bytes are written to a local file, which stands for the document the user
        // picks.
        org.apache.commons.io.FileUtils.writeByteArrayToFile(picked, backup.content);
        ComponentName documentsPicker = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
        IntentFilter pickText = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pickText.addCategory(Intent.CATEGORY_DEFAULT);
        pickText.addCategory(Intent.CATEGORY_OPENABLE);
        pickText.addDataType("text/plain");
        // A component with a GET_CONTENT filter for openable plain text is registered so that the
        // restore's picker intent resolves to an activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(documentsPicker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(documentsPicker, pickText);
        activity.findViewById(R.id.layout_restore_drive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker's answer is a file Uri pointing at the copy made above.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_positive_sheet) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive_sheet).performClick();
        // The restore runs in the background, so the test waits until at least one note is back
        // before checking the titles.
        waitFor(() -> !NoteTableHelper.getAllNotes(false).isEmpty());

        assertEquals("Groceries", NoteTableHelper.getAllNotes(false).get(0).getTitle());
        assertEquals("Household", CategoryTableHelper.getAllCategories(false).get(0).getTitle());
    }

    @Test
    public void driveBackupWithTheServerStoppedReportsBackupFailed() throws Exception {
        // Stopping the server before the backup makes the upload fail; no PIN is passed because
        // none is set in this test.
        drive.stop();

        startDriveBackup(null, "weekly");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.backup_failed), ShadowToast.getTextOfLatestToast());
    }
}
