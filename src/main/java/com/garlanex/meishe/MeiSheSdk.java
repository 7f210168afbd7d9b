package com.garlanex.meishe;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

/**
 * The app's entry to the Meishe engine: creates timelines and builds the transition preview, two
 * pages shown one after the other with the chosen transition between them.
 */
public class MeiSheSdk {

    /** How long each page of the transition preview shows, in microseconds. */
    private static final long DEMO_PAGE_DURATION = 2_000_000L;

    private static MeiSheSdk instance;

    public static synchronized MeiSheSdk getInstance() {
        if (instance == null) {
            instance = new MeiSheSdk();
        }
        return instance;
    }

    /** A 25 fps timeline of the given size (the engine takes widths in fours and heights in twos). */
    public NvsTimeline createTimeline(int width, int height) {
        NvsVideoResolution videoRes = new NvsVideoResolution();
        videoRes.imageWidth = width - width % 4;
        videoRes.imageHeight = height - height % 2;
        videoRes.imagePAR = new NvsRational(1, 1);
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        return NvsStreamingContext.getInstance().createTimeline(videoRes, new NvsRational(25, 1), audioRes);
    }

    /**
     * Rebuilds the timeline as the preview of transitionKey (a TransitionKey key): the first page,
     * then the second, joined by that transition; an unknown key joins them with none.
     */
    public void getTransitionDemo(NvsTimeline timeline, String firstPagePath, String secondPagePath, String transitionKey) {
        if (timeline == null) {
            return;
        }
        while (timeline.videoTrackCount() > 0) {
            timeline.removeVideoTrack(0);
        }
        NvsVideoTrack track = timeline.appendVideoTrack();
        track.appendClip(firstPagePath, 0, DEMO_PAGE_DURATION);
        track.appendClip(secondPagePath, 0, DEMO_PAGE_DURATION);
        track.setBuiltinTransition(0, TransitionKey.getTransition(transitionKey));
    }

    public void releaseTimeline(NvsTimeline timeline) {
        if (timeline != null) {
            NvsStreamingContext.getInstance().removeTimeline(timeline);
        }
    }
}
