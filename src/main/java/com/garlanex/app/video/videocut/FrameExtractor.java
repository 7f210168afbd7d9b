package com.garlanex.app.video.videocut;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.garlanex.app.postereditor.api.CacheDirProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Takes evenly spaced thumbnails of a video on a worker thread for the cut screen's strip: frame i
 * of count is the key frame nearest startMs + i * (endMs - startMs) / count, scaled to the item
 * width and saved as a jpeg; the listener hears of each frame, the start, a stop and the end on the
 * main thread.
 */
public class FrameExtractor {

    public interface FrameListener {
        void onFrameExtracted(VideoFrame frame);

        void onStart();

        void onStop();

        void onFinish();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private String videoPath;
    private long startMs;
    private long endMs;
    private int count;
    private int itemWidth;
    private FrameListener listener;
    private Thread worker;
    private volatile boolean released;

    /** The frames go to the cache folders of context's application. */
    public FrameExtractor(Context context) {
        CacheDirProvider.init(context.getApplicationContext());
    }

    public void prepare(String videoPath, long startMs, long endMs, int count, int itemWidth, FrameListener listener) {
        this.videoPath = videoPath;
        this.startMs = startMs;
        this.endMs = endMs;
        this.count = count;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    public void start() {
        released = false;
        worker = new Thread(this::extract, "FrameExtractor");
        worker.start();
    }

    /** Stops taking frames; the listener hears onStop when frames were still to come. */
    public void release() {
        released = true;
    }

    private void extract() {
        post(() -> listener.onStart());
        File dir = new File(CacheDirProvider.getInstance().getDir("frames"), String.valueOf(videoPath.hashCode()));
        dir.mkdirs();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            long step = count > 0 ? (endMs - startMs) / count : 0;
            for (int i = 0; i < count; i++) {
                if (released) {
                    post(() -> listener.onStop());
                    return;
                }
                Bitmap frame = retriever.getFrameAtTime((startMs + i * step) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                int height = Math.max(1, frame.getHeight() * itemWidth / Math.max(1, frame.getWidth()));
                Bitmap thumb = Bitmap.createScaledBitmap(frame, itemWidth, height, true);
                File file = new File(dir, i + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                final VideoFrame videoFrame = new VideoFrame(file.getAbsolutePath());
                post(() -> listener.onFrameExtracted(videoFrame));
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        post(() -> listener.onFinish());
    }

    private void post(Runnable action) {
        main.post(() -> {
            if (listener != null) {
                action.run();
            }
        });
    }
}
