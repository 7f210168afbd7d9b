package im.maka.videoencoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The MP4 file the encoders write into. The muxer starts once all trackCount tracks are added
 * (writers wait until then) and the file is closed when the last track finishes.
 */
public class MuxerOutput {
    private static final String TAG = "MuxerOutput";

    private final String path;
    private final int trackCount;
    private MediaMuxer muxer;
    private int addedTracks;
    private int finishedTracks;
    private boolean started;
    private boolean closed;

    public MuxerOutput(String path, int trackCount) {
        this.path = path;
        this.trackCount = trackCount;
    }

    public String getPath() {
        return path;
    }

    synchronized int addTrack(MediaFormat format) throws IOException {
        if (muxer == null) {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        int track = muxer.addTrack(format);
        if (++addedTracks == trackCount) {
            muxer.start();
            started = true;
            notifyAll();
        }
        return track;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) throws InterruptedException {
        while (!started && !closed) {
            wait();
        }
        if (closed) {
            return;
        }
        muxer.writeSampleData(track, data, info);
    }

    /** A track is done; after the last one the file is finished and closed. */
    synchronized void finishTrack() {
        if (++finishedTracks >= trackCount) {
            close();
        }
    }

    /** Closes the file at once, also after a failure. */
    synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        notifyAll();
        if (muxer != null) {
            try {
                if (started) {
                    muxer.stop();
                }
            } catch (IllegalStateException e) {
                VideoEncoderGlobals.logger.error(TAG, "stop muxer", e);
            }
            muxer.release();
        }
        VideoEncoderLog.d(TAG, "closed " + path);
    }
}
