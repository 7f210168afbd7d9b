/*
 * An image view for drawing foreground and background strokes, or a rectangular region of
 * interest, over a picture scaled to fit its parent. setImageBitmap scales the picture and copies
 * it into maskBitmap. Each touch gesture then builds a live path that onDraw paints above the
 * mask, and on release the path is baked into the mask. Each move records a Dot in the foreground
 * or background list. It also hands the listener a 100x100 crop of the rendered view around the
 * finger, or null when no crop fits or the finger lifts.
 */
package com.garlanex.opencut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.garlanex.opencut.bean.Dot;
import com.garlanex.opencut.util.AspectSizer;

import java.util.ArrayList;
import java.util.List;

public class GrabCutView extends AppCompatImageView {
    private static final String TAG = "GrabCutView";

    private Bitmap srcBitmap;
    /**
     * Half the stroke width in pixels; it is also stored in each Dot recorded while drawing.
     */
    private int radius = 15;
    private Paint backPaint, forePaint, borderPaint;
    private int downX, downY;

    private int touchX, touchY;

    /**
     * Region of interest in view coordinates. It is null until a RECT drag or the first getRoiRect
     * call, and clearDrawing resets it to null.
     */
    private RectF roiRect;

    /**
     * Starts as a 100x100 placeholder. setImageBitmap replaces it with a copy of the scaled
     * picture, and finished strokes are painted onto it through maskCanvas.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    private Path backPath;
    private Path forePath;

    /**
     * Gets one Dot per move event in FORE mode, and bgdPointList fills the same way in BACK mode.
     * The lists are not emptied between gestures, only by clearDrawing.
     */
    private List<Dot> fgdPointList = new ArrayList<Dot>();
    private List<Dot> bgdPointList = new ArrayList<Dot>();
    private DrawType drawType = DrawType.FORE;
    private OnMoveListener onMoveListener;
    /**
     * Read once at construction; cropAroundTouch compares the raw touch x against half of it.
     */
    private int screenWidth;

    public enum DrawType {
        RECT,
        BACK,
        FORE
    }

    public interface OnMoveListener {
        /**
         * rightSide is true when the finger's raw x lies in the right half of the screen.
         * srcBitmap is null when no crop is given.
         */
        void onCropped(Bitmap srcBitmap, boolean rightSide);
    }

    public List<Dot> getBgdPointList() {
        return bgdPointList;
    }

    public List<Dot> getFgdPointList() {
        return fgdPointList;
    }

    /**
     * Defaults to the whole view inset by one pixel, e.g. 1,1,299,399 for a 300x400 view. A call
     * before layout caches a rect built from a zero size.
     */
    public RectF getRoiRect() {
        if (roiRect == null) {
            roiRect = new RectF(1, 1, getWidth() - 1, getHeight() - 1);
        }
        return roiRect;
    }

    public void setDrawType(DrawType drawType) {
        this.drawType = drawType;
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    public GrabCutView(@NonNull Context context) {
        this(context, null);
    }

    public GrabCutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrabCutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Both stroke paints use round caps and joins with width radius*2 and half-transparent colors.
     * Each stroke is therefore as wide as the diameter of the Dots recorded along it.
     */
    private void initPaints() {
        screenWidth = ScreenUtils.getScreenWidth();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.GREEN);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);

        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStrokeJoin(Paint.Join.ROUND);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setColor(0x7fff4444);
        backPaint.setStrokeWidth(radius * 2);

        forePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        forePaint.setStrokeJoin(Paint.Join.ROUND);
        forePaint.setStrokeCap(Paint.Cap.ROUND);
        forePaint.setStyle(Paint.Style.STROKE);
        forePaint.setColor(0x7f1c88ff);
        forePaint.setStrokeWidth(radius * 2);

