package com.garlanex.app.util.http;

import android.graphics.Bitmap;

/**
 * The older client's uploads to the app's cloud storage: a bitmap (an image) or a text (a work's
 * JSON under the given path), through the OSS uploader.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** Uploads the bitmap as an image; name keys the task, so a second upload of that name replaces a waiting one. */
    public void uploadImage(String name, Bitmap bitmap, HttpCallbacks.HttpCallbackListener listener) {
        AliOssUploadUtil.getInstance().addWorkTask(name, bitmap, listener);
    }

    /** Uploads the JSON text as the file at path (with its suffix); the listener gets its URL. */
    public void uploadJson(String json, String path, HttpCallbacks.HttpCallbackListener listener) {
        AliOssUploadUtil.getInstance().addWorkTask(json, path, listener);
    }
}
