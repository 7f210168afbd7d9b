// Stand-in for the Downloader interface of sephiroth's Picasso fork (it.sephiroth.android.library.picasso), which
// no registry serves: what the app's ImageDownloader implements, with the response and error it builds.
package it.sephiroth.android.library.picasso;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface Downloader {

    Response load(Uri uri, int networkPolicy) throws IOException;

    void shutdown();

    class ResponseException extends IOException {
        final int networkPolicy;
        final int responseCode;

        public ResponseException(String message, int networkPolicy, int responseCode) {
            super(message);
            this.networkPolicy = networkPolicy;
            this.responseCode = responseCode;
        }
    }

    class Response {
        final InputStream stream;
        final boolean cached;
        final long contentLength;

        public Response(InputStream stream, boolean loadedFromCache, long contentLength) {
            this.stream = stream;
            this.cached = loadedFromCache;
            this.contentLength = contentLength;
        }
    }
}
