/*
 * Shows and drives the selection frame around one poster element on the editor page. bindData
 * reads the element's position, size, rotation, lock state and type from its attributes, then
 * places this padded view around the element; layoutHandles repositions the handle rectangles on
 * every size change. On a press, hitTest matches the point against those rectangles and sets a bit
 * set in touchMode. Moves then turn into rotation, uniform scale or a horizontal stretch about the
 * element centre, are reported to the listeners, and end with a callback that has finish=true.
 * Short presses become corner taps, delayed single clicks or double clicks. Fields such as scale,
 * horizontalScale, targetRotate and the target rectangle are shared by binding, layout, drawing
 * and touch handling, so bindData has to run before layout or touch can work.
 */
package com.garlanex.app.postereditor.editor.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.res.ResourcesCompat;

import com.common.base.template.bean.Font;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.editor.render.H5PageRender;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.EditorControllerImpl;
import com.garlanex.app.postereditor.mission.FontLibMission;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.TextRender;
import com.garlanex.app.postereditor.render.VideoBgRender;
import com.garlanex.app.postereditor.utils.DimenUtils;
import com.garlanex.app.postereditor.utils.TouchEventUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.log.core.Logger;

/**
 * The view spans the element's content rectangle plus fixed padding on every side, and the padding
 * holds the corner and side handles. Its bounds are set directly with setLeft, setTop, setRight
 * and setBottom by the layout helpers below.
 */
public class ElementTransformFrame extends View {

    /**
     * TAG is also used as the content description and the view tag set in the constructor.
     */
    public static final String TAG = "ElementEditFrame";

    /**
     * Degrees per radian (180/π), used to turn Math.atan2 results into the degrees that
     * setRotation expects.
     */
    public static final double RAD_TO_DEG = 57.29577951308232;

    /**
     * Mode bits. touchMode combines them, and bit 8 marks a horizontal stretch. edgeFlags reuses
     * the same values to mark parent edges: 1 left, 2 top, 4 right, 8 bottom.
     */
    public static final int FLAG_SCALE = 0x0001;

    public static final int FLAG_ROTATE = 0x0002;

    public static final int FLAG_MOVE = 0x0004;

    /**
     * 无触摸
     */
    public static final int TOUCH_NONE = 0x0000;

    /**
     * 触摸伸缩
     */
    public static final int TOUCH_SCALE           = FLAG_SCALE;

    /**
     * 触摸旋转
     */
    public static final int TOUCH_ROTATE          = FLAG_ROTATE;

    /**
     * 同时触摸伸缩和旋转
     */
    public static final int TOUCH_SCALE_ROTATE    = FLAG_SCALE | FLAG_ROTATE;

    /**
     * 移动模式
     */
    public static final int TOUCH_MOVE            = FLAG_MOVE;


    /**
     * Evaluates to 15, with all four mode bits set.
     */
    public static final int TOUCH_ALL = FLAG_SCALE | FLAG_ROTATE | FLAG_MOVE | 8;

    public static final int TOUCH_HORIZONTAL_SCALE = 8;
    /**
     * Holds the bit set that hitTest returned on the press and stays TOUCH_NONE between gestures;
     * isScaleMode, isRotateMode and isHorizontalScaleMode test its bits.
     */
    protected int touchMode;
    private EditorController editorController;
    /**
     * Derived in bindData from whether the element type is in ElementTypes.HORIZONTAL_SCALE_TYPES;
     * gates the side stretch handles in hitTest and onDraw.
     */
    private boolean hasHorizontalScale;

    /**
     * Derived in bindData from ElementTypes.ROTATE_TYPES; gates the top and bottom handles in
     * hitTest.
     */
    private boolean hasRotateCorner;
    /**
     * Press time, compared on release against 800 ms for corner taps and CLICK_DELAY_MS for
     * clicks.
     */
    private long touchDownTime;
    /**
     * Stays false until the pointer leaves the touch slop; until then ACTION_MOVE only checks the
     * distance and transforms nothing.
     */
    private boolean hasMoved;
    public static final int COLOR_WHITE = 0xffffffff;
    public static final int COLOR_ACCENT = 0xff2c3136;
    public static final int COLOR_TIP_DEFAULT = 0xb21b2229;
    /**
     * Upper bound in milliseconds for a press to count as a click, and the delay before a posted
     * single click runs.
     */
    public static final int CLICK_DELAY_MS = 400;
    private final Paint strokePaint = new Paint();
    private final Paint guidePaint = new Paint();
    private JSONData currentData;
    private String tipText;
    private int tipColor;
    /**
     * Time of the previous quick tap. A second tap within 400 ms of it is a double click, and it
     * is then reset to 0 so a third tap starts a new pair.
     */
    private long lastClickTime;
    private Runnable clickRunnable;
    private int downLeft;
    private int downTop;

    /**
     * Raw screen coordinates of the gesture anchor: the press point, then replaced by the point
     * where the pointer left the touch slop.
     */
    private float lastMotionX;
    private float lastMotionY;
    /**
     * Uniform scale when the gesture's baseline was taken; each move multiplies it by the
     * current-to-baseline distance ratio.
     */
    private float downScale;
    /**
     * Pointer angle in degrees around the touch centre at the last rotation step, so each move
     * applies only the change since then.
     */
    private float touchAngle;
    /**
     * Current uniform scale of the frame relative to targetWidth and targetHeight; 1 means the
     * element's own size.
     */
    private float scale = 1f;
    /**
     * Element bounds in parent coordinates without padding. Under an H5PageRender parent, bindData
     * adds the page-centring offset.
     */
    private int targetLeft;
    private int targetTop;
    private int targetWidth;
    private int targetHeight;
    /**
     * Raw screen coordinates of the pivot for rotation and scale distances; for a horizontal
     * stretch, computeTouchCenter replaces it with an anchor.
     */
    private float touchCenterX;
    private float touchCenterY;

    private float layoutCenterX;
    private float layoutCenterY;
    /**
     * Baseline pointer distance. For uniform scale it is fixed at the gesture start; for a
     * horizontal stretch it becomes each accepted step, so every ratio is relative to the previous
     * move.
     */
    private float touchDistance;

    /**
     * Unsnapped accumulated rotation in degrees, seeded from getRotation on the press and
     * normalised in rotateBy.
     */
    private float baseRotation;

    /**
     * Rotation actually applied to the view after snapping, and reapplied by applyTargetLayout and
     * onSizeChanged.
     */
    private float targetRotate;
    private float targetScale;
    /**
     * Extra width factor multiplied into the width in setScale and used by setHorScale. It returns
     * to 1 after a finished stretch.
     */
    private float horizontalScale = 1.0F;
    private boolean isScalable = true;
    private boolean isRotatable = true;
    /**
     * Content rectangle in parent coordinates, captured when a uniform scale starts.
     */
    private Rect contentBounds = new Rect();
    private boolean drawRotateLines;
    private Paint whitePaint = new Paint();

    private OnRotateListener rotateListener;
    private OnHorizonScaleListener horizontalScaleListener;
    private OnDoubleClickListener doubleClickListener;
    private OnScaleAndRotateListener scaleAndRotateListener;
    private OnMoveListener moveListener;
    private OnCornerTapListener cornerTapListener;

    private Bitmap dragBitmap;
    private ValueAnimator tipAnimator;
    /**
     * Editor zoom used as the starting scale in bindData; finishTouch resets it to 1.
     */
    private float tempScale = 1f;

    /**
     * Corner handle hit areas in view coordinates, each 40 dp square: leftTopRect is top-left,
     * topRect top-right, bottomRect bottom-right and leftBottomRect bottom-left. layoutHandles
     * sets all four edges.
     */
    private RectF leftTopRect;
    private RectF bottomRect;
    private RectF leftBottomRect;
    private RectF topRect;
    private RectF rightScaleRect;
    private RectF leftScaleRect;
    private RectF topRotateRect;
    private RectF bottomRotateRect;
    /**
     * Drawing targets for the corner bitmaps: the matching handle rectangle inset by 10 dp on each
     * side.
     */
    private RectF leftTopImageRect;
    private RectF rightBottomImageRect;
    private RectF rightTopImageRect;
    private RectF leftBottomImageRect;

    /**
     * False for "examGroup" elements, whose single click is posted with no delay.
     */
    private boolean isNotExamGroup = true;
    private final int touchSlop;

    /**
     * Size of the side stretch bars (4 dp wide, 9 dp tall); barWidth is also the corner radius
     * when they are drawn.
     */
    private final float barHeight;

