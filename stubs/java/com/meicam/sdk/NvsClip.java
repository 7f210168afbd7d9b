// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsClip, not served; the engine is not rebuilt).
package com.meicam.sdk;

/**
 * A piece of a media file on a track: the part between trimIn and trimOut of the file (microseconds) plays from
 * inPoint to outPoint of the timeline; clips of a track follow each other without gaps, but a clip added at a point
 * of the timeline (NvsVideoTrack.addClip) starts no earlier than that point.
 */
public class NvsClip {
    final NvsTrack track;
    private final String filePath;
    private long trimIn;
    private long trimOut;
    long inPoint;
    /** Where addClip put the clip on the timeline; 0 for appended clips. */
    long addedAt;

    NvsClip(NvsTrack track, String filePath, long trimIn, long trimOut) {
        this.track = track;
        this.filePath = filePath;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getIndex() {
        return track.clips.indexOf(this);
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return inPoint + trimOut - trimIn;
    }

    /** Moves the start of the used part in the file; the clips after it move with it. Returns the new trimIn. */
    public long changeTrimInPoint(long newTrimIn, boolean affectSibling) {
        trimIn = Math.max(0, Math.min(newTrimIn, trimOut));
        track.layOut();
        return trimIn;
    }

    /** Moves the end of the used part in the file; the clips after it move with it. Returns the new trimOut. */
    public long changeTrimOutPoint(long newTrimOut, boolean affectSibling) {
        trimOut = Math.max(trimIn, newTrimOut);
        track.layOut();
        return trimOut;
    }
}
