/*
 * Runs a modal dialog for adding, editing or deleting the reminder on one note, and writes the
 * chosen alarm time, recurrence rule and fired flag back into that note. A single Calendar holds
 * the working date and time. The date spinner, the time picker and the date picker all edit that
 * Calendar, copy its millis into the note, and call isTimeInFuture to enable or disable Save. A
 * copy of the note taken at construction lets Cancel restore the starting values. The outcome goes
 * to the caller through ReminderCallback, and show must be called after construction to display
 * the dialog.
 */
package com.eltelio.dnotes.util.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.textfield.TextInputLayout;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.adapters.HintSpinnerAdapter;
import com.eltelio.dnotes.service.NoteAlarmReceiver;
import com.eltelio.dnotes.util.ThemeDialogPickerUtils;
import com.eltelio.dnotes.util.DateTimeUtils;
import com.eltelio.dnotes.util.PickerDialogFactory;
import com.eltelio.dnotes.util.ThemedPickerDialogFactory;
import com.eltelio.dnotes.util.ObjectLogger;
import com.eltelio.dnotes.util.AppLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReminderDialog {
    private static final String TAG = "z";

    private final Context context;
    private final Note note;
    /**
     * Copy taken before loadReminder writes a temporary alarm into note, so cancelReminder and
     * deleteReminder still see the values the note had when the dialog opened.
     */
    private final Note originalNote;

    private final PickerDialogFactory pickers;
    /**
     * Working date and time shared by every picker and spinner handler; each handler changes only
     * some fields and leaves the rest as set before.
     */
    private final Calendar calendar;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
    /**
     * Pattern depends on the device clock setting: 14:05 is shown as "14:05" in 24-hour mode and
     * "02:05 PM" otherwise, in the default locale.
     */
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    private HintSpinnerAdapter dateAdapter;
    private Spinner dateSpinner;
    private Spinner repeatSpinner;
    private TextInputLayout timeLayout;
    private TextView timeText;

    /**
     * Counts onItemSelected calls so the first call for each spinner is ignored and only later
     * calls act as user choices.
     */
    private int dateSelections = 0;
    private int repeatSelections = 0;

    private MaterialDialog dialog;
    private View positiveButton;
    private View neutralButton;

    private final ReminderCallback callback;

    /**
     * Implemented by the caller to persist or drop the reminder; the dialog never schedules an
     * alarm itself and only cancels one in deleteReminder.
     */
    public interface ReminderCallback {

        long getAlarmId();

        void removeAlarm();

        void saveAlarm(long alarm, boolean reminderFired, int recurrenceRule);
    }

    /**
     * The setup order matters: buildDialog creates the custom view that findViews reads,
     * setupDateAdapter needs the date spinner from findViews, and loadReminder needs the views,
     * the adapter and the neutral button.
     */
    public ReminderDialog(Context context, Note note, ReminderCallback callback) {
        this.context = context;
        this.note = note;
        this.originalNote = new Note(note);
        this.callback = callback;
        this.pickers = new ThemedPickerDialogFactory(this.context, new ThemeDialogPickerUtils());

        ObjectLogger.logNoteReminder(note, TAG);

        String timeFormatPattern = DateTimeUtils.is24HourFormat() ? "HH:mm" : "hh:mm a";
        this.timeFormat = new SimpleDateFormat(timeFormatPattern, Locale.getDefault());
        this.calendar = Calendar.getInstance();

        buildDialog();
        findViews();
        setupDateAdapter();
        setupListeners();
        loadReminder();
    }

    private void saveReminder() {
        AppLog.logWarning(TAG, "saveButtonAction()");

        // A time at or before now leaves the dialog open, because autoDismiss is off and dismiss
        // is reached only on this branch; isTimeInFuture also shows the error on the time field.
        if (isTimeInFuture()) {

            AppLog.logDebug(TAG, "Note alarm: " + note.getAlarm());
            AppLog.logDebug(TAG, "Note reminder fired:" + note.isReminderFired());
            AppLog.logDebug(TAG, "Note recurrence rule: " + note.getRecurrenceRule());

            // Clearing the flag lets a reminder that already fired be scheduled again. After this
            // step the flag is never 1, so the boolean passed to saveAlarm is always false.
            if (note.isReminderFired() == 1) {
                note.setReminderFired(0);
            }

            callback.saveAlarm(
                    note.getAlarm(),
                    (note.isReminderFired() == 1),
                    note.getRecurrenceRule()
            );

            dialog.dismiss();
        }
    }

    private void pickDate() {
        // Opens the picker on the Calendar's current date. Months are zero-based here, as in
        // Calendar, so a picked 5 March arrives as month 2.
        pickers.createDatePickerDialog(
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) -> {

                    // Only the year, month and day change, so the time of day chosen earlier is
                    // kept.
                    calendar.set(Calendar.YEAR, selectedYear);
                    calendar.set(Calendar.MONTH, selectedMonth);
                    calendar.set(Calendar.DAY_OF_MONTH, selectedDay);

                    AppLog.logDebug(TAG, "Pick a date - day number: " + calendar.get(Calendar.DAY_OF_MONTH));
                    AppLog.logDebug(TAG, "Pick a date - month number: " + calendar.get(Calendar.MONTH));
                    AppLog.logDebug(TAG, "Pick a date - year number: " + calendar.get(Calendar.YEAR));

                    // Called for its side effect on the Save button and the error text; the picked
                    // date is stored in the note even when it is in the past.
                    isTimeInFuture();
                    AppLog.logDebug(TAG, "Pick a date - date stored in current note: " + dateTimeFormat.format(calendar.getTimeInMillis()));

                    note.setAlarm(calendar.getTimeInMillis());

                    // The date spinner shows this text in place of its hint row, so the chosen
                    // date stays visible after the spinner is reset to position 0.
                    dateAdapter.setSelectedText(dateFormat.format(calendar.getTimeInMillis()));
                }).show();
    }

    private void pickTime() {
        pickers.createTimePickerDialog(
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                (TimePicker timePicker, int selectedHour, int selectedMinute) -> {

                    // Seconds are zeroed so a picked 09:30 fires at 09:30:00 and not at the
                    // seconds left from when the Calendar was first set.
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    calendar.set(Calendar.MINUTE, selectedMinute);

                    AppLog.logDebug(TAG, "Pick a time... - hour of day number: " + calendar.get(Calendar.HOUR_OF_DAY));
                    AppLog.logDebug(TAG, "Pick a time... - minute number: " + calendar.get(Calendar.MINUTE));
                    AppLog.logDebug(TAG, "Pick a time... - second number: " + calendar.get(Calendar.SECOND));
                    AppLog.logDebug(TAG, "Pick a time... - day number: " + calendar.get(Calendar.DAY_OF_MONTH));
                    AppLog.logDebug(TAG, "Pick a time... - month number: " + (calendar.get(Calendar.MONTH) + 1));
                    AppLog.logDebug(TAG, "Pick a time... - year number: " + calendar.get(Calendar.YEAR));

                    isTimeInFuture();
                    AppLog.logDebug(TAG, "Pick a time... - date stored in current note: " + dateTimeFormat.format(calendar.getTimeInMillis()));

                    note.setAlarm(calendar.getTimeInMillis());

                    timeText.setText(timeFormat.format(calendar.getTimeInMillis()));
                }).show();
    }

    private void cancelReminder() {
        AppLog.logWarning(TAG, "cancelButtonAction()");

        AppLog.logDebug(TAG, "Old note alarm: " + originalNote.getAlarm());
        AppLog.logDebug(TAG, "Old note reminder fired:" + originalNote.isReminderFired());
        AppLog.logDebug(TAG, "Old note recurrence rule: " + originalNote.getRecurrenceRule());

        // An alarm of 0 at open means the dialog began in add mode, where loadReminder put a
        // temporary alarm into note; it is cleared so cancelling leaves no reminder behind.
        if (originalNote.getAlarm() == 0) {
            AppLog.logDebug(TAG, "Adding a new alarm - resetting all values to 0");

            note.setAlarm(0);
            note.setReminderFired(0);
            note.setRecurrenceRule(0);
        } else {
            AppLog.logDebug(TAG, "Editing an existing alarm, resetting all values to original values");

            // Edit mode: the alarm, fired flag and rule are put back from the copy, undoing any
            // picks made in this session.
            note.setAlarm(originalNote.getAlarm());
            note.setReminderFired(originalNote.isReminderFired());
            note.setRecurrenceRule(originalNote.getRecurrenceRule());
        }

        dialog.dismiss();
    }

    private void deleteReminder() {
        AppLog.logWarning(TAG, "deleteButtonAction()");

        note.setAlarm(0);
        note.setReminderFired(0);
        note.setRecurrenceRule(0);

        // The scheduled alarm is cancelled only for a saved note whose callback reports an alarm
        // id above 0; a new note, or one with no alarm created yet, only has its fields cleared.
        if (!note.isNew()) {
            if (callback.getAlarmId() > 0) {
                // Uses the id from the copy taken at open to identify the alarm to cancel.
                NoteAlarmReceiver.cancelAlarm(context, originalNote.getId());
                AppLog.logDebug(TAG, "Canceling existing repeating alarm with id: " +
                        originalNote.getId() + " and repeat type: " +
                        originalNote.getRecurrenceRule());
            } else {
                AppLog.logDebug(TAG, "It is an existing note, but an alarm has not been created before");
            }
        } else {
            AppLog.logDebug(TAG, "It is a new note, so there is no alarm to cancel");
        }

        // The callback runs after the note fields are zeroed, so the caller sees the note with no
        // reminder.
        callback.removeAlarm();

        dialog.dismiss();
    }

    private void buildDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.md_edit_reminder);
        builder.customView(R.layout.md_reminder_edit, true);
        builder.positiveText(R.string.md_save);
        builder.negativeText(R.string.md_cancel);
        builder.neutralText(R.string.menu_delete);
        // Each button handler decides on its own whether to dismiss, because autoDismiss is false
        // below.
        builder.onPositive((dialog, which) -> saveReminder());
        builder.onNeutral((dialog, which) -> deleteReminder());
        builder.onNegative((dialog, which) -> cancelReminder());
        builder.positiveColor(note.getLegibleColor(context));
        builder.autoDismiss(false);

        dialog = builder.build();
        // Stops an outside tap from closing the dialog, so the dialog is closed through one of the
        // three button handlers, each of which updates the note first.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void setupListeners() {
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppLog.logWarning(TAG, "Selected item : " + dateSpinner.getSelectedItem().toString());
                // Only the second and later calls act, so the call Android makes when the spinner
                // is first given an adapter and laid out does not count as a pick.
                if (++dateSelections > 1) {
                    AppLog.logWarning(TAG, "Spinner date onItemSelected()");
                    AppLog.logDebug(TAG, "Position: " + position + ", ID: " + id);

                    // The positions follow the order of the date_picker_reminder_titles array;
                    // position 0 matches no case, so the reset call made by setSelection(0) below
                    // does nothing.
                    switch (position) {
                        case 1: // Today
                            Calendar today = Calendar.getInstance();
                            calendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
                            calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
                            calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));

                            AppLog.logDebug(TAG, "Today - day number: " + calendar.get(Calendar.DAY_OF_MONTH));
                            AppLog.logDebug(TAG, "Today - month number: " + calendar.get(Calendar.MONTH));
                            AppLog.logDebug(TAG, "Today - year number: " + calendar.get(Calendar.YEAR));

                            isTimeInFuture();
                            AppLog.logDebug(TAG, "Today - date stored in current note: " + dateTimeFormat.format(calendar.getTimeInMillis()));

                            note.setAlarm(calendar.getTimeInMillis());

                            dateAdapter.setSelectedText(dateFormat.format(calendar.getTimeInMillis()));
                            break;
                        case 2: // Tomorrow
                            Calendar tomorrow = Calendar.getInstance();
                            // Adding 24 hours lets Calendar roll the month and year: at 23:30 on
                            // 31 December the result is 1 January of the next year, and only those
                            // date fields are copied.
                            tomorrow.add(Calendar.HOUR_OF_DAY, 24);
                            calendar.set(Calendar.DAY_OF_MONTH, tomorrow.get(Calendar.DAY_OF_MONTH));
                            calendar.set(Calendar.MONTH, tomorrow.get(Calendar.MONTH));
                            calendar.set(Calendar.YEAR, tomorrow.get(Calendar.YEAR));

                            AppLog.logDebug(TAG, "Tomorrow - day number: " + calendar.get(Calendar.DAY_OF_MONTH));
                            AppLog.logDebug(TAG, "Tomorrow - month number: " + calendar.get(Calendar.MONTH));
                            AppLog.logDebug(TAG, "Tomorrow - year number: " + calendar.get(Calendar.YEAR));

                            isTimeInFuture();
                            AppLog.logDebug(TAG, "Tomorrow - date stored in current note: " + dateTimeFormat.format(calendar.getTimeInMillis()));

                            note.setAlarm(calendar.getTimeInMillis());

                            dateAdapter.setSelectedText(dateFormat.format(calendar.getTimeInMillis()));
                            break;
                        case 3: // Pick a date...
                            pickDate();
                            break;
                    }
                    // Going back to position 0 lets the user pick the same option again, since
                    // Android does not call onItemSelected for a position that is already
                    // selected.
                    dateSpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Unused
            }
        });

        timeText.setOnClickListener((View view) -> pickTime());

        repeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call is skipped here for the same reason as in the date spinner.
                if (++repeatSelections > 1) {
                    AppLog.logWarning(TAG, "Spinner repeat onItemSelected()");
                    AppLog.logDebug(TAG, "Position: " + position + ", ID: " + id);
                    AppLog.logDebug(TAG, "Note recurrence rule : " + repeatSpinner.getSelectedItem().toString());
                    // The spinner position is stored directly as the recurrence rule, so the order
                    // of the repeat list sets the rule values; loadReminder uses the same mapping
                    // when it selects the row from the rule.
                    note.setRecurrenceRule(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Unused
            }
        });
    }

    private void loadReminder() {
        try {
            // An alarm above 0 means the note already has a reminder; anything else is treated as
            // add mode.
            if (note.getAlarm() > 0) {
                AppLog.logDebug(TAG, "Note has an existing reminder set - EDIT REMINDER");
                dialog.setTitle(context.getString(R.string.md_edit_reminder));

                // The stored millis set the date, time and all other Calendar fields, so later
                // edits start from the saved reminder.
                calendar.setTimeInMillis(note.getAlarm());

                AppLog.logDebug(TAG, "Setting date to: " + dateFormat.format(calendar.getTime()));
                dateAdapter.setSelectedText(dateFormat.format(calendar.getTime()));

                AppLog.logDebug(TAG, "Setting time to: " + timeFormat.format(calendar.getTime()));
                timeText.setText(timeFormat.format(calendar.getTime()));

                AppLog.logDebug(TAG, "Setting repeat type to: " + note.getRecurrenceRule());
                repeatSpinner.setSelection(note.getRecurrenceRule());

                AppLog.logDebug(TAG, "Date and time of current note alarm: " + dateTimeFormat.format(calendar.getTimeInMillis()));
            } else {
                AppLog.logDebug(TAG, "Note does not have an existing reminder set - ADD REMINDER");
                dialog.setTitle(context.getString(R.string.md_add_reminder));

                // Rounds down to the hour and adds one: at 14:37:12.500 the default becomes
                // 15:00:00.000 on the same day, or 00:00 the next day if the time is after 23:00.
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 1);

                AppLog.logDebug(TAG, "Setting date/time rounded up by 1 hour later: " + dateTimeFormat.format(calendar.getTimeInMillis()));
                dateAdapter.setSelectedText(dateFormat.format(calendar.getTime()));

                timeText.setText(timeFormat.format(calendar.getTime()));

                // The default is written into the note at once, so Save works even if the user
                // changes nothing.
                note.setAlarm(calendar.getTimeInMillis());
                note.setRecurrenceRule(0);
                note.setReminderFired(0);

                AppLog.logDebug(TAG, "Note now has a temporary alarm time of: " + dateTimeFormat.format(note.getAlarm()));

                // Add mode has no reminder to delete, so the Delete button is disabled and hidden.
                neutralButton.setEnabled(false);
                neutralButton.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            AppLog.logException(TAG, "Could not set note reminder data", e);
            // If a NumberFormatException is thrown, the title falls back to the edit text and any
            // steps not yet reached are skipped.
            dialog.setTitle(context.getString(R.string.md_edit_reminder));
        }
    }

    private void setupDateAdapter() {
        String[] dateList = context.getResources().getStringArray(R.array
                .date_picker_reminder_titles);
        // One entry per selectable row, matching the three options handled in the date spinner
        // listener.
        int[] styleList = {1, 2, 3};

        dateAdapter = new HintSpinnerAdapter(context, styleList, dateList, "DateAdapter - ");
        dateSpinner.setAdapter(dateAdapter);
    }

    private void findViews() {
        View customView = dialog.getCustomView();
        if (customView != null) {

            positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
            neutralButton = dialog.getActionButton(DialogAction.NEUTRAL);

            dateSpinner = customView.findViewById(R.id.spinner_date_reminder_dialog);
            timeLayout = customView.findViewById(R.id.layout_text_time_reminder_dialog);
            timeText = customView.findViewById(R.id.text_time_reminder_dialog);
            repeatSpinner = customView.findViewById(R.id.spinner_repeat_reminder_dialog);

            // Taps anywhere on each row forward to the spinner or the time picker, so the whole
            // row is a touch target and not just the inner widget.
            customView.findViewById(R.id.layout_date_reminder).setOnClickListener(view -> dateSpinner.performClick());
            customView.findViewById(R.id.layout_time_reminder).setOnClickListener(view -> pickTime());
            customView.findViewById(R.id.layout_repeating_reminder).setOnClickListener(view -> repeatSpinner.performClick());
        }
    }

    /**
     * Compares the working Calendar with the system clock, and also updates the UI: Save is
     * enabled only for a time strictly after now, and an equal time counts as passed.
     */
    private boolean isTimeInFuture() {
        AppLog.logWarning(TAG, "isTimeInTheFuture()");

        long selectedTimeInMillis = calendar.getTimeInMillis();

        long timeNowInMillis = System.currentTimeMillis();

        if (timeNowInMillis >= selectedTimeInMillis) {
            AppLog.logVerbose(TAG, "Passed time selected");

            // Disabling Save together with the error text keeps saveReminder from being reached
            // through the button while a past time is shown.
            positiveButton.setEnabled(false);
            timeLayout.setError(context.getString(R.string.md_time_has_passed));
            return false;
        } else {
            AppLog.logDebug(TAG, "Future time selected");

            positiveButton.setEnabled(true);
            timeLayout.setErrorEnabled(false);

            return true;
        }
    }

    /**
     * The dialog is fully built and loaded by the constructor; this only displays it.
     */
    public void show() {
        dialog.show();
    }
}
