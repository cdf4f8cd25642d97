/*
 * Lists the shortcut operations PinnedNoteShortcuts needs, so that class depends only on this
 * interface; ShortcutServiceImpl is the implementation it creates over ShortcutManager.
 */
package com.eltelio.dnotes.shortcut;

import android.content.Intent;
import android.content.pm.ShortcutInfo;

import com.eltelio.dnotes.intent.AlarmRequest;

import java.util.List;

public interface ShortcutService {
    boolean isPinRequestSupported();
    ShortcutInfo createShortcutInfo(AlarmRequest.Request request, String shortLabel, Intent intent);
    List<ShortcutInfo> getPinnedShortcuts();
    void disableShortcuts(List<String> shortcutIds);
    boolean updateShortcuts(List<ShortcutInfo> shortcutsToUpdate);
    boolean requestPinShortcut(ShortcutInfo pinShortcutInfo);
}
