/*
 * Reads a picture file's EXIF orientation and, for a plain quarter, half or three-quarter turn,
 * returns a rotated copy of the decoded bitmap. Any other tag value, a file that cannot be read,
 * or a null bitmap gives back the bitmap as passed.
 */
package com.garlanex.app.util.imagecache;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/** Turns a picture decoded from a file upright, as the file's EXIF orientation says. */
public class ImageResizer {

    public static Bitmap getRightDirectionBitmap(String path, Bitmap bitmap) {
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored orientations and unknown tag values fall through to 0, so they are not
            // corrected.
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 degrees the copy's sides swap, so a 4000x3000 bitmap comes back 3000x4000.
        // Filtering is on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
