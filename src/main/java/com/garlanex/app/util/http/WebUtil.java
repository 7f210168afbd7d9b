package com.garlanex.app.util.http;

import com.common.net.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Plain HTTP GETs, to the servers' setting where one is given. */
public class WebUtil {

    /** A connection to the address (rewritten by the servers' setting), not yet opened. */
    public static HttpURLConnection getHttpURLConnection(URL url) throws IOException {
        return (HttpURLConnection) new URL(ServerSetting.rewrite(url.toString())).openConnection();
    }

    /** The body of a GET of the address as text (UTF-8), or null when it fails or answers other than 200. */
    public static String getContent(String url, int timeoutSeconds) {
        HttpURLConnection connection = null;
        try {
            connection = getHttpURLConnection(new URL(url));
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
