/*
 * Downloads an update package on its own thread and reports to UpdateHelper. onStartDownload runs
 * on the calling thread, setDownloadProgress runs on the download thread after each chunk, and
 * onDownloadComplete gets the file's path on the main thread. On an I/O failure the partial file
 * is deleted and only a log line is written, so the helper gets no completion call.
 */
package com.garlanex.app.util.update;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garlanex.app.util.http.WebUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version's package for {@link UpdateHelper}: the file goes to the app's download folder, the
 * helper's notification follows the progress and the installer opens when it is complete.
 */
public class UpdateService {

    private UpdateService() {
    }

    /** Starts the download of url (relative to the update address when it names no host) as apkName. */
    public static void startDownloadApk(Activity activity, final String url, final String apkName) {
        final File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final Handler main = new Handler(Looper.getMainLooper());
        final UpdateHelper helper = UpdateHelper.getInstance();
        helper.onStartDownload();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = new File(dir, apkName);
                long start = System.currentTimeMillis();
                HttpURLConnection connection = null;
                try {
                    // Resolved against the update check address: an absolute url stays as it is,
                    // while a relative one such as "/files/app.apk" takes that address's scheme
                    // and host.
                    connection = WebUtil.getHttpURLConnection(new URL(new URL(UpdateHelper.URL_CHECK_UPDATE), url));
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // getContentLength gives -1 when the server sends no length; progress and time
                    // left then stay 0.
                    long total = connection.getContentLength();
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Elapsed time is counted as at least 1 ms, so speed is never a
                            // division by zero.
                            float seconds = Math.max(1, System.currentTimeMillis() - start) / 1000f;
                            float speed = done / seconds;
                            // Example: 4,000,000 of 10,000,000 bytes after 2 s gives 40 percent,
                            // 2,000,000 bytes per second and 3 seconds left.
                            helper.setDownloadProgress(total > 0 ? (int) (done * 100 / total) : 0,
                                    total > 0 ? (total - done) / speed : 0, speed);
                        }
                    }
                    final String path = apk.getAbsolutePath();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            helper.onDownloadComplete(path);
                        }
                    });
                } catch (IOException e) {
                    Log.e(UpdateHelper.TAG, "download of " + url + " failed", e);
                    // Removes the partial file so no broken package stays in the download folder.
                    apk.delete();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "update-download").start();
    }
}
