/*
 * A pannable, pinch-zoomable image view that keeps a crop rectangle (cutX, cutY, cutW, cutH)
 * covered by the picture and cuts that region out of the bitmap. Each touch goes first to a
 * ScaleGestureDetector and then to a drag state machine. Both change the one shared matrix and
 * then call fixTrans, which pulls the translation back so no image edge moves inside the crop
 * rectangle. onMeasure either fits the drawable so it covers the crop rectangle plus 4 pixels,
 * centred in the view, or, when saveScale is not 1, adopts mSaveMatrix. It then calls the
 * NextModel callback. setCut must come before measuring, and cut() maps the crop rectangle back
 * into bitmap pixels through the current matrix.
 */
package com.garlanex.app.view.createproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.garlanex.app.util.myproject.ImageViewNetwork;

public class MakaCutImageView extends ImageViewNetwork {


    // These matrices will be used to scale points of the image
    public Matrix matrix;

    // The 3 states (events) which the user is trying to perform
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Crop rectangle in view pixels, given by setCut. fixTrans keeps the image covering it,
     * onMeasure fits the image to cutW and cutH, and cut() maps it into bitmap pixels. All four
     * are 0 until setCut runs.
     */
    private int cutX;
    private int cutY;
    private int cutW;
    private int cutH;
    private NextModel mNextModel;
    /**
     * Source for cut(). It is set by setImageBitmap or by the restore branch of onMeasure, and
     * cut() returns null while it is null.
     */
    private Bitmap mBitmap;

    public void setNextModel(NextModel mNextModel) {
        this.mNextModel = mNextModel;
    }

    public interface NextModel {
        void nextModel();
    }

    /**
     * DRAG is set only on ACTION_DOWN, ZOOM by onScaleBegin, and NONE when any finger lifts. So a
     * drag stops once a pinch starts and does not resume until all fingers lift and one presses
     * again.
     */
    private int mode = NONE;

