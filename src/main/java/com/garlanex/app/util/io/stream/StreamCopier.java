/*
 * Copies all of one stream into another in 8 KiB chunks and returns the byte count. Both streams
 * are closed whether the copy succeeds or throws, so callers must not use them afterwards.
 */
package com.garlanex.app.util.io.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into another and closes both.
 */
public final class StreamCopier {

    private StreamCopier() {
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        long total = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.flush();
        } finally {
            // The nested finally still closes out when in.close() throws.
            try {
                in.close();
            } finally {
                out.close();
            }
        }
        return total;
    }
}