        forePath = new Path();
        backPath = new Path();
        maskBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_4444);
        maskCanvas = new Canvas(maskBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the image comes first, then the mask with its baked strokes, then the
        // stroke still in progress on top.
        super.onDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, null);
        if (!forePath.isEmpty())
            canvas.drawPath(forePath, forePaint);
        if (!backPath.isEmpty())
            canvas.drawPath(backPath, backPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action makes this view receive the rest of the gesture's move
        // and up events.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Fresh paths are made for each gesture, and only the one matching drawType gets a
                // start point. RECT mode falls into the background branch.
                forePath = new Path();
                backPath = new Path();
                if (drawType == DrawType.FORE) {
                    forePath.moveTo(downX, downY);
                } else {
                    backPath.moveTo(downX, downY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                if (drawType == DrawType.RECT) {
                    // Drags past any edge are pinned to the first or last column or row.
                    if (touchX > getWidth()) {
                        touchX = getWidth() - 1;
                    }
                    if (touchY > getHeight()) {
                        touchY = getHeight() - 1;
                    }
                    if (touchX < 0) {
                        touchX = 0;
                    }
                    if (touchY < 0) {
                        touchY = 0;
                    }
                    String strRect = "ACTION_MOVE: (" + touchX + "," + touchY + ")";
                    // sort swaps edges so that left<=right and top<=bottom. For example, a touch
                    // down at (200,300) dragged to (50,40) gives 50,40,200,300.
                    roiRect = new RectF(downX, downY, touchX, touchY);
                    roiRect.sort();
                } else if (drawType == DrawType.FORE) {
                    fgdPointList.add(new Dot(touchX, touchY, radius));
                    forePath.lineTo(touchX, touchY);
                } else {
                    bgdPointList.add(new Dot(touchX, touchY, radius));
                    backPath.lineTo(touchX, touchY);
                }

                // This runs in every mode, RECT included.
                cropAroundTouch(event.getRawX());

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (drawType == DrawType.FORE) {
                    // Baking the stroke into the mask keeps it visible after the live paths are
                    // reset below.
                    maskCanvas.drawPath(forePath, forePaint);
                } else {
                    maskCanvas.drawPath(backPath, backPaint);
                }
                forePath.reset();
                backPath.reset();
                // A null crop tells the listener the finger has lifted.
                getNoEnlargeBitmap();
                invalidate();
                break;
        }
        return true;
    }

    private void cropAroundTouch(float touchRawX) {
        // The window is 100x100 and centered on the touch. In a 1,1,299,399 ROI with a touch at
        // (20,30), left -30 and top -20 stick out while the touch is inside, so both clamp to 1
        // and the crop spans 1,1 to 101,101.
        int left = touchX - 50, top = touchY - 50;

        // 100x100 crop window around the touch point, shifted back inside the ROI when it sticks out
        if (!getRoiRect().contains(left, top, left + 100, top + 100)) {
            // A touch outside the ROI gets no crop, only a null callback.
            if (!getRoiRect().contains(touchX, touchY)) {
                getNoEnlargeBitmap();
                return;
            }

            if (left < getRoiRect().left) left = (int)getRoiRect().left;
            if (left + 100 > getRoiRect().right) left = (int)(getRoiRect().right - 100);
            if (top < getRoiRect().top) top = (int)getRoiRect().top;
            if (top + 100 > getRoiRect().bottom) top = (int)(getRoiRect().bottom - 100);

            // The window is still outside when the ROI is under 100 pixels wide or tall, and the
            // listener then gets null.
            if(!getRoiRect().contains(left, top, left + 100, top + 100)) {
                getNoEnlargeBitmap();
                return;
            }
        }
        // The crop is cut from the fully rendered view, so it shows the mask and the live stroke,
        // not srcBitmap alone.
        Bitmap bitmap = getCurCanvas();
        bitmap = Bitmap.createBitmap(bitmap, left, top, 100, 100);

        if (onMoveListener != null) {
            // On a 1080-pixel-wide screen, for example, a raw x of 600 gives true.
            onMoveListener.onCropped(bitmap, touchRawX > screenWidth / 2f);
        }
    }

    /**
     * Renders the whole view, through draw, into a new bitmap of the view's size.
     */
    private Bitmap getCurCanvas() {
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(b);
        this.draw(canvas);
        canvas.save();

        return b;
    }

    private void getNoEnlargeBitmap() {
        if (onMoveListener != null) {
            onMoveListener.onCropped(null, true);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        String strBound = "setImageBitmap: bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight();

        // Needs a parent ViewGroup that is already laid out. Its size and the picture's
        // height/width ratio go to AspectSizer.fitSize.
        ViewGroup vg = (ViewGroup) getParent();
        int pw = vg.getWidth();
        int ph = vg.getHeight();
        int[] size = AspectSizer.fitSize((float)bitmap.getHeight() / bitmap.getWidth(), pw - 0, ph - 0);
        int maxSizeWidth = size[0], maxSizeHeight = size[1];
        // fitSize runs a second time with the first result as its bounds.
        size = AspectSizer.fitSize((float)bitmap.getHeight() / bitmap.getWidth(), maxSizeWidth, maxSizeHeight);

        strBound = "setImageBitmap: maxSize=" + maxSizeWidth + "x" + maxSizeHeight;
        strBound = "setImageBitmap: size=" + size[0] + "x" + size[1];
        // For a 1x1 result the original bitmap is shown as it is, and srcBitmap and the mask stay
        // as they were.
        if (size[0] == 1 && size[1] == 1) {
            super.setImageBitmap(bitmap);
        } else {
            // With filter set to false, the picture is scaled without bilinear filtering.
            srcBitmap = Bitmap.createScaledBitmap(bitmap, size[0], size[1], false);

            String ratioStr = size[0] + ":" + size[1];

            if (srcBitmap != null) {
                strBound = "setImageBitmap: srcBitmap=" + srcBitmap.getWidth() + "x" + srcBitmap.getHeight();

                // The mask starts as a full copy of the scaled picture, not as a transparent
                // layer; clearDrawing restores this copy.
                maskBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                maskCanvas = new Canvas(maskBitmap);
                maskCanvas.drawBitmap(srcBitmap, 0, 0, null);
                super.setImageBitmap(srcBitmap);
            } else {
                super.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * This also changes the width of a path being drawn, since the paints are shared.
     */
    public void setRadius(int radius) {
        this.radius = radius;

        backPaint.setStrokeWidth(radius * 2);
        forePaint.setStrokeWidth(radius * 2);
    }

    /**
     * Relies on srcBitmap from setImageBitmap. Drawing it over the mask again erases every baked
     * stroke.
     */
    public void clearDrawing() {
        roiRect = null; // ROI falls back to the whole view

        maskCanvas.drawBitmap(srcBitmap, 0, 0, null);
        fgdPointList.clear();
        bgdPointList.clear();
        backPath.reset();
        forePath.reset();
        invalidate();
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }
}
