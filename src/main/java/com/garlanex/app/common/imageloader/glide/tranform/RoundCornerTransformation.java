/*
 * Draws the source through a clamped BitmapShader into a pooled ARGB_8888 bitmap of the same size,
 * filling only the inset rounded rectangle. equals, hashCode and updateDiskCacheKey all use radius
 * and margin together, so Glide caches each pair as a separate result.
 */
package com.garlanex.app.common.imageloader.glide.tranform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Clips a loaded image to a rounded rectangle of the given radius (pixels of the image), inset by
 * margin pixels on every side; what lies outside is transparent.
 */
public class RoundCornerTransformation extends BitmapTransformation {

    private static final String ID = "com.garlanex.app.common.imageloader.glide.tranform.RoundCornerTransformation";

    private final int radius;
    private final int margin;

    public RoundCornerTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // outWidth and outHeight are not used: the result is always the source's size. The pool
        // hands back a transparent bitmap.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader is not shifted, so each pixel keeps its place. For 100x80 with margin 5, the
        // rectangle spans 5..95 by 5..75.
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornerTransformation
                && ((RoundCornerTransformation) o).radius == radius && ((RoundCornerTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + radius) * 31 + margin;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The comma keeps radius 1 with margin 23 apart from radius 12 with margin 3.
        messageDigest.update((ID + radius + "," + margin).getBytes(StandardCharsets.UTF_8));
    }
}