    private final float barWidth;

    private RectF rightScaleBar;

    private RectF leftScaleBar;

    private RectF topRotateDot;

    private RectF bottomRotateDot;

    /**
     * A 30 dp square, centred horizontally, placed at the view's bottom or top depending on where
     * the view ends relative to the page height.
     */
    private RectF outOfPageRect;

    private Bitmap leftTopImage;

    private Bitmap rightTopImage;

    private Bitmap rightBottomImage;

    private Bitmap leftBottomImage;

    /**
     * Set by bindDataWithSource. While true the border is dashed and the font tip is not drawn.
     */
    private boolean hasSourceData = false;
    /**
     * Read from "layer.isLock" in bindData. While true, touches are rejected, the border is red
     * and dashed, and only the bottom-left bitmap is drawn.
     */
    boolean isLocked = false;

    public void setTargetTop(int targetTop) {
        this.targetTop = targetTop;
    }

    public void setTargetLeft(int targetLeft) {
        this.targetLeft = targetLeft;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public void setTargetScale(float targetScale) {
        this.targetScale = targetScale;
    }

    /**
     * Converts back to page coordinates by removing the centring offset that bindData added.
     * Example: parent width 1080 and page width 640 give an offset of 220, so a stored 270 returns
     * 50.
     */
    public int getTargetLeft() {
        if (getParent() instanceof H5PageRender) {
            return targetLeft - (int) ((getParentWidth() - pageWidth) / 2);
        }
        return targetLeft;
    }

    public int getTargetTop() {
        return targetTop;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public float getTargetScale() {
        return targetScale;
    }

    public float getTargetRotate() {
        return targetRotate;
    }

    /**
     * True when bit 1 (uniform scale) or bit 8 (horizontal stretch) is set in touchMode.
     */
    private boolean isAnyScaleMode() {
        return (this.touchMode & 9) > 0;
    }

    private boolean isHorizontalScaleMode() {
        return (this.touchMode & 8) > 0;
    }

    public boolean isMoveMode() {
        return false;
    }

    /**
     * Needs both bit 1 in touchMode and setScalable(true), so a scale press on a non-scalable
     * element does nothing.
     */
    public boolean isScaleMode() {
        return 1 == (this.touchMode & 1) && isScalable;
    }

    /**
     * Needs both bit 2 in touchMode and setRotatable(true).
     */
    public boolean isRotateMode() {
        return (this.touchMode & 2) == 2 && isRotatable;
    }

    /**
     * Records which side handle started the stretch: true for leftScaleRect, false for
     * rightScaleRect. It sets the anchor direction in computeTouchCenter and the sign of pointer
     * motion during the stretch.
     */
    private boolean mirrorScale = true;
    /**
     * hitTest's results are read as touchMode bits: HIT_BOTTOM (1) scales, HIT_TOP (2) rotates,
     * HIT_DEFAULT (4) is the body and click bit, and HIT_HORIZONTAL_SCALE (8) stretches. HIT_BODY
     * (64) sets none of the tested bits. HIT_ROTATE (9) sets bits 1 and 8, so isScaleMode and
     * isHorizontalScaleMode both report it.
     */
    public static final int HIT_NONE = 0;
    public static final int HIT_BOTTOM = 1;
    public static final int HIT_TOP = 2;
    public static final int HIT_DEFAULT = 4;
    public static final int HIT_HORIZONTAL_SCALE = 8;
    public static final int HIT_ROTATE = 9;
    public static final int HIT_RESERVED = 16;
    public static final int HIT_BODY = 64;
    /**
     * Records which rotate handle was hit last: true for the top one, false for the bottom one.
     */
    private boolean cornerRotateLeft = true;
    /**
     * Recomputed in getHorDrawMode on every handle layout; a side bar is hidden when that element
     * edge reaches the page edge.
     */
    private boolean showRightScale;
    private boolean showLeftScale;
    /**
     * Corner recorded on the press: 1 top-left, 4 top-right, 3 bottom-right. It is set back to
     * HIT_NONE when the press lands elsewhere and when the pointer leaves the slop, so drags never
     * count as corner taps.
     */
    private int tapRegion;
    /**
     * When positive, a stretch move that would narrow content already at or below minScaleWidth +
     * 16 px is ignored.
     */
    private float minScaleWidth;
    private float pendingOffset;

    /**
     * Parent edges the element touches, from getDrawMode; layoutHandles pins the handles on those
     * edges inside the parent.
     */
    private int edgeFlags = 0;

    public void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
    }

    private int strokeWidthPx;

    float screenDensity;

    /**
     * 108 dp, converted to px in the constructor; content narrower than this hides the side bars.
     */
    private int minDecorWidth = 108;

    public interface OnCornerTapListener {
        /**
         * position receives the tapRegion value: 1, 3 or 4.
         */
        void onCornerTap(ElementTransformFrame child, int position);
    }

    /**
     * Dash and gap lengths both come from R.dimen.outline_dash; used for locked, sourced and guide
     * outlines.
     */
    private final DashPathEffect dashEffect;
    public interface OnDoubleClickListener {
        void onDoubleClick(ElementTransformFrame child);
    }

    public interface OnHorizonScaleListener {
        /**
         * scale is the absolute horizontalScale factor, not a per-move ratio.
         */
        void onHorizonScale(ElementTransformFrame child, float scale, boolean finish);
    }

    public interface OnMoveListener {
        void onMove(ElementTransformFrame child, float x, float y, boolean finish);
    }

    public interface OnRotateListener {
        void onRotate(ElementTransformFrame child, float angle, boolean finish);
    }

    public interface OnScaleAndRotateListener {
        void onScaleAndRotate(ElementTransformFrame child, float scale, float angle, boolean finish);
    }

    /**
     * Every size is given in dp and converted with the display density. All rectangles are created
     * here so that layoutHandles only repositions them.
     */
    public ElementTransformFrame(Context context, EditorControllerImpl editorController) {
        super(context);
        // Posted after a quick body tap and removed on the next press or when a double click is
        // detected, so a double tap yields no single click.
        this.clickRunnable = new Runnable() {
            @Override
            public void run() {
                performClick();
            }
        };
        this.outerBorderRect = new RectF();
        this.innerBorderRect = new RectF();
        this.editorController = editorController;
        alphaGreenColor = ResourcesCompat.getColor(context.getResources(), R.color.maka_color_green_alpha_70, null);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setContentDescription(TAG);
        screenDensity = getResources().getDisplayMetrics().density;
        // 10 dp rounded to px, for example 30 px at density 3. It also sets the minimum stretched
        // width of 2 × spacing.
        this.spacing = (int) (10 * screenDensity + 0.5);
        this.spacingCopy = spacing;
        this.verticalPadding = (int) (60 * screenDensity + 0.5);
        // Horizontal padding is 3 × (spacing + spacingCopy), which is 60 dp, and vertical padding
        // is 60 dp. The handles sit in this margin around the content.
        this.setDefaultPadding();
        minDecorWidth = DensityUtil.dpToPx((float) minDecorWidth);
        int handleSize = (int) (40 * screenDensity + 0.5);
        this.leftTopRect = new RectF(0, 0, handleSize, handleSize);
        // This offset is temporary: layoutHandles overwrites all four edges of leftTopRect on the
        // first size change.
        leftTopRect.offset(spacingCopy, spacingCopy);
        this.bottomRect = new RectF(0, 0, handleSize, handleSize);
        this.leftBottomRect = new RectF(0, 0, handleSize, handleSize);
        this.topRect = new RectF(0, 0, handleSize, handleSize);
        this.rightScaleRect = new RectF(0, 0, handleSize, handleSize);
        this.leftScaleRect = new RectF(0, 0, handleSize, handleSize);
        this.topRotateRect = new RectF(0, 0, handleSize, handleSize);
        this.bottomRotateRect = new RectF(0, 0, handleSize, handleSize);
        this.leftTopImageRect = new RectF();
        this.rightBottomImageRect = new RectF();
        this.rightTopImageRect = new RectF();
        this.leftBottomImageRect = new RectF();

        this.barHeight = (9 * screenDensity);
        this.barWidth = (4 * screenDensity);
        this.rightScaleBar = new RectF(0, 0, barWidth, barHeight);

        this.leftScaleBar = new RectF(0, 0, barWidth, barHeight);
        this.topRotateDot = new RectF(0, 0, barWidth, barHeight);
        this.bottomRotateDot = new RectF(0, 0, barWidth, barHeight);
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        float outOfPageSize = (float) (30 * screenDensity + 0.5);
        this.outOfPageRect = new RectF(0, 0, outOfPageSize, outOfPageSize);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidthPx = (int) (1f * screenDensity + 0.5);
        strokePaint.setStrokeWidth(strokeWidthPx);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        // This text size is what setTipText and setTextTip measure with, as long as it is set at
        // the time they run.
        strokePaint.setTextSize(DimenUtils.dpToPx(11));
        strokePaint.setTextAlign(Paint.Align.CENTER);
        this.setTipColor(COLOR_TIP_DEFAULT);
        float dashWidth = getResources().getDimension(R.dimen.outline_dash);
        this.dashEffect = new DashPathEffect(new float[]{dashWidth, dashWidth}, 1f);
        smallSpacing = DimenUtils.dpToPx(2);
        // Used on release to decide whether a body tap moved too far to count as a click.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(COLOR_WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        horizontalGuide = new Path();
        verticalGuide = new Path();
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate);
        setTag(TAG);
    }

