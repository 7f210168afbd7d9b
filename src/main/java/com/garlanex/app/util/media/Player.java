/*
 * Wraps one MediaPlayer that playUrl fills with a source and prepares asynchronously. onPrepared
 * marks it prepared and starts playback at once, and play, pause and isPlaying do nothing until
 * then. stop releases the player, so the next playUrl builds a new one through initPlay. An error
 * only clears prepared, leaving the player for the next playUrl to reset.
 */
package com.garlanex.app.util.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one piece of music from a URL: prepared in the background, started when ready, and it can
 * be paused, resumed and stopped.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "Player";
    private MediaPlayer mediaPlayer;
    /**
     * Guards every call against MediaPlayer's idle and preparing states, in which start, pause and
     * stop are invalid.
     */
    private boolean prepared;

    /** Makes a fresh media player ready to take a URL. */
    public void initPlay() {
        // Releases any earlier player first, so calling initPlay twice does not leave one
        // unreleased.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void playUrl(String url) {
        if (mediaPlayer == null) {
            initPlay();
        }
        try {
            // Cleared before reset, so play and pause ignore the player while the new source is
            // preparing.
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            // Returns at once; playback begins in onPrepared, and a failure during preparation
            // arrives through onError.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            // The failure is only logged, and prepared stays false, so later play calls are
            // ignored.
            Log.w(TAG, "cannot play " + url, e);
        }
    }

    public void play() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            prepared = false;
        }
        release();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(TAG, "playback error " + what + "/" + extra);
        prepared = false;
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }
}
