package com.garlanex.app.postereditor.resource;

import android.graphics.Typeface;

import com.common.base.template.bean.Font;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The font lists' downloads: one task a font (by font id) while it downloads, so a list row that
 * shows the font again can follow the running download; the row's callback hears the progress
 * (percent and bytes) and the end. The downloads themselves go through {@link FontDownloadManager}.
 */
public class FontResourceManager {

    /** Hears how a font's download goes, on the main thread. */
    public interface FontDownloadCallback {
        void onProgress(int rate, long completed, long total);

        void onSuccess();

        void onFailure();
    }

    /** The download of one font; its callback can be changed or dropped while it runs. */
    public static class FontDownloadTask {
        private final Font font;
        private FontDownloadCallback callback;

        public FontDownloadTask(Font font) {
            this.font = font;
        }

        public void setCallback(FontDownloadCallback callback) {
            this.callback = callback;
        }

        public void start() {
            final String id = font.getFontIdNo();
            getInstance().tasks.put(id, this);
            font.setOnDownloadProgressListener((f, progress) -> {
                if (callback != null) {
                    // the font's size is not known before its file is there: bytes are given as percent of 100
                    callback.onProgress((int) (progress * 100), (long) (progress * 100), 100);
                }
            });
            FontDownloadManager.getInstance().downloadFont(font, new ResourceCallback<Typeface>() {
                @Override
                public void onComplete(Typeface result) {
                    getInstance().tasks.remove(id);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(String message, int errorCode) {
                    getInstance().tasks.remove(id);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        }
    }

    private static final FontResourceManager INSTANCE = new FontResourceManager();

    private final Map<String, FontDownloadTask> tasks = new HashMap<>();
    /** Fonts the user chose to download later (the editor's font dialog), by font id. */
    private final Map<String, Font> pendingFonts = new LinkedHashMap<>();

    public static FontResourceManager getInstance() {
        return INSTANCE;
    }

    /** The font's typeface once downloaded, else null. */
    public Typeface getTypeface(Font font) {
        return FontLoader.getTypeface(font);
    }

    /** The running download of the font, or null. */
    public FontDownloadTask getDownloadTask(String fontId) {
        return tasks.get(fontId);
    }

    /** Stops telling a row about the font's download (the download goes on). */
    public void removeTaskCallback(String fontId) {
        FontDownloadTask task = tasks.get(fontId);
        if (task != null) {
            task.setCallback(null);
        }
    }

    public void removeCallback(String fontId) {
        removeTaskCallback(fontId);
    }

    /** Puts a font aside to download when downloads are allowed (downloadPendingFonts). */
    public void addPendingFont(Font font) {
        if (font != null && font.getFontIdNo() != null) {
            pendingFonts.put(font.getFontIdNo(), font);
        }
    }

    /** Starts the downloads of the fonts put aside that are neither there nor downloading. */
    public void downloadPendingFonts() {
        for (Font font : pendingFonts.values()) {
            if (getTypeface(font) == null && getDownloadTask(font.getFontIdNo()) == null) {
                new FontDownloadTask(font).start();
            }
        }
        pendingFonts.clear();
    }
}
