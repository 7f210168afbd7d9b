package com.garlanex.app.video.timeline;

/** Told by the editor when the length of the video (the page duration) has changed. */
public interface TimelineChangeListener {

    void onDurationChanged(long duration);
}
