package com.garlanex.app.video.utils;

import com.garlanex.app.postereditor.api.CacheDirProvider;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Names the scratch files of the video and poster editors (downloaded clips, frames, snapshots) in
 * the cache's "temp" folder: a new, unused name on every call.
 */
public final class TempFileUtil {

    private static final AtomicLong counter = new AtomicLong();

    private TempFileUtil() {
    }

    /**
     * A new file path with the given extension, with or without its dot ("png" and ".png" give
     * the same kind of name); the file is not created.
     */
    public static String createTempPath(String suffix) {
        String extension = suffix == null || suffix.isEmpty() || suffix.startsWith(".") ? suffix : "." + suffix;
        File dir = CacheDirProvider.getInstance().getDir("temp");
        File file;
        do {
            file = new File(dir, System.currentTimeMillis() + "_" + counter.incrementAndGet() + (extension == null ? "" : extension));
        } while (file.exists());
        return file.getAbsolutePath();
    }
}
