/*
 * Posts the app's three note notifications: the quick-actions bar, a pinned note and a note
 * reminder. Each show method first creates the needed channel on Android O and later. It then
 * hands every notification field to a NotificationPresenter in one call. A VerifyError from that
 * call is logged rather than thrown. Collaborators are built lazily on first use through kotlin
 * Lazy holders. The ringtone provider is constructed from the settings holder, so asking for a
 * sound also builds the settings.
 */
package com.eltelio.dnotes.util.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.ActionReceiverActivity;
import com.eltelio.dnotes.EditorExternalInterceptorActivity;
import com.eltelio.dnotes.data.ParentStackPendingIntentFactory;
import com.eltelio.dnotes.data.PendingIntentFactory;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.model.NoteNotificationTextKt;
import com.eltelio.dnotes.service.ActionBroadcastReceiver;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.DateTimeUtils;
import com.eltelio.dnotes.util.prefs.DefaultRingtoneUriProvider;
import com.eltelio.dnotes.util.prefs.PreferenceStore;
import com.eltelio.dnotes.util.prefs.RingtoneUriProvider;
import com.eltelio.dnotes.util.view.QuickActionsRemoteViewBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class NoteNotificationDisplayImpl implements NoteNotificationDisplay {
    private final Context context;
    /**
     * Each Lazy builds its object on the first getValue and then keeps returning it; the typed
     * getters below cast the result to the interface the code needs.
     */
    private final kotlin.Lazy<?> presentationHelper;
    private final kotlin.Lazy<?> soundHelper;
    private final kotlin.Lazy<?> notifier;
    private final kotlin.Lazy<?> channelManager;
    private final kotlin.Lazy<?> pendingIntentFactory;

    /**
     * Only stores the context and the lazy recipes; no settings, presenter, channel manager or
     * intent factory exists until a show method first asks for it.
     */
    public NoteNotificationDisplayImpl(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        presentationHelper = kotlin.LazyKt.lazy(() -> new SettingsPreferences(NoteNotificationDisplayImpl.this.context,
                PreferenceStore.getInstance(NoteNotificationDisplayImpl.this.context)));
        soundHelper = kotlin.LazyKt.lazy(() -> new DefaultRingtoneUriProvider(NoteNotificationDisplayImpl.this.getPresenter()));
        notifier = kotlin.LazyKt.lazy(() -> new NotificationDisplayer(context));
        channelManager = kotlin.LazyKt.lazy(() -> new NotificationChannelManagerImpl(context));
        pendingIntentFactory = kotlin.LazyKt.lazy(() -> new ParentStackPendingIntentFactory(context));
    }

    /**
     * Tap intent opens EditorExternalInterceptorActivity with the note's content URI, built as
     * NOTES_URI plus "/" plus the id (note 42 gives NOTES_URI/42), and is wrapped by the pending
     * intent factory together with the note id.
     */
    private PendingIntent buildContentIntent(Note note) {
        Intent editorIntent = new Intent(context.getApplicationContext(), EditorExternalInterceptorActivity.class)
                .putExtra("vnd.android.cursor.item/note", Uri.parse(NotesContentProvider.NOTES_URI.toString() + "/" + note.getId()));

        return getPendingIntentFactory().create(editorIntent, note.getId());
    }

    private PendingIntentFactory getPendingIntentFactory() {
        return (PendingIntentFactory) pendingIntentFactory.getValue();
    }

    private NotificationChannelManager getChannelManager() {
        return (NotificationChannelManager) channelManager.getValue();
    }

    private NotificationPresenter getNotifier() {
        return (NotificationPresenter) notifier.getValue();
    }

    /**
     * Returns Share then Close for a note whose isLocked() is 0, and only Close otherwise, so a
     * locked note's title and content are never put into a share intent.
     */
    private List<NotificationCompat.Action> buildPinnedActions(Note note) {
        final List<NotificationCompat.Action> actions = new ArrayList<>();
        if (note.isLocked() == 0) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, note.getTitle()).putExtra(Intent.EXTRA_TEXT, note.getContent());
            // The note id is the request code and FLAG_UPDATE_CURRENT replaces extras, so each
            // note keeps its own PendingIntent and showing the same note again refreshes the
            // shared text.
            actions.add(new NotificationCompat.Action(
                    0, context.getResources().getString(R.string.nav_share), PendingIntent.getActivity(
                    context, note.getId(), sendIntent, PendingIntent.FLAG_UPDATE_CURRENT)));
        }

        // Close is a broadcast carrying the note id; its action differs from the reminder's close
        // action, so the two PendingIntents for one note id do not match each other.
        final Intent closeIntent = new Intent(context, ActionBroadcastReceiver.class)
                .setAction("action_notification_note_pinned_close").putExtra("key_notification_note_id", note.getId());
        actions.add(new NotificationCompat.Action(
                0, context.getResources().getString(R.string.close), PendingIntent.getBroadcast(
                context, note.getId(), closeIntent, PendingIntent.FLAG_UPDATE_CURRENT)));

        return actions;
    }

    /**
     * Returns Later then Close; Later opens ActionReceiverActivity instead of sending a broadcast,
     * and both carry the note id extra.
     */
    private List<NotificationCompat.Action> buildReminderActions(Note note) {
        final List<NotificationCompat.Action> actions = new ArrayList<>();
        final Intent laterIntent = new Intent(context, ActionReceiverActivity.class)
                .setAction("action_notification_note_reminder_later").putExtra("key_notification_note_id", note.getId());
        actions.add(new NotificationCompat.Action(
                0, context.getString(R.string.md_later), PendingIntent.getActivity(
                context, note.getId(), laterIntent, PendingIntent.FLAG_UPDATE_CURRENT)));

        final Intent closeIntent = new Intent(context, ActionBroadcastReceiver.class)
                .setAction("action_notification_note_reminder_close").putExtra("key_notification_note_id", note.getId());
        actions.add(new NotificationCompat.Action(
                0, context.getResources().getString(R.string.close), PendingIntent.getBroadcast(
                context, note.getId(), closeIntent, PendingIntent.FLAG_UPDATE_CURRENT)));

        return actions;
    }

    private RingtoneUriProvider getSoundHelper() {
        return (RingtoneUriProvider) soundHelper.getValue();
    }

    private SettingsRetriever getPresenter() {
        return (SettingsRetriever) presentationHelper.getValue();
    }

    /**
     * Uses the fixed id 9999 and the pinned channel; title, text, tap intent and actions are null,
     * and the same RemoteViews are passed as both the collapsed and the expanded layout.
     */
    @Override
    public void showQuickActions() {
        AppLog.logDebug("NotificationInstanceDisplayManagerImpl", "Showing quick actions notification");
        final RemoteViews quickActionsViews = new QuickActionsRemoteViewBuilder(context, getPendingIntentFactory())
                .buildRemoteViews(QuickActionsRemoteViewBuilder.QuickActionsStyle.NOTIFICATION);

        // NotificationChannel exists only from API 26, so the channel is created there before
        // posting and the step is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getChannelManager().createChannel(getChannelManager().getPinnedChannel());
        }

        try {
            // By the presenter's parameter order this passes ongoing true, onlyAlertOnce false,
            // autoCancel true, priority 2 and visibility -1.
            getNotifier().notify(
                    9999, getChannelManager().getPinnedChannelId(),
                    R.drawable.ic_notification_create_white, null, null, null,
                    null, null, null, null, null, true, false, true, 2, -1,
                    null, quickActionsViews, quickActionsViews);
        } catch (VerifyError e) {
            AppLog.logException("NotificationInstanceDisplayManagerImpl", "Could not display quick actions notification", e);
        }
    }

    @Override
    public void showPinnedNote(Note currentNote) {
        Intrinsics.checkNotNullParameter(currentNote, "currentNote");
        AppLog.logDebug("NotificationInstanceDisplayManagerImpl", "Showing note pinned notification");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getChannelManager().createChannel(getChannelManager().getPinnedChannel());
        }

        try {
            // Same flags and priority as quick actions, but visibility is 1 and no custom views
            // are given.
            getNotifier().notify(
                    currentNote.getId(), getChannelManager().getPinnedChannelId(),
                    R.drawable.ic_notification_pin_white,
                    NoteNotificationTextKt.getTitleForNotification(currentNote, context),
                    NoteNotificationTextKt.getSafeUnexpandedContentForNotification(currentNote),
                    buildContentIntent(currentNote),
                    buildPinnedActions(currentNote),
                    currentNote.getColor(),
                    null, null, null,
                    true, false, true,
                    2, 1,
                    new NotificationCompat.BigTextStyle().bigText(
                            NoteNotificationTextKt.getSafeExpandedContentForNotification(currentNote)), null, null);
        } catch (VerifyError e) {
            AppLog.logException("NotificationInstanceDisplayManagerImpl", "Could not display pinned notification", e);
        }
    }

    @Override
    public void showReminder(Note note) {
        Intrinsics.checkNotNullParameter(note, "currentNote");
        AppLog.logDebug("NotificationInstanceDisplayManagerImpl", "Showing note reminder notification");

        String contentText;
        final List<NotificationCompat.Action> actions;
        final NotificationCompat.Style style;
        final Integer lights;
        final Uri sound;
        final long[] vibration;

        contentText = NoteNotificationTextKt.getSafeUnexpandedContentForNotification(note);
        // With no content and an alarm above zero, the alarm millis are formatted with the locale
        // date pattern, so a blank note shows its alarm date; with an alarm of 0 the text stays
        // empty.
        if (contentText.isEmpty() && note.getAlarm() > 0) {
            final SimpleDateFormat sdf = new SimpleDateFormat(DateTimeUtils.getDateFormatPattern(), Locale.getDefault());
            contentText = sdf.format(note.getAlarm());
        }

        if (note.getRecurrenceRule() == 0) {
            // Advanced display options are only available if reminder is not recurring.
            actions = buildReminderActions(note);
            style = new NotificationCompat.BigTextStyle().bigText(
                    NoteNotificationTextKt.getSafeExpandedContentForNotification(note));
        } else {
            // Any non-zero recurrence rule gets no buttons and no expanded style.
            actions = null;
            style = null;
        }

        // From O on, the channel decides lights, sound and vibration, so they stay null here;
        // before O they are set per notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getChannelManager().createChannel(getChannelManager().getReminderChannel());
            lights = null;
            sound = null;
            vibration = null;
        } else {
            lights = Color.RED;
            // The first call here also builds the settings holder, because the ringtone provider
            // is constructed from getPresenter().
            sound = getSoundHelper().getRingtoneUri();
            // Vibration uses the shared pattern only when the settings enable it; otherwise it is
            // null.
            if (getPresenter().isNotificationVibration()) {
                vibration = VibrationPatterns.instance.getPattern();
            } else {
                vibration = null;
            }
        }

        try {
            // Flags are ongoing true, onlyAlertOnce false and autoCancel false, with priority 2
            // and visibility 1.
            getNotifier().notify(
                    note.getId(), getChannelManager().getReminderChannelId(),
                    R.drawable.ic_notification_create_white,
                    NoteNotificationTextKt.getTitleForNotification(note, context), contentText, buildContentIntent(note),
                    actions, note.getColor(), lights, sound, vibration, true, false, false,
                    2, 1, style, null, null);
        } catch (VerifyError e) {
            AppLog.logException("NotificationInstanceDisplayManagerImpl", "Could not display reminder notification", e);
        }
    }

}
