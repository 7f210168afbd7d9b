package com.garlanex.app.common.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picture to crop under a crop frame: the frame has the crop ratio and is centred in the view,
 * as large as fits (as the overlay drawn over it places its window). The picture covers the frame;
 * one finger drags it, two pinch it, and it never leaves part of the frame empty.
 */
public class CropView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap image;
    /** The picture's rect as given (its pixels), and its size once turned by the rotation. */
    private final RectF imageBounds = new RectF();
    private float imageWidth;
    private float imageHeight;
    private int rotation;
    private float cropRatio = -1F;
    private RectF defaultCropRect;
    private final RectF cropInScreen = new RectF();
    /** The turned picture shown at this scale, its top-left at (left, top). */
    private float scale;
    private float left;
    private float top;
    private float lastX;
    private float lastY;
    private float lastSpan;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The picture, the rect of its pixels it stands for (the bitmap may be sampled down) and its rotation. */
    public void setImage(Bitmap bitmap, RectF imageRect, int rotation) {
        this.image = bitmap;
        this.imageBounds.set(imageRect);
        this.rotation = rotation;
        boolean turned = rotation % 180 != 0;
        imageWidth = turned ? imageRect.height() : imageRect.width();
        imageHeight = turned ? imageRect.width() : imageRect.height();
        placeImage();
    }

    public void setCropRatio(float ratio) {
        setCropRatio(ratio, false);
    }

    /**
     * Width over height of the frame. With useOwnRatio (or no ratio) the frame takes the default
     * crop rect's ratio, else the picture's own.
     */
    public void setCropRatio(float ratio, boolean useOwnRatio) {
        if (useOwnRatio || ratio <= 0) {
            if (defaultCropRect != null && !defaultCropRect.isEmpty()) {
                ratio = defaultCropRect.width() / defaultCropRect.height();
            } else if (imageHeight > 0) {
                ratio = imageWidth / imageHeight;
            } else {
                ratio = 1;
            }
        }
        cropRatio = ratio;
        placeImage();
    }

    public float getCropRatio() {
        return cropRatio;
    }

    /** The part of the picture (in its pixels) the frame shows first. */
    public void setDefaultCropRect(RectF defaultCropRect) {
        this.defaultCropRect = defaultCropRect == null ? null : new RectF(defaultCropRect);
        placeImage();
    }

    /** The frame in the view; null while there is none (no picture or no size yet). */
    public RectF getCropInScreen() {
        return cropInScreen.isEmpty() ? null : new RectF(cropInScreen);
    }

    /** Where the whole picture is shown in the view. */
    public RectF getImageDisplayRect() {
        return new RectF(left, top, left + imageWidth * scale, top + imageHeight * scale);
    }

    /** The part of the picture in the frame, drawn width pixels wide; null while there is no frame. */
    public Bitmap cropBitmap(int width) {
        if (image == null || cropInScreen.isEmpty() || width <= 0) {
            return null;
        }
        float out = width / cropInScreen.width();
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, Math.round(cropInScreen.height() * out)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(out, out);
        canvas.translate(-cropInScreen.left, -cropInScreen.top);
        canvas.drawBitmap(image, imageMatrix(), paint);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image != null && scale > 0) {
            canvas.drawBitmap(image, imageMatrix(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || cropInScreen.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = midX(event);
                lastY = midY(event);
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getPointerCount() > 1 ? midX(event) : event.getX();
                float y = event.getPointerCount() > 1 ? midY(event) : event.getY();
                if (event.getPointerCount() > 1 && lastSpan > 0) {
                    float span = span(event);
                    float factor = span / lastSpan;
                    left = x - (x - left) * factor;
                    top = y - (y - top) * factor;
                    scale *= factor;
                    lastSpan = span;
                }
                left += x - lastX;
                top += y - lastY;
                lastX = x;
                lastY = y;
                keepFrameCovered();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left down goes on dragging from where it is
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                lastSpan = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private static float midX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    private static float midY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** From the bitmap's pixels to the view: sized to the picture's rect, turned, then placed. */
    private Matrix imageMatrix() {
        Matrix matrix = new Matrix();
        matrix.setScale(imageBounds.width() / image.getWidth(), imageBounds.height() / image.getHeight());
        matrix.postRotate(rotation);
        RectF turned = new RectF(0, 0, image.getWidth(), image.getHeight());
        matrix.mapRect(turned);
        matrix.postTranslate(-turned.left, -turned.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate(left, top);
        return matrix;
    }

    /**
     * Sets the frame for the view's size and the ratio (centred, as large as fits), then shows the
     * default crop rect in it, or else the picture's middle, covering the frame.
     */
    private void placeImage() {
        int width = getWidth();
        int height = getHeight();
        if (image == null || width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            cropInScreen.setEmpty();
            return;
        }
        float ratio = cropRatio > 0 ? cropRatio : imageWidth / imageHeight;
        int frameHeight = (int) (width / ratio);
        if (frameHeight > height) {
            int frameWidth = (int) (height * ratio);
            int halfDiff = (width - frameWidth) / 2;
            cropInScreen.set(halfDiff, 0, halfDiff + frameWidth, height);
        } else {
            int halfDiff = (height - frameHeight) / 2;
            cropInScreen.set(0, halfDiff, width, halfDiff + frameHeight);
        }
        RectF shown = defaultCropRect != null && !defaultCropRect.isEmpty()
                ? defaultCropRect : new RectF(0, 0, imageWidth, imageHeight);
        scale = Math.max(cropInScreen.width() / shown.width(), cropInScreen.height() / shown.height());
        left = cropInScreen.centerX() - shown.centerX() * scale;
        top = cropInScreen.centerY() - shown.centerY() * scale;
        keepFrameCovered();
        invalidate();
    }

    /** At least as large as the frame, and no edge of the picture inside it. */
    private void keepFrameCovered() {
        float least = Math.max(cropInScreen.width() / imageWidth, cropInScreen.height() / imageHeight);
        if (scale < least) {
            float centerX = (cropInScreen.centerX() - left) / scale;
            float centerY = (cropInScreen.centerY() - top) / scale;
            scale = least;
            left = cropInScreen.centerX() - centerX * scale;
            top = cropInScreen.centerY() - centerY * scale;
        }
        left = Math.min(cropInScreen.left, Math.max(cropInScreen.right - imageWidth * scale, left));
        top = Math.min(cropInScreen.top, Math.max(cropInScreen.bottom - imageHeight * scale, top));
    }
}
