package im.maka.videoencoder;

import android.util.Log;

/**
 * Settings shared by the encoder classes. The application sets {@link #logger} to route encoder
 * errors into its own log; until then they go to logcat.
 */
public class VideoEncoderGlobals {

    /** Receives the errors of the encoders and of their callers. */
    public interface Logger {
        void error(String tag, String message, Throwable error);
    }

    public static Logger logger = new Logger() {
        @Override
        public void error(String tag, String message, Throwable error) {
            Log.e(tag, message, error);
        }
    };
}
