package com.garlanex.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garlanex.app.neteditor.DownloadFileUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.io.File;

/**
 * Image download for a web page (the JS bridge's "loadImage"): the image is saved in the app's picture cache and the
 * page's function named callbackId is called with the local path ("" when the download failed).
 */
public final class FrescoUtils {

    private FrescoUtils() {
    }

    public static void downLoadImg(String url, Context context, final String callbackId, final WebView webView) {
        File dir = new File(context.getExternalFilesDir(null), "cache/pic");
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.isEmpty() || name.contains("?")) {
            name = System.currentTimeMillis() + ".png";
        }
        DownloadFileUtil.get().download(url, dir.getAbsolutePath(), name, new DownloadFileUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                answer(webView, callbackId, file.getAbsolutePath());
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                answer(webView, callbackId, "");
            }
        });
    }

    private static void answer(final WebView webView, String callbackId, String path) {
        final String js = "window." + callbackId + "(" + JSONObject.quote(path) + ")";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
