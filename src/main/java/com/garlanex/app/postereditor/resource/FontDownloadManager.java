/*
 * Downloads fonts on one background thread and hands back the typefaces they make. loadFont first
 * asks FontLoader for a typeface already on disk. Otherwise it records the caller's callback and
 * queues downloadFont, which fetches the file, builds the typeface and posts the result through
 * the main-thread handler. Failed downloads are kept with their callbacks so retry() can queue
 * them again. cancel() interrupts the queued and running tasks. Each of the three shared
 * collections is locked on itself.
 */
package com.garlanex.app.postereditor.resource;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.base.template.bean.Font;
import com.garlanex.app.postereditor.api.ResponseResult;
import com.garlanex.app.postereditor.mission.FontMission;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.util.model.BaseDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the editors' fonts into the fonts folder ({@link FontLoader}) one at a time: a font's
 * file comes from its link, looked up by its id when the font has none. Callers hear on the main
 * thread, with the font's download progress on the font itself; failed downloads can be retried
 * and all can be cancelled.
 */
public class FontDownloadManager {

    /** Hears that a font's typeface is ready (null when it could not be had). */
    public interface FontLoadCallback {
        /**
         * On the fast path this is called on the caller's own thread. After a download it is
         * called on the main thread.
         */
        void onFontLoaded(Font font, Typeface typeface);
    }

    /**
     * Made lazily, under the class lock, by getInstance.
     */
    private static FontDownloadManager instance;

    /**
     * With one thread, queued downloads run one after another. A second request for the same font
     * therefore finds the first one's file already present and skips the network.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks of loadFont calls still waiting for a download; removeCallback takes one out, and
     * deliver then skips it.
     */
    private final List<FontLoadCallback> loadCallbacks = new ArrayList<>();
    /**
     * Keeps insertion order, so retry() queues fonts again in the order they first failed; a
     * second failure under an equal key replaces its callback.
     */
    private final Map<Font, ResourceCallback<Typeface>> failed = new LinkedHashMap<>();
    /**
     * Futures of submitted downloads, which cancel() interrupts and then clears.
     */
    private final List<Future<?>> running = new ArrayList<>();

    public static synchronized FontDownloadManager getInstance() {
        if (instance == null) {
            instance = new FontDownloadManager();
        }
        return instance;
    }

    /** The font's typeface: at once when downloaded, else after its download. */
    public void loadFont(final Font font, final FontLoadCallback callback) {
        // A cached typeface or a readable file answers at once, without registering the callback.
        Typeface typeface = FontLoader.getTypeface(font);
        if (typeface != null) {
            callback.onFontLoaded(font, typeface);
            return;
        }
        // The callback is registered before the download is queued, so deliver finds it however
        // fast the download ends.
        synchronized (loadCallbacks) {
            loadCallbacks.add(callback);
        }
        downloadFont(font, new ResourceCallback<Typeface>() {
            @Override
            public void onComplete(Typeface result) {
                deliver(callback, font, result);
            }

            @Override
            public void onError(String message, int errorCode) {
                deliver(callback, font, null);
            }
        });
    }

    private void deliver(FontLoadCallback callback, Font font, Typeface typeface) {
        synchronized (loadCallbacks) {
            // Success removes the callback, so it hears once. Failure only checks that the
            // callback is still there and leaves it registered. The same ResourceCallback is kept
            // for retry(), so a later successful retry can still reach it.
            if (typeface == null ? !loadCallbacks.contains(callback) : !loadCallbacks.remove(callback)) {
                // removed meanwhile: the caller no longer wants it
                return;
            }
        }
        // Called outside the lock, so other threads are not held up while the caller's code runs.
        callback.onFontLoaded(font, typeface);
    }

    public void removeCallback(FontLoadCallback callback) {
        synchronized (loadCallbacks) {
            loadCallbacks.remove(callback);
        }
    }

