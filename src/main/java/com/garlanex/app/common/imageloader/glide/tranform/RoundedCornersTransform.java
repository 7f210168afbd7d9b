/*
 * Converts the dp radius to pixels each time it runs, then lets Glide's TransformationUtils round
 * the corners into a pooled bitmap. Its cache identity rests on radiusDp alone.
 */
package com.garlanex.app.common.imageloader.glide.tranform;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds the corners of a loaded image; the radius is given in dp. */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.garlanex.app.common.imageloader.glide.tranform.RoundedCornersTransform";

    private final int radiusDp;

    public RoundedCornersTransform(int radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Uses the system display density, e.g. 4 dp at density 2.75 gives round(11.0) = 11 px.
        int radiusPx = Math.round(radiusDp * Resources.getSystem().getDisplayMetrics().density);
        // roundedCorners needs a positive radius, so 0 dp, or one that rounds to 0 px, becomes 1
        // px.
        return TransformationUtils.roundedCorners(pool, toTransform, Math.max(1, radiusPx));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).radiusDp == radiusDp;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusDp;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radiusDp).getBytes(StandardCharsets.UTF_8));
    }
}
