// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsTimeline, not served; the engine is not rebuilt).
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** What a video is made of: video and audio tracks laid on one time line; its length is the longest track's. */
public class NvsTimeline {
    private final NvsVideoResolution videoRes;
    private final NvsRational videoFps;
    private final NvsAudioResolution audioRes;
    private final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> audioTracks = new ArrayList<>();
    /** Where playback or a seek last left the playhead, in microseconds. */
    long currentPosition;

    NvsTimeline(NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        this.videoRes = videoRes;
        this.videoFps = videoFps;
        this.audioRes = audioRes;
    }

    public NvsVideoResolution getVideoRes() {
        return videoRes;
    }

    public NvsRational getVideoFps() {
        return videoFps;
    }

    public NvsAudioResolution getAudioRes() {
        return audioRes;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack(this);
        videoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack(this);
        audioTracks.add(track);
        return track;
    }

    public int videoTrackCount() {
        return videoTracks.size();
    }

    public int audioTrackCount() {
        return audioTracks.size();
    }

    public NvsVideoTrack getVideoTrackByIndex(int index) {
        return index < 0 || index >= videoTracks.size() ? null : videoTracks.get(index);
    }

    public NvsAudioTrack getAudioTrackByIndex(int index) {
        return index < 0 || index >= audioTracks.size() ? null : audioTracks.get(index);
    }

    public boolean removeVideoTrack(int index) {
        return index >= 0 && index < videoTracks.size() && videoTracks.remove(index) != null;
    }

    public boolean removeAudioTrack(int index) {
        return index >= 0 && index < audioTracks.size() && audioTracks.remove(index) != null;
    }

    /** In microseconds. */
    public long getDuration() {
        long duration = 0;
        for (NvsTrack track : videoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        for (NvsTrack track : audioTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        return duration;
    }
}