    /**
     * Returns the angle in degrees, from -180 to 180, of the vector from (a1, b1) to (x, y).
     * Screen y grows downward, so positive angles turn clockwise. Example: a point directly right
     * gives 0, directly below gives 90.
     */
    static float angleBetween(float x, float y, float a1, float b1) {
        return (float) (Math.atan2(y - b1, x - a1) * RAD_TO_DEG);
    }

    static float midAngle(float x, float y, float a1, float b1) {
        Logger.debug(TAG, "angle2:x=" + x +",y=" + y + "x1=" + a1+",y1=" + b1);
        return (float) (Math.atan2(y - (b1 + y)/2, x -  (a1+x)/2) * RAD_TO_DEG);
    }

    /**
     * Euclidean distance between (a, b) and (c, d). Example: (0, 0) to (3, 4) gives 5.
     */
    static float distance(float a, float b, float c, float d) {
        float dx = a - c;
        float dy = b - d;
        return (float)Math.sqrt(dx*dx + dy*dy);
    }

    public EditorController getEditorController() {
        return editorController;
    }

    public int getTouchMode() {
        return touchMode;
    }

    public int getTipColor() {
        return tipColor;
    }

    /**
     * Emptying tipBounds makes the next setTextTip or setTipText measure the text again.
     */
    public void clearTip() {
        tipText  = "";
        tipDrawable = null;
        if (tipBounds != null) {
            tipBounds.setEmpty();
        }
        invalidate();
    }

    public float getTempScale() {
        return tempScale;
    }

    public float getLastMotionY() {
        return lastMotionY;
    }

    public float getLastMotionX() {
        return lastMotionX;
    }

    public float getDownScale() {
        return this.downScale;
    }

    /**
     * Created lazily, so callers get a live rectangle that setDrawRect later fills.
     */
    public RectF getDrawRect() {
        if (drawRect == null) {
            drawRect = new RectF();
        }
        return drawRect;
    }

    public RectF getLeftBottomRect() {
        return leftBottomRect;
    }

    public OnCornerTapListener getOnCornerTapListener() {
        return cornerTapListener;
    }

    public OnHorizonScaleListener getOnHorizonScaleListener() {
        return horizontalScaleListener;
    }

    public OnMoveListener getOnMoveListener() {
        return moveListener;
    }

    public OnRotateListener getOnRotateListener() {
        return rotateListener;
    }

    public OnScaleAndRotateListener getOnScaleAndRotateListener() {
        return scaleAndRotateListener;
    }

