/*
 * The two file readers both open a FileInputStream and hand it to readString(InputStream), and
 * writeFile delegates to writeString. Every stream is closed through closeQuietly, so a failing
 * close never replaces a result or an earlier exception.
 */
package com.garlanex.app.postereditor.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Reads and writes whole text files and streams as UTF-8. */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * A null argument is a no-op, and an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to release
        }
    }

    /** The whole stream as text; the stream is closed. */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected in 8192-byte chunks and decoded once at the end, so a UTF-8
            // character split across two reads still decodes whole.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            closeQuietly(in);
        }
    }

    public static String readString(File file) throws IOException {
        // A missing or unreadable file throws FileNotFoundException here, before any stream exists
        // to close.
        return readString(new FileInputStream(file));
    }

    public static String readFile(File file) throws IOException {
        return readString(file);
    }

    /** Writes text to file, replacing it; missing parent folders are created. */
    public static void writeString(String text, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folders cannot be made, the
            // FileOutputStream below throws.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the old text is gone even if the write
        // then fails.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            closeQuietly(out);
        }
    }

    public static void writeFile(String text, File file) throws IOException {
        writeString(text, file);
    }
}
