package com.garlanex.app.postereditor.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Fetches images by URL on a worker thread: each URL is downloaded to the file cacheFile names
 * (kept and reused when isCacheEnabled) and decoded with decodeBitmap; onProgress and onLoaded
 * (URL to decoded image, failed ones left out) come on the main thread. A cancelled task reports
 * nothing more.
 */
public abstract class BitmapLoadTask<T> {

    private final String[] urls;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Thread worker;

    public BitmapLoadTask(String... urls) {
        this.urls = urls;
    }

    /** Where the image of the url (the index-th of the task) is kept. */
    protected abstract File cacheFile(String url, int index);

    protected abstract T decodeBitmap(File file, int index);

    /** progress: share of the images done (0 to 1); total: "done/all". */
    protected void onProgress(float progress, String total) {
    }

    protected void onLoaded(HashMap<String, ? extends T> result) {
    }

    /** True: an image already in its cache file is not downloaded again. */
    public boolean isCacheEnabled() {
        return false;
    }

    public void start() {
        worker = new Thread(this::run, "BitmapLoadTask");
        worker.start();
    }

    public void cancel(boolean interrupt) {
        cancelled = true;
        if (interrupt && worker != null) {
            worker.interrupt();
        }
    }

    private void run() {
        final HashMap<String, T> result = new HashMap<>();
        for (int i = 0; i < urls.length && !cancelled; i++) {
            String url = urls[i];
            File file = cacheFile(url, i);
            try {
                if (!isCacheEnabled() || file.length() == 0) {
                    download(url, file);
                }
                T image = decodeBitmap(file, i);
                if (image != null) {
                    result.put(url, image);
                }
            } catch (IOException e) {
                file.delete();
            }
            final float progress = (i + 1f) / urls.length;
            final String total = (i + 1) + "/" + urls.length;
            post(() -> onProgress(progress, total));
        }
        post(() -> onLoaded(result));
    }

    private void post(Runnable action) {
        mainHandler.post(() -> {
            if (!cancelled) {
                action.run();
            }
        });
    }

    private static void download(String url, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
