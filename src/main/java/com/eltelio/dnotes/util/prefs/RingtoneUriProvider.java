package com.eltelio.dnotes.util.prefs;

import android.net.Uri;

/**
 * Gives the sound of reminder notifications.
 */
public interface RingtoneUriProvider {

    Uri getRingtoneUri();
}
