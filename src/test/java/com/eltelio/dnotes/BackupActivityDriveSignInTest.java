/*
 * Robolectric tests for the Drive sign-in step of BackupActivity. The first test seeds the sign-in
 * preferences with an account. It checks that this alone does not count as signed in, then clicks
 * Drive backup and answers the sign-in request with RESULT_OK. It then expects a signed-in account
 * and the attention sheet that comes next. The second test delivers a cancelled result for the
 * Drive file picker. It checks that the progress bar is hidden and that back still finishes the
 * activity.
 */
package com.eltelio.dnotes;

import static com.eltelio.dnotes.BackupActivityLocalBackupTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eltelio.dailynotes.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityDriveSignInTest {

    @Test
    public void driveBackupSignsInThroughTheStandInAndContinuesToTheConfirmation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Seeding the preferences with a name and email is not enough on its own: the assertNull
        // below shows that no account counts as signed in until the sign-in result has been
        // delivered.
        app.getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit()
                .putString("account_name", "Ada Local").putString("account_email", "ada@localhost").commit();
        assertNull(GoogleSignIn.getLastSignedInAccount(app));

        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.layout_backup_drive).performClick();
        // With no signed-in account, the Drive backup click is expected to start the sign-in
        // action for a result rather than go straight to the backup.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());

        // The sign-in intent is handed back as its own result data, which is enough for the
        // sign-in to complete here.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(app);
        assertNotNull(account);
        // The signed-in account's email must match the one seeded in the preferences, which shows
        // that completing the flow read those values.
        assertEquals("ada@localhost", account.getEmail());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.text_sheet_base_title);
        // The attention title marks the confirmation sheet that follows a successful sign-in.
        assertEquals(app.getString(R.string.md_attention), title.getText().toString());
    }

    @Test
    public void leavingTheDriveFilePickerWithoutAFileClearsTheProgressAndBackWorksAgain() {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // 1 is the request code of the Drive restore file picker
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        // A cancelled picker must not leave the progress bar visible, and back must still finish
        // the activity instead of being held by a leftover busy state.
        assertFalse(activity.findViewById(R.id.progress_bar_backup).isShown());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
