/*
 * Declares the three note notifications the app can show: quick actions, a pinned note and a
 * reminder.
 */
package com.eltelio.dnotes.util.notification;

import com.eltelio.dnotes.model.Note;

public interface NoteNotificationDisplay {

    void showQuickActions();

    void showPinnedNote(Note note);

    void showReminder(Note note);

}
