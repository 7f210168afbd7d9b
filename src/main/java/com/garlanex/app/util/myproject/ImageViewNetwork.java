/*
 * Shows a NetworkPhotoTask's photo from a memory cache shared by every view, or else loads it on a
 * pool of three threads and sets it back on the main thread. Each call records its task, and a
 * finished load is shown only if its task is still the view's latest.
 */
package com.garlanex.app.util.myproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An image view that shows a NetworkPhotoTask's photo: at once from the memory cache, else loaded
 * in the background. A later task replaces one still loading.
 */
public class ImageViewNetwork extends AppCompatImageView {
    /**
     * Static, so a bitmap decoded for one view is found by any view that asks for the same key.
     */
    private static final ImageCache MEMORY = new ImageCache();
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NetworkPhotoTask mTask;

    public ImageViewNetwork(Context context) {
        super(context);
    }

    public ImageViewNetwork(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewNetwork(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageParams(final NetworkPhotoTask task) {
        mTask = task;
        // Without a key of its own, the task is keyed by its source, size and scalingSize.
        final String key = task.key != null ? task.key : task.getPhotoKey();
        Bitmap cached = MEMORY.getCacheItem(key);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        final Context context = getContext().getApplicationContext();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = task.load(context);
                } catch (IOException e) {
                    // On failure the result stays null, and the view keeps its current image.
                    Log.w("ImageViewNetwork", "photo not loaded: " + task.getPhotoKey(), e);
                }
                final Bitmap result = bitmap;
                MEMORY.addCacheItem(key, result);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // An identity check: if setImageParams was called again in the meantime,
                        // this older result is dropped.
                        if (mTask == task && result != null) {
                            setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}
