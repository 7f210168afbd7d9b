/*
 * Saves a PDF from a web address into a "pdf" folder of the app's storage, named after the title,
 * and reports the outcome once through a listener. The constructor fixes the target path; start
 * runs download on a new thread, which streams into a ".part" file and renames it to the target
 * only after a full copy. cancel only sets a flag, which is checked after the copy and again
 * before the report is delivered.
 */
package com.garlanex.app.postereditor.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garlanex.app.util.http.HttpDownloader;
import com.garlanex.app.util.io.stream.StreamCopier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a work's exported PDF to the app's files ("pdf/<title>.pdf") on a worker thread and
 * reports on the main thread whether it worked and where the file is. A cancelled download reports
 * nothing and leaves no partial file.
 */
public class PdfDownloader {

    public interface OnResultListener {
        void onResult(boolean success, String path);
    }

    private final String url;
    private final File target;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnResultListener listener;
    /**
     * Set by cancel on the caller's thread and read on the worker and main threads, hence
     * volatile.
     */
    private volatile boolean cancelled;

    public PdfDownloader(String url, String title, Context context) {
        this.url = url;
        // When getExternalFilesDir returns null because external storage is unavailable, the
        // internal files directory is used instead.
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "pdf");
        // A null or blank title gives "work.pdf"; otherwise each of \ / : * ? " < > | becomes "_",
        // so "Q3/Plan" gives "Q3_Plan.pdf".
        String name = title == null || title.trim().isEmpty() ? "work" : title.replaceAll("[\\\\/:*?\"<>|]", "_");
        this.target = new File(dir, name + ".pdf");
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(() -> {
            boolean success = download();
            // Checked here so a cancelled download posts nothing, and again on the main thread in
            // case cancel came while the post was queued.
            if (!cancelled) {
                mainHandler.post(() -> {
                    if (listener != null && !cancelled) {
                        // The path is null whenever success is false.
                        listener.onResult(success, success ? target.getAbsolutePath() : null);
                    }
                });
            }
        }, "PdfDownloader").start();
    }

    public void cancel() {
        cancelled = true;
    }

    private boolean download() {
        File dir = target.getParentFile();
        // The folder is made on first use; if it can't be created the download fails before any
        // request is sent.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // Writing to a side file keeps the target from ever holding a half-written PDF.
        File part = new File(target.getPath() + ".part");
        try (InputStream in = HttpDownloader.getStream(url, 60); OutputStream out = new FileOutputStream(part)) {
            StreamCopier.copy(in, out);
        } catch (IOException e) {
            part.delete();
            return false;
        }
        // A cancel that arrives during the copy is only seen here, after the whole stream has been
        // read.
        if (cancelled) {
            part.delete();
            return false;
        }
        // Clears an earlier file of the same name so the finished part file can take its place.
        target.delete();
        return part.renameTo(target);
    }
}
