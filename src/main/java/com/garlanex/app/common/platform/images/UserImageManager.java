/*
 * Uploads a local image to OSS under a key derived from the MD5 of its path and reports the
 * outcome to SLS. On success it registers the key in the current user's image list on a query
 * service and returns the parsed server model. addImage is the blocking core. The two
 * addImageAsync variants run it off the main thread: one through an AsyncTask with a callback, the
 * other through an RxJava Observable that delivers on the main thread. Other helpers render a
 * PictureDrawable to a bitmap, write bitmaps to files, and downsample an image toward
 * MIN_IMAGE_WIDTH on its short side.
 */
package com.garlanex.app.common.platform.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.common.base.utils.SLSUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.platform.oss.UploadParam;
import com.garlanex.app.common.platform.oss.OssUploader;
import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.postereditor.utils.IoUtils;
import com.garlanex.app.postereditor.utils.DimenUtils;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.crypto.HashUtils;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.model.BaseDataModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class UserImageManager {

    public static final String URL_IMAGES = "%sapi/v1/users/%s/images";

    /**
     * Target short-side size used by compressImage to choose its sample size.
     */
    public static final int MIN_IMAGE_WIDTH =1080;

    /**
     * Created lazily by getInstance. It is needed only for the instance AsyncTask variant of
     * addImageAsync.
     */
    private static UserImageManager sInstance;

    /**
     * 创建 MD5 命令的图片名字
     *
     * @return 返回图片名字
     */
    public static String createMD5ImageName (String filename, String extension) {

        // The hash is taken over the path string, not the file contents, so the same path always
        // yields the same object name.
        String urlMD5 = HashUtils.md5(filename);

        // Produces names such as "image/<32 hex chars>.png".
        return String.format("image/%s.%s", urlMD5, extension);
    }

    /**
     * 上传图片到OSS
     *
     * @param filePath 文件
     * @param folderId 文件夹id，0则不添加到文件夹
     * @return 添加后的图片数据，失败返回 null
     */
    public static BaseDataModel<UserImage> addImage (String filePath, long folderId) {
        if (filePath == null){
            return null;
        }

        DimenUtils.begin();

        //图片后缀名称
        String extension = "jpg";
        // The suffix check ignores case: "/x/a.PNG" gives png, ".gif" gives gif, and every other
        // suffix, including ".jpeg", stays jpg.
        if (filePath.toLowerCase().endsWith(".png")) {
            extension = "png";
        }

        if (filePath.toLowerCase().endsWith(".gif")) {
            extension = "gif";
        }

        //图片的名称 image/md532位.后缀名称
        String objectName = createMD5ImageName(filePath, extension);

        DimenUtils.mark("createMD5ImageName");

        if (objectName == null) {
            return null;
        }

        if (filePath == null) return null;

        UploadParam uploadParam = UploadParam.fromJPGFile(objectName, filePath);
        // fromJPGFile is used for every format, so the content type is replaced here to match the
        // extension, e.g. "image/gif".
        uploadParam.contentType = "image/" + extension;
        uploadParam.overwrite = false;

        // Blocking upload. The result decides whether the image is registered with the server.
        boolean ok = OssUploader.getInstance().upload(uploadParam, null);

        //sls上报 isSuccess
        slsTrack(filePath, ok, extension, uploadParam.key);

        if (ok) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();

            // Only a positive folderId adds folder_id and force_folder=1. Zero or negative
            // registers the image with no folder.
            if (folderId > 0) {
                map.put("folder_id", String.valueOf(folderId));
                map.put("force_folder","1");
            }
            // The server is given the upload key, not the local path.
            map.put("url", uploadParam.key);

            BaseDataModel<UserImage> dataModel = sendToList(filePath, map);

            if (dataModel != null) {
                return dataModel;
            }
        } else {
            // A fresh Throwable is logged only to capture the current stack trace.
            Logger.error("UserImageManager", "addImage:上传失败:" + filePath, new Throwable());
        }

        return null;
    }

    /**
     * Collects the path, format, file size and key, serialises them to JSON with Gson, and reports
     * them under event "pic_upload" together with the success flag.
     */
    private static void slsTrack(String filePath, boolean ok, String extension, String key) {

        Map<String, Object> map = new HashMap<>();
        map.put("图片名字", filePath);
        map.put("图片格式", extension);
        map.put("图片大小", FileUtils.getSize(filePath));
        map.put("上传途径", key);

        SLSUtil.report("pic_upload", ok, 0L, GsonProvider.getGson().toJson(map),"图片上传");
    }

    @Nullable
    public static BaseDataModel<UserImage> sendToList (String localPath, Map<String, String> params) {
        // If getUid returns null, String.format writes the text "null" into the path.
        String url = String.format(Locale.ENGLISH, URL_IMAGES, "https://queryservice.example/", getUid());
        Call call = HttpManager.getInstance().buildCall(url, "POST", params);

        try {
            // The call is synchronous and the HTTP status is not checked. Any body that parses as
            // the model is returned, even an error response.
            Response response = call.execute();
            String body = response.body().string();

            BaseDataModel<UserImage> model = GsonProvider.getGson().fromJson(body,
                    new TypeToken<BaseDataModel<UserImage>>() {
                    }.getType());

            if (model != null) {
                UserImage image = model.getData();

                if (image != null) {
                    // Attaches the local path so callers can match the server record to the file
                    // they picked.
                    image.localPath = localPath;
                }

                return model;
            }

        } catch (JsonSyntaxException e) {
            // Malformed JSON and any other failure, such as a network error or a missing body, are
            // logged and end in null.
            Logger.error("UserImageManager", "addImage:添加图片失败：" + params, e);
        } catch (Exception e) {
            Logger.error("UserImageManager", "addImage:添加图片接口调用出错：" + params, e);
        }

        return null;
    }

    /**
     * Returns null when no UserManager instance is available.
     */
    private static String getUid () {
        UserManager userManager = UserManager.getInstance();

        if (userManager == null) {
            return null;
        }

        return userManager.getUid();
    }

    public static UserImageManager getInstance () {
        if (sInstance == null) {
            sInstance = new UserImageManager();
        }

        return sInstance;

    }

    public static class UserImage {
        public long id;
        public String url;
        public long folderId;
        public String localPath;

        /**
         * Equality depends only on id. The url, folderId and localPath fields are ignored.
         */
        @Override
        public boolean equals (Object o) {
            if (this == o) return true;
            if (o == null || UserImage.class != o.getClass()) return false;
            UserImage userImage = (UserImage) o;

            return id == userImage.id;
        }

        @Override
        public int hashCode () {
            // Casting the long id to int keeps the low 32 bits. Ids differing only in the high
            // bits share a hash but are still unequal.
            return (int) id;
        }

        @Override
        public String toString () {
            return url;
        }
    }

    public AsyncTask<String, Integer, BaseDataModel<UserImage>> addImageAsync (final String filename,
                                                                               final long folderId,
                                                                               final ResultCallback<UserImage> callback) {
        // The filename travels through execute() and is read back as filenames[0]. folderId and
        // callback are captured from the enclosing call.
        return new AsyncTask<String, Integer, BaseDataModel<UserImage>>() {
            @Override
            protected BaseDataModel<UserImage> doInBackground (String... filenames) {
                return addImage(filenames[0], folderId);
            }

            @Override
            protected void onPostExecute (BaseDataModel<UserImage> baseDataModelImage) {
                // A cancelled task never invokes the callback.
                if (isCancelled()) {
                    return;
                }

                // Failure reaches the callback as null, so the callback must be non-null and must
                // handle a null image.
                if (baseDataModelImage == null) {
                    callback.onResult(null);
                } else {
                    callback.onResult(baseDataModelImage.getData());
                }
            }
        }.execute(filename);
    }

    //在后台线程上传，结果切回主线程
    public static Observable<BaseDataModel<UserImage>> addImageAsync (final String filename, final long folderId) {
        // just(1) is only a trigger that starts the upload on the io scheduler. In RxJava 2 a null
        // from addImage inside map ends the stream with an error instead of emitting an item.
        return Observable.just(Integer.valueOf(1))
                .subscribeOn(Schedulers.io())
                .map(integer -> addImage(filename, folderId))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Bitmap pictureDrawableToBitmap(PictureDrawable pictureDrawable){
        // The bitmap uses the drawable's intrinsic size, and ARGB_8888 keeps any transparency from
        // the picture.
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),pictureDrawable.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }

    public static File pictureDrawableToFile(PictureDrawable pictureDrawable,String fileName){

        Bitmap bitmap = pictureDrawableToBitmap(pictureDrawable);

        // Output always goes to a fixed folder on external storage, which is created if absent,
        // and is written as PNG.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Example/svgtoPng");
        if (!file.exists()) file.mkdirs();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 100;
        return bitmapToFile(file, fileName, bitmap, format, quality);
    }

    public static File bitmapToFile(File dir, String fileName,
                                    Bitmap bitmap, Bitmap.CompressFormat format, int quality){
        // The File is returned even when writing failed, because errors are only printed.
        File file = new File(dir, fileName);
        FileOutputStream os = null;
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            os = new FileOutputStream(file);
            bitmap.compress(format, quality, os);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(os != null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }


    @Nullable
    private static String compressImage(String originalPath, String outputName) {
        File outputDirectory = CacheDirProvider.getInstance().getCacheDir();
        if (outputDirectory == null) {
            return null;
        }

        if (!outputDirectory.exists()) {
            // mkdir creates only the last directory level.
            outputDirectory.mkdir();
        }

        String outputPath = outputDirectory.getAbsolutePath() + "/" + outputName;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originalPath, options);
        int pixel = Math.min(options.outWidth, options.outHeight);

        // RGB_565 uses half the memory of ARGB_8888 but has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // For a 4000x3000 image, pixel is 3000 and 3000/1080 ≈ 2.78 rounds up to 3. The decoder
        // rounds this down to the power of two 2, giving 2000x1500. Short sides of 1080 or less
        // give 1, which means no downsampling.
        options.inSampleSize = (int) Math.ceil(pixel / (double) MIN_IMAGE_WIDTH);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(originalPath, options);
        if (bitmap == null) {
            return null;
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // If the decoder still returns ARGB_8888 despite the preference, PNG is used so the alpha
        // is kept. Otherwise JPEG at quality 80 is used.
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            format = Bitmap.CompressFormat.PNG;
        }

        FileOutputStream outStream = null;
        boolean ok = false;
        try {
            if (!(new File(outputPath).exists())) {
                try {
                    new File(outputPath).createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            outStream = new FileOutputStream(outputPath);
            ok = bitmap.compress(format, 80, outStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outStream);
        }

        // A failed open or compress returns null instead of a path to a partial file.
        if (!ok) {
            return null;
        }

        return outputPath;
    }

    /**
     * Single-method callback used by the AsyncTask variant to deliver its result on the main
     * thread.
     */
    public interface ResultCallback<T> {
        void onResult(T t);
    }

}
