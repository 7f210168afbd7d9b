/*
 * Draws a dimmed layer over the view with a see-through crop window, and lets the user drag the
 * window's corners or move the whole window. setTargetAspectRatio and onLayout both run
 * setupCropBounds, which fits cropRect into the layout size unless a show rect given earlier
 * replaces it. Each change this class makes to cropRect is followed by updateCropMetrics, which
 * rebuilds the corner array used for hit testing and the circle path. onTouchEvent picks a handle
 * on down and reshapes cropRect through resizeCropRect on each move. On up it reports the final
 * rect to the listener; drawing happens in an offscreen layer so the window can be cleared out of
 * the dim fill.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.utils.RectGeometryUtil;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.log.core.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Draws the dimmed overlay with the crop window and handles dragging of its corners.
 */
public class CanvasOverlayView extends View {

    private static final String TAG = "OverlayView";

    /**
     * Touch handling disabled
     */
    public static final int MODE_NONE = 0;
    /**
     * Corners can be dragged and the rect can be moved
     */
    public static final int MODE_FREESTYLE = 1;
    /**
     * Only the four corners can be dragged, because findTouchedHandle returns the move handle 4 in
     * freestyle mode alone.
     */
    public static final int MODE_SHAPE = 2;

    /**
     * Source retention only: the marker is dropped at compile time and lists no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FreestyleMode {
    }

    //--------------------------------------
    // Crop Frame Default Config
    //--------------------------------------
    public static final boolean DEFAULT_SHOW_CROP_FRAME = true;
    public static final boolean DEFAULT_CIRCLE_DIMMED_LAYER = false;
    public static final boolean DEFAULT_FREESTYLE_ENABLED = false;
    /**
     * Touch is ignored until a caller picks another mode, because onTouchEvent returns false in
     * MODE_NONE.
     */
    public static final int DEFAULT_FREESTYLE_MODE = MODE_NONE;
    public static final int DEFAULT_CROP_GRID_ROW_COUNT = 2;
    public static final int DEFAULT_CROP_GRID_COLUMN_COUNT = 2;

    /**
     * layoutWidth is the screen width, not the view width; layoutHeight is the view height minus
     * vertical padding.
     */
    protected int layoutWidth,layoutHeight;
    /**
     * Read by findTouchedHandle as four x,y pairs, where pair i/2 is the handle index that
     * resizeCropRect uses for that corner.
     */
    protected float cropCorners[];
    protected float cropEdges[];
    /**
     * When set, replaces the fitted rect on every setupCropBounds call, and is kept by reference.
     */
    private RectF showRect;
    /**
     * Degrees to rotate the canvas about the crop centre while drawing; touch coordinates are not
     * rotated.
     */
    private float showRectRotate;
    /**
     * Final and handed out as-is to the getter and the listener, so callers see later changes to
     * it.
     */
    private final RectF cropRect = new RectF();
    private final RectF tempRect = new RectF();  //Keep the temporary rect
    private float[] gridPoints = null;
    private Path cropPath = new Path();
    private Paint dimmedPaint;
    private Paint gridPaint;
    private Paint framePaint;
    private Paint cornerPaint;
    /**
     *  True : circular or oval mask
     *  False : rectangle or square mask
     */
    private boolean circleDimmedLayer;
    /**
     * Alpha Color, opacity
     */
    private int dimmedColor;

    /**
     * Kept apart from framePaint because drawDimmedOverlay changes that paint's colour and
     * restores it from this value on each draw.
     */
    private int cropFrameColor;
    /**
     * Display frame
     */
    private boolean showCropFrame;

    private boolean showCropGrid;

    private int cropGridRowCount, cropGridColumnCount;

    private float targetAspectRatio;

    private int freestyleCropMode;
    private boolean boundsPending;
    private OverlayViewChangeListener overlayViewChangeListener;
    /**
     * Last pointer position, used as the origin of move deltas; -1 means no gesture is in
     * progress.
     */
    private float touchX, touchY;
    /**
     * 0 to 3 are corners (top-left, top-right, bottom-right, bottom-left, going by
     * resizeCropRect), 4 moves the whole rect, and -1 means none.
     */
    private int touchedHandle;
    /**
     * A corner counts as hit only when the touch lies strictly closer than this many pixels.
     */
    private int cornerTouchThreshold;
    /**
     * Smallest width or height, in pixels, that a corner drag may leave; each axis is checked on
     * its own.
     */
    private int minCropSize;
    private int cornerTouchLineLength;


