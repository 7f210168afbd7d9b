package im.maka.videoencoder;

/**
 * How the music is cut to the length of the video: the last fadeOutUs microseconds before the cut
 * fade out to silence.
 */
public class AudioClipConfig {
    private final long fadeOutUs;

    public AudioClipConfig(long fadeOutUs) {
        this.fadeOutUs = Math.max(0, fadeOutUs);
    }

    public long getFadeOutUs() {
        return fadeOutUs;
    }

    /**
     * The volume factor at presentation time ptsUs of a clip durationUs long: 1 before the fade,
     * then falling linearly to 0 at the cut.
     */
    float gainAt(long ptsUs, long durationUs) {
        long left = durationUs - ptsUs;
        if (fadeOutUs == 0 || left >= fadeOutUs) {
            return 1f;
        }
        return left <= 0 ? 0f : (float) left / fadeOutUs;
    }
}
