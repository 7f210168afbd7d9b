package com.garlanex.app.util.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers of the image cache: copies a download into its cache file.
 */
public final class IOUtils {
    private static final int BUFFER_SIZE = 8192;

    private IOUtils() {
    }

    /** Copies everything from in to out and flushes out; neither stream is closed. */
    public static void writeStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }
}