    public interface OverlayViewChangeListener {
        /**
         * Receives the live cropRect itself. It is called from setupCropBounds and at the end of
         * each drag.
         */
        void onCropRectChanged(RectF cropRect);
    }

    public CanvasOverlayView(Context context) {
        this(context, null);
    }

    public CanvasOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Start with no handle and no gesture, the same state that an up event restores.
        touchedHandle = -1;
        freestyleCropMode = DEFAULT_FREESTYLE_MODE;
        touchX = -1;
        touchY = -1;

        cornerTouchThreshold =
                context.getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_rect_corner_touch_threshold);

        minCropSize =
                context.getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_rect_min_size);

        cornerTouchLineLength =
                context.getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_rect_corner_touch_area_line_length);


        // Runs after the resource sizes are read, and sets layoutWidth so an aspect ratio can be
        // applied before the first layout.
        initialize();
    }

    /**
     * Recalculates the corner points and the circle path from the crop rect
     */
    private void updateCropMetrics(){
        cropCorners = RectGeometryUtil.getCorners(cropRect);
        cropEdges = RectGeometryUtil.getEdges(cropRect);
        gridPoints = null;
        cropPath.reset();
        // Circle inscribed in the rect: for a 400 by 300 rect the radius is 150, centred on the
        // rect's centre. gridPoints is cleared so the grid is rebuilt for the new rect.
        cropPath.addCircle(cropRect.centerX(), cropRect.centerY(), Math.min(cropRect.width(), cropRect.height()) / 2.f,
                Path.Direction.CW);
    }

    /**
     * Sets the layer type and the initial layout width
     */
    protected void initialize() {
        // Software layers apply only on API levels 11 through 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        layoutWidth = DensityUtil.getScreenWidth();
    }

    /**
     * This method sets aspect ratio for crop bounds.
     *
     * @param targetAspectRatio - W/H
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;

        // layoutWidth comes from the screen width in initialize, so this branch normally runs at
        // once.
        if(layoutWidth > 0){
            setupCropBounds();
            postInvalidate();
        }else{
            this.boundsPending = true;
        }

    }

    /**
     * This method setups crop bounds rectangles for given aspect ratio and view size.
     * {@link #cropRect} is calculated to fit in the view's bounds and then replaced by the show rect,
     * if one was set.
     */
    public void setupCropBounds() {
        // Example: with layoutWidth 1080, layoutHeight 1500 and ratio 0.5, height is 2160, which
        // exceeds 1500, so width becomes 750 and halfDiff 165. With ratio 1, height is 1080,
        // halfDiff is 210, and the rect spans the full width.
        int height = (int) (layoutWidth / targetAspectRatio);
        // Before the first layout layoutHeight is 0, so any positive height takes this branch with
        // width 0, giving an empty rect unless a show rect replaces it; onLayout fits it again. A
        // ratio of 0 makes the division infinite and the cast yields Integer.MAX_VALUE.
        if (height > layoutHeight) {
            int width = (int) (layoutHeight * targetAspectRatio);
            int halfDiff = (layoutWidth - width) / 2;
            cropRect.set(getPaddingLeft() + halfDiff, getPaddingTop(),
                    getPaddingLeft() + width + halfDiff, getPaddingTop() + layoutHeight);
        } else {
            int halfDiff = (layoutHeight - height) / 2;
            cropRect.set(getPaddingLeft(), getPaddingTop() + halfDiff,
                    getPaddingLeft() + layoutWidth, getPaddingTop() + height + halfDiff);
        }
        // A show rect given by the caller replaces the fitted rect.
        if (showRect != null) {
            cropRect.set(showRect);
        }
        //Return updated Rect
        if (overlayViewChangeListener != null) {
            // The listener is told before updateCropMetrics runs, so it must not depend on the
            // corner array being current.
            overlayViewChangeListener.onCropRectChanged(cropRect);
        }

        updateCropMetrics();
    }

    @Deprecated
    public boolean isFreestyleCropEnabled() {
        // MODE_SHAPE reads as false here.
        return freestyleCropMode == MODE_FREESTYLE;
    }

    @Deprecated
    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        this.freestyleCropMode = freestyleCropEnabled ? MODE_FREESTYLE : MODE_NONE ;
    }

    @NonNull
    public RectF getCropViewRect() {
        return cropRect;
    }

    public int getFreestyleCropMode() {
        return freestyleCropMode;
    }

    /**
     * Any int is stored. Values other than MODE_NONE allow corner drags, and only MODE_FREESTYLE
     * also allows moving.
     */
    public void setFreestyleCropMode(int mFreestyleCropMode) {
        this.freestyleCropMode = mFreestyleCropMode;
        postInvalidate();
    }

    public OverlayViewChangeListener getOverlayViewChangeListener() {
        return overlayViewChangeListener;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener overlayViewChangeListener) {
        this.overlayViewChangeListener = overlayViewChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in a layer of its own, so that the cleared window shows the picture drawn below.
        int layer = canvas.saveLayer(null, null);
        drawDimmedOverlay(canvas);
        drawCropCorners(canvas);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only the height follows the view; the width is reset to the screen width. Bounds set for
        // a ratio before are fitted again to the new size.
        if (changed) {
            int paddingLeft = getPaddingLeft(), paddingTop = getPaddingTop();
            int width = getWidth(), height = getHeight();
            int paddingRight = getPaddingRight(), paddingBottom = getPaddingBottom();

            // The width is reset to the screen width even when the view is narrower, while the
            // height follows the view.
            layoutWidth = DensityUtil.getScreenWidth();
            layoutHeight = height - paddingBottom - paddingTop;
            // Without a ratio the division in setupCropBounds would be infinite, so the rect is
            // left alone.
            if (targetAspectRatio > 0) {
                setupCropBounds();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty rect or MODE_NONE returns false, so the events go on to views beneath.
        if (cropRect.isEmpty() || freestyleCropMode == MODE_NONE) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // A down event that misses every handle drops the gesture; returning false means no
            // later events of this gesture arrive here.
            touchedHandle = findTouchedHandle(x, y);
            if (touchedHandle == -1) {
                touchX = -1;
                touchY = -1;
                return false;
            }
            // After an up or a missed down the position is -1, so each new gesture starts its
            // deltas from the down point.
            if (touchX < 0) {
                touchX = x;
                touchY = y;
            }
            return true;
        }

        // Multi-pointer moves and moves without a handle fall through to return false.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && touchedHandle != -1) {
            // Clamp to the padded content box so a corner cannot be dragged past the view's inner
            // edges.
            y = Math.min(Math.max(y, getPaddingTop()), getHeight() - getPaddingBottom());
            x = Math.min(Math.max(x, getPaddingLeft()), getWidth() - getPaddingRight());
            resizeCropRect(x, y);
            touchX = x;
            touchY = y;
            return true;
        }

        // Only at the end of a drag does the listener hear of the new rect; move events do not
        // notify it.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            touchX = touchY = -1;
            touchedHandle = -1;
            if (overlayViewChangeListener != null) {
                overlayViewChangeListener.onCropRectChanged(cropRect);
            }
            return false;
        }
        return false;
    }

    /**
     * Builds the proposed rect in tempRect from the fixed opposite corner and the finger, then
     * keeps each axis only if it stays at least minCropSize long.
     */
    private void resizeCropRect(float x, float y) {
        tempRect.set(cropRect);

        switch (touchedHandle) {
            case 0:
                tempRect.set(x, y, cropRect.right, cropRect.bottom);
                break;
            case 1:
                tempRect.set(cropRect.left, y, x, cropRect.bottom);
                break;
            case 2:
                tempRect.set(cropRect.left, cropRect.top, x, y);
                break;
            case 3:
                tempRect.set(x, cropRect.top, cropRect.right, y);
                break;
            case 4:
                tempRect.offset(x - touchX, y - touchY);
                // The moved rect is kept only when it lies strictly inside the view's bounds as
                // given by getLeft, getTop, getRight and getBottom; otherwise this move is dropped
                // and the next one starts from the same touch origin.
                if (tempRect.left > getLeft() && tempRect.top > getTop()
                        && tempRect.right < getRight() && tempRect.bottom < getBottom()) {
                    cropRect.set(tempRect);
                    updateCropMetrics();
                    postInvalidate();
                }
                return;
        }

        // Example: with minCropSize 100, a top-left drag that gives width 80 and height 150 keeps
        // the old left and right but takes the new top and bottom. Dragging past the opposite edge
        // gives a negative length, which also fails the test.
        boolean changeH = tempRect.height() >= minCropSize;
        boolean changeW = tempRect.width() >= minCropSize;
        cropRect.set(
                changeW ? tempRect.left : cropRect.left,
                changeH ? tempRect.top : cropRect.top,
                changeW ? tempRect.right : cropRect.right,
                changeH ? tempRect.bottom : cropRect.bottom);

        // When neither axis passes, cropRect is unchanged and no redraw is requested.
        if (changeH || changeW) {
            updateCropMetrics();
            postInvalidate();
        }
    }

    /**
     * These setters do not invalidate; the change shows on the next draw.
     */
    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
    }

    /**
     * Set frame color
     *
     * @param color
     */
    public void setCropFrameColor(@ColorInt int color) {
        // Takes effect on the next draw, when drawDimmedOverlay restores framePaint's colour from
        // this field.
        cropFrameColor = color;
    }

    /**
     * Set the frame stroke width
     *
     * @param width
     */
    public void setCropFrameStrokeWidth(@IntRange(from = 0) int width) {
        Logger.log(TAG, "set width : " + width);
        framePaint.setStrokeWidth(width);
        Logger.log(TAG, "crop frame paint stroke width : " + framePaint.getStrokeWidth());
        framePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Set the grid color
     *
     * @param color
     */
    public void setCropGridColor(@ColorInt int color) {
        gridPaint.setColor(color);
    }

    /**
     * Set the grid column count
     *
     * @param columnCount
     */
    public void setCropGridColumnCount(@IntRange(from = 0) int columnCount) {
        cropGridColumnCount = columnCount;
        // Cleared so the grid points are rebuilt for the new count, just as updateCropMetrics does
        // for a new rect.
        gridPoints = null;
    }

    public void setCropGridRowCount(@IntRange(from = 0) int rowCount) {
        cropGridRowCount = rowCount;
        gridPoints = null;
    }

    /**
     * Set grid width
     *
     * @param width
     */
    public void setCropGridStrokeWidth(@IntRange(from = 0) int width) {
        gridPaint.setStrokeWidth(width);
    }

    /**
     * Set the color of the dimmed overlay
     *
     * @param color
     */
    public void setDimmedColor(@ColorInt int color) {
        this.dimmedColor = color;
    }

    /**
     * Set the rect used as the crop window
     * @param showRect
     */
    public void setShowRect(RectF showRect) {
        this.showRect = showRect;
    }

    /**
     * Set the rotation of the crop window
     * @param showRectRotate
     */
    public void setShowRectRotate(float showRectRotate) {
        this.showRectRotate = showRectRotate;
    }

    /**
     * Apply parameters
     *
     * @param a
     */
    protected void applyAttributes(@NonNull TypedArray a) {
        // Entries are read by position, so the TypedArray must come from a styleable whose order
        // matches these indices.
        circleDimmedLayer = a.getBoolean(2, DEFAULT_CIRCLE_DIMMED_LAYER);
        dimmedColor = a.getColor(3, getResources().getColor(R.color.ucrop_color_default_dimmed));
        dimmedPaint.setColor(dimmedColor);
        // Stroke style with width 1, because this paint only outlines the circle in
        // drawDimmedOverlay.
        dimmedPaint.setStyle(Paint.Style.STROKE);
        dimmedPaint.setStrokeWidth(1);
        applyFrameAttributes(a);
        showCropFrame = a.getBoolean(10, DEFAULT_SHOW_CROP_FRAME);
        applyGridAttributes(a);
        showCropGrid = a.getBoolean(11, false);
    }

    private void applyFrameAttributes(@NonNull TypedArray a) {
        int cropFrame = a.getDimensionPixelSize(5,
                getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width));
        int cropColor = a.getColor(4, getResources().getColor(R.color.ucrop_color_default_crop_frame));
        framePaint.setStrokeWidth(cropFrame);
        framePaint.setColor(cropColor);
        cropFrameColor = cropColor;
        framePaint.setStyle(Paint.Style.STROKE);

        // Corner strokes are three times the frame width, so a 2 px frame gives 6 px corners.
        cornerPaint.setStrokeWidth(cropFrame*3);
        cornerPaint.setColor(cropColor);
        cornerPaint.setStyle(Paint.Style.STROKE);
    }

    private void applyGridAttributes(@NonNull TypedArray a) {
        int cropGrid = a.getDimensionPixelSize(9,
                getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width));
        int cropColor = a.getColor(6, getResources().getColor(R.color.ucrop_color_default_crop_grid));
        gridPaint.setStrokeWidth(cropGrid);
        gridPaint.setColor(cropColor);

        cropGridRowCount = a.getInt(8, DEFAULT_CROP_GRID_ROW_COUNT);
        cropGridColumnCount = a.getInt(7, DEFAULT_CROP_GRID_COLUMN_COUNT);
    }

    /**
     * Returns the index of the nearest corner within the touch threshold,
     * 4 for a touch inside the rect in freestyle mode, or -1
     */
    private int findTouchedHandle(float x, float y) {
        // Example: with threshold 50, a touch 30 px from the top-left corner and 40 px from the
        // top-right returns 0, since the nearest corner under the threshold wins.
        int cornerHandleIndex = -1;
        double nearestCornerDistance = cornerTouchThreshold;
        for (int i = 0; i < 8; i += 2) {
            double distanceToCurrentCorner = Math.sqrt(Math.pow(x - cropCorners[i], 2) + Math.pow(y - cropCorners[i + 1], 2));
            if (distanceToCurrentCorner < nearestCornerDistance) {
                nearestCornerDistance = distanceToCurrentCorner;
                cornerHandleIndex = i / 2;
            }
        }
        // Corners take priority, so a touch near a corner inside the rect resizes rather than
        // moves.
        if (freestyleCropMode == MODE_FREESTYLE && cornerHandleIndex < 0 && cropRect.contains(x, y)) {
            return 4;
        }

        return cornerHandleIndex;
    }

    protected void drawDimmedOverlay(@NonNull Canvas canvas){
        //Fill the shadow color
        canvas.drawColor(dimmedColor);
        //Rotate the clipping curtain
        canvas.rotate(showRectRotate, cropRect.centerX(), cropRect.centerY());
        //Hollow out the window
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(0x01ffffff);
        // CLEAR empties the covered pixels of the layer whatever the paint colour, so the window
        // shows what lies below.
        framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(cropRect, framePaint);
        framePaint.setXfermode(null);
        //Reset to current
        framePaint.setStyle(Paint.Style.STROKE);
        // framePaint is shared with drawCropCorners, so its stroke style and frame colour must be
        // restored before those marks are drawn.
        framePaint.setColor(cropFrameColor);

        if (circleDimmedLayer) {
            // Outlines the circle inscribed in the window, with the same radius rule as cropPath;
            // the rectangular window stays cleared.
            canvas.drawCircle(cropRect.centerX(), cropRect.centerY(), Math.min(cropRect.width(), cropRect.height())/2.f, dimmedPaint);
        }
    }

    /**
     * Draws the corner marks of the crop frame
     *
     * @param canvas
     */
    protected void drawCropCorners(@NonNull Canvas canvas) {
        // Each corner gets an L of two 30 px arms along the rect's edges, drawn with framePaint in
        // the frame colour.
        if (showCropFrame) {
            canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + 30, cropRect.top,framePaint);
            canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.top + 30,framePaint);

            canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left, cropRect.bottom - 30,framePaint);
            canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + 30, cropRect.bottom,framePaint);


            canvas.drawLine(cropRect.right - 30, cropRect.top, cropRect.right, cropRect.top,framePaint);
            canvas.drawLine(cropRect.right, cropRect.top, cropRect.right, cropRect.top + 30,framePaint);

            canvas.drawLine(cropRect.right - 30, cropRect.bottom, cropRect.right, cropRect.bottom,framePaint);
            canvas.drawLine(cropRect.right, cropRect.bottom - 30, cropRect.right, cropRect.bottom,framePaint);
        }
    }
}