    /** Downloads the font's file (unless it is there) and makes its typeface. */
    public ResponseResult downloadFont(final Font font, final ResourceCallback<Typeface> callback) {
        final Future<?> future = executor.submit(() -> {
            try {
                File file = download(font);
                Typeface typeface = FontLoader.getTypeface(font);
                // A downloaded file that cannot become a typeface is deleted. Without that, the
                // next attempt would find it at the existence check and fail the same way.
                if (typeface == null) {
                    file.delete();
                    throw new IOException("not a font: " + file);
                }
                // A success clears any earlier failure of this font, so retry() will not download
                // it again.
                synchronized (failed) {
                    failed.remove(font);
                }
                mainHandler.post(() -> callback.onComplete(typeface));
            } catch (IOException | RuntimeException e) {
                // cancel(true) interrupts the thread and the read loop throws "cancelled". A
                // cancelled download is therefore neither recorded as failed nor reported.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                synchronized (failed) {
                    failed.put(font, callback);
                }
                // The error code is always -1. A message-less exception arrives as the string
                // "null".
                mainHandler.post(() -> callback.onError(String.valueOf(e.getMessage()), -1));
            }
        });
        synchronized (running) {
            running.add(future);
        }
        // The result wraps an action that cancels only this download, interrupting it if it is
        // running.
        return new ResponseResult(() -> future.cancel(true));
    }

    /** Stops every download not yet finished. */
    public void cancel() {
        synchronized (running) {
            for (Future<?> future : running) {
                future.cancel(true);
            }
            running.clear();
        }
    }

    /** Downloads again each font whose download failed. */
    public void retry() {
        Map<Font, ResourceCallback<Typeface>> again;
        synchronized (failed) {
            // The failures are copied and cleared under the lock, then queued outside it. A font
            // that fails again is put back by its own task.
            again = new LinkedHashMap<>(failed);
            failed.clear();
        }
        for (Map.Entry<Font, ResourceCallback<Typeface>> entry : again.entrySet()) {
            downloadFont(entry.getKey(), entry.getValue());
        }
    }

    private File download(Font font) throws IOException {
        String id = font.getFontIdNo();
        if (TextUtils.isEmpty(id)) {
            throw new IOException("font without id");
        }
        File file = new File(FontLoader.getFontsDir(), id);
        // A non-empty file under the id counts as downloaded, so no request is made.
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        String link = font.getLink();
        if (TextUtils.isEmpty(link)) {
            // A blocking lookup of the font's details by id, run on the download thread.
            BaseDataModel<Font> detail = new FontMission(id).loadDataSync();
            link = detail == null || detail.getData() == null ? null : detail.getData().getLink();
        }
        if (TextUtils.isEmpty(link)) {
            throw new IOException("no file for font " + id);
        }
        File dir = FontLoader.getFontsDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The bytes go to "<id>.part" and are renamed to "<id>" only when complete. This way
        // FontLoader never reads a half-written file under the font's name.
        File part = new File(dir, id + ".part");
        Request request = new Request.Builder().url(com.common.net.ServerSetting.rewrite(ProjectFiles.getUrl(link))).build();
        try (Response response = ProjectFiles.client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for font " + id);
            }
            // contentLength is -1 when the server does not send a length. In that case no progress
            // is reported until the final 1.
            long total = body.contentLength();
            long done = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // For example, 4096 bytes of 16384 reports 0.25.
                        progress(font, done * 1f / total);
                    }
                }
            }
        }
        // If the rename fails, the download counts as failed and is kept for retry().
        if (!part.renameTo(file)) {
            throw new IOException("can't keep font " + id);
        }
        progress(font, 1f);
        return file;
    }

    private void progress(final Font font, final float progress) {
        // Posted, so the font's progress field and its listener are only touched on the main
        // thread.
        mainHandler.post(() -> {
            font.setDownloadProgress(progress);
            if (font.getOnDownloadProgressListener() != null) {
                font.getOnDownloadProgressListener().onDownloadProgress(font, progress);
            }
        });
    }
}
