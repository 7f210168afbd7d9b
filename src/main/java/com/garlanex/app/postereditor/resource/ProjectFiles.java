package com.garlanex.app.postereditor.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.common.base.template.bean.Font;
import com.common.net.ServerSetting;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.utils.IoUtils;
import com.garlanex.app.view.createproject.util.MakaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The files of one work in the poster editor: its folder (work json, draft, page snapshots), the
 * pictures it uses, and the downloads of its resources (pictures, json) into a shared cache folder.
 * The static members resolve and fetch resources by URL or picture id for any caller.
 */
public class ProjectFiles {

    private static final String WORK_FILE = "work.json";
    private static final String DRAFT_FILE = "draft.json";
    private static final String PIC_RECORDS = "poster_pic_records";

    private static OkHttpClient client;

    private final Context context;
    private final EditorModel model;
    private final EditorController controller;

    public ProjectFiles(Context context, EditorModel model, EditorController controller) {
        this.context = context;
        this.model = model;
        this.controller = controller;
    }

    // ----- the work -----

    public EditorModel getModel() {
        return model;
    }

    public EditorModel getProjectInfo() {
        return model;
    }

    public EditorController getController() {
        return controller;
    }

    /** The work's own folder (made when missing): the cache's "works" folder, by the work's local id. */
    public static File getWorkDir(EditorModel model) {
        File dir = new File(CacheDirProvider.getInstance().getDir("works"), model.getLocalId());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The work's json as last saved. */
    public static File getWorkFile(EditorModel model) {
        return new File(getWorkDir(model), WORK_FILE);
    }

    public String getFilePath(String name) {
        return new File(getWorkDir(model), name).getAbsolutePath();
    }

    /** Makes the work's folder ready for its files. */
    public void prepare() {
        getWorkDir(model);
    }

    public void saveJson(String json) throws IOException {
        IoUtils.writeString(json, getWorkFile(model));
    }

    /** A work's pdata as the server sends it, written as the work's json. */
    public void savePdata(String json) throws IOException {
        saveJson(json);
    }

    /** The pdata of a template a new work starts from; an empty pdata writes nothing. */
    public void writeData(String pdata) throws IOException {
        if (!TextUtils.isEmpty(pdata)) {
            saveJson(pdata);
        }
    }

    /**
     * The work's json: the saved file, else the copy cached for the work's json URL, else that URL
     * downloaded (then cached). Null when none can be had. Runs off the main thread.
     */
    public String loadJson() throws IOException {
        File file = getWorkFile(model);
        if (file.isFile()) {
            return IoUtils.readString(file);
        }
        String jsonUrl = model.getJsonUrl();
        if (TextUtils.isEmpty(jsonUrl) || jsonUrl.startsWith("null")) {
            return null;
        }
        return IoUtils.readString(fetch(ApiUrl.getFullUrl(jsonUrl)));
    }

    /** The work's json as saved on this device; "" when none was saved (nothing is fetched). */
    public String readPdata() {
        File file = getWorkFile(model);
        try {
            return file.isFile() ? IoUtils.readString(file) : "";
        } catch (IOException e) {
            return "";
        }
    }

    public void saveDraft(String json) throws IOException {
        IoUtils.writeString(json, new File(getWorkDir(model), DRAFT_FILE));
    }

    /** The draft saved while editing, or null when there is none. */
    public String loadDraft() throws IOException {
        File file = new File(getWorkDir(model), DRAFT_FILE);
        return file.isFile() ? IoUtils.readString(file) : null;
    }

    public File saveBitmap(String name, Bitmap bitmap, Bitmap.CompressFormat format) {
        return saveBitmap(name, bitmap, format, 100);
    }

    /** The bitmap written into the work's folder under the name; null when it can't be written. */
    public File saveBitmap(String name, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(getWorkDir(model), name);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public Typeface getTypeface(Font font) {
        return FontLoader.getTypeface(font);
    }

    // ----- pictures the works use -----

    /** Records that the work (by local id) uses the picture; false when it can't be stored. */
    public boolean addPicRecord(String picId, String localId) {
        if (TextUtils.isEmpty(picId) || TextUtils.isEmpty(localId)) {
            return false;
        }
        SPUtils.getInstance(PIC_RECORDS).put(picId, localId, true);
        return localId.equals(SPUtils.getInstance(PIC_RECORDS).getString(picId, null));
    }

    public static void removePicRecord(String picId) {
        if (!TextUtils.isEmpty(picId)) {
            SPUtils.getInstance(PIC_RECORDS).remove(picId);
        }
    }

    // ----- resources by URL -----

    /** The address of a picture id or resource path; URLs and local paths stay as they are. */
    public static String getUrl(String picIdOrUrl) {
        if (TextUtils.isEmpty(picIdOrUrl) || picIdOrUrl.contains("://") || picIdOrUrl.startsWith("/")) {
            return picIdOrUrl;
        }
        return ApiUrl.getImageUrl(picIdOrUrl, 0);
    }

    public static String getPicId(String url) {
        return MakaUtil.getPicId(url);
    }

    /** The file a downloaded URL is kept in (the cache's "resources" folder, by the URL's hash). */
    public static File getCacheFile(String url) {
        return new File(CacheDirProvider.getInstance().getDir("resources"), hash(url));
    }

    public void removeCache(String url) {
        getCacheFile(getUrl(url)).delete();
    }

    /**
     * The local file of a resource: a file path or file: URI as it is, else the cached download of
     * the URL, downloaded first when missing. Blocks; runs off the main thread.
     */
    public static File fetch(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no url");
        }
        if (url.startsWith("/")) {
            return new File(url);
        }
        if (url.startsWith("file:")) {
            return new File(Uri.parse(url).getPath());
        }
        File file = getCacheFile(url);
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        Request request = new Request.Builder().url(ServerSetting.rewrite(url)).build();
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("can't keep " + file);
            }
        }
        return file;
    }

    /** Downloads the resource in the background; the callback hears on the main thread. */
    public static AsyncTask<String, Void, File> download(String url, ResourceCallback<File> callback) {
        return new LoadTask<File>(callback) {
            @Override
            File load(String url) throws IOException {
                return fetch(getUrl(url));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /** The resource's local file, fetched on an io thread and delivered on the main thread. */
    public static Observable<File> downloadFile(String url) {
        return Observable.fromCallable(() -> fetch(getUrl(url)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The picture's size (0, 0, width, height), read from its file without decoding it. */
    public static AsyncTask<String, Void, Rect> getImageSize(String url, ResourceCallback<Rect> callback) {
        return new LoadTask<Rect>(callback) {
            @Override
            Rect load(String url) throws IOException {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fetch(getUrl(url)).getPath(), options);
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    throw new IOException("not a picture: " + url);
                }
                return new Rect(0, 0, options.outWidth, options.outHeight);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * The picture decoded no smaller than the width (0: full size), with the options given (or
     * none); the callback hears on the main thread.
     */
    public AsyncTask<String, Void, Bitmap> loadBitmap(String url, final int width, final BitmapFactory.Options options,
                                                      ResourceCallback<Bitmap> callback) {
        return new LoadTask<Bitmap>(callback) {
            @Override
            Bitmap load(String url) throws IOException {
                String path = fetch(getUrl(url)).getPath();
                BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
                if (width > 0) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, bounds);
                    int sample = 1;
                    while (bounds.outWidth / (sample * 2) >= width) {
                        sample *= 2;
                    }
                    decode.inSampleSize = sample;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
                if (bitmap == null) {
                    throw new IOException("not a picture: " + url);
                }
                return bitmap;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /** Loads one resource in the background and hands the result or the failure to the callback. */
    private abstract static class LoadTask<T> extends AsyncTask<String, Void, T> {
        private final ResourceCallback<T> callback;
        private String error;

        LoadTask(ResourceCallback<T> callback) {
            this.callback = callback;
        }

        abstract T load(String url) throws IOException;

        @Override
        protected T doInBackground(String... urls) {
            try {
                return load(urls[0]);
            } catch (IOException | RuntimeException e) {
                error = String.valueOf(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPostExecute(T result) {
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.onError(error, -1);
            } else {
                callback.onComplete(result);
            }
        }
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = ServerSetting.apply(new OkHttpClient.Builder())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
