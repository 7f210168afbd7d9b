package com.garlanex.app.video.musicsetting;

/**
 * Decoded mono PCM of a music file summarised for SoundWaveView: the samples are cut into frames
 * of sampleCount samples and each frame keeps its peak level (0..255) as its gain.
 */
public class SoundData {

    private final int sampleRate;
    private final int sampleCount;
    private final int[] frameGains;
    private final long totalLength;

    public SoundData(short[] pcm, int sampleRate, int sampleCount) {
        this.sampleRate = sampleRate;
        this.sampleCount = sampleCount;
        int frames = (pcm.length + sampleCount - 1) / sampleCount;
        frameGains = new int[frames];
        for (int f = 0; f < frames; f++) {
            int peak = 0;
            int end = Math.min(pcm.length, (f + 1) * sampleCount);
            for (int i = f * sampleCount; i < end; i++) {
                peak = Math.max(peak, Math.min(Short.MAX_VALUE, Math.abs((int) pcm[i])));
            }
            frameGains[f] = peak >> 7;
        }
        totalLength = sampleRate == 0 ? 0 : pcm.length * 1000L / sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** Length of the sound in milliseconds. */
    public long getTotalLength() {
        return totalLength;
    }
}
