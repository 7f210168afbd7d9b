// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsVideoTrack, not served; the engine is not rebuilt).
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/** A video track: video and image clips, and the transitions between them. */
public class NvsVideoTrack extends NvsTrack {
    private final Map<NvsClip, NvsVideoTransition> transitions = new HashMap<>();

    NvsVideoTrack(NvsTimeline timeline) {
        super(timeline);
    }

    @Override
    NvsClip newClip(String filePath, long trimIn, long trimOut) {
        return new NvsVideoClip(this, filePath, trimIn, trimOut);
    }

    public NvsVideoClip appendClip(String filePath) {
        return (NvsVideoClip) append(filePath);
    }

    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        return (NvsVideoClip) append(filePath, trimIn, trimOut);
    }

    /** Adds the clip after the track's clips, playing from inPoint of the timeline (the gap before it stays empty). */
    public NvsVideoClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        NvsClip clip = append(filePath, trimIn, trimOut);
        if (clip != null) {
            clip.addedAt = inPoint;
            layOut();
        }
        return (NvsVideoClip) clip;
    }

    public NvsVideoClip getClipByIndex(int clipIndex) {
        return clipIndex < 0 || clipIndex >= clips.size() ? null : (NvsVideoClip) clips.get(clipIndex);
    }

    /** Sets the built-in transition after clip srcClipIndex; an empty name removes it. */
    public NvsVideoTransition setBuiltinTransition(int srcClipIndex, String transitionName) {
        return setTransition(srcClipIndex, transitionName, null);
    }

    /** Sets the installed transition package after clip srcClipIndex; an empty id removes it. */
    public NvsVideoTransition setPackagedTransition(int srcClipIndex, String packageId) {
        return setTransition(srcClipIndex, null, packageId);
    }

    public NvsVideoTransition getTransitionBySourceClipIndex(int srcClipIndex) {
        NvsVideoClip clip = getClipByIndex(srcClipIndex);
        return clip == null ? null : transitions.get(clip);
    }

    private NvsVideoTransition setTransition(int srcClipIndex, String name, String packageId) {
        NvsVideoClip clip = getClipByIndex(srcClipIndex);
        if (clip == null || srcClipIndex == clips.size() - 1) {
            return null; // a transition needs a next clip
        }
        String id = name != null ? name : packageId;
        if (id == null || id.isEmpty()) {
            transitions.remove(clip);
            return null;
        }
        NvsVideoTransition transition = new NvsVideoTransition(name, packageId);
        transitions.put(clip, transition);
        return transition;
    }

    @Override
    public boolean removeClip(int clipIndex, boolean keepSpace) {
        NvsVideoClip clip = getClipByIndex(clipIndex);
        transitions.remove(clip);
        return super.removeClip(clipIndex, keepSpace);
    }

    @Override
    public boolean removeAllClips() {
        transitions.clear();
        return super.removeAllClips();
    }
}
