// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsVideoClip, not served; the engine is not rebuilt).
package com.meicam.sdk;

/** A video or still-image clip on a video track. */
public class NvsVideoClip extends NvsClip {
    NvsVideoClip(NvsTrack track, String filePath, long trimIn, long trimOut) {
        super(track, filePath, trimIn, trimOut);
    }
}
