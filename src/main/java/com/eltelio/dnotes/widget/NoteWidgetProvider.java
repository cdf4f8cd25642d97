/*
 * Draws a note widget from the note id that the configuration screen saved for it. updateWidget
 * loads the note summary, loads the widget settings once per instance, then fills a RemoteViews
 * with content, background, text size, text color and a click intent before handing it to
 * AppWidgetManager. The apply steps read the note, context and settings from instance fields, so
 * they only work after updateWidget has set those. onDeleted removes the saved note id of each
 * deleted widget.
 */
package com.eltelio.dnotes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.EditorExternalInterceptorActivity;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.data.ParentStackPendingIntentFactory;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.DateTimeUtils;
import com.eltelio.dnotes.util.NoteTextUtil;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class NoteWidgetProvider extends AppWidgetProvider {

    private static final String LOG_TAG = NoteWidgetProvider.class.getSimpleName();
    private boolean darkNotes;
    /**
     * Read as a percentage; applyBackground turns it into an alpha value, and applyTextColor
     * compares it with a minimum.
     */
    private double backgroundOpacity;
    private String dateFormat;
    private Context context;
    private Note note;
    /**
     * True until loadSettings runs; later updateWidget calls on the same instance reuse the loaded
     * values, so settings changed afterward are seen only by a new instance.
     */
    private boolean settingsStale = true;
    private int textSize;
    private boolean useAutoTextColor;

    private void applyBackground(final RemoteViews remoteViews) {
        // make the background of the widget be same color as the note
        // make sure that transparency is calculated accurately
        final int maxBackgroundTransparency = 255;

        // Percent to alpha: 50 gives 50 / 100 * 255 = 127.5, rounded to 128; 100 gives 255 and 0
        // gives a fully transparent background.
        final int roundedComputedBackgroundOpacity = (int) Math.round
                (backgroundOpacity / 100.0 * maxBackgroundTransparency);

        final int computedWidgetColor;
        // With dark notes on, the background is black whatever the note's own color is.
        if (darkNotes) {
            computedWidgetColor = ContextCompat.getColor(context, android.R.color.black);
        } else {
            computedWidgetColor = note.getColor();
        }


        final int backgroundColor = androidx.core.graphics.ColorUtils.setAlphaComponent(
                computedWidgetColor,
                roundedComputedBackgroundOpacity
        );

        remoteViews.setInt(R.id.appwidget_relative_layout, "setBackgroundColor",
                backgroundColor);
    }

    private void applyContent(final RemoteViews remoteViews) {
        // hide the title view when the note has no title
        if (note.getTitle().isEmpty()) {
            remoteViews.setViewVisibility(R.id.text_appwidget_title, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.text_appwidget_title, View.VISIBLE);
            remoteViews.setTextViewText(R.id.text_appwidget_title, note.getTitle());
        }

        String finalContent;
        // Locked notes show this fixed pattern instead of their text, so none of their content
        // appears on the home screen.
        final String LOCK_PLACEHOLDER_STRING = "**************\n*********\n**********";

        if (note.isLocked() == 0) {
            // A reminder-only note (alarm set, no title and no content) shows its due or fired
            // status and the alarm time in the user's date pattern instead of blank text.
            if (note.getAlarm() > 0 && note.getTitle().isEmpty() && note.getContent().isEmpty()) {
                final Calendar reminderTime = Calendar.getInstance();
                reminderTime.setTimeInMillis(note.getAlarm());

                final StringBuilder dueBuilder = new StringBuilder();
                dueBuilder.append((note.isReminderFired() == 0) ? context.getString
                        (R.string.md_reminder_due) : context
                        .getString(R.string.reminder_fired));
                dueBuilder.append(" ");
                dueBuilder.append(new SimpleDateFormat(dateFormat, Locale.getDefault()).format
                        (reminderTime.getTime
                        ()));

                finalContent = dueBuilder.toString();
            } else {
                if (note.isChecklist() == 1) {
                    // Checklist content is rewritten with rendered checkboxes on the loaded note
                    // object before it is shown.
                    note.setContent(NoteTextUtil.renderCheckboxes(note.getContent()));
                }
                finalContent = note.getContent();
            }
        } else {
            finalContent = LOCK_PLACEHOLDER_STRING;
        }

        remoteViews.setTextViewText(R.id.text_appwidget_content, finalContent);
    }

    private void applyTextColor(final RemoteViews remoteViews) {
        final int color;
        // Contrast text is used only when auto color is on, dark notes are off and the background
        // is at least the configured minimum opacity; in every other case the text is white, which
        // also suits the black dark-notes background.
        if (useAutoTextColor && !darkNotes
                && backgroundOpacity >= context.getResources().getInteger(R.integer
                .default_minimum_widget_background_opacity)) {
            color = ColorUtils.getContrastColor(note.getColor());
        } else {
            color = Color.WHITE;
        }

        remoteViews.setTextColor(R.id.text_appwidget_title, color);
        remoteViews.setTextColor(R.id.text_appwidget_content, color);
    }

    private void applyTextSize(final RemoteViews remoteViews) {
        // Set size of text in limited view widget
        remoteViews.setFloat(R.id.text_appwidget_title, "setTextSize", (float) textSize + context
                .getResources().getInteger(R.integer.default_widget_title_text_size_offset));
        remoteViews.setFloat(R.id.text_appwidget_content, "setTextSize", textSize);
    }

    /**
     * Copies the widget settings into fields and clears settingsStale; the date pattern is read
     * here too, so it stays fixed for the life of the instance.
     */
    private void loadSettings() {
        final SettingsRetriever settings =
                new SettingsPreferences(context, PreferenceStore.getInstance(context));
        textSize = settings.getWidgetTextSize();
        AppLog.logDebug(LOG_TAG, "Widget text size: " + textSize);

        backgroundOpacity = settings.getWidgetBackgroundOpacity();
        AppLog.logDebug(LOG_TAG, "Widget background opacity %: " + backgroundOpacity);

        darkNotes = settings.isAmoledEnabled();
        AppLog.logDebug(LOG_TAG, "Widget dark notes choice: " + darkNotes);

        useAutoTextColor = settings.isContrastingTextColor();
        settingsStale = false;

        dateFormat = DateTimeUtils.getDateFormatPattern();
    }

    /**
     * Opens the widget's note when the widget is tapped.
     */
    private void setClickIntent(final RemoteViews remoteViews) {

        // The note's item URI, e.g. NOTES_URI + "/7" for note 7, goes into the intent as an extra,
        // and the pending intent is built with the note id.
        final Uri uri = Uri.parse(
                NotesContentProvider.NOTES_URI + "/" + note.getId());
        final Intent clickIntent = new Intent(context, EditorExternalInterceptorActivity.class)
                .putExtra("vnd.android.cursor.item/note", uri);

        final ParentStackPendingIntentFactory parentStackPendingIntentFactory =
                new ParentStackPendingIntentFactory(context);
        final PendingIntent pendingIntent = parentStackPendingIntentFactory.create(clickIntent, note
                .getId());
        remoteViews.setOnClickPendingIntent(R.id.appwidget_relative_layout, pendingIntent);
    }

    public void updateWidget(final Context context, final AppWidgetManager appWidgetManager,
                             final int appWidgetId) {
        this.context = context;

        // The id string defaults to "1" when nothing was saved; Integer.parseInt throws if the
        // stored value is not an integer.
        final String noteId = NoteWidgetConfigureActivity.getWidgetNoteId
                (this.context, appWidgetId);
        AppLog.logDebug(LOG_TAG, "Updating widget for note with id'" + appWidgetId +
                "' for note with id'" + noteId + "'");

        note = NoteTableHelper.getNoteSummaryById(this.context,
                Integer.parseInt(noteId));

        // Settings must be loaded before the apply steps below, because they read them from
        // fields.
        if (settingsStale) {
            loadSettings();
        }

        final RemoteViews remoteViews =
                new RemoteViews(this.context.getPackageName(), R.layout.widget_note);

        applyContent(remoteViews);
        applyBackground(remoteViews);
        applyTextSize(remoteViews);
        applyTextColor(remoteViews);
        setClickIntent(remoteViews);

        AppLog.logDebug(LOG_TAG, "---------");

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (final int appWidgetId : appWidgetIds) {
            NoteWidgetConfigureActivity.deleteWidgetNoteId(context, appWidgetId);
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {
        AppLog.logWarning(LOG_TAG, "onUpdate()");
        AppLog.logDebug(LOG_TAG, "Widget ids: " + Arrays.toString(appWidgetIds));

        // Each id is drawn on its own; a widget with no saved note falls back to note id 1.
        for (final int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

}
