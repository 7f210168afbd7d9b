package com.garlanex.app.common.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import com.garlanex.app.postereditor.utils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picture to crop from a file or content uri, sampled down so that its longer side is
 * at most maxSize; outBounds receives the decoded bitmap's size (0, 0, width, height).
 */
public final class ImageCropDecoder {

    private ImageCropDecoder() {
    }

    /** Null when the uri can't be read or holds no picture. */
    public static Bitmap decodeBitmap(Uri uri, Context context, int maxSize, Rect outBounds, boolean applyExifRotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, context, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        if (maxSize > 0) {
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(uri, context, options);
        if (bitmap == null) {
            return null;
        }
        if (applyExifRotation && "file".equals(uri.getScheme())) {
            bitmap = BitmapUtils.rotateBitmap(BitmapUtils.readPictureDegree(uri.getPath()), bitmap);
        }
        if (outBounds != null) {
            outBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return bitmap;
    }

    private static Bitmap decode(Uri uri, Context context, BitmapFactory.Options options) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
