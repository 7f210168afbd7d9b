package com.garlanex.app.postereditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Decoding, rotating and saving of the editor's pictures, and copies into the photo album. */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The largest power of two that keeps the decoded size at or above reqWidth x reqHeight. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    /** The clockwise rotation in degrees that the photo's EXIF orientation asks for, 0 without one. */
    public static int readPictureDegree(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static int readRotation(String path) {
        return readPictureDegree(path);
    }

    public static int readRotationDegree(String path) {
        return readPictureDegree(path);
    }

    /** The bitmap turned clockwise by degree; the bitmap itself when there is nothing to turn. */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotate(int degree, Bitmap bitmap) {
        return rotateBitmap(degree, bitmap);
    }

    /** Writes the bitmap to path in the given format; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        return saveBitmap(bitmap, path, format, quality);
    }

    /**
     * Copies the file into the public pictures folder under dirName as fileName and tells the
     * media scanner; the copy, or null when it could not be made.
     */
    public static File saveToAlbum(Context context, File file, String dirName, String fileName) {
        if (file == null || !file.exists()) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, fileName);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = new FileInputStream(file);
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(os);
        }
        MediaScannerConnection.scanFile(context, new String[]{out.getAbsolutePath()}, null, null);
        return out;
    }

    /** The file copied into the album's app folder under fileName. */
    public static File saveImageToGallery(Context context, File file, String fileName) {
        return saveToAlbum(context, file, "MAKA", fileName);
    }

    /**
     * Decodes base64 image data (a data URL or bare base64) into a file named by the time in
     * dirPath and adds it to the media store; the file, or null when the data was not valid.
     */
    public static File saveBase64ToFile(Context context, String base64, String dirPath) {
        if (TextUtils.isEmpty(base64) || TextUtils.isEmpty(dirPath)) {
            return null;
        }
        String ext = ".png";
        String data = base64;
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            String header = base64.substring(0, comma);
            if (header.contains("jpeg") || header.contains("jpg")) {
                ext = ".jpg";
            } else if (header.contains("gif")) {
                ext = ".gif";
            }
            data = base64.substring(comma + 1);
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, System.currentTimeMillis() + ext);
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            os.write(bytes);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(os);
        }
        if (context != null) {
            MediaScannerConnection.scanFile(context, new String[]{out.getAbsolutePath()}, null, null);
        }
        return out;
    }
}
