/*
 * Implements ShortcutService as a thin pass-through to ShortcutManager. Only createShortcutInfo
 * adds logic: it builds a shortcut with an id from the request key, the given label and intent,
 * and a fixed pin icon. PinnedNoteShortcuts constructs it with the system ShortcutManager.
 */
package com.eltelio.dnotes.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.intent.AlarmRequest;

import java.util.List;

public class ShortcutServiceImpl implements ShortcutService {
    private final Context context;
    private final ShortcutManager shortcutManager;

    ShortcutServiceImpl(Context context, ShortcutManager shortcutManager) {
        this.context = context;
        this.shortcutManager = shortcutManager;
    }

    private ShortcutInfo.Builder buildShortcutInfo(AlarmRequest.Request request, String shortLabel) {
        // The shortcut id comes from AlarmRequest.toKey, so equal requests give equal ids, and
        // updateShortcuts replaces the shortcut that has the same id.
        return new ShortcutInfo.Builder(context, AlarmRequest.toKey(request))
                .setShortLabel(shortLabel);
    }

    @Override
    public boolean isPinRequestSupported() {
        return shortcutManager.isRequestPinShortcutSupported();
    }

    @Override
    public ShortcutInfo createShortcutInfo(AlarmRequest.Request request, String shortLabel, Intent intent) {
        // ShortcutInfo.Builder rejects an intent without an action, so this check fails earlier
        // with a clearer message.
        if (TextUtils.isEmpty(intent.getAction())) {
            throw new IllegalStateException("Intent is required to have an action set");
        }

        return buildShortcutInfo(request, shortLabel)
                .setIntent(intent)
                .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_pin_note))
                .build();
    }

    @Override
    public List<ShortcutInfo> getPinnedShortcuts() {
        return shortcutManager.getPinnedShortcuts();
    }

    @Override
    public void disableShortcuts(List<String> shortcutIds) {
        shortcutManager.disableShortcuts(shortcutIds);
    }

    @Override
    public boolean updateShortcuts(List<ShortcutInfo> shortcutInfoList) {
        return shortcutManager.updateShortcuts(shortcutInfoList);
    }

    @Override
    public boolean requestPinShortcut(ShortcutInfo pinShortcutInfo) {
        // Because the callback is null, the app is never told whether the user accepted the pin.
        return shortcutManager.requestPinShortcut(pinShortcutInfo, null);
    }
}