    /**
     * Called by every constructor. ScaleType MATRIX makes the view draw through the image matrix,
     * which is what lets the shared matrix pan and zoom the picture.
     */
    private void sharedConstructing(Context context) {
        super.setClickable(true);
        this.context = context;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The scale detector sees every event first, so onScale can change the matrix and
                // the mode before the drag logic below handles the same event.
                mScaleDetector.onTouchEvent(event);
                PointF curr = new PointF(event.getX(), event.getY());
                float deltaX;
                float deltaY;
                switch (event.getAction()) {
                    //当屏幕检测到第一个触点按下之后就会触发到这个事件。
                    case MotionEvent.ACTION_DOWN:
                        last.set(curr);
                        start.set(last);
                        mode = DRAG;
                        break;

                    //非第一个点的触点按下时触发。
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;

                    //当触屏时结束事件，并且屏幕中还有触点存在，
                    // 最后一根手指离开屏幕才会触发ACTION_UP
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            // Raw finger movement since the previous event. getFixDragTrans passes
                            // it through unchanged, and fixTrans then pulls the image back if the
                            // step would uncover part of the crop rectangle.
                            deltaX = curr.x - last.x;
                            deltaY = curr.y - last.y;
                            deltaX = getFixDragTrans(deltaX, viewWidth, origWidth * saveScale);
                            deltaY = getFixDragTrans(deltaY, viewHeight, origHeight * saveScale);
                            matrix.postTranslate(deltaX, deltaY);
                            fixTrans();
                            // last is advanced after each applied step, so the next move adds only
                            // the new distance.
                            last.set(curr.x, curr.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        mode = NONE;
                        // A tap is a release less than CLICK (3) pixels from the press on both
                        // axes. For example, a press at (10, 10) and a release at (12, 11) give
                        // differences of 2 and 1, so performClick is called.
                        int xDiff = (int) Math.abs(curr.x - start.x);
                        int yDiff = (int) Math.abs(curr.y - start.y);
                        if (xDiff < CLICK && yDiff < CLICK) {
                            performClick();
                        }
                        break;
                }

                // The matrix is reapplied and the view redrawn after every event, and returning
                // true consumes the whole gesture stream.
                setImageMatrix(matrix);
                invalidate();
                return true;    // indicate event was handled
            }

        });
    }

    private static final String TAG = "MakaCutImageView";
    Context context;
    /**
     * saveScale is the zoom relative to the fit made in onMeasure, and onScale keeps it between
     * minScale and maxScale. If it is not 1 when the view is measured, onMeasure restores
     * mSaveMatrix instead of fitting.
     */
    public float saveScale = 1f;
    public float minScale = 1f;
    private float maxScale = 10f;
    private int viewWidth, viewHeight;
    private static final int CLICK = 3;
    /**
     * Nine-element buffer, created in sharedConstructing and reused by every matrix.getValues
     * call.
     */
    private float[] matrixValues;
    ScaleGestureDetector mScaleDetector;

    /**
     * Image size on screen at saveScale 1. Times saveScale, it gives the current displayed size
     * used by the drag, zoom and clamp checks.
     */
    protected float origWidth, origHeight;

    public MakaCutImageView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    public MakaCutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    public MakaCutImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        sharedConstructing(context);
    }

    public void setMaxZoom(float x) {
        maxScale = x;
    }

    public void setMinZoom(float x) {
        minScale = x;
    }

    private PointF last = new PointF();
    private PointF start = new PointF();

    /**
     * This must be set before any measure pass in which saveScale is not 1, because onMeasure's
     * restore branch reads it and then makes it the live matrix.
     */
    public Matrix mSaveMatrix;

    /**
     * Reads the current translation and the X scale, and uses that X scale for both axes to map
     * the crop rectangle into bitmap pixels. Example: cutX 100, translation -50 and scale 2 give
     * newCutX (100 + 50) / 2 = 75, and cutW 400 gives newCutW 200. Bitmap.createBitmap throws
     * IllegalArgumentException if the region falls outside mBitmap.
     */
    public Bitmap cut() {

        if (mBitmap != null) {
            matrix.getValues(matrixValues);
            Bitmap map;
            float pX, pY, saveScale;
            if (matrixValues != null && matrix != null) {
                matrix.getValues(matrixValues);
                pX = matrixValues[Matrix.MTRANS_X];
                pY = matrixValues[Matrix.MTRANS_Y];
                saveScale = matrixValues[Matrix.MSCALE_X];
                int newCutW = (int) (cutW / saveScale);
                int newCutH = (int) (cutH / saveScale);
                int newCutX = (int) ((int) (cutX - pX) / saveScale);
                int newCutY = (int) ((int) (cutY - pY) / saveScale);
                map = Bitmap.createBitmap(mBitmap, newCutX, newCutY, newCutW, newCutH);
                return map;
            }
        }
        return null;
    }

    /**
     * Adds only the corrections returned by getFixTransX and getFixTransY, using the displayed
     * size origWidth or origHeight times saveScale, so the scaled image still covers the crop
     * rectangle.
     */
    synchronized void fixTrans() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getFixTransX(transX, viewWidth, origWidth * saveScale);
        float fixTransY = getFixTransY(transY, viewHeight, origHeight * saveScale);

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;

        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    float getFixTrans0(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = cutX;
            maxTrans = viewSize - contentSize;

        } else {
            minTrans = viewSize - contentSize;
            maxTrans = cutX;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    /**
     * The left edge may sit no further right than cutX and no further left than cutX + cutW -
     * contentSize, so both crop edges stay over the image. Example: cutX 100, cutW 400 and content
     * 800 give the range -300 to 100; a translation of 150 returns -50 and one of -350 returns 50.
     * If the content is narrower than cutW, the lower bound exceeds the upper one and the first
     * check wins.
     */
    float getFixTransX(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        minTrans = (cutX + cutW - contentSize);
        maxTrans = cutX;


        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    /**
     * Same clamp for the top edge, using cutY and cutH.
     */
    float getFixTransY(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        minTrans = (cutY + cutH - contentSize);
        maxTrans = cutY;


        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    /**
     * Returns delta unchanged, so drags are not limited here; fixTrans limits them afterwards.
     */
    float getFixDragTrans(float delta, float viewSize, float contentSize) {
        return delta;
    }

    /**
     * Last size that got past the early return in onMeasure.
     */
    private int oldMeasuredWidth, oldMeasuredHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        Log.i(TAG, "on measure begin" + saveScale);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Skipping an unchanged or zero size keeps repeated measure passes from resetting the
        // user's pan and zoom.
        if ((oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight) || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        oldMeasuredHeight = viewHeight;
        oldMeasuredWidth = viewWidth;

        Log.i(TAG, "on mSave scale" + saveScale);
        // A saveScale of 1 means there is no saved zoom, so the drawable is fitted to the crop
        // rectangle; otherwise mSaveMatrix is restored.
        if (saveScale == 1) {
            Log.i(TAG, "--savescale=1--");
            //Fit to screen.
            float scale;

            Drawable drawable = getDrawable();
            if (drawable == null || drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
                return;
            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            // The fit scale is the smaller ratio of crop size to drawable size. If the image still
            // falls short of the crop on an axis, that axis's ratio is recomputed with 4 extra
            // pixels. Example: a 1000x500 drawable and a 400x400 crop give 0.4; the height of 200
            // is short, so the scale becomes 404/500 = 0.808 and the image shows at 808x404.
            float scaleX = (float) cutW / (float) bmWidth;
            float scaleY = (float) cutH / (float) bmHeight;
            scale = Math.min(scaleX, scaleY);

            float scaleL = 0;
            float scaleH = 0;
            if (bmWidth * scale < cutW) {
                scaleX = (float) (cutW + 4) / (float) bmWidth;
                scaleL = scaleX;
            }
            if (bmHeight * scale < cutH) {
                scaleY = (float) (cutH + 4) / (float) bmHeight;
                scaleH = scaleY;
            }
            if (scaleL != 0 && scaleH != 0) {
                scale = Math.min(scaleL, scaleH);
                minScale = 1;
            } else if (scaleL != 0 && scaleH == 0) {
                scale = scaleL;
                minScale = 1;
            } else if (scaleH != 0 && scaleL == 0) {
                scale = scaleH;
                minScale = 1;
            }

            matrix.setScale(scale, scale);
            // Center the image
            float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
            float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
            redundantYSpace /= (float) 2;
            redundantXSpace /= (float) 2;

            matrix.postTranslate(redundantXSpace, redundantYSpace);

            // This equals the displayed size at the fit scale. The else branch derives the same
            // size from the saved matrix.
            origWidth = viewWidth - 2 * redundantXSpace;
            origHeight = viewHeight - 2 * redundantYSpace;
            // The final minScale is the zoom at which the image covers the crop plus 4 pixels, and
            // it replaces the values set above. In the example above it is max(404/404, 404/808) =
            // 1.
            scale = Math.max((cutH + 4) / origHeight, (cutW + 4) / origWidth);
            minScale = scale;
            //处理图片大小小于遮罩层大小问题

            setImageMatrix(matrix);
        } else {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            // Restore branch. origWidth and origHeight divide out saveScale to get the size at
            // zoom 1; for example, intrinsic width 1000 at matrix scale 1.6 with saveScale 2 gives
            // 800.
            mBitmap = ImageUtils.drawable2Bitmap(drawable);
            mSaveMatrix.getValues(matrixValues);
            origWidth = drawable.getIntrinsicWidth() * matrixValues[Matrix.MSCALE_X] / saveScale;
            origHeight = drawable.getIntrinsicHeight() * matrixValues[Matrix.MSCALE_Y] / saveScale;
            float scale = Math.max((cutH + 4) / origHeight, (cutW + 4) / origWidth);
            minScale = scale;
            // The view now uses the mSaveMatrix object itself, so later drags and pinches change
            // it.
            matrix = mSaveMatrix;
            setImageMatrix(mSaveMatrix);
        }
        Log.i(TAG, "on measure");
        // This runs only after a measure that set up the matrix; the early returns above skip it.
        if (mNextModel != null) {
            mNextModel.nextModel();
        }
    }

    /**
     * Starting a pinch switches mode to ZOOM, which stops drag handling until every finger lifts.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            // The total zoom is clamped, and the step factor is recomputed so it lands exactly on
            // the bound. For example, saveScale 2 with factor 6 would reach 12, so it becomes 10
            // and the factor becomes 5.
            saveScale *= mScaleFactor;
            if (saveScale > maxScale) {
                saveScale = maxScale;
                mScaleFactor = maxScale / origScale;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                mScaleFactor = minScale / origScale;
            }

            // While the scaled image fits the view on either axis, it zooms about the view centre;
            // otherwise it zooms about the fingers' focus. fixTrans then clamps again to the crop
            // rectangle.
            if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight)
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            else
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());

            fixTrans();
            return true;
        }
    }

    public int getCutY() {
        return cutY;
    }

    public int getCutX() {
        return cutX;
    }

    public int getCutW() {
        return cutW;
    }

    /**
     * Crop rectangle in view pixels. Call this before the view is measured, because onMeasure's
     * fit and minScale read cutW and cutH.
     */
    public void setCut(int cutX, int cutY, int cutW, int cutH) {
        this.cutX = cutX;
        this.cutY = cutY;
        this.cutW = cutW;
        this.cutH = cutH;
    }


    /**
     * Keeps the bitmap for cut() and asks for a new layout pass.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Log.i(TAG, "set image bitmap begin");
        this.mBitmap = bitmap;
        requestLayout();
        super.setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "on ondraw begin");
        super.onDraw(canvas);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Log.i(TAG, "set image draw begin");
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }
}
