package im.maka.videoencoder;

import android.graphics.Bitmap;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Hands the frames drawn by the caller to the video encoder. addFrame blocks while the encoder is
 * two frames behind; a null frame ends the video. Each frame is reported to frameComplete once it
 * is encoded, which recycles it. Once the encoder has failed, addFrame drops the frames at once.
 */
public class BitmapFrameGenerator {
    private static final Object END = new Object();

    private final int totalFrames;
    private final BlockingQueue<Object> frames = new ArrayBlockingQueue<>(2);
    private volatile boolean closed;

    public BitmapFrameGenerator(int totalFrames) {
        this.totalFrames = totalFrames;
    }

    public int getTotalFrames() {
        return totalFrames;
    }

    public void addFrame(Bitmap bitmap) throws InterruptedException {
        if (!closed) {
            frames.put(bitmap == null ? END : bitmap);
        }
    }

    /** The encoder takes no more frames: a waiting addFrame returns and later frames are dropped. */
    void close() {
        closed = true;
        frames.clear();
    }

    /** The next frame, waiting for it; null at the end of the video. */
    Bitmap nextFrame() throws InterruptedException {
        Object frame = frames.take();
        return frame == END ? null : (Bitmap) frame;
    }

    protected void frameComplete(Bitmap bitmap, int frameIndex, int totalFrames) {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
