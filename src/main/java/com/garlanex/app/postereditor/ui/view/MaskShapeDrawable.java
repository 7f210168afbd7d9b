/*
 * Each draw fits a copy of the shape path into the bounds, then fills it with a BitmapShader of
 * the picture, or with flat grey when there is no usable bitmap. It strokes the path on top when a
 * stroke width is set. The shape path keeps its own coordinates; drawPath and matrix are reused on
 * every draw. setAlpha and setColorFilter reach both fill paints but not the stroke paint.
 */
package com.garlanex.app.postereditor.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A thumbnail of a mask shape: the bitmap (scaled to cover the bounds) shown through the shape's
 * outline, which is fitted into the bounds; a stroke wider than 0 outlines it in the selected
 * colour.
 */
public class MaskShapeDrawable extends Drawable {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the transformed copy, so shape itself is never moved.
     */
    private final Path drawPath = new Path();
    private final Matrix matrix = new Matrix();
    private Path shape;
    private Bitmap bitmap;
    private float strokeWidth;

    public MaskShapeDrawable(Path shape) {
        this.shape = shape;
        // Grey shown when there is no picture.
        fillPaint.setColor(0xFFCCCCCC);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setShape(Path shape) {
        this.shape = shape;
        invalidateSelf();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidateSelf();
    }

    public void setSelectedColor(int color) {
        strokePaint.setColor(color);
        invalidateSelf();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (shape == null || bounds.isEmpty()) {
            return;
        }
        RectF shapeBounds = new RectF();
        shape.computeBounds(shapeBounds, true);
        RectF target = new RectF(bounds);
        // Inset by the whole stroke width, so the stroke, centred on the outline, stays inside:
        // 100x100 bounds with stroke 4 give a 92x92 target.
        target.inset(strokeWidth, strokeWidth);
        // CENTER keeps the shape's aspect ratio and centres it: a 50x100 shape becomes 46x92 in
        // the middle of the target.
        matrix.setRectToRect(shapeBounds, target, Matrix.ScaleToFit.CENTER);
        drawPath.set(shape);
        drawPath.transform(matrix);

        Paint paint = fillPaint;
        // A recycled bitmap cannot be drawn, so the grey fill is used.
        if (bitmap != null && !bitmap.isRecycled()) {
            // A new shader each draw picks up whatever bitmap is set now; CLAMP stretches edge
            // pixels past the picture.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The larger ratio covers the target: a 200x100 picture on 92x92 gives max(0.46, 0.92)
            // = 0.92, so 184x92, and the path crops the sides.
            float scale = Math.max(target.width() / bitmap.getWidth(), target.height() / bitmap.getHeight());
            Matrix shaderMatrix = new Matrix();
            shaderMatrix.setScale(scale, scale);
            // Moves the scaled picture so its centre meets the target's centre.
            shaderMatrix.postTranslate(target.centerX() - bitmap.getWidth() * scale / 2,
                    target.centerY() - bitmap.getHeight() * scale / 2);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            paint = bitmapPaint;
        }
        canvas.drawPath(drawPath, paint);
        if (strokeWidth > 0) {
            // Drawn after the fill so the outline lies on top.
            canvas.drawPath(drawPath, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
