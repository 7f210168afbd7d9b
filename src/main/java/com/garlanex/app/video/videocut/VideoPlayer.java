package com.garlanex.app.video.videocut;

import android.content.Context;
import android.widget.VideoView;

/**
 * The cut screen's player: a VideoView that the screen turns with setRotation and lets go of its
 * MediaPlayer with release when it closes.
 */
public class VideoPlayer extends VideoView {

    public VideoPlayer(Context context) {
        super(context);
    }

    /** Stops playback and frees the media player. */
    public void release() {
        stopPlayback();
    }
}
