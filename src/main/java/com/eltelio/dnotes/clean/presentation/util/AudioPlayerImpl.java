/*
 * Plays one audio Uri at a time with a MediaPlayer and reports through three callbacks: onStart
 * when preparation finishes and playback begins, onStop whenever release runs, and onError when
 * setting up the source throws. Starting new playback, reaching the end of the track, calling stop
 * and the observed lifecycle reaching ON_DESTROY all go through release, which stops and frees the
 * player and clears the field. The mediaPlayer field is the only shared state, and isPlaying reads
 * it.
 */
package com.eltelio.dnotes.clean.presentation.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AudioPlayerImpl implements AudioPlayer, LifecycleObserver {
    private final Function0<Unit> onStart;
    private final Function0<Unit> onStop;
    private final Function1<? super Exception, Unit> onError;
    private MediaPlayer mediaPlayer;

    public AudioPlayerImpl(Lifecycle lifeCycle, Function0<Unit> onStart, Function0<Unit> onStop, Function1<? super Exception, Unit> onError) {
        this.onStart = onStart;
        this.onStop = onStop;
        this.onError = onError;
        // Registering here lets the ON_DESTROY annotation on stop free the player when the
        // lifecycle ends.
        lifeCycle.addObserver(this);
    }

    private final void release() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.stop();
        }

        player = this.mediaPlayer;
        if (player != null) {
            player.release();
        }

        this.mediaPlayer = null;
        // Runs even when no player existed, so onStop can fire without a matching onStart, for
        // instance on stop while idle or on the error path in play.
        this.onStop.invoke();
    }

    @Override
    public void play(Context context, Uri uri) {
        if (this.mediaPlayer != null) {
            this.release();
        }

        MediaPlayer newPlayer = new MediaPlayer();
        newPlayer.setOnPreparedListener((new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer player) {
                player.start();
                AudioPlayerImpl.this.onStart.invoke();
            }
        }));
        newPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer player) {
                AudioPlayerImpl.this.release();
            }
        });

        try {
            newPlayer.setDataSource(context, uri);
            newPlayer.prepareAsync();
        } catch (Exception e) {
            // The new player was never stored, so it is freed directly; release then fires onStop
            // before onError reports the exception.
            newPlayer.release();
            this.release();
            this.onError.invoke(e);
            return;
        }

        // Assigned only after prepareAsync succeeds; on failure the field stays null.
        this.mediaPlayer = newPlayer;
    }

    @Override
    public boolean isPlaying() {
        MediaPlayer player = this.mediaPlayer;
        return player != null && player.isPlaying();
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        this.release();
    }
}
