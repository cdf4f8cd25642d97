package com.eltelio.dnotes.util.prefs;

import android.media.RingtoneManager;
import android.net.Uri;

import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;

/**
 * The tone picked in the settings, or the system's default notification sound when none was picked.
 */
public final class DefaultRingtoneUriProvider implements RingtoneUriProvider {

    private final SettingsRetriever settingsRetriever;

    public DefaultRingtoneUriProvider(SettingsRetriever settingsRetriever) {
        this.settingsRetriever = settingsRetriever;
    }

    @Override
    public Uri getRingtoneUri() {
        String tone = settingsRetriever.getNotificationTone();
        if (tone == null) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return Uri.parse(tone);
    }
}
