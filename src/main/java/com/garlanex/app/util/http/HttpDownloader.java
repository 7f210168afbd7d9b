package com.garlanex.app.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.net.ServerSetting;
import com.garlanex.app.util.io.stream.StreamCopier;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking downloads of a file or a text by URL (callers run them off the main thread); timeouts are in seconds.
 */
public final class HttpDownloader {

    private HttpDownloader() {
    }

    /** Whether the active network is Wi-Fi; false without one or when it can't be read. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** The body as a stream; the caller closes it. */
    public static InputStream getStream(String url, int timeoutSeconds) throws IOException {
        OkHttpClient client = ServerSetting.apply(new OkHttpClient.Builder())
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return body.byteStream();
    }

    public static String getString(String url, int timeoutSeconds) throws IOException {
        try (InputStream in = getStream(url, timeoutSeconds)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamCopier.copy(in, out);
            return out.toString("UTF-8");
        }
    }
}
