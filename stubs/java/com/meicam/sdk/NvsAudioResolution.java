// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsAudioResolution, not served; the engine is not rebuilt).
package com.meicam.sdk;

/** A timeline's audio sample rate and channel count. */
public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
