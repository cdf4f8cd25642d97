package com.eltelio.dnotes.model;

import android.content.Context;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.util.NoteTextUtil;

public final class NoteNotificationTextKt {
    /**
     * Text to show when in expanded mode.
     *
     * @param $this$getSafeExpandedContentForNotification The note shown in the notification.
     * @return Expanded content.
     */
    public static final String getSafeExpandedContentForNotification(Note $this$getSafeExpandedContentForNotification) {
        return getSafeContentForNotification($this$getSafeExpandedContentForNotification);
    }

    /**
     * Content of the note for a notification; the content of a locked note is masked.
     */
    public static final String getSafeContentForNotification(Note currentNote) {
        String content;
        if (currentNote.isLocked() == 1) {
            content = "**************\n*********\n**********";
        } else if (currentNote.isChecklist() == 1) {
            content = NoteTextUtil.renderCheckboxes(currentNote.getContent());
        } else {
            content = currentNote.getContent();
        }

        return content;
    }

    /**
     * Text to show when in un-expanded mode.
     *
     * @param $this$getSafeUnexpandedContentForNotification The note shown in the notification.
     * @return Unexpanded text.
     */
    public static final String getSafeUnexpandedContentForNotification(Note $this$getSafeUnexpandedContentForNotification) {
        String content = getSafeContentForNotification($this$getSafeUnexpandedContentForNotification);
        if ($this$getSafeUnexpandedContentForNotification.isChecklist() == 1) {
            String lineSeparator = System.getProperty("line.separator");
            content = content.replace(lineSeparator, "     ");
        }

        return content;
    }

    /**
     * Title to show when in expanded; unexpanded mode.
     *
     * @param $this$getTitleForNotification The note shown in the notification.
     * @param context                       Context used to read the fallback title.
     * @return Title to show in notification.
     */
    public static final String getTitleForNotification(Note $this$getTitleForNotification, Context context) {
        String title = $this$getTitleForNotification.getTitle();
        String result;
        if (title.length() == 0) {
            int titleRes;
            if ($this$getTitleForNotification.isChecklist() == 1) {
                titleRes = R.string.untitled_checklist;
            } else {
                titleRes = R.string.untitled_note;
            }

            result = context.getResources().getString(titleRes);
        } else {
            result = $this$getTitleForNotification.getTitle();
        }

        return result;
    }
}
