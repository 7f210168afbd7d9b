/*
 * Downloads a URL into a file on disk through one shared OkHttp client and reports progress,
 * success or failure to a listener. The request is enqueued, so the listener runs on OkHttp's
 * callback thread rather than the caller's. The body is streamed in 2048-byte chunks to the
 * destination file, with a percentage reported after each chunk. A second overload wraps a
 * success-only callback in a full listener whose progress and failure methods do nothing.
 */
package com.garlanex.app.neteditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import com.common.net.ServerSetting;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileUtil {
    /**
     * Created on the first call to get and reused by every later call.
     */
    private static DownloadFileUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadFileUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadFileUtil();
        }
        return downloadUtil;
    }

    private DownloadFileUtil() {
        // The timeouts are given in seconds, so 2000L allows each phase about 33 minutes; the
        // interceptor from ServerSetting is applied to every download request.
        okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(2000L, TimeUnit.SECONDS)
                .readTimeout(2000L, TimeUnit.SECONDS)
                .writeTimeout(2000L, TimeUnit.SECONDS)
                .addInterceptor(ServerSetting.interceptor())

                .build();
    }

    public void download(final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) {
        try {
            Request request = new Request.Builder().url(url).build();
            // The call returns at once; either onFailure or onResponse runs later on a background
            // thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onDownloadFailed(e);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // 储存下载文件的目录
                    File dir = new File(destFileDir);
                    // The directory is created before the status check, so it can exist even when
                    // the download then fails.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, destFileName);
                    try {
                        // A non-2xx response closes its body and throws, and the catch below turns
                        // that into onDownloadFailed.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("HTTP " + response.code());
                        }
                        is = response.body().byteStream();
                        long total = response.body().contentLength();
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Progress is the share of bytes written so far: with total 4096, the
                            // first 2048-byte chunk gives 2048 / 4096 * 100 = 50.
                            int progress = (int) (sum * 1.0f / total * 100);
                            // 下载中
                            listener.onDownloading(progress);
                        }
                        // The file is flushed before onDownloadSuccess, so the listener gets a
                        // file whose contents have been handed to the OS.
                        fos.flush();
                        // 下载完成
                        listener.onDownloadSuccess(file);
                    } catch (Exception e) {
                        listener.onDownloadFailed(e);
                    } finally {
                        // Errors while closing either stream are swallowed, so they never reach
                        // the listener after a success or failure has been reported.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers a URL that can't be requested and exceptions thrown while enqueueing; later failures arrive through onFailure
            // or the catch above.
            listener.onDownloadFailed(e);
        }
    }

    /**
     * For callers that only want the downloaded file: progress and failures are dropped.
     */
    public void download(String url, String destFileDir, String destFileName, final OnDownloadSuccess success) {
        // The wrapper forwards only onDownloadSuccess; a failed download calls no callback at all.
        download(url, destFileDir, destFileName, new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                success.onDownloadSuccess(file);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
            }
        });
    }

    public interface OnDownloadSuccess {
        void onDownloadSuccess(File file);
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);
        void onDownloading(int progress);
        void onDownloadFailed(Exception e);
    }
}
