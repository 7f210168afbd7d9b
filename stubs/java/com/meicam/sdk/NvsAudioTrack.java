// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsAudioTrack, not served; the engine is not rebuilt).
package com.meicam.sdk;

/** An audio track, e.g. a poster video's music. */
public class NvsAudioTrack extends NvsTrack {
    NvsAudioTrack(NvsTimeline timeline) {
        super(timeline);
    }

    @Override
    NvsClip newClip(String filePath, long trimIn, long trimOut) {
        return new NvsAudioClip(this, filePath, trimIn, trimOut);
    }

    public NvsAudioClip appendClip(String filePath) {
        return (NvsAudioClip) append(filePath);
    }

    public NvsAudioClip appendClip(String filePath, long trimIn, long trimOut) {
        return (NvsAudioClip) append(filePath, trimIn, trimOut);
    }

    public NvsAudioClip getClipByIndex(int clipIndex) {
        return clipIndex < 0 || clipIndex >= clips.size() ? null : (NvsAudioClip) clips.get(clipIndex);
    }
}
