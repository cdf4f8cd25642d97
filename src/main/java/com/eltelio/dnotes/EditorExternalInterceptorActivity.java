/*
 * Turns an external open-note request into a launch of the note editor. A note uuid extra is first
 * resolved to a content URI and written back into the intent, then handleNoteIntent reads that
 * URI, takes the note id from its last segment and opens the editor. For a locked note it waits
 * for the pin sheet, opening only after a correct pin and otherwise finishing. The order in
 * onCreate matters, because the second step reads what the first one stored.
 */
package com.eltelio.dnotes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.dialog.PincodeSheet;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.UuidUtils;

public final class EditorExternalInterceptorActivity extends BaseActivity2 {
    @Override
    public void accept(ThemeApplier.ThemeVisitor themeVisitor) {
        themeVisitor.visitExternalEditor(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleUuidIntent();
        handleNoteIntent();
    }

    private void handleUuidIntent() {
        // An intent without the uuid extra is left untouched so a caller that already supplies the
        // note URI goes straight to handleNoteIntent.
        if (getIntent().hasExtra("key_note_uuid")) {
            String noteUuid = getIntent().getStringExtra("key_note_uuid");
            AppLog.logDebug("EditorExternalInterceptorActivity", "Intercepting note with uuid: " + noteUuid);
            UuidUtils.Companion companion = UuidUtils.Companion;
            if (companion.isValidUuid(noteUuid)) {
                Intent intent = getIntent();
                String uri = String.valueOf(NotesContentProvider.NOTES_URI);
                Note note = NoteTableHelper.getNoteByUuid("'" + noteUuid + "'");
                // Writes the URI NOTES_URI/<id> under the same key that handleNoteIntent checks,
                // e.g. id 42 ends in "/42".
                intent.putExtra("vnd.android.cursor.item/note", Uri.parse(uri + "/" + note.getId()));
                return;
            }
            AppLog.logVerbose("EditorExternalInterceptorActivity", "Valid note uuid required");
            // finish() does not leave onCreate, so handleNoteIntent still runs after this.
            finish();
        }
    }

    private void handleNoteIntent() {
        // set by the pincode callback, read once the sheet is dismissed
        boolean[] verified;
        if (getIntent().hasExtra("vnd.android.cursor.item/note")) {
            AppLog.logDebug("EditorExternalInterceptorActivity", "Intent action: " + getIntent().getAction());
            Parcelable parcelableExtra = getIntent().getParcelableExtra("vnd.android.cursor.item/note");
            String lastPathSegment = ((Uri) parcelableExtra).getLastPathSegment();
            // The last path segment must be numeric; otherwise Integer.valueOf throws
            // NumberFormatException.
            Integer noteId = Integer.valueOf(lastPathSegment);
            AppLog.logDebug("EditorExternalInterceptorActivity", "Intercepting note with id: " + noteId);
            if (NoteTableHelper.isNoteLocked(this, noteId)) {
                // A layout is set only in this branch because the sheet needs a visible host;
                // unlocked notes never show this screen.
                setContentView(R.layout.activity_editor_external_interceptor);
                // A one-element array is used because the callback and the Runnable both need to
                // share a value that changes, and locals captured by them must be effectively
                // final.
                verified = new boolean[1];
                verified[0] = false;
                PincodeSheet.PincodeState pincodeState = PincodeSheet.PincodeState.EXISTING_PIN;
                String pincode = UserConfigTableHelper.getPincode(this);
                PinVerifiedCallback callback = new PinVerifiedCallback(verified);
                PincodeSheet sheet = new PincodeSheet(this, pincodeState, pincode, callback);
                // The dismiss action fires on any dismissal, so closing the sheet without a
                // correct pin ends up in finish().
                sheet.setDismissAction(new Runnable() {
                    @Override
                    public final void run() {
                        if (verified[0]) {
                            EditorExternalInterceptorActivity.this.openEditor(noteId.intValue());
                        } else {
                            EditorExternalInterceptorActivity.this.finish();
                        }
                    }
                });
                sheet.show(this);
                return;
            }
            openEditor(noteId.intValue());
            return;
        }
        AppLog.logVerbose("EditorExternalInterceptorActivity", "Intent intercepted without note id as extra");
        finish();
    }

    private void openEditor(long noteId) {
        Intent intent = getIntent();
        // The editor keeps the incoming action, and all incoming extras are copied, including the
        // note URI, so the editor sees the same data the interceptor got.
        Intent openEditorIntent = AppNavigator.createEditNoteIntent(this, noteId, intent.getAction());
        Intent intent2 = getIntent();
        Bundle extras = intent2.getExtras();
        if (extras != null) {
            openEditorIntent.putExtras(extras);
        }
        startActivity(openEditorIntent);
        // Finishing right after starting the editor keeps this screen out of the back stack.
        finish();
    }

}
