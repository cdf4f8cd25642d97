/*
 * Plays audio from a Uri, reports whether it is playing, and stops it.
 */
package com.eltelio.dnotes.clean.presentation.util;

import android.content.Context;
import android.net.Uri;

public interface AudioPlayer {
    void play(Context context, Uri uri);

    boolean isPlaying();

    void stop();
}
