package com.garlanex.app.util.myproject;

import android.graphics.BitmapFactory;

/** Sizes for decoding pictures. */
public class Util {

    /**
     * The power of two to divide a picture by (from its bounds in opts) so that it is no larger than needed
     * for width x height: the largest that still leaves both sides at least that size.
     */
    public static int getSampleSize(BitmapFactory.Options opts, int width, int height) {
        int sampleSize = 1;
        if (width <= 0 || height <= 0) {
            return sampleSize;
        }
        while (opts.outWidth / (sampleSize * 2) >= width && opts.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
