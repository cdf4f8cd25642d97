/*
 * Lets the user move a note's reminder from an intent. Only one accepted action string with a
 * valid note id gets through; the activity then opens a themed date picker seeded with today's
 * date. ReminderDateListener writes the chosen date into the shared Calendar and chains the time
 * picker, and ReminderTimeSetListener stores the alarm. Cancelling either dialog finishes the
 * activity.
 */
package com.eltelio.dnotes;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.PickerDialogFactory;
import com.eltelio.dnotes.util.ThemeDialogPickerUtils;
import com.eltelio.dnotes.util.ThemedPickerDialogFactory;

import java.util.Calendar;

public final class ActionReceiverActivity extends BaseActivity2 {
    @Override
    public void accept(ThemeApplier.ThemeVisitor themeVisitor) {
        themeVisitor.visitActionReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colour int 0 is fully transparent, so only the picker dialogs are visible over what lies
        // beneath.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (getIntent() != null) {
            if (getIntent().getAction() != null) {
                AppLog.logDebug("ActionReceiverActivity", "Action: " + getIntent().getAction());
                String action = getIntent().getAction();
                // The action must pass both the hash comparison and the string equality test; any
                // other action is logged and the activity finishes.
                if (action == null || action.hashCode() != -175457279
                        || !action.equals("action_notification_note_reminder_later")) {
                    AppLog.logVerbose("ActionReceiverActivity", "Unhandled action: " + getIntent().getAction());
                    finish();
                    return;
                }
                // -1 is the default when the extra is absent; in that case no dialog opens and
                // onCreate just returns.
                int noteId = getIntent().getIntExtra("key_notification_note_id", -1);
                if (noteId == -1) {
                    AppLog.logVerbose("ActionReceiverActivity", "Invalid note id received: " + noteId);
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                PickerDialogFactory factory = new ThemedPickerDialogFactory(this, new ThemeDialogPickerUtils());
                // The listener gets this same Calendar instance and overwrites its date fields
                // with the user's pick.
                DatePickerDialog dateDialog = factory.createDatePickerDialog(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new ReminderDateListener(this, calendar, factory, noteId));
                dateDialog.setOnCancelListener(dialog -> {
                    finish();
                });
                dateDialog.show();
            }
        }
    }
}
