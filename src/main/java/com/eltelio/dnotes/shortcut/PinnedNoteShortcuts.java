/*
 * Manages launcher shortcuts that each open one note. It builds a note's shortcut, asks the
 * launcher to pin it, refreshes its label, and disables pinned shortcuts whose id matches no
 * stored note uuid. Each public method stops early below Android O and otherwise creates the
 * shared ShortcutService on first use; updatePinnedNote gets that service through canPinNote.
 * Pinning and updating both build shortcuts via getShortcutTitle and createShortcutInfo, which
 * pass the label and an editor intent to the service.
 */
package com.eltelio.dnotes.shortcut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.EditorExternalInterceptorActivity;
import com.eltelio.dnotes.intent.AlarmRequest;
import com.eltelio.dnotes.db.NoteTableHelper;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.UuidUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.annimon.stream.Stream;

public class PinnedNoteShortcuts {
    private static final String TAG = "g";
    private final Context context;
    private ShortcutService shortcutService;

    public PinnedNoteShortcuts(Context context) {
        this.context = context;
    }

    /**
     * The label is the title if it is non-empty, else the first ten characters of the content,
     * else a localized untitled name. For content "Buy milk and eggs" the label is "Buy milk a",
     * and content of ten or fewer characters is used whole.
     */
    private String getShortcutTitle(Note note) {
        if (!TextUtils.isEmpty(note.getTitle())) {
            return note.getTitle();
        } else if (!TextUtils.isEmpty(note.getContent())) {
            int summaryLength = 10;
            if (note.getContent().length() >= summaryLength) {
                return note.getContent().substring(0, summaryLength);
            } else {
                return note.getContent();
            }
        } else {
            // Only an isChecklist value of 1 selects the checklist wording.
            return note.isChecklist() == 1
                    ? context.getString(R.string.untitled_checklist) : context.getString(R.string.untitled_note);
        }
    }

    private ShortcutInfo createShortcutInfo(Note note) {
        AlarmRequest.Request request = new AlarmRequest.NoteUuidRequest(UuidUtils.Companion.parseUuid(note.getUuid()));

        String shortLabel = getShortcutTitle(note);

        // The receiving activity gets the note uuid as an extra, and new-task plus clear-task
        // makes each launch start a fresh task.
        Intent intent = new Intent(context, EditorExternalInterceptorActivity.class)
                .setAction("action_pin_shortcut_to_note")
                .putExtra("key_note_uuid", note.getUuid())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return shortcutService.createShortcutInfo(request, shortLabel, intent);
    }

    private ShortcutService createShortcutService() {
        return new ShortcutServiceImpl(context, context.getSystemService(ShortcutManager.class));
    }

    @SuppressLint("DefaultLocale")
    public void disableUnusedPinnedNotes() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (shortcutService == null) {
            shortcutService = createShortcutService();
        }
        List<ShortcutInfo> pinnedShortcuts = shortcutService.getPinnedShortcuts();

        if (pinnedShortcuts.isEmpty()) {
            AppLog.logDebug(TAG, "User has not added any pinned note shortcuts");
            return;
        }

        Set<String> noteUuids = new HashSet<>(NoteTableHelper.getNoteUuids(null));
        // Only enabled shortcuts whose id matches no note uuid are picked, so shortcuts disabled
        // on an earlier run are not disabled again.
        List<String> unusedShortcuts = Stream.of(pinnedShortcuts)
                .filter(shortcutInfo -> !noteUuids.contains(shortcutInfo.getId()) && shortcutInfo.isEnabled())
                .map(ShortcutInfo::getId)
                .toList();

        if (unusedShortcuts.isEmpty()) {
            AppLog.logDebug(TAG, "No pinned note shortcuts to disable");
            return;
        }

        AppLog.logDebug(TAG, String.format("Disabling %d pinned shortcut notes", unusedShortcuts.size()));
        disableShortcuts(unusedShortcuts);
    }

    public boolean canPinNote(Note note) {
        // A new note is refused before the launcher is asked anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || note.isNew()) {
            return false;
        }
        if (shortcutService == null) {
            shortcutService = createShortcutService();
        }
        return shortcutService.isPinRequestSupported();
    }

    public boolean pinNote(Note note) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (shortcutService == null) {
            shortcutService = createShortcutService();
        }

        // Validating here first keeps createShortcutInfo from parsing an invalid uuid.
        if (!UuidUtils.Companion.isValidUuid(note.getUuid())) {
            throw new IllegalStateException("Uuid of note is not valid - unable to add pinned shortcut of note");
        }

        // A pinned shortcut whose id equals the note uuid counts as already pinned, so false is
        // returned without sending a request.
        if (Stream.of(shortcutService.getPinnedShortcuts())
                .anyMatch(shortcutInfo -> shortcutInfo.getId().equals(note.getUuid())) == true) {
            AppLog.logWarning(TAG, String.format("Pinned note shortcut with uuid '%s' already exists", note.getUuid()));
            return false;
        }

        ShortcutInfo pinShortcutInfo = createShortcutInfo(note);
        // True only means the request reached the launcher. The user may still decline, and the
        // null callback in ShortcutServiceImpl reports nothing back.
        return shortcutService.requestPinShortcut(pinShortcutInfo);
    }

    public void disableShortcuts(List<String> shortcutIds) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (shortcutService == null) {
            shortcutService = createShortcutService();
        }

        // ShortcutManager signals ids it cannot disable, such as immutable shortcuts, with
        // IllegalArgumentException; the exception is logged and swallowed.
        try {
            shortcutService.disableShortcuts(shortcutIds);
        } catch (IllegalArgumentException e) {
            AppLog.logException(TAG, "Could not disable note shortcut id's: " + shortcutIds, e);
        }
    }

    public boolean updatePinnedNote(Note note) {
        if (!canPinNote(note)) {
            return false;
        }

        // Picks this note's pinned shortcuts whose label differs from the note title and replaces
        // each with a freshly built shortcut.
        List<ShortcutInfo> shortcutsToUpdate = Stream.of(shortcutService.getPinnedShortcuts())
                .filter(shortcutInfo -> shortcutInfo.getId().equals(note.getUuid())
                        && !Objects.equals(shortcutInfo.getShortLabel(), note.getTitle()))
                .filter(shortcutInfo -> {
                    // Because this check sits inside the stream, it throws only when at least one
                    // shortcut was picked.
                    if (!UuidUtils.Companion.isValidUuid(note.getUuid())) {
                        throw new IllegalStateException("Uuid of note is not valid - unable to update pinned shortcut of note");
                    }
                    return true;
                })
                .map(shortcutInfo -> createShortcutInfo(note))
                .toList();

        if (!shortcutsToUpdate.isEmpty()) {
            // ShortcutManager returns false when the update is rate-limited; false is also
            // returned when nothing differed.
            return shortcutService.updateShortcuts(shortcutsToUpdate);
        }

        return false;
    }
}
