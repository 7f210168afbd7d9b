package com.garlanex.app.video.utils;

import com.common.net.ServerSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the media of the video and poster editors (clips, backgrounds, server-made frames) into
 * a given file, on the calling thread. A local path or file: url is copied. The file is written
 * under a ".tmp" name first, so that a failed download leaves nothing under the wanted name.
 */
public class MediaDownloader {

    private static MediaDownloader instance;

    private final OkHttpClient client;

    private MediaDownloader() {
        client = ServerSetting.apply(new OkHttpClient.Builder())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized MediaDownloader getInstance() {
        if (instance == null) {
            instance = new MediaDownloader();
        }
        return instance;
    }

    /** Saves what url holds into dstPath; false when it cannot be had (nothing is left then). */
    public boolean download(String dstPath, String url) {
        if (dstPath == null || url == null || url.isEmpty()) {
            return false;
        }
        File target = new File(dstPath);
        File temp = new File(dstPath + ".tmp");
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Request request = new Request.Builder().url(url).build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return false;
                    }
                    copy(response.body().byteStream(), temp);
                }
            } else {
                String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
                copy(new FileInputStream(path), temp);
            }
            return temp.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            temp.delete();
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
