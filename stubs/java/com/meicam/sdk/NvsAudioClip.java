// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsAudioClip, not served; the engine is not rebuilt).
package com.meicam.sdk;

/** A clip on an audio track, with its volume gain (1 = unchanged). */
public class NvsAudioClip extends NvsClip {
    private float leftGain = 1f;
    private float rightGain = 1f;

    NvsAudioClip(NvsTrack track, String filePath, long trimIn, long trimOut) {
        super(track, filePath, trimIn, trimOut);
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        leftGain = leftVolumeGain;
        rightGain = rightVolumeGain;
    }

    public float getLeftVolumeGain() {
        return leftGain;
    }

    public float getRightVolumeGain() {
        return rightGain;
    }
}
