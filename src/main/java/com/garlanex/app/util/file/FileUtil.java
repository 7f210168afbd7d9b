/*
 * Groups static file helpers. Copying, asset reading, Base64 writing and object keeping all go
 * through one buffered loop or one file-writing step, and they log and return false or null on IO
 * failure rather than throwing. Kept objects live in an "objects" folder under the cache directory
 * of the context from ContextManager. Image saving either compresses a Bitmap, choosing the format
 * from the file name, or copies an existing file into the album through BitmapUtils.
 */
package com.garlanex.app.util.file;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.garlanex.app.postereditor.utils.BitmapUtils;
import com.garlanex.app.util.system.ContextManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * File chores of the app: copying, folders, assets, images (saved, decoded from Base64 or data
 * URLs), and small objects kept in the cache folder by name.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // False when something that is not a folder already sits at the path, or when the folders
        // cannot be made.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Only folders have children, and listFiles gives null for plain files, so a file goes
        // straight to delete. Failures on children are not reported; the result is only that of
        // the last delete, which fails when a child is left.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String from, File to) {
        // Parent folders are made first, so a copy into a new folder works; a failure there shows
        // up as the IOException below.
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot copy " + from + " to " + to, e);
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        return copyFile(from, new File(to));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Reads until the stream has nothing more, writing only the bytes read each time, so a
        // short last chunk is not padded.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static String readFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Assets are read as UTF-8 text; null when the asset is missing or unreadable.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w(TAG, "no asset " + name, e);
            return null;
        }
    }

    public static String readAsset(Context context, String name) {
        return readFromAssets(context, name);
    }

    /** True for a file name with an image extension. */
    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        // Locale.US keeps lowercasing the same on every device, so "PHOTO.JPG" matches ".jpg";
        // only the extension is checked, not the content.
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    /** True when the file decodes as an image. */
    public static boolean isImageFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixels are allocated. A file that cannot be decoded
        // leaves the width and height non-positive, which gives false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static Uri getUriForFile(Context context, File file) {
        return getUri(context, file);
    }

    /** An eighth of the memory the system gives the app, for image caches. */
    public static long getMemoryCacheSize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int megabytes = manager == null ? 64 : manager.getMemoryClass();
        // Long arithmetic keeps the byte count from overflowing int. A memory class of 256 MB
        // gives 268435456 / 8 = 33554432 bytes (32 MB); without an ActivityManager, 64 MB gives 8
        // MB.
        return megabytes * 1024L * 1024L / 8;
    }

    public static boolean saveBitmapInFile(String dir, String name, Bitmap bitmap) {
        File file = new File(dir, name);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // A name ending in ".png" (any case) is saved as PNG, and anything else as JPEG at
            // quality 100; the result is the compress result.
            return bitmap.compress(name.toLowerCase(Locale.US).endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot save " + file, e);
            return false;
        }
    }

    /** Saves the picture to the shared Pictures folder. */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The name comes from the current time, e.g. IMG_<millis>.jpg, so repeated saves make new
        // files; JPEG is always used.
        return saveBitmapInFile(dir.getAbsolutePath(), "IMG_" + System.currentTimeMillis() + ".jpg", bitmap);
    }

    /**
     * Copies the image file into the album and hands the saved file's path to the callback at once,
     * or null when the file is missing or could not be copied.
     */
    public static void saveImageToAlbum(Context context, String imagePath, Function1<? super String, Unit> callback) {
        File source = imagePath == null ? null : new File(imagePath);
        File saved = null;
        if (source != null && source.isFile()) {
            String name = source.getName();
            int dot = name.lastIndexOf('.');
            // The source's extension is kept: "shot.png" becomes IMG_<millis>.png, and a name
            // without a dot gets ".jpg".
            saved = BitmapUtils.saveImageToGallery(context, source, "IMG_" + System.currentTimeMillis() + (dot >= 0 ? name.substring(dot) : ".jpg"));
        }
        if (callback != null) {
            // The callback runs on the calling thread before this returns. It gets null when the
            // source is not a file or the gallery save gives nothing.
            callback.invoke(saved == null ? null : saved.getAbsolutePath());
        }
    }

    private static File write(byte[] bytes, String fileName, String dir) {
        File file = new File(dir, fileName);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            return null;
        }
    }

    /** Writes Base64 content to dir/fileName; null when it is not Base64 or cannot be written. */
    public static File base64ToFile(String base64, String fileName, String dir) {
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which becomes null;
            // write also gives null when the bytes cannot be stored.
            return write(Base64.decode(base64, Base64.DEFAULT), fileName, dir);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Writes the content of a "data:...;base64,..." URL to dir/fileName. */
    public static File dataUrlToFile(String dataUrl, String fileName, String dir) {
        if (dataUrl == null) {
            return null;
        }
        int comma = dataUrl.indexOf(',');
        // Everything after the first comma is the payload, so "data:image/png;base64,AAAA" yields
        // "AAAA". Without a comma, the whole string is taken as Base64.
        return base64ToFile(comma >= 0 ? dataUrl.substring(comma + 1) : dataUrl, fileName, dir);
    }

    private static File objectFile(String name) {
        // The folder is made on each call, so saving works on first use; files are named by the
        // caller's name as it stands.
        File dir = new File(ContextManager.getContext().getCacheDir(), "objects");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Keeps a serializable object in the cache folder under the name. */
    public static boolean saveObject(Object object, String name) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(objectFile(name)))) {
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot keep " + name, e);
            return false;
        }
    }

    /** The object kept under the name, or null. */
    public static Object readObject(String name) {
        File file = objectFile(name);
        // A name never saved gives null without touching the stream, just as a read failure or an
        // unknown class does.
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.w(TAG, "cannot read " + name, e);
            return null;
        }
    }
}
