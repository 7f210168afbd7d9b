/*
 * Shows a source bitmap behind a crop box and lets the user pan and pinch-zoom it so that it
 * always covers the box, then reports the crop in bitmap pixels or renders it into new bitmaps.
 * setSourceImage builds a CropBox and flags a rebuild, after which the next onDraw clears the
 * matrices so drawCropImage recreates cropMatrix (crop bounds to screen), displayMatrix (bitmap to
 * screen) and the baseMatrix snapshot. Gestures restore displayMatrix from copies saved at
 * touch-down and apply the same post-transforms to imageCropInverse, so getCropResult can undo
 * them. updateLayout copies showRect into the crop bounds and refits the image, so showRect must
 * be set before the box appears; touches are consumed but ignored until the first draw has built
 * the matrices.
 */
package com.garlanex.app.postereditor.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garlanex.app.common.imagecrop.CropBox;
import com.garlanex.app.common.imagecrop.CropMatrixUtils;
import com.garlanex.app.postereditor.utils.DimenUtils;
import com.garlanex.app.common.imagecrop.GeometryUtils;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.util.log.core.Logger;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CanvasCropView extends View {
    /**
     * Frame inset in frame-image pixels; updateLayout converts it to screen pixels, e.g. showRect
     * 600 wide over a 1200 px frame gives 10.
     */
    public static final float DEFAULT_PADDING = 20F;
    private static final String TAG = "CropView";
    /**
     * Touch modes, also passed to OnTransformListener as the mode argument.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_DRAG = 1;
    private static final int STATE_ZOOM = 2;
    /**
     * Position of the first pointer at touch-down; drags measure the total offset from here,
     * because each move starts again from savedDisplayMatrix.
     */
    float lastTouchX = 0;
    float lastTouchY = 0;
    /**
     * Scale pivot for pinch zoom, set once at the second pointer's down.
     */
    PointF pinchCenter = new PointF();
    /**
     * Pointer distance at the second pointer's down; the zoom factor is the current distance
     * divided by this.
     */
    float initialSpan = 1;
    float initialAngle = 0;
    /**
     * Matrix state captured when a gesture starts, restored before every move.
     */
    Matrix savedDisplayMatrix = new Matrix();
    Matrix savedInverseMatrix = new Matrix();
    int touchMode = STATE_NONE;
    private Bitmap sourceBitmap;
    private Paint imagePaint;
    private Bitmap cachedBitmap;
    private Paint overlayPaint;
    private Paint borderPaint;
    private int rotation = 0;
    /**
     * Maps source bitmap pixels to view coordinates; null until drawCropImage builds it and again
     * after resetMatrices.
     */
    private Matrix displayMatrix;
    /**
     * Holds only the transforms applied after baseMatrix was taken, so displayMatrix always equals
     * this post-concatenated onto baseMatrix.
     */
    private Matrix imageCropInverse;
    /**
     * Maps CropBox crop bounds into the view; built together with displayMatrix.
     */
    private Matrix cropMatrix;
    private CropBox cropBox;
    private RectF frameRect;
    private Path framePath;
    /**
     * Copy of displayMatrix right after its initial placement, before any gesture or refit.
     */
    private Matrix baseMatrix;
    /**
     * Set by setSourceImage and markDirty; onDraw consumes it by dropping both matrices so they
     * are rebuilt.
     */
    private boolean needsInit = false;
    private RectF viewRect;
    private RectF paddedViewRect;
    private int insetX = 0;
    private int insetY = 0;
    private int overlayColor = 0x20000000;
    private int borderColor = -1;
    /**
     * Replaced in setup by 45 dp rounded, e.g. 135 at density 3.
     */
    private int handleSize = 90;
    private OnTransformListener transformListener;
    private RectF imageDisplayRect = new RectF();
    /**
     * View-space rectangle that updateLayout copies into the crop bounds; a tap outside it
     * triggers performClick.
     */
    private RectF showRect;
    private float cropWidthRatio;
    private float cropHeightRatio;
    private Bitmap frameImage;
    private int framePadding = (int) DEFAULT_PADDING;
    private boolean fixedCrop;
    private OnCropListener cropListener;
    public List<float[]> cropPoints = new ArrayList<>();
    private float scaleFactorOrDefault = 1;
    private RectF defaultCropRect;
    /**
     * Negative means unset; setCropRatio resolves negative input before storing.
     */
    private float cropRatio = -1F;
    /**
     * Bounds of maskPath; after a scale in resetMaskPath they hold the scaled bounds.
     */
    private RectF maskBounds;
    private boolean maskScaled;
    private Path maskPath;
    private float pinchCenterX;
    private float pinchCenterY;
    private float imageWidth;
    private float imageHeight;
    private boolean touchActive;
    private boolean hasMoved;
    /**
     * Crop box in view coordinates; every drag, zoom and refit keeps imageDisplayRect covering it.
     */
    private RectF cropInScreen;

    /**
     * Needs two pointers, so only the pinch paths call it.
     */
    private float getPinchSpacing(MotionEvent event) {
        return GeometryUtils.distance(
                event.getX(0),
                event.getY(0),
                event.getX(1),
                event.getY(1));
    }

    // Scales the mask path to the current crop size and moves it to the origin.
    private void resetMaskPath() {
        // Nothing can be scaled without a mask and a non-empty crop box, so the path is left as
        // is.
        RectF crop = getCropRectF();
        if (maskPath == null || crop == null || crop.isEmpty()) {
            return;
        }
        // A path drawn through getMaskPath has no bounds recorded yet, so they are read from it.
        if (maskBounds == null) {
            maskBounds = new RectF();
            maskPath.computeBounds(maskBounds, false);
        }
        // An empty bounds box would make the scale below divide by zero, so the mask is dropped
        // instead.
        if (maskBounds.isEmpty()) {
            maskPath = null;
            return;
        }
        Logger.debug(TAG, "resetMaskPath:" + maskBounds);
        Matrix matrix = new Matrix();
        // The axes scale independently, e.g. mask bounds 100x50 into a 400x400 crop gives 4 by 8,
        // stretching the shape.
        matrix.setScale(crop.width() / maskBounds.width(), crop.height() / maskBounds.height());
        maskPath.transform(matrix);
        maskPath.computeBounds(maskBounds, false);
        Logger.debug(TAG, "resetMaskPath after scale:" + maskBounds);

        // Moves the scaled mask so its top-left corner sits at the origin.
        maskPath.offset(-maskBounds.left, -maskBounds.top);
        maskScaled = true;
    }

    /**
     * Tries to place the image from defaultCropRect; returns false, leaving the matrices
     * untouched, when there is no default rect or crop box on screen, or when aspect ratios
     * differ, so the caller falls back to computeImageMatrix.
     */
    private boolean applyDefaultCropRect() {
        if (defaultCropRect == null || cropInScreen == null) {
            return false;
        }
        // imageDisplayRect briefly holds the raw bitmap bounds and is mapped to screen only at the
        // end.
        cropBox.copyImageBoundsTo(imageDisplayRect);
        // EditorHelper.mapRect gets the initial crop size and the on-screen crop size and converts
        // defaultCropRect between them.
        RectF crop = cropBox.getInitialCropBounds();
        RectF mapped = EditorHelper.mapRect(crop.width(), crop.height(),
            cropInScreen.width(), cropInScreen.height(), defaultCropRect);

        // The default rect is applied only when its mapped aspect matches the bitmap's within
        // 0.0001.
        float bitmapRatio = imageDisplayRect.width() / imageDisplayRect.height();
        float scaleRatio = mapped.width() / mapped.height();
        boolean equals = Math.abs(scaleRatio - bitmapRatio) <= 0.0001;
        if (!equals) {//比例不同，不应用cropbox
            return false;
        }

        // Scale starts by fitting the bitmap width to the mapped rect and is raised until the crop
        // box is covered, e.g. bitmap 1000x500, mapped 200x100, box 400x400: 0.2, then 400/1000 =
        // 0.4, then max(0.4, 400/500) = 0.8.
        float scale = mapped.width() / imageDisplayRect.width();
        float scale2 = 0;
        if (mapped.width() < cropInScreen.width()) {
            scale2 = cropInScreen.width() / imageDisplayRect.width();
            scale = scale2;
        }
        if (mapped.height() < cropInScreen.height()) {
            scale = Math.max(scale2, cropInScreen.height() / imageDisplayRect.height());
        }

        displayMatrix.reset();
        imageCropInverse.reset();
        // Mapped coordinates are relative to the crop box, so its screen origin is added.
        float offsetX = mapped.left + cropInScreen.left;
        float offsetY = mapped.top + cropInScreen.top;

        displayMatrix.postScale(scale, scale);
        displayMatrix.postTranslate(offsetX, offsetY);

        // imageCropInverse stays reset: this placement is what baseMatrix snapshots.

        displayMatrix.mapRect(imageDisplayRect);
        return true;
    }

    /**
     * Runs from every constructor; displayMatrix and cropMatrix stay null until the first
     * drawCropImage.
     */
    private void setup(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        insetX = 0;
        insetY = 0;
        // 45 dp rounded to the nearest pixel.
        handleSize = (int) (45 * density + 0.5);

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);

        overlayPaint = new Paint();
        overlayPaint.setColor(overlayColor);
        overlayPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(DimenUtils.dpToPx(getContext(), 2));

        imageCropInverse = new Matrix();
    }

    /**
     * A null bitmap throws a NullPointerException at getWidth. Each call replaces the CropBox, and
     * needsInit makes the next draw rebuild the placement.
     */
    public void setSourceImage(Bitmap sourceBitmap, RectF sourceRect, int rotation) {
        this.sourceBitmap = sourceBitmap;
        this.rotation = rotation;
        RectF imageRect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        this.cropBox = new CropBox(imageRect, sourceRect, new Rect());
        needsInit = true;
        // Raw bitmap size for now; updateLayout later overwrites these with the displayed size,
        // and setCropRatio uses them as its fallback ratio.
        imageWidth = imageRect.right - imageRect.left;
        imageHeight = imageRect.bottom - imageRect.top;
        // Before measurement the size is zero and updateLayout returns early.
        updateLayout(getMeasuredWidth(), getMeasuredHeight());
        invalidate();
    }

    public RectF getCropInScreen() {
        return cropInScreen;
    }

    public float getCropRatio() {
        return cropRatio;
    }

    /**
     * Throws a NullPointerException before setSourceImage, since cropBox is still null.
     */
    public Rect getCropRect() {
        Rect rect = new Rect();
        cropBox.getRoundedCropBounds(rect);
        return rect;
    }

    /**
     * Null until setSourceImage has created the CropBox.
     */
    public RectF getCropRectF() {
        if (cropBox == null) {
            return null;
        }
        return cropBox.getCropBounds();
    }

    public static class CropResult {
        public RectF cropRectInView; //截图图框在屏幕上的可视区域
        /**
         * Full source bitmap bounds as held by the CropBox.
         */
        public RectF rawImageRect;
        public RectF rawIntersectionRect; //截图图框与原图相交的区域
        /**
         * The view's own matrix object, so later gestures change what this field shows.
         */
        public Matrix displayMatrix;
    }

    /**
     * Needs a completed drawCropImage, since baseMatrix and cropMatrix are read directly; returns
     * null when a matrix cannot be inverted or the crop misses the image.
     */
    public CropResult getCropResult() {
        CropResult result = new CropResult();
        RectF rawImageRect = cropBox.getImageBounds();
        RectF sourceRect = cropBox.getCropBounds();
        RectF displayImageRect = new RectF();
        RectF cropRectInImage = new RectF();
        Matrix tempMatrix = new Matrix();


        // Image bounds in the base placement, the space the crop is brought into below.
        baseMatrix.mapRect(displayImageRect, rawImageRect);

        tempMatrix.reset();
        // tempMatrix becomes inverse(imageCropInverse) after cropMatrix: crop bounds go to the
        // screen, then the gestures are undone, landing in base-placement space.
        if (!imageCropInverse.invert(tempMatrix)) {
            return null;
        }
        tempMatrix.preConcat(cropMatrix);
        tempMatrix.mapRect(cropRectInImage, sourceRect);
        float[] points = CropMatrixUtils.getCornersFromRect(
                CropMatrixUtils.getRectFromCorners(CropMatrixUtils.getCornersFromRect(cropRectInImage)));
        CropMatrixUtils.clipCornersToRect(displayImageRect, points); //计算截图图框与原图相交的区域
        RectF intersectRect = CropMatrixUtils.getRectFromCorners(points);
        // A crop box that does not overlap the image has nothing to cut.
        if(intersectRect.width() == 0 || intersectRect.height() == 0)
            return null;

        Matrix bmRect2ImgRectMatrix = new Matrix();
        bmRect2ImgRectMatrix.reset();
        // Undoing baseMatrix turns base-placement coordinates into bitmap pixels, e.g. base scale
        // 0.5 plus shift (100,0) sends (100,0,300,200) to (0,0,400,400).
        if (!baseMatrix.invert(bmRect2ImgRectMatrix)) {
            return null;
        }

        RectF rawIntersectRect = new RectF();
        bmRect2ImgRectMatrix.mapRect(rawIntersectRect, intersectRect);

        RectF cropRectInView = new RectF();
        // The crop box on screen uses cropMatrix alone, with no gesture transform.
        cropMatrix.mapRect(cropRectInView, sourceRect);

        result.rawImageRect=  rawImageRect;
        result.rawIntersectionRect = rawIntersectRect;
        result.displayMatrix = displayMatrix;
        result.cropRectInView = cropRectInView;

        Logger.debug(TAG, "rawImageRect: "+result.rawImageRect.toString()
                + ",rawIntersectionRect: "+result.rawIntersectionRect.toString());

        return result;
    }

    /**
     * Live matrix, not a copy; gestures keep changing it.
     */
    public Matrix getDisplayImageMatrix() {
        return displayMatrix;
    }

    public Bitmap getFrameImage() {
        return frameImage;
    }

    public Matrix getImageCropInverse() {
        return imageCropInverse;
    }

    /**
     * Updated in place after every transform, so holders see later changes.
     */
    public RectF getImageDisplayRect() {
        return imageDisplayRect;
    }

    public RectF getImageRect() {
        return cropBox.getImageBounds();
    }

    /**
     * Creates and keeps an empty path when none exists, so the caller can draw the mask into it;
     * from then on maskPath is non-null and getCroppedBitmapWithMargin takes the mask branch.
     */
    public Path getMaskPath() {
        if (maskPath == null) {
            maskPath = new Path();
        }
        return maskPath;
    }

    public OnTransformListener getOnTransformListener() {
        return transformListener;
    }

    /**
     * Returns null while the view has zero width or height.
     */
    public Bitmap getOutMaskImage() {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        if (getWidth() * getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        if (maskPath != null) {
            Region region = new Region();

            // The mask is clipped to the displayed image bounds truncated to ints, so mask parts
            // beyond the image count as outside and are painted white.
            region.setPath(maskPath, new Region((int) imageDisplayRect.left, (int) imageDisplayRect.top,
                    (int) imageDisplayRect.right, (int) imageDisplayRect.bottom));
            // DIFFERENCE from the full-bitmap clip leaves only the area outside the mask drawable
            // (XOR throws from Android 9). The result is white there and transparent inside the
            // mask; with no mask the whole bitmap is white.
            canvas.clipPath(region.getBoundaryPath(), Region.Op.DIFFERENCE);
        }
        canvas.drawColor(0xffffffff);
        // Detaches the bitmap from the canvas before it is returned.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Draws nothing until an image is set; a pending rebuild clears both matrices so drawCropImage
     * recreates them in this same pass.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (sourceBitmap == null || cropBox == null) {
            return;
        }
        if (needsInit) {
            needsInit = false;
            resetMatrices();
        }
        if (drawCropImage(canvas)) {
            return;
        }
    }

    /**
     * A new size refits the crop box from showRect and the image around it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLayout(w, h);
        invalidate();
    }

    /**
     * Always returns true, so the view consumes every touch even before the matrices exist.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (displayMatrix == null || cropMatrix == null || sourceBitmap == null) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                touchMode = STATE_DRAG;

                lastTouchX = event.getX();
                lastTouchY = event.getY();

                // Snapshots taken here are restored on every move, so each move applies the whole
                // offset since touch-down instead of adding small steps.
                savedDisplayMatrix.set(displayMatrix);
                savedInverseMatrix.set(imageCropInverse);

                if (transformListener != null) {
                    transformListener.onTransformStart(touchMode);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = STATE_ZOOM;
                // Re-snapshots so a pinch starts from wherever the drag left the image.
                savedDisplayMatrix.set(displayMatrix);
                savedInverseMatrix.set(imageCropInverse);

                initialSpan = getPinchSpacing(event);
                initialAngle = getPinchAngle(event);
                computeMidpoint(pinchCenter, event);
                pinchCenterX = pinchCenter.x;
                pinchCenterY = pinchCenter.y;
                if (transformListener != null) {
                    transformListener.onTransformStart(touchMode);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - lastTouchX;
                float moveY = event.getY() - lastTouchY;
                // Over 10 px on either axis marks the gesture as a move, so the lift is not
                // treated as a tap.
                if (Math.abs(moveX) > 10 || Math.abs(moveY) > 10) {
                    hasMoved = true;
                }
                if (transformListener != null) {
                    transformListener.onTransformMove(touchMode);
                }

                // Pinch: restore the start state, scale about pinchCenter, then push the image
                // back over the crop box.
                if (touchMode == STATE_ZOOM) {
                    displayMatrix.set(savedDisplayMatrix);
                    imageCropInverse.set(savedInverseMatrix);

                    cropBox.copyImageBoundsTo(imageDisplayRect);
                    displayMatrix.mapRect(imageDisplayRect);

                    getPaddingLeft();

                    RectF rect = imageDisplayRect;
                    getPinchAngle(event);
                    float scale = 1;

                    // E.g. pointers 200 px apart at start and 300 now give 1.5.
                    scale = getPinchSpacing(event) / initialSpan;
                    Logger.debug(TAG, "scale : " + scale);
                    // E.g. image 500 wide, crop 400, pinch 0.5: 250 < 400, so scale becomes 0.8.
                    if (rect.width() * scale < cropInScreen.width()) {//最小放大到填满截图框
                        scale = cropInScreen.width() / rect.width();
                    }
                    if (rect.height() * scale < cropInScreen.height()) {//最小放大到填满截图框
                        scale = cropInScreen.height() / rect.height();
                    }

                    displayMatrix.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
                    // imageCropInverse receives every transform displayMatrix gets after the
                    // placement baseMatrix holds, so the two stay in step for getCropResult.
                    imageCropInverse.postScale(scale, scale, pinchCenter.x, pinchCenter.y);
                    float dx = 0f;
                    float dy = 0f;


                    displayMatrix.postTranslate(dx, dy);
                    imageCropInverse.postTranslate(dx, dy);

                    cropBox.copyImageBoundsTo(imageDisplayRect);
                    displayMatrix.mapRect(imageDisplayRect);
                    //假定图片拉伸超过截图框(填充截图)
                    dx = 0;
                    dy = 0;
                    // Scaling about the pinch point can pull an edge inside the crop box; the
                    // offset slides it back, e.g. left 120 against crop left 100 gives dx = -20.
                    if (imageDisplayRect.left > cropInScreen.left) {
                        dx = cropInScreen.left - imageDisplayRect.left;
                    }
                    if (imageDisplayRect.right < cropInScreen.right) {
                        dx = cropInScreen.right - imageDisplayRect.right;
                    }
                    if (imageDisplayRect.top > cropInScreen.top) {
                        dy = cropInScreen.top - imageDisplayRect.top;
                    }
                    if (imageDisplayRect.bottom < cropInScreen.bottom) {
                        dy = cropInScreen.bottom - imageDisplayRect.bottom;
                    }
                    displayMatrix.postTranslate(dx, dy);
                    imageCropInverse.postTranslate(dx, dy);

                    cropBox.copyImageBoundsTo(imageDisplayRect);
                    displayMatrix.mapRect(imageDisplayRect);

                    String msg = "onTouchEvent:mCropInScreen=" + cropInScreen + ", mImageDisplayRect=" + imageDisplayRect;

                    invalidate();
                } else if (touchMode == STATE_DRAG) {
                    displayMatrix.set(savedDisplayMatrix);
                    imageCropInverse.set(savedInverseMatrix);

                    // Total finger offset since touch-down, applied to the restored start matrix.
                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;
                    cropBox.copyImageBoundsTo(imageDisplayRect);
                    displayMatrix.mapRect(imageDisplayRect);
                    getPaddingLeft();

                    // Keep the image covering the crop box while dragging
                    RectF rect = imageDisplayRect;
                    // Clamps so no image edge crosses into the crop box, e.g. image left 90, crop
                    // left 100, dx 30 becomes 10.
                    if (rect.left + dx > cropInScreen.left) {
                        dx = cropInScreen.left - rect.left;
                    }
                    if (rect.top + dy > cropInScreen.top) {
                        dy = cropInScreen.top - rect.top;
                    }
                    if (rect.right + dx < cropInScreen.right) {
                        dx = cropInScreen.right - rect.right;
                    }
                    if (rect.bottom + dy < cropInScreen.bottom) {
                        dy = cropInScreen.bottom - rect.bottom;
                    }

                    displayMatrix.postTranslate(dx, dy);
                    imageCropInverse.postTranslate(dx, dy);

                    cropBox.copyImageBoundsTo(imageDisplayRect);
                    displayMatrix.mapRect(imageDisplayRect);

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchActive) {
                    // A tap is an up with no move over 10 px on either axis since the down. A tap
                    // outside showRect counts as a click; without a showRect there is no click.
                    touchActive = false;
                    if (transformListener != null) {
                        transformListener.onTransformEnd(touchMode);
                    }
                    touchMode = STATE_NONE;
                    // hasMoved is cleared only on a lift, ready for the next touch.
                    if (hasMoved) {
                        hasMoved = false;
                    } else {
                        float x = event.getX();
                        float y = event.getY();
                        if (showRect != null && !showRect.contains(x, y)) {
                            // The click result is returned as the touch result.
                            return performClick();
                        }
                    }
                }
                break;
            // Ends the gesture for the listener and returns to no mode.
            case MotionEvent.ACTION_CANCEL:
                if (transformListener != null) {
                    transformListener.onTransformEnd(touchMode);
                }
                touchMode = STATE_NONE;
                break;
            // Lifting one pinch finger ends the transform; moves then reach only the listener
            // until a new down, and the final lift reports onTransformEnd again with mode 0.
            case MotionEvent.ACTION_POINTER_UP:
                if (transformListener != null) {
                    transformListener.onTransformEnd(touchMode);
                }
                touchMode = STATE_NONE;
                break;
        }
        return true;
    }

    /**
     * Angle between the first two pointers, computed by GeometryUtils.
     */
    private float getPinchAngle(MotionEvent event) {
        return GeometryUtils.angle(
                event.getX(0),
                event.getY(0),
                event.getX(1),
                event.getY(1));
    }

    /**
     * Averages the first finger's down position (lastTouchX/Y) with pointer 1's current position,
     * e.g. (100,200) and (300,400) give (200,300).
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = (lastTouchX + event.getX(1)) / 2;
        float y = (lastTouchY + event.getY(1)) / 2;
        point.set(x, y);
    }

    /**
     * borderPaint exists from setup, so this is callable right after construction.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        this.borderPaint.setColor(borderColor);
    }

    /**
     * Negative input is resolved from defaultCropRect, then the image size, then 1, e.g. -1 with a
     * 800x600 image stores 1.333. updateLayout takes the box from showRect; the ratio is kept for
     * getCropRatio.
     */
    public void setCropRatio(float ratio) {
        if (ratio < 0) {
            if (defaultCropRect != null) {
                ratio = defaultCropRect.width() / defaultCropRect.height();
            } else if (imageHeight > 0) {
                ratio = imageWidth / imageHeight;
            } else {
                ratio = 1;
            }
        }
        cropRatio = ratio;
        updateLayout(getWidth(), getHeight());
        KeyboardUtils2.hideKeyboard(this);
        invalidate();
    }

    /**
     * Only flags a rebuild; it shows once something else triggers a draw.
     */
    public void markDirty() {
        needsInit = true;

    }

    /**
     * Null just clears the rect; otherwise its aspect becomes the crop ratio and
     * applyDefaultCropRect uses it at the next matrix rebuild.
     */
    public void setDefaultCropRect(RectF defaultCropRect) {
        this.defaultCropRect = defaultCropRect;
        if (this.defaultCropRect != null) {
            setCropRatio(this.defaultCropRect.width() / this.defaultCropRect.height());
        }
    }

    /**
     * Clamps to the view, sets the crop bounds directly and sets fixedCrop, so updateLayout does
     * nothing from then on; requires a CropBox from setSourceImage.
     */
    public void setFixedCropRect(float minX, float minY, float maxX, float maxY) {
        fixedCrop = true;
        minX = minX < 0 ? 0 : minX;
        minY = minY < 0 ? 0 : minY;
        maxX = maxX > getWidth() ? getWidth() : maxX;
        maxY = maxY > getHeight() ? getHeight() : maxY;
        cropBox.setCropBounds(minX, minY, maxX, maxY);
        if (cropInScreen != null) {
            // cropInScreen is refilled from the crop bounds only when drawCropImage rebuilds the
            // matrices.
            cropInScreen.setEmpty();
        }
    }

    /**
     * The same instance is ignored. A frame sets the crop ratio to its aspect, and any frame
     * change also drops the mask, since the mask branch takes precedence in
     * getCroppedBitmapWithMargin.
     */
    public void setFrameImage(Bitmap frameImage) {
        if (frameImage == this.frameImage) {
            return;
        }
        this.frameImage = frameImage;
        if (this.frameImage != null) {
            setCropRatio((float) this.frameImage.getWidth() / this.frameImage.getHeight());
        }
        maskPath = null;
        invalidate();
    }

    /**
     * Overwritten by updateLayout whenever a frame image is set.
     */
    public void setFramePadding(int framePadding) {
        this.framePadding = framePadding;
        invalidate();
    }

    /**
     * The path is copied, not kept, and setting a mask clears frameImage so only one of the two
     * applies; the crop ratio follows the mask bounds, e.g. 300x150 gives 2.
     */
    public void setMaskPath(Path path) {
        if (path == maskPath) {
            return;
        }
        if (path == null) {
            maskPath = null;
            invalidate();
            return;
        }
        if (maskPath == null) {
            maskPath = new Path(path);
        } else {
            maskPath.set(path);
        }
        if (maskBounds == null) {
            maskBounds = new RectF();
        }
        frameImage = null;
        maskBounds.setEmpty();
        maskPath.computeBounds(maskBounds, false);
        setCropRatio(maskBounds.width() / maskBounds.height());
        invalidate();
    }

    public void setOnCropListener(OnCropListener cropListener) {
        this.cropListener = cropListener;
    }

    public void setOnTransformListener(OnTransformListener transformListener) {
        this.transformListener = transformListener;
    }

    public void setOverlayShadowColor(int shadowColor) {
        this.overlayColor = shadowColor;
        this.overlayPaint.setColor(shadowColor);
        invalidate();
    }

    /**
     * The rectangle is kept by reference and only takes effect at the next updateLayout, such as a
     * size change or setCropRatio.
     */
    public void setShowRect(RectF rect) {
        this.showRect = rect;
    }

    /**
     * Both are rebuilt from scratch by the next drawCropImage, which also retakes baseMatrix.
     */
    private void resetMatrices() {
        this.displayMatrix = null;
        this.cropMatrix = null;
        invalidate();
    }

    /**
     * Renders the cropped image into a bitmap of the given width.
     */
    @Nullable
    public Bitmap getCroppedBitmap(int width) {
        Rect imageRect = getCropRect();
        if (imageRect.isEmpty()) {
            return null;
        }
        // E.g. crop 400x300 at width 800 gives scale 2 and an 800x600 bitmap.
        float scale = width * 1.f / imageRect.width();
        Bitmap bitmap = Bitmap.createBitmap(width, (int) (imageRect.height() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        if (cropInScreen != null) {
            // Shifts the crop box's top-left to the bitmap origin so only the crop area lands in
            // the bitmap.
            canvas.translate(-cropInScreen.left, -cropInScreen.top);
        }
        drawCropImage(canvas);
        return bitmap;
    }

    /**
     * Returns early without a CropBox, with a fixed crop, with a non-positive size or without
     * showRect; otherwise resets the crop bounds from showRect and refits the image to cover them.
     */
    private void updateLayout(int width, int height) {
        if (cropBox == null || fixedCrop) {
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        // viewRect is null until the first drawCropImage creates it.
        if (viewRect != null) {
            viewRect.set(0, 0, width, height);
            paddedViewRect.set(viewRect);
            paddedViewRect.inset(insetX, insetY);
        }
        RectF rect = showRect;
        if (rect == null) {
            return;
        }
        cropBox.setCropBounds(rect.left, rect.top, rect.right, rect.bottom);
        if (cropInScreen != null) {
            // cropInScreen is recomputed through a fresh cropMatrix so it matches the new bounds.
            cropBox.copyCropBoundsTo(cropInScreen);
            if (cropMatrix != null && CropMatrixUtils.computeCropMatrix(cropMatrix, cropInScreen, paddedViewRect)) {
                cropMatrix.mapRect(cropInScreen);
            }
        }

        if (cropInScreen != null) {
            float w = imageDisplayRect.right - imageDisplayRect.left;
            float h = imageDisplayRect.bottom - imageDisplayRect.top;
            float cw = cropInScreen.right - cropInScreen.left;
            float ch = cropInScreen.bottom - cropInScreen.top;
            //计算图片和截图框的比例
            cropWidthRatio = 1;
            cropHeightRatio = 1;
            // A crop box larger than the shown image on either axis forces a scale-up about the
            // box center by the larger ratio, e.g. image 300x400 and box 360x360 give 1.2 and 1,
            // so 1.2.
            if (cw > w) {
                cropWidthRatio = cw / w;
            }
            if (ch > h) {
                cropHeightRatio = ch / h;
            }
            float ratio = Math.max(cropWidthRatio, cropHeightRatio);//按最大缩放
            if (ratio != 1) {//图片能按比例填充截图框
                scaleFactorOrDefault = ratio;
                displayMatrix.postScale(ratio, ratio, cropInScreen.centerX(), cropInScreen.centerY());
                imageCropInverse.postScale(ratio, ratio, cropInScreen.centerX(), cropInScreen.centerY());
                cropBox.copyImageBoundsTo(imageDisplayRect);
                displayMatrix.mapRect(imageDisplayRect);
            }
            // After the scale the image may still be offset; each uncovered edge is shifted flush
            // with the box.
            if (!containsRect(imageDisplayRect, cropInScreen)) {
                float dx = 0;
                float dy = 0;
                if (cropInScreen.right > imageDisplayRect.right) {
                    dx = cropInScreen.right - imageDisplayRect.right;
                }
                if (cropInScreen.left < imageDisplayRect.left) {
                    dx = imageDisplayRect.left - cropInScreen.left;
                }
                if (cropInScreen.top < imageDisplayRect.top) {
                    dy = imageDisplayRect.top - cropInScreen.top;
                }
                if (cropInScreen.bottom > imageDisplayRect.bottom) {
                    dy = cropInScreen.bottom - imageDisplayRect.bottom;
                }
                displayMatrix.postTranslate(dx, dy);
                imageCropInverse.postTranslate(dx, dy);

                cropBox.copyImageBoundsTo(imageDisplayRect);
                displayMatrix.mapRect(imageDisplayRect);

            }
            // From here on these hold the displayed size in view pixels, not the bitmap size.
            imageWidth = imageDisplayRect.right - imageDisplayRect.left;
            imageHeight = imageDisplayRect.bottom - imageDisplayRect.top;
            invalidate();
        }
        if (frameImage != null) {
            // E.g. showRect 600 wide and a 1200 px frame give 0.5 * 20 = 10.
            framePadding = (int) (showRect.width() / frameImage.getWidth() * DEFAULT_PADDING);
        }
        // The mask is rescaled to the new crop size after every layout.
        resetMaskPath();

    }

    /**
     * Inclusive on every edge, so equal edges count as contained.
     */
    private boolean containsRect(RectF area, RectF rect) {
        return area.left <= rect.left && area.top <= rect.top
                && area.right >= rect.right && area.bottom >= rect.bottom;
    }

    /**
     * Each constructor ends in setup, which creates the paints and imageCropInverse.
     */
    public CanvasCropView(Context context) {
        super(context);
        setup(context);
    }

    public CanvasCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CanvasCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CanvasCropView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(context);
    }

    /**
     * Draws the source image; sets up the matrices first if needed.
     *
     * @return true if nothing was drawn
     */
    public boolean drawCropImage(Canvas canvas) {
        if (cropBox == null) {
            return true;
        }
        // viewRect is rebuilt when missing or when both its sides differ from the view; a change
        // on one axis only keeps the old rect.
        if (viewRect == null || (viewRect.width() != getWidth() && viewRect.height() != getHeight())) {
            viewRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            paddedViewRect = new RectF(0, 0, getWidth(), getHeight());
            paddedViewRect.inset(insetX, insetY);
        } else if (paddedViewRect.isEmpty()) {
            paddedViewRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
            paddedViewRect.inset(insetX, insetY);
        }
        // Missing matrices are built here: crop bounds to screen first, then the image placement,
        // with baseMatrix taken once both succeed.
        if (displayMatrix == null || cropMatrix == null) {
            displayMatrix = new Matrix();
            displayMatrix.reset();
            cropInScreen = cropInScreen == null ? new RectF() : cropInScreen;
            cropBox.copyCropBoundsTo(cropInScreen);
            this.cropMatrix = new Matrix();
            this.cropMatrix.reset();
            if (CropMatrixUtils.computeCropMatrix(cropMatrix, cropInScreen, paddedViewRect)) {
                if (!applyDefaultCropRect()) {
                    if (CropMatrixUtils.computeImageMatrix(displayMatrix, cropBox.getImageBounds(),
                            cropBox.getInitialCropBounds(), paddedViewRect, rotation)) {
                        cropBox.copyImageBoundsTo(imageDisplayRect);
                        displayMatrix.mapRect(imageDisplayRect);

                        RectF src = imageDisplayRect;
                        float widthScale, heightScale;
                        // Fits the axis that makes the image cover the box, e.g. image 200x400
                        // against box 300x300 is relatively taller, so scale = 300/200 = 1.5,
                        // giving 300x600.
                        if (src.height() / src.width() > cropInScreen.height() / cropInScreen.width()) {
                            widthScale = cropInScreen.width();
                            heightScale = src.width();
                        } else {
                            widthScale = cropInScreen.height();
                            heightScale = src.height();
                        }
                        float scale = widthScale / heightScale;
                        displayMatrix.postScale(scale, scale, cropInScreen.centerX(), cropInScreen.centerY());
                        // This placement is what baseMatrix snapshots, so imageCropInverse starts
                        // from none of it and none of the earlier gestures.
                        imageCropInverse.reset();
                    } else {
                        // Leaving the matrix null makes the next draw try again; true reports that
                        // nothing was drawn.
                        Logger.error(TAG, "failed to get image matrix");
                        displayMatrix = null;
                        return true;
                    }
                }
            } else {
                Logger.error(TAG, "failed to get crop matrix");
                cropMatrix = null;
                return true;
            }
            // Taken after any default-rect or cover scaling, so it is the reference for
            // imageCropInverse.
            this.baseMatrix = new Matrix(displayMatrix);
            cropBox.copyImageBoundsTo(imageDisplayRect);
            displayMatrix.mapRect(imageDisplayRect);
        }
        canvas.drawBitmap(sourceBitmap, displayMatrix, imagePaint);
        return false;
    }

    /**
     * Renders the view into a full-size bitmap and cuts out the crop box plus margin on each side;
     * returns null when the view has no size or no CropBox exists.
     */
    public Bitmap getCroppedBitmapWithMargin(int margin) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        if (getWidth() * getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        boolean hasFrame = false;
        if (maskPath != null) {
            // With a mask, the image is drawn only inside maskPath as it stands in view
            // coordinates.
            canvas.clipPath(maskPath);
            drawCropImage(canvas);
        } else if (frameImage != null) {
            // With a frame, the image is clipped to the crop box inset by framePadding and the
            // frame is then drawn over the whole box.
            hasFrame = true;
            if (framePath == null) {
                framePath = new Path();
            }
            framePath.reset();
            if (frameRect == null) {
                frameRect = new RectF();
            }
            frameRect.set(cropInScreen);
            frameRect.inset(framePadding, framePadding);
            framePath.addRect(frameRect, Path.Direction.CCW);
            canvas.save();
            canvas.clipPath(framePath);
            drawCropImage(canvas);
            canvas.restore();
            canvas.drawBitmap(frameImage, null, cropInScreen, null);
        } else {
            drawCropImage(canvas);
        }
        RectF cropRect = getCropRectF();
        if (cropRect == null) {
            return null;
        }
        // The on-screen crop box is preferred; the CropBox bounds are used only while it is
        // missing or empty.
        if (cropInScreen != null && !cropInScreen.isEmpty()) {
            cropRect = cropInScreen;
        }
        // Margin is capped by the gap to each edge of the view, e.g. crop left 30 and top 12 with
        // margin 20 gives 12; a crop box at the right or bottom edge gets none.
        int exMargin = (int) Math.min(Math.min(cropRect.left, cropRect.top),
                Math.min(Math.max(0, bitmap.getWidth() - cropRect.right), Math.max(0, bitmap.getHeight() - cropRect.bottom)));
        if (margin > exMargin) {
            margin = exMargin;
        }
        if (cropRect.left < 0) {
            cropRect.left = 0;
        }
        if (cropRect.top < 0) {
            cropRect.top = 0;
        }
        if (cropRect.right > bitmap.getWidth()) {
            cropRect.right = bitmap.getWidth();
        }
        if (cropRect.bottom > bitmap.getHeight()) {
            cropRect.bottom = bitmap.getHeight();
        }
        // Without a frame the cut is limited to where the image is shown; with a frame the whole
        // box is kept so the frame is not cut off.
        if (!hasFrame) {
            cropRect.intersect(imageDisplayRect);
        }
        // Edges are truncated to whole pixels and the margin is added on all four sides.
        bitmap = Bitmap.createBitmap(bitmap,
                (int) cropRect.left - margin, (int) cropRect.top - margin,
                (int) cropRect.width() + margin * 2, (int) (cropRect.height()) + margin * 2);
        return bitmap;
    }

    /**
     * Each notify helper forwards to cropListener only when one is set.
     */
    private void notifyCropUri(Uri uri) {
        if (cropListener != null) {
            cropListener.onCropUri(uri);
        }
    }

    private void notifyCropText(String text) {
        if (cropListener != null) {
            cropListener.onCropText(text);
        }
    }

    private void notifyCropFlag(boolean flag) {
        if (cropListener != null) {
            cropListener.onCropFlag(flag);
        }
    }

    /**
     * Mode is STATE_DRAG (1) or STATE_ZOOM (2) at start; ending a pinch reports 2 at the pointer's
     * lift and 0 at the final lift.
     */
    public interface OnTransformListener {
        void onTransformStart(int mode);

        void onTransformEnd(int mode);

        void onTransformMove(int mode);
    }

    /**
     * Receives the values passed to the notify helpers above.
     */
    public interface OnCropListener {
        void onCropUri(Uri uri);

        void onCropText(String text);

        void onCropFlag(boolean flag);
    }
}
