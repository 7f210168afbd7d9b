package im.maka.videoencoder;

import android.util.Log;

/**
 * Progress log of the encoders. The application links {@link #writer} to its log pipe; without a
 * writer the lines go to logcat.
 */
public class VideoEncoderLog {

    /** Takes one log line of the encoders. */
    public interface Writer {
        void write(String tag, String message);
    }

    public static Writer writer;

    static void d(String tag, String message) {
        Writer w = writer;
        if (w != null) {
            w.write(tag, message);
        } else {
            Log.d(tag, message);
        }
    }
}