    public void setOnCornerTapListener(OnCornerTapListener listener) {
        this.cornerTapListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setOnHorizonScaleListener(OnHorizonScaleListener listener) {
        this.horizontalScaleListener = listener;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.rotateListener = listener;
    }

    public void setOnScaleAndRotateListener(OnScaleAndRotateListener listener) {
        this.scaleAndRotateListener = listener;
    }

    /**
     * Stores the zoom for later binds and also rescales the frame at once through setScale.
     */
    public void setTempScale(float tempScale) {
        this.tempScale = tempScale;
        setScale(tempScale);
    }

    public void setDragBitmap(Bitmap bitmap) {
        this.dragBitmap = bitmap;
    }

    public void setScalable(boolean scalable) {
        this.isScalable = scalable;
    }

    public void setRotatable(boolean rotatable) {
        this.isRotatable = rotatable;
    }

    /**
     * Redraws only when the colour actually changes.
     */
    public void setTipColor(int pColor) {
        if (this.tipColor != pColor) {
            this.tipColor = pColor;
            invalidate();
        }
    }

    public void setRightBottomImage(Bitmap rightBottomImage) {
        this.rightBottomImage = rightBottomImage;
    }

    public Bitmap getRightBottomImage() {
        return rightBottomImage;
    }

    public void setRightTopImage(Bitmap rightTopImage) {
        this.rightTopImage = rightTopImage;
    }

    public Bitmap getRightTopImage() {
        return rightTopImage;
    }

    public void setLeftBottomImage(Bitmap leftBottomImage) {
        this.leftBottomImage = leftBottomImage;
    }

    public Bitmap getLeftBottomImage() {
        return leftBottomImage;
    }

    public void setLeftTopImage(Bitmap leftTopImage) {
        this.leftTopImage = leftTopImage;
    }

    public Bitmap getLeftTopImage() {
        return leftTopImage;
    }

    public void setSelectBorderVisible(boolean visible) {
        selectBorderVisible = visible;
        invalidate();
    }

    public void setMinScaleWidth(float minWidth) {
        this.minScaleWidth = minWidth;
    }

    public void setDrawRotateLines(boolean drawRotateLines) {
        this.drawRotateLines = drawRotateLines;
        invalidate();
    }

    /**
     * Puts the stretch anchor half the view's full width (padding included) away from the press,
     * along the rotated horizontal axis. It goes right of the pointer for the left handle and left
     * of it for the right handle. Example: rotation 0, width 400, left handle pressed at x 100
     * gives an anchor x of 300.
     */
    protected void computeTouchCenter(float x, float y) {
        double angle = getRotation() * Math.PI / 180;
        int halfWidth = getWidth() / 2;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        if (this.mirrorScale) {
            touchCenterX = x + (float)(halfWidth * cos);
            touchCenterY = y + (float)(halfWidth * sin);
        } else {
            touchCenterX = x - (float)(halfWidth * cos);
            touchCenterY = y - (float)(halfWidth * sin);
        }
        Logger.debug(TAG, "touch.down: cos" + cos + ",sin=" + sin);
    }

    /**
     * Returns 0 when the view has no parent, which pushes the edge thresholds in getDrawMode
     * negative.
     */
    private int getParentHeight() {
        View parentView = (View) getParent();
        if (parentView == null) {
            return 0;
        }
        return parentView.getHeight();
    }

    private int getParentWidth() {
        View parentView = (View) getParent();
        if (parentView == null) {
            return 0;
        }
        return parentView.getWidth();
    }

    /**
     * Clears gesture state and the target rectangle. bindData calls it only when the bound data
     * object changes, so rebinding the same object keeps its horizontalScale.
     */
    public void resetState() {
        this.touchMode = TOUCH_NONE;
        this.tapRegion = HIT_NONE;
        this.horizontalScale = 1;
        this.scale = 1;
        this.pendingOffset = 0;
        this.targetRotate= 0f;
        this.targetWidth = 0;
        this.targetHeight = 0;
        this.targetTop = 0;
        this.targetLeft = 0;
        hasSourceData = false;
        sourceData = null;
        isLocked = false;
    }

    /**
     * Precedence: a non-unit targetScale goes through setScale, which also applies
     * horizontalScale. Otherwise a non-unit horizontalScale goes through setHorScale. Otherwise
     * the view is moved to the target origin first, keeping its size, and then resized from that
     * origin. Rotation is applied last in every case.
     */
    public void applyTargetLayout() {
        if (targetScale != 1) {
            setScale(targetScale);
        } else if (horizontalScale != 1.0F) {
            setHorScale(horizontalScale);
        } else {
            setLayoutLeft(targetLeft - getPaddingLeft());
            setLayoutTop(targetTop - getPaddingTop());
            setLayoutHeight(targetHeight);
            setLayoutWidth(targetWidth);
        }
        setRotate(targetRotate);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelectBorderVisible()) {
            drawSelectBorder(canvas);
        }
        strokePaint.reset();
        strokePaint.setColor(COLOR_WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        final float density = getResources().getDisplayMetrics().density;
        strokePaint.setStrokeWidth(strokeWidthPx);

        // A locked element gets a red dashed border and nothing of the white outline pair.
        if (isLocked) {
            strokePaint.setColor(0xffc42929);
            strokePaint.setPathEffect(dashEffect);
            canvas.drawRect(drawRect, strokePaint);
        } else {
            // Element bound with a source element: dashed white border, solid otherwise.
            if (hasSourceData) strokePaint.setPathEffect(dashEffect);
            canvas.drawRect(drawRect, strokePaint);
            // Half the stroke width, rounded. Example: strokeWidthPx 3 gives 1.5 + 0.5, cast to 2,
            // so the 1 px dark lines sit just outside and just inside the white stroke.
            int halfStrokeWidth = (int) ((1d*strokeWidthPx)/2 + 0.5f);
            outerBorderRect.setEmpty();
            outerBorderRect.set(drawRect.left - halfStrokeWidth ,drawRect.top - halfStrokeWidth , drawRect.right + halfStrokeWidth, drawRect.bottom + halfStrokeWidth);
            innerBorderRect.setEmpty();
            innerBorderRect.set(drawRect.left + halfStrokeWidth ,drawRect.top + halfStrokeWidth , drawRect.right - halfStrokeWidth, drawRect.bottom - halfStrokeWidth);
            strokePaint.setStrokeWidth(1f);
            strokePaint.setColor(0x55000000);
            canvas.drawRect(outerBorderRect, strokePaint);
            canvas.drawRect(innerBorderRect, strokePaint);
        }


        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setColor(0xff7eff9a);
        this.guidePaint.setStrokeWidth(strokeWidthPx);
        this.guidePaint.setPathEffect(dashEffect);
        // For a video background element only the border is drawn; handles, guides and tips are
        // skipped.
        ElementRender selectedRender = EditorHelper.getController(getContext()).getCurrentRender();
        if (selectedRender instanceof VideoBgRender) return;//视频
        strokePaint.setPathEffect(null);

        strokePaint.reset();
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        // The top-left, top-right and bottom-right bitmaps need a scalable, unlocked element; the
        // bottom-left one is drawn only when the element is locked.
        if (leftTopImage != null && isScalable && !isLocked)
            canvas.drawBitmap(leftTopImage, null, leftTopImageRect, strokePaint);
        if (rightTopImage != null && isScalable && !isLocked)
            canvas.drawBitmap(rightTopImage, null, rightTopImageRect, strokePaint);
        if (leftBottomImage != null && isLocked)
            canvas.drawBitmap(leftBottomImage, null, leftBottomImageRect, strokePaint);
        if (rightBottomImage != null && isScalable && !isLocked)
            canvas.drawBitmap(rightBottomImage, null, rightBottomImageRect, strokePaint);
        // Side bars need stretch support, no lock, the side enabled by getHorDrawMode, and content
        // at least minDecorWidth wide.
        if (hasHorizontalScale && !isLocked && showRightScale && drawRect.width() >= minDecorWidth)
            canvas.drawRoundRect(rightScaleBar, barWidth, barWidth, whitePaint);
        if (hasHorizontalScale && !isLocked && showLeftScale && drawRect.width() >= minDecorWidth)
            canvas.drawRoundRect(leftScaleBar, barWidth, barWidth, whitePaint);
        // Dashed centre cross, shown while rotateBy is snapping the angle.
        if (drawRotateLines) {
            horizontalGuide.reset();
            verticalGuide.reset();
            horizontalGuide.moveTo(0f, getHeight()/2);
            horizontalGuide.lineTo(getWidth(), getHeight()/2);
            verticalGuide.moveTo(getWidth()/2, 0f);
            verticalGuide.lineTo(getWidth()/2, getHeight());
            canvas.drawPath(horizontalGuide, guidePaint);
            canvas.drawPath(verticalGuide, guidePaint);
        }
        // The tip is drawn only for an unlocked "ptext" element with no source, whose current
        // render is a TextRender and whose font, looked up by id, has a status below 1.
        if (!hasSourceData && !isLocked) {
            if (tipDrawable == null) {
                return;
            }
            if ("ptext".equals(elementType) && selectedRender instanceof TextRender) {
                Font font = FontLibMission.getFontById(((TextRender) selectedRender).getFontId());
                if (font != null) {
                    if (font.getStatus() < 1) {
                        float centerX = drawRect.centerX();
                        // Centres the tip horizontally over the content, with a fixed origin y of
                        // 14 px.
                        tipDrawable.setOrigin((int)(centerX - (tipDrawable.getIntrinsicWidth() / 2)), 14);
                        tipDrawable.draw(canvas);
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutHandles(w, h);
        // The pivot moves to the new centre so rotation stays about the middle of the frame.
        this.setPivotX(this.getWidth() / 2);
        this.setPivotY(this.getHeight() / 2);
        // Resizing can leave the old rotation in place, so a non-zero or different targetRotate is
        // applied again with the new pivot.
        if (targetRotate != 0 || getRotation() != targetRotate) {
            this.setRotate(targetRotate);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bound data the event is declined, so it reaches the views below.
        if (currentData == null) {
            return false;
        }
        int what = event.getAction();
        // An invisible frame or more than two pointers declines the event.
        if (getVisibility() == View.VISIBLE && event.getPointerCount() <= 2) {
            if (isLocked) return false;
            // Stops the parent from taking over the stream mid-drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Raw screen coordinates are used throughout because the view itself rotates and
            // resizes while the gesture runs.
            float eventX = event.getRawX();
            float eventY = event.getRawY();
            boolean hasTwoFingers = event.getPointerCount() > 1;
            // The second pointer is read only with two fingers down; it drives pinch scale and
            // two-finger stretch.
            float secondX = hasTwoFingers ? TouchEventUtils.getPointerX(event, 1) : 0;
            float secondY = hasTwoFingers ? TouchEventUtils.getPointerY(event, 1) : 0;
            switch (what) {
                case MotionEvent.ACTION_DOWN: {
                    // A new press cancels any single click still pending from the previous tap.
                    removeCallbacks(clickRunnable);
                    // A press that arrives while a mode is still set is consumed without starting
                    // a new gesture.
                    if (touchMode == TOUCH_NONE) {
                        lastMotionX = eventX;
                        lastMotionY = eventY;
                        touchDownTime = System.currentTimeMillis();
                        hasMoved = false;
                    } else {
                        return true;
                    }

                    int[] location = new int[]{0, 0};
                    // The rotation is dropped briefly so getLocationOnScreen reports the unrotated
                    // top-left corner, then restored.
                    baseRotation = getRotation();
                    setRotation(0);
                    getLocationOnScreen(location);
                    this.setRotation(baseRotation);
                    // The on-screen size is the view size times the editor zoom, so half of it
                    // added to the corner gives the centre in the same raw coordinates as the
                    // pointer.
                    float scale = editorController.getZoomScale();
                    touchCenterX = location[0] + getWidth()*scale / 2;
                    touchCenterY = location[1] + getHeight()*scale / 2;
                    layoutCenterX = (this.getRight() + this.getLeft()) / 2.0F;
                    layoutCenterY = (this.getBottom() + this.getTop()) / 2.0F;
                    // Hit testing uses view-local coordinates. TOUCH_NONE (off the frame or
                    // locked) declines the gesture.
                    touchMode = hitTest((int) event.getX(), (int) event.getY());
                    if (touchMode == TOUCH_NONE) {
                        return false;
                    }

                    Logger.debug(TAG, "onTouchEvent:x=" + location[0] + ",y=" + location[1] + ", sizeMode=" + touchMode);
                    // Baselines taken here are taken again when the pointer leaves the slop, so
                    // the transform starts from that point.
                    this.prepareTouch(eventX, eventY);
                    return true;
                }
                case MotionEvent.ACTION_MOVE:
                    // Transforms begin only after the slop is crossed; before that the branch
                    // below only watches the distance.
                    if (hasMoved) {
                        if (isMoveMode()) {
                            float nx = eventX - lastMotionX + downLeft;
                            float ny = eventY - lastMotionY + downTop;
                            moveBy(nx, ny, false);
                        }
                        if (isRotateMode() || isScaleMode()) {
                            // Two-finger gestures scale only and never rotate.
                            if (isRotateMode() && !hasTwoFingers) {
                                float newAngle = angleBetween(eventX, eventY, touchCenterX, touchCenterY);
                                this.rotateBy(newAngle - touchAngle);
                                touchAngle = newAngle;
                            }
                            if (isScaleMode()) {
                                final float newDistance;
                                // One finger measures from the frame centre; two fingers use the
                                // pinch span.
                                if (event.getPointerCount()==1) {
                                    newDistance = distance(eventX, eventY, touchCenterX, touchCenterY);
                                } else {
                                    newDistance = distance(eventX, eventY, secondX, secondY);
                                }
                                // Example: downScale 1, touchDistance 100 at the start and 150 now
                                // give a scale of 1.5.
                                float newScale = this.downScale * newDistance / touchDistance;
                                this.setScale(newScale);
                            }
                            // Reports this.scale and the current rotation with finish=false after
                            // each move.
                            this.notifyRotateAndScale(scale, getRotation(), false);
                        }
                        if (isHorizontalScaleMode()) {
                            // 0.017453292 is π/180; the sign of the cosine flips the stretch
                            // direction when the frame is turned more than 90 degrees.
                            float cosValue = (float) Math.cos(getRotation() * 0.017453292F);
                            float signValue = Math.signum(cosValue);
                            int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                            float minSize = minScaleWidth + 16;
                            float primaryDelta = this.mirrorScale ? (lastMotionX - eventX) : (eventX - lastMotionX);
                            // Stops a move that would narrow content already at or below
                            // minScaleWidth + 16 px. Moves that widen it still pass.
                            if (this.minScaleWidth > 0 && availableWidth <= minSize && (primaryDelta * signValue) < 0) {
                                return true;
                            }
                            // Evaluates to +cos when the pointer is on the handle's side of the
                            // anchor, so crossing past the anchor makes the step non-positive.
                            float newPrimaryDistance = Math.signum(this.mirrorScale ? (touchCenterX - eventX) : (eventX - touchCenterX)) * cosValue;

                            final float step;
                            if (hasTwoFingers) {
                                step = distance(eventX, eventY, secondX, secondY);
                            } else {
                                step = distance(eventX, eventY, touchCenterX, touchCenterY) * newPrimaryDistance;
                            }
                            // A zero or negative step (pointer on or past the anchor) is consumed
                            // without stretching.
                            if (step <= 0) {
                                return true;
                            }
                            // Example: touchDistance 100 and a step of 120 give a ratio of 1.2;
                            // the baseline then becomes 120, so the next move compares against
                            // 120.
                            this.scaleHorizontally(step / this.touchDistance, false);
                            this.touchDistance = step;
                        }
                    } else if (distance(lastMotionX, lastMotionY, eventX, eventY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        this.hasMoved = true;
                        lastMotionX = eventX;
                        lastMotionY = eventY;
                        this.tapRegion = HIT_NONE;
                        this.prepareTouch(eventX, eventY);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Logger.debug(TAG, "touch.up:sizeMode=" + touchMode + ", event.action=" + what);
                    if (this.touchMode != TOUCH_NONE) {
                        // Final callbacks are delivered only when the pointer actually left the
                        // slop.
                        this.finishGesture(eventX, eventY);
                        long duration = System.currentTimeMillis() - this.touchDownTime;
                        int regionTag = this.tapRegion;
                        // Corner tap: hitTest runs again at the release point, and the tap fires
                        // only when the same corner is still hit and the press lasted under 800
                        // ms.
                        if (regionTag != HIT_NONE) {
                            hitTest((int)event.getX(), (int)event.getY());
                            if (regionTag == this.tapRegion && duration < 800L) {
                                this.notifyCornerTap(this.tapRegion);
                            }
                        } else if (duration < CLICK_DELAY_MS) {
                            // A short body tap that stayed within the slop posts the single click,
                            // 400 ms later for most elements and at once for "examGroup".
                            if (this.touchMode == FLAG_MOVE && distance(lastMotionX, lastMotionY, eventX, eventY) < touchSlop) {
                                postDelayed(clickRunnable, isNotExamGroup ? 400 : 0);
                            }
                            long clickNow = System.currentTimeMillis();
                            // A second quick tap within 400 ms of the previous one cancels the
                            // pending click and fires the double-click listener instead.
                            if (clickNow - this.lastClickTime < 400L) {
                                removeCallbacks(clickRunnable);
                                if (null != this.doubleClickListener) {
                                    this.doubleClickListener.onDoubleClick(this);
                                }

                                this.lastClickTime = 0L;
                            } else {
                                this.lastClickTime = clickNow;
                            }
                        }

                        // Clearing the mode lets the next ACTION_DOWN start a new gesture.
                        this.touchMode = TOUCH_NONE;
                    }
                // Release and cancel fall through here, so every handled action returns true.
                default:
                    return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean performClick() {
        Logger.debug(TAG, "performClick");
        return super.performClick();
    }

    /**
     * Top of the view that keeps the target centre fixed at the given scale. Example: targetTop
     * 100 and targetHeight 200 give a centre of 200; scale 1.5 gives 200 − 150 = 50, minus
     * paddingTop.
     */
    private int scaledTop(float scale, float touchCenterY) {
        float originalHeight = targetHeight / 2f;
        return (int)((int)(targetTop + originalHeight) - (originalHeight * scale) - getPaddingTop());
    }

    /**
     * Same rule horizontally: the target's horizontal centre stays fixed and the left edge moves
     * out by half the scaled width.
     */
    private int scaledLeft(float scale, float touchCenterX) {
        float originalWidth = targetWidth / 2f;
        return (int)((int)(targetLeft + originalWidth) - (originalWidth * scale) - getPaddingLeft());
    }

    /**
     * Precondition: currentData must be bound and be an ElementData, because the page data is read
     * from it below.
     */
    private void layoutHandles(int w, int h) {
        // Both edge modes are recomputed first, because the handle placement below depends on
        // edgeFlags and on the side-bar visibility.
        getDrawMode();
        getHorDrawMode();
        int edgeFlagHeight = (int) (40 * screenDensity);
        int height = h - getPaddingTop() - getPaddingBottom();
        int width = w - getPaddingLeft() - getPaddingRight();
        int dp20 = (int) (20 * screenDensity);
        // By default each corner handle is a 40 dp square centred on its content corner, half
        // inside the padding.
        bottomRect.bottom = h - getPaddingBottom() + dp20;
        bottomRect.right = w - getPaddingRight() + dp20;
        bottomRect.left = w - getPaddingRight() - dp20;
        bottomRect.top = h - getPaddingBottom() - dp20;

        topRect.right = w - getPaddingRight() + dp20;
        topRect.bottom = getPaddingTop() + dp20;
        topRect.left = w - getPaddingRight() - dp20;
        topRect.top = getPaddingTop() - dp20;

        leftBottomRect.bottom = h - getPaddingBottom() + dp20;
        leftBottomRect.top = h - getPaddingBottom() - dp20;
        leftBottomRect.left = getPaddingLeft() - dp20;
        leftBottomRect.right = getPaddingLeft() + dp20;

        leftTopRect.bottom = getPaddingTop() + dp20;
        leftTopRect.top = getPaddingTop() - dp20;
        leftTopRect.left = getPaddingLeft() - dp20;
        leftTopRect.right = getPaddingLeft() + dp20;
        // When the element touches the parent top, paddingTop − targetTop is the parent's top edge
        // in view coordinates, so the top handles are pinned 40 dp down from it and stay inside
        // the parent.
        if ((edgeFlags & FLAG_ROTATE) == FLAG_ROTATE) {
            int offsetY = getPaddingTop() - targetTop;
            leftTopRect.top = offsetY;
            leftTopRect.bottom = offsetY + edgeFlagHeight;
            topRect.top = leftTopRect.top;
            topRect.bottom = leftTopRect.bottom;
        }
        if ((edgeFlags & FLAG_SCALE) == FLAG_SCALE) {
            // The same is done for the parent's left edge.
            int offsetX = getPaddingLeft() - targetLeft;
            leftTopRect.left = offsetX;
            leftTopRect.right = offsetX + edgeFlagHeight;
            leftBottomRect.left = leftTopRect.left;
            leftBottomRect.right = leftTopRect.right;
        }
        if ((edgeFlags & FLAG_MOVE) == FLAG_MOVE) {
            // Parent's right edge in view coordinates at unit scale: w − paddingRight −
            // targetRight + parentWidth reduces to paddingLeft − targetLeft + parentWidth. The
            // right handles end there.
            int offsetX = w - getPaddingRight() - (targetLeft + targetWidth) + getParentWidth();
            topRect.right = offsetX;
            topRect.left = topRect.right - edgeFlagHeight;
            bottomRect.right = topRect.right;
            bottomRect.left = topRect.left;
        }
        if ((edgeFlags & 8) == 8) {
            // The same is done for the parent's bottom edge with the two bottom handles.
            int offsetY = h - getPaddingBottom() - (targetTop + targetHeight) + getParentHeight();
            leftBottomRect.bottom = offsetY;
            leftBottomRect.top = leftBottomRect.bottom - edgeFlagHeight;
            bottomRect.bottom = leftBottomRect.bottom;
            bottomRect.top = leftBottomRect.top;
        }
        // Short content pushes the bottom handles down by 40 dp − height/2 so they do not overlap
        // the top ones. Example: edgeFlagHeight 80 px and height 60 px move them 50 px.
        if (height < edgeFlagHeight * 2) {
            bottomRect.offset(0f, edgeFlagHeight - (height/2));
        }
        // Content narrower than a handle pushes the right handles outward by half the difference;
        // the left handles get the mirror shift below.
        if (width < bottomRect.width()) {
            bottomRect.offset(bottomRect.width()/2 - width/2, 0f);
        }

        if (height < edgeFlagHeight * 2) {
            topRect.offset(0f, -edgeFlagHeight + (height/2));
        }
        if (width < topRect.width()) {
            topRect.offset(topRect.width()/2 - width/2, 0f);
        }

        if (height < edgeFlagHeight * 2) {
            leftBottomRect.offset(0f, edgeFlagHeight - (height/2));
        }
        if (width < leftBottomRect.width()) {
            leftBottomRect.offset(-leftBottomRect.width()/2 + width/2, 0f);
        }

        if (height < edgeFlagHeight * 2) {
            leftTopRect.offset(0f, -edgeFlagHeight + (height/2));
        }
        if (width < leftTopRect.width()) {
            leftTopRect.offset(-leftTopRect.width()/2 + width/2, 0f);
        }
        // Side handles are centred on the left and right content edges at half the view height;
        // the rotate handles are centred on the top and bottom content edges at half the width.
        int halfWidth = (int) (rightScaleRect.width()/2);
        rightScaleRect.offsetTo(w - getPaddingRight() - halfWidth, h/2 - halfWidth);
        leftScaleRect.offsetTo(getPaddingLeft() - halfWidth, h/2 - halfWidth);
        topRotateRect.offsetTo(w/2 - halfWidth, getPaddingTop() - halfWidth);
        bottomRotateRect.offsetTo(w/2 - halfWidth, h - getPaddingBottom() - halfWidth);
        float outOfPageWidth = outOfPageRect.width();
        PageData pageData = ((ElementData) currentData).getPageData();
        if (pageData == null) {
            // Missing page data is taken from the controller's current page and stored back on the
            // element.
            pageData = editorController.getCurrentPage();
            ((ElementData) currentData).setPageData(pageData);
        }
        // With no page at all, 1280 is used as the page height.
        float trueHeight = pageData != null ? pageData.getPageHeight() : 1280;
        // A view that ends inside the page puts the marker at its bottom; otherwise the marker
        // goes to its top.
        if (getBottom() <= trueHeight) {
            outOfPageRect.bottom = h;
            outOfPageRect.top = outOfPageRect.bottom - outOfPageWidth;
            outOfPageRect.left = (w - outOfPageWidth) / 2;
            outOfPageRect.right = outOfPageRect.left + outOfPageWidth;
        } else {
            outOfPageRect.bottom = outOfPageWidth;
            outOfPageRect.top = 0f;
            outOfPageRect.left = (w - outOfPageWidth) / 2;
            outOfPageRect.right = outOfPageRect.left + outOfPageWidth;
        }
        float halfBarWidth = barWidth /2f;
        // The bar height is capped at the content height, so a thin element gets a shorter bar.
        float halfBarHeight = Math.min(barHeight, height)/2f;
        rightScaleBar.set(rightScaleRect.centerX() - halfBarWidth, h/2 - halfBarHeight,  rightScaleRect.centerX() + halfBarWidth, h/2 + halfBarHeight);
        leftScaleBar.set(leftScaleRect.centerX() - halfBarWidth, h/2 - halfBarHeight,  leftScaleRect.centerX() + halfBarWidth, h/2 + halfBarHeight);
        topRotateDot.set(topRotateRect.centerX() - halfBarWidth, topRotateRect.centerY() - halfBarWidth,  topRotateRect.centerX() + halfBarWidth, topRotateRect.centerY() + halfBarWidth);
        bottomRotateDot.set(bottomRotateRect.centerX() - halfBarWidth, bottomRotateRect.centerY() - halfBarWidth,  bottomRotateRect.centerX() + halfBarWidth, bottomRotateRect.centerY() + halfBarWidth);
        // The bitmaps are drawn 10 dp inside their touch areas, which leaves a margin that can
        // still be hit.
        int shadowsize = (int) (10 * screenDensity);
        leftTopImageRect.setEmpty();
        leftTopImageRect.set(leftTopRect.left + shadowsize, leftTopRect.top + shadowsize, leftTopRect.right - shadowsize, leftTopRect.bottom - shadowsize);
        rightBottomImageRect.setEmpty();
        rightBottomImageRect.set(bottomRect.left + shadowsize, bottomRect.top + shadowsize, bottomRect.right - shadowsize, bottomRect.bottom - shadowsize);
        rightTopImageRect.setEmpty();
        rightTopImageRect.set(topRect.left + shadowsize, topRect.top + shadowsize, topRect.right - shadowsize, topRect.bottom - shadowsize);
        leftBottomImageRect.setEmpty();
        leftBottomImageRect.set(leftBottomRect.left + shadowsize, leftBottomRect.top + shadowsize, leftBottomRect.right - shadowsize, leftBottomRect.bottom - shadowsize);
        // The border rectangle follows the new content area.
        setDrawRect();

        invalidate();

    }

    /**
     * Returns the touch mode for a point in view coordinates and records the tapped corner.
     */
    private int hitTest(int x, int y) {

        // Checks run in a fixed order and the first match wins: bounds, lock, the non-scalable
        // shortcut, the top-left corner, the video check, the other corners, the side handles,
        // then the rotate handles.
        if (x < 0 || y < 0 || x > getWidth() || y > getHeight()) {
            return HIT_NONE;
        }
        if (isLocked) {
            return HIT_NONE;
        }
        // An element that can neither scale nor stretch treats the whole frame, handles included,
        // as body.
        if (!isScalable && !hasHorizontalScale) {//扩大热点区域
            return HIT_DEFAULT;
        }
        // The top-left corner gives HIT_BODY, which has no transform bits, so it only records
        // corner 1 for a tap.
        if (leftTopRect.contains(x, y)) {
            this.tapRegion = HIT_BOTTOM;
            return HIT_BODY;
        } else if (EditorHelper.getController(getContext()).getCurrentRender() instanceof VideoBgRender) {//视频
            return HIT_NONE;
        } else if (this.topRect.contains(x, y)) {
            this.tapRegion = HIT_DEFAULT;
            return HIT_TOP;
        } else if (this.bottomRect.contains(x, y)) {
            // The bottom-right corner scales, or both scales and rotates for "examGroup" elements,
            // and records corner 3.
            this.tapRegion = 3;
            if (!"examGroup".equals(currentData.getAttrs().getStr("type"))) {
                return HIT_BOTTOM;
            }
            return TOUCH_SCALE_ROTATE;
        } else if (this.rightScaleRect.contains(x, y) && hasHorizontalScale && showRightScale) {
            this.mirrorScale = false;
            return HIT_HORIZONTAL_SCALE;
        } else if (this.leftScaleRect.contains(x, y) && hasHorizontalScale && showLeftScale) {
            this.mirrorScale = true;
            return HIT_HORIZONTAL_SCALE;
        } else if (this.topRotateRect.contains(x, y) && hasRotateCorner) {
            this.cornerRotateLeft = true;
            return HIT_ROTATE;
        } else if (this.bottomRotateRect.contains(x, y) && hasRotateCorner) {
            this.cornerRotateLeft = false;
            return HIT_ROTATE;
        }
        // Anything else inside the frame is body: no corner, mode 4.
        this.tapRegion = HIT_NONE;
        return HIT_DEFAULT;
    }

    private void moveBy(float x, float y, boolean finish) {
    }

    /**
     * The rotate listener is called before the combined scale-and-rotate listener, both with the
     * same finish flag.
     */
    private void notifyRotateAndScale(float scale, float angle, boolean finish) {
        if (this.rotateListener != null) {
            this.rotateListener.onRotate(this, angle, finish);
        }
        if (this.scaleAndRotateListener != null) {
            this.scaleAndRotateListener.onScaleAndRotate(this, scale, angle, finish);
        }
    }

    /**
     * Example at density 2: spacing 20 px gives 120 px of horizontal padding, and verticalPadding
     * is 120 px.
     */
    private void setDefaultPadding() {
        this.setPadding((spacing + spacingCopy) * 3, this.verticalPadding, (spacing + spacingCopy) * 3, this.verticalPadding);
    }

    private static final boolean DEBUG_TOUCH = false;
    private static final boolean DEBUG_DRAW = false;
    private boolean selectBorderVisible;
    private Bitmap rotateIcon;
    private int alphaGreenColor;
    private Path horizontalGuide;
    private Path verticalGuide;
    private String elementType;
    private RectF drawRect;
    private float pageWidth;
    private float pageHeight;
    private JSONData sourceData = null;

    private final int spacing;
    private final int spacingCopy;
    private int verticalPadding;
    private final int smallSpacing;
    private RectF innerBorderRect;
    private RectF outerBorderRect;

    private TextTipDrawable tipDrawable;
    private RectF tipBounds;

    /**
     * Sets edgeFlags bits for each parent edge within 20 dp of the target rectangle. Example:
     * density 2 gives a 40 px threshold, so targetLeft 30 sets bit 1 and layoutHandles pins the
     * left handles.
     */
    private void getDrawMode() {
        int leftTopRectWidth = (int) (screenDensity * 20);
        int parentWidth = getParentWidth() - leftTopRectWidth;
        int parentHeight = getParentHeight() - leftTopRectWidth;
        edgeFlags = 0;
        int nlf = targetLeft;
        int nlt = targetTop;
        int targetRight = targetLeft + targetWidth;
        int targetBottom = targetTop + targetHeight;
        if (nlf <= leftTopRectWidth) {
            edgeFlags |= FLAG_SCALE;
        }
        if (nlt <= leftTopRectWidth) {
            edgeFlags |= FLAG_ROTATE;
        }
        if (targetBottom >= parentHeight) {
            edgeFlags |= TOUCH_HORIZONTAL_SCALE;
        }
        if (targetRight >= parentWidth) {
            edgeFlags |= FLAG_MOVE;
        }
    }

    /**
     * The page is taken as centred in the parent. Example: parent 1080 and page 640 give page
     * edges at 220 and 860; a target from 200 to 500 hides the left bar and shows the right one.
     */
    private void getHorDrawMode() {
        int ninetyPageWidth = (int) ((getParentWidth() - pageWidth) / 2);
        int ninetyPageRight = (int) (getParentWidth() / 2 + pageWidth / 2);
        int ninetyPageBottom = getParentHeight() /2;
        int nlf = targetLeft;
        int targetRight = targetLeft + targetWidth;
        if (nlf <= ninetyPageWidth) {
            showLeftScale = false;
        } else {
            showLeftScale = true;
        }
        if (targetRight >= ninetyPageRight) {
            showRightScale = false;
        } else {
            showRightScale = true;
        }
    }

    /**
     * Captures the gesture baselines at (x, y): distance and starting scale for a uniform scale,
     * pointer angle for rotation, and the anchor, distance and angle for a stretch.
     */
    private void prepareTouch(float x, float y) {
        if (isMoveMode()) {
            this.downLeft = targetLeft;
            this.downTop = targetTop;
        }

        if (isScaleMode()) {
            this.touchDistance = distance(x, y, touchCenterX, touchCenterY);
            this.downScale = scale;
            contentBounds.set(getLeft()+getPaddingLeft(), getTop()+getPaddingTop(), getRight()-getPaddingRight(), getBottom() - getPaddingBottom());
        }

        if (this.isRotateMode()) {
            this.touchAngle = angleBetween(x, y, touchCenterX, touchCenterY);
        }

        if (this.isHorizontalScaleMode()) {
            this.computeTouchCenter(x, y);
            this.touchDistance = distance(x, y, touchCenterX, touchCenterY);
            this.touchAngle = angleBetween(x, y, touchCenterX, touchCenterY);
        }
    }

    /**
     * Hides the guides, then sends the final callback for the active mode only if the pointer left
     * the slop.
     */
    private void finishGesture(float x, float y) {
        this.setDrawRotateLines(false);
        if (!this.hasMoved) {
            return;
        }

        if (FLAG_MOVE == this.touchMode) {
            this.moveBy(x - this.lastMotionX + this.downLeft, y - this.lastMotionY + this.downTop, true);
        }

        if (this.isRotateMode() || this.isScaleMode()) {
            this.notifyRotateAndScale(this.scale, getRotation(), true);
        }

        if (this.isHorizontalScaleMode()) {
            // A ratio of 1 keeps the current stretch, still clamped, and sends it with finish=true
            // before the rebind.
            this.scaleHorizontally(1.0F, true);
        }

    }

    private void notifyCornerTap(int position) {
        if (this.cornerTapListener != null) {
            this.cornerTapListener.onCornerTap(this, position);
        }

    }

    /**
     * Adds the change to baseRotation and keeps it in range: negatives wrap up by 360 and values
     * above 360 take the remainder. Example: 350 + 20 = 370 becomes 10; 5 − 15 = −10 becomes 350.
     */
    private void rotateBy(float delta) {
        Logger.debug(TAG, "rotateBy:" + delta);
        this.baseRotation += delta;
        float newDegree = this.baseRotation;
        while(newDegree < 0) {
            newDegree += 360.0F;
            this.baseRotation = newDegree;
        }
        if (newDegree > 360) {
            this.baseRotation = newDegree % 360.0F;
        }
        // EditorHelper.snapAngle is given the raw angle and a 45-degree step, and its result is
        // applied. The centre guides show whenever that result differs from the raw angle.
        float test = EditorHelper.snapAngle(this.baseRotation, 45f);
        targetRotate = test;
        setRotate(targetRotate);
        this.setDrawRotateLines(test != this.baseRotation);
    }

    /**
     * Clamps the stretched width between 2 × spacing and the page width. Example: base 200, scale
     * 1, spacing 20 and ratio 0.05 give 10, below 40, so horizontalScale becomes 40 / 200 = 0.2.
     * On a finished stretch it resets to 1 and rebinds, so the bounds are derived from the data
     * again.
     */
    private void scaleHorizontally(float ratio, boolean finished) {
        int base = this.targetWidth;
        float scale = this.horizontalScale;
        float bindScale = this.scale;
        if (base * ratio * scale * bindScale < this.spacing * 2) {
            this.horizontalScale = 2.0F * this.spacing / (bindScale * base);
        } else if (ratio * base * scale * bindScale > this.pageWidth) {
            this.horizontalScale = this.pageWidth / (bindScale * base);
        } else {
            this.horizontalScale = scale * ratio;
        }

        if (this.horizontalScaleListener != null) {
            this.horizontalScaleListener.onHorizonScale(this, this.horizontalScale, finished);
        }

        this.setHorScale(this.horizontalScale);
        if (finished) {
            this.horizontalScale = 1.0F;
            this.bindData(currentData);
        }

    }

    /**
     * Widens the view about the target's horizontal centre by scale × this.scale, sets the height
     * from this.scale alone, and leaves the top edge where it is.
     */
    private void setHorScale(float scale) {
        this.layoutCenterX = (float)(this.targetLeft + this.targetWidth / 2);
        this.layoutCenterY = (float)(this.targetTop + this.targetHeight / 2);
        float horOffset = this.targetWidth / 2f * scale * this.scale;
        this.setLeft((int)(this.layoutCenterX - horOffset) - this.getPaddingLeft());
        this.setRight((int)(this.layoutCenterX + horOffset) + this.getPaddingRight());
        this.setLayoutHeight((int)(this.scale * (float)this.targetHeight));
    }

    /**
     * The border rectangle is the view minus padding, in view coordinates.
     */
    private void setDrawRect() {
        if (drawRect == null) {
            drawRect = new RectF();
        }
        drawRect.setEmpty();
        drawRect.set(getPaddingLeft(), getPaddingTop(), getWidth()-getPaddingRight(), getHeight()-getPaddingBottom());
    }

    /**
     * Keeps the left edge and sets the outer width to content width plus both paddings;
     * setLayoutHeight does the same vertically.
     */
    private void setLayoutWidth(int width) {
        this.setRight(this.getLeft() + width + (this.getPaddingLeft() + this.getPaddingRight()));
    }

    public void rebind() {
        this.bindData(currentData);
    }

    /**
     * A non-null source makes the border dashed and hides the font tip; null clears both before
     * binding.
     */
    public void bindDataWithSource(JSONData data, JSONData source) {
        if (source != null) {
            this.sourceData = source;
            hasSourceData = true;
        } else {
            this.sourceData = null;
            hasSourceData = false;
        }
        this.bindData(data);
    }

    /**
     * Drops every listener and the bound data and stops any tip animation, so later touches are
     * declined.
     */
    public void release() {
        if (tipAnimator != null) {
            tipAnimator.cancel();
        }
        moveListener = null;
        rotateListener = null;
        cornerTapListener = null;
        doubleClickListener = null;
        horizontalScaleListener = null;
        scaleAndRotateListener = null;
        currentData = null;
    }

    /**
     * A different data object resets all state first. Attributes then set lock, type, rotation and
     * the target rectangle, the view is laid out through applyTargetLayout, and the starting scale
     * comes from tempScale.
     */
    public void bindData(JSONData data) {
        if (currentData != data) {
            resetState();
        }
        currentData = data;
        if (currentData == null) {
            return;
        }
        setVisibility(View.VISIBLE);
        // For a new data object resetState has already cleared isLocked, so the redraw at the end
        // happens only when the new element is locked.
        boolean lastLock = isLocked;
        isLocked = currentData.getAttrs().getBool("layer.isLock", false);
        elementType = currentData.getAttrs().getStr("type");
        hasHorizontalScale = ElementTypes.HORIZONTAL_SCALE_TYPES.contains(elementType);
        hasRotateCorner = ElementTypes.ROTATE_TYPES.contains(elementType);
        DataAttrs attrs = currentData.getAttrs();
        targetRotate = attrs.getFloat("rotate", 0f);
        // Page size comes from the element's page, or from the controller's current page when the
        // element has none.
        PageData pageData = ((ElementData)currentData).getPageData();
        if (pageData != null) {
            pageWidth = pageData.getPageWidth();
            pageHeight = pageData.getPageHeight();
        } else {
            pageWidth = editorController.getCurrentPage().getPageWidth();
            pageHeight = editorController.getCurrentPage().getPageHeight();
        }
        // Example: parent 1080 wide and page 640 wide add (1080 − 640) / 2 = 220, so an element at
        // left 50 is placed at 270 in the parent.
        if (getParent() instanceof H5PageRender) {//居中是添加两侧空白区域的
            targetLeft = (int) (EditorHelper.getLeft(attrs) + (getParentWidth() - pageWidth) / 2);
            targetTop = (int) (EditorHelper.getTop(attrs) + (getParentHeight() - pageHeight) / 2);
        } else {
            targetLeft = (int) EditorHelper.getLeft(attrs);
            targetTop = (int) EditorHelper.getTop(attrs);
        }
        targetWidth = (int) EditorHelper.getWidth(attrs);
        targetHeight = (int) EditorHelper.getHeight(attrs);
        // The frame starts at the editor zoom, so the content rectangle is the element size times
        // tempScale.
        scale = targetScale = tempScale;
        isNotExamGroup = !"examGroup".equals(elementType);
        applyTargetLayout();
        setDrawRect();
        if (isLocked != lastLock) {
            invalidate();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (tipAnimator == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            if (!TextUtils.isEmpty(tipText)) {
                tipAnimator.start();
            }
        } else if (tipAnimator.isRunning()) {
            tipAnimator.end();
        }
    }

    /**
     * Sends the final callback for the active mode, with the move listener getting the target
     * origin, then hides the frame and clears binding, scale, rotation, source and lock state.
     */
    public void finishTouch() {
        if (4 == this.touchMode && this.moveListener != null) {
            this.moveListener.onMove(this, this.targetLeft, this.targetTop, true);
        }

        if (this.isRotateMode() || this.isScaleMode()) {
            this.notifyRotateAndScale(this.scale,getRotation(), true);
        }

        if (this.isHorizontalScaleMode()) {
            this.scaleHorizontally(1.0F, true);
        }

        this.touchMode = TOUCH_NONE;
        // With currentData cleared, onTouchEvent declines every event until the next bind.
        currentData = null;
        this.targetRotate = 0f;
        this.targetScale = 1.0F;
        this.scale = 1;
        this.tempScale = 1;
        this.setVisibility(View.GONE);
        hasSourceData = false;
        sourceData = null;
        isLocked = false;
    }

    /**
     * Stores the text and measures it only when no bounds exist yet: text width plus 18 dp,
     * extended 8 dp above. It creates no drawable, so onDraw does not show it.
     */
    public void setTipText(String text) {
        tipText = text;
        if (TextUtils.isEmpty(tipText)) {
            return;
        }

        if (tipAnimator != null) {
            if (this.getVisibility() == VISIBLE) {
                tipAnimator.start();
            }
        }

        if (tipBounds == null) {
            tipBounds = new RectF();
        }

        // Bounds that are already measured are kept, so changing the text leaves them as they are
        // until clearTip empties them.
        if (tipBounds.isEmpty()) {
            Rect rect = new Rect();
            strokePaint.getTextBounds(tipText, 0, tipText.length(), rect);
            rect.offsetTo(0, 0);
            rect.right += DimenUtils.dpToPx(18);
            rect.bottom += DimenUtils.dpToPx(0);
            rect.top -= DimenUtils.dpToPx(8);
            tipBounds.set(rect);
        }

    }

    /**
     * Empty text is ignored and keeps the current tip. Otherwise it builds the TextTipDrawable
     * that onDraw shows for text elements, and measures the text as in setTipText.
     */
    public void setTextTip(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        tipText = text;
        tipDrawable = new TextTipDrawable(tipText);
        if (tipBounds == null) {
            tipBounds = new RectF();
        }

        if (tipBounds.isEmpty()) {
            Rect rect = new Rect();
            strokePaint.getTextBounds(tipText, 0, tipText.length(), rect);
            rect.offsetTo(0, 0);
            rect.right += DimenUtils.dpToPx(18);
            rect.bottom += DimenUtils.dpToPx(0);
            rect.top -= DimenUtils.dpToPx(8);
            tipBounds.set(rect);
        }
        invalidate();
    }

    /**
     * Moves the view horizontally and keeps its current width.
     */
    public void setLayoutLeft(int left) {
        try {
            int width = this.getWidth();
            this.setLeft(left);
            this.setRight(width + left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLayoutHeight(int ht) {
        this.setBottom(this.getTop() + ht + this.getPaddingTop() + this.getPaddingBottom());
    }

    /**
     * Does nothing before the view is attached to a window; otherwise moves the view vertically
     * and keeps its current height.
     */
    public void setLayoutTop(int top) {
        if(getWindowToken() == null) {
            return;
        }
        try {
            int height = this.getHeight();
            this.setTop(top);
            this.setBottom(height + top);
        } catch (Exception e) {
        }

    }

    /**
     * The pivot is set to the current centre first, so the rotation turns the frame about its
     * middle.
     */
    public void setRotate(float rotate) {
        targetRotate = rotate;
        int originX = getWidth() / 2;
        int originY = getHeight() / 2;
        setPivotX(originX);
        setPivotY(originY);
        setRotation(rotate);
    }

    /**
     * Scales about the target centre. Example: targetLeft 100 and width 200 give a centre of 200;
     * scale 1.5 and horizontalScale 1 give a half width of 150, so left = 50 − paddingLeft and
     * right = 350 + paddingRight.
     */
    public void setScale(float scale) {
        this.scale = scale;
        targetScale = scale;
        this.layoutCenterX = (float)(this.targetLeft + this.targetWidth / 2);
        this.layoutCenterY = (float)(this.targetTop + this.targetHeight / 2);
        float horOffset = this.targetWidth / 2f * scale * this.horizontalScale;
        float verOffset = this.targetHeight / 2f * scale;

        try {
            this.setLeft((int)(this.layoutCenterX - horOffset) - this.getPaddingLeft());
            this.setRight((int)(this.layoutCenterX + horOffset) + this.getPaddingRight());
            this.setTop((int)(this.layoutCenterY - verOffset) - this.getPaddingTop());
            this.setBottom((int)(this.layoutCenterY + verOffset) + this.getPaddingBottom());
        } catch (Exception e) {
            Logger.error(TAG, "setScale", e);
            this.finishTouch();
        }
    }

    public boolean isSelectBorderVisible() {
        return selectBorderVisible;
    }

    private void drawSelectBorder(Canvas canvas) {

    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
    }
}
