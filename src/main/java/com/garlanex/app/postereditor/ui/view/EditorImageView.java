/*
 * Draws one bitmap scaled to cover the whole view, optionally mirrored horizontally, with an extra
 * rotation from a RenderTransformer applied to the canvas. setBitmap, setHorizontalFlip and the
 * rotation setters store state and invalidate, and onDraw reads that state on the next pass. When
 * RenderTransformer.isSupported() is false, rotations fall back to the View's own rotation
 * properties instead.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.view.View;

import com.garlanex.app.h5editor.editor.render.RenderTransformer;
import com.garlanex.app.h5editor.interfaces.SkewableView;

public class EditorImageView extends View implements SkewableView {

    private static final String TAG = "EditorImageView";

    private float skewX;
    private Bitmap bitmap;
    private Path borderPath;
    private boolean horizontalFlip;

    private RenderTransformer renderer;

    public EditorImageView(Context context) {
        super(context);
        // Declaring no overlapping rendering lets the framework apply alpha without an offscreen
        // layer; the method exists only from API 24, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            forceHasOverlappingRendering(false);
        }
        renderer = new RenderTransformer();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Path getBorderPath() {
        return borderPath;
    }

    @Override
    public float getSkewX() {
        return skewX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = "onDraw:width=" + canvas.getWidth() + ",this.width=" + this.getWidth();
        // Nothing is drawn until a bitmap is set, and a recycled bitmap cannot be drawn, so it is
        // skipped too.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // A zero-sized bitmap would make the scale ratios below divide by zero.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return;
        }
        // The larger ratio makes the image cover the view and crop the overflow: a 200x100 bitmap
        // in a 400x400 view gives max(2, 4) = 4, so it draws 800x400 from the origin and the right
        // half falls outside.
        float scale = Math.max(this.getWidth() * 1.0f / bitmapWidth, this.getHeight() * 1.0f / bitmapHeight);

        // save and restore bracket the flip, scale and renderer transform so none of them leaks
        // into later drawing on the same canvas.
        canvas.save();
        if (horizontalFlip) {
            // A mirrored draw is reflected about the view's vertical centre line so it lands back
            // inside the view. An unmirrored draw pivots on the origin.
            canvas.translate(this.getWidth(), 0);
            canvas.scale(-scale, scale);
        } else {
            canvas.scale(scale, scale, 0, 0);
        }
        // The renderer's matrix is concatenated after the scale, so it acts in the scaled bitmap
        // coordinate space.
        renderer.applyTransform(canvas);

        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view takes exactly the sizes carried by both specs, whatever their mode, regardless
        // of the bitmap's size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setBorderPath(Path borderPath) {
        this.borderPath = borderPath;
        invalidate();
    }

    public void setHorizontalFlip(boolean horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
        invalidate();
    }

    @Override
    public void setRotationX(float rotationX) {
        if (RenderTransformer.isSupported()) {
            // The view's current size is passed along, so a rotation set before layout sees a
            // width and height of 0.
            renderer.rotateX(rotationX, 0, 0, this.getWidth(), this.getHeight());
            invalidate();
        } else {
            // Without renderer support the stock View rotation is used, which does not pass
            // through onDraw.
            super.setRotationX(rotationX);
        }
    }

    @Override
    public void setRotationY(float rotationY) {
        if (RenderTransformer.isSupported()) {
            renderer.rotateY(rotationY, 0, 0, this.getWidth(), this.getHeight());
            invalidate();
        } else {
            super.setRotationY(rotationY);
        }
    }

    @Override
    public void setSkewX(float skewX) {
        this.skewX = skewX;
        invalidate();
    }
}
