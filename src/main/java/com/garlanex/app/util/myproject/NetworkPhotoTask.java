package com.garlanex.app.util.myproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.format.Formatter;

import com.common.net.ServerSetting;
import com.garlanex.app.util.crypto.HashUtils;
import com.garlanex.app.util.imagecache.ImageResizer;
import com.garlanex.app.util.system.ContextManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One photo to show: a URL, downloaded once into the app's cache folder, or a local file; decoded
 * at about width x height (divided further by scalingSize), or by the task's own callback. Also
 * clears that cache folder.
 */
public class NetworkPhotoTask {
    private static final String DIR = "photos";
    private static OkHttpClient sClient;

    public String url;
    /** The local file when isGetImageFromSdCard. */
    public String fileName;
    /** The key of the decoded bitmap in the memory cache; getPhotoKey() when not set. */
    public String key;
    public int width;
    public int height;
    public int scalingSize = 1;
    public boolean isGetImageFromSdCard;
    /** Turns a local photo upright by its EXIF orientation. */
    public boolean isRightDirection;
    public OnLoaderImageCallback onLoaderImageCallback;

    public static NetworkPhotoTask build() {
        return new NetworkPhotoTask();
    }

    /** The photo's source and size: the same photo asked at another size is another entry. */
    public String getPhotoKey() {
        return (isGetImageFromSdCard ? fileName : url) + "_" + width + "x" + height + "_" + scalingSize;
    }

    /** The photo's file, downloaded first when it is a URL not yet in the cache. Off the main thread. */
    File fetch(Context context) throws IOException {
        if (isGetImageFromSdCard) {
            return new File(fileName);
        }
        File file = new File(cacheDir(context), HashUtils.md5(url));
        if (file.length() > 0) {
            return file;
        }
        File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot keep " + file);
        }
        return file;
    }

    /** The decoded photo, or null when its file does not decode. Off the main thread. */
    Bitmap load(Context context) throws IOException {
        String path = fetch(context).getAbsolutePath();
        if (onLoaderImageCallback != null) {
            return onLoaderImageCallback.onCallback(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Util.getSampleSize(options, width, height) * Math.max(1, scalingSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return isRightDirection && bitmap != null ? ImageResizer.getRightDirectionBitmap(path, bitmap) : bitmap;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = ServerSetting.apply(new OkHttpClient.Builder()).build();
        }
        return sClient;
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), DIR);
        dir.mkdirs();
        return dir;
    }

    /** How a clearing of the cache ended: the size it freed (e.g. "2.50 MB"), or an error. */
    public interface ClearCallback {
        void clearSuccess(String resultStr);

        void clearError();
    }

    /** Deletes the app's cache folder (the photos with it) in the background; the task may be cancelled. */
    public static AsyncTask clearCache(final ClearCallback callback) {
        final Context context = ContextManager.getContext();
        AsyncTask<Void, Void, Long> task = new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                long freed = 0;
                File[] files = context.getCacheDir().listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (isCancelled()) {
                        break;
                    }
                    long size = delete(file);
                    if (size < 0) {
                        return -1L;
                    }
                    freed += size;
                }
                return freed;
            }

            @Override
            protected void onPostExecute(Long freed) {
                if (freed < 0) {
                    callback.clearError();
                } else {
                    callback.clearSuccess(Formatter.formatFileSize(context, freed));
                }
            }
        };
        return task.execute();
    }

    /** The bytes deleted under file, or -1 when something could not be deleted. */
    private static long delete(File file) {
        long size = 0;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        for (File child : children == null ? new File[0] : children) {
            long freed = delete(child);
            if (freed < 0) {
                return -1;
            }
            size += freed;
        }
        size += file.isDirectory() ? 0 : file.length();
        return file.delete() ? size : -1;
    }
}
