/*
 * Base view for poster elements that have a position, a size, a rotation, a scale and a z-order.
 * Values arrive from the element data through setupAttribute, which passes them to setters. The
 * setters keep the model fields left, top, width and height in step with the view bounds and
 * layout params. Any change to geometry or transform empties the cached hit rectangle;
 * onSizeChanged also rebuilds the draw rect and the rounded clip path. Drawing adds an optional
 * 1dp red selection border, a nine-patch shadow outside the clip path, and a bottom-pivoted skew
 * for the first child when that child is a SkewableView.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.h5editor.interfaces.SkewableView;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.render.view.ElementLayout;
import com.garlanex.app.util.log.core.Logger;

/**
 * @description : 所有具有坐标，宽高和旋转属性的图层的基类
 */

public abstract class ElementRender<T extends ElementData> extends DataRender<T> {

    public static String TAG = "ElementRender";
    private static final boolean enableLog = DimenConstants.LOG_ENABLED;
    private static final boolean DEBUG = false;
    private PorterDuffXfermode xfermode;
    private Paint paint;

    private Context context;

    private Bitmap cachedBitmap;

    /**
     * Model geometry in px, excluding padding; the layout bounds add padding on top of these
     * values.
     */
    protected int left;
    protected int top;
    protected int width;
    protected int height;

    private boolean active;


    /**
     * Stays -1 until an "index" attribute or setZIndex sets it.
     */
    private int zIndex = -1;

    protected RectF drawRect;
    protected Path clipPath;

    private Paint borderPaint;
    protected RectF borderRect;
    private boolean drawBorder = false;

    private int opacity;

    private NinePatch ninePatch;
    private RectF patchRect;
    /**
     * Pixels per 100 units of the "boxshadow" attribute: density × 30, so 60 px at density 2.
     */
    private float boxShadowUnit;

    //是否离开屏幕
    private boolean outScreen = true;

    private boolean topClicked;

    private float scale = 1.0f;
    /**
     * Corner radius in px, recomputed by updatePath as the shorter side × borderRadiusPercent.
     */
    protected float radius;
    protected float borderRadiusPercent;
    private float boxShadowRadius;

    public ElementRender(Context context) {
        super(context);
        this.context = context;
        // Before the first layout getWidth() and getHeight() return 0, so this starts as an empty
        // rect; onSizeChanged sets the real size.
        drawRect = new RectF(0, 0, getWidth(), getHeight());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxShadowUnit = getResources().getDisplayMetrics().density * 30.0f;
        //子View绘制时不裁剪
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * ============================================== sub class override =========================================================
     */
    protected void onScaleChanged(float scale) {

    }

    protected void onOpacityChanged(int opacity) {

    }

    protected void onOutScreenChanged(boolean outScreen) {

    }

    public boolean isInteractive() {
        return false;
    }

    protected void onShapeChanged() {
    }

    protected void updateShadow() {

    }

    public boolean isEditable() {
        return false;
    }

    /*=================================model/view lifecycle :start================================= */

    @Override
    protected boolean onSetAlpha(int alpha) {
        setOpacity(alpha);
        return true;
    }

    /*=================================model/view lifecycle  :end================================= */
    /*====================================touch :start============================*/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.debug(getClass().getSimpleName(), "dispatchTouchEvent:" + "isClickable=" + isClickable());
        // A non-clickable element reports the touch as unhandled, so the event goes to the views
        // beneath it.
        if (!isClickable()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /*====================================touch :end  ============================ */
    /*====================================view and model lifeCycle sync:start ============================ */


    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        View innerView = getInnerView();
        if (innerView != null) {
            layoutChild(innerView, w, h);
        }

        // Rotation and scale pivots are fixed at the old centre; calling these setters again moves
        // the pivots to the new centre.
        if (getRotation() != 0) {
            setRotate(getRotation());
        }

        if (scale != 1) {
            setScale(scale);
        }

        //大小变化后更新缓存的绘制区域
        hitRect.setEmpty();

        drawRect.set(0, 0, w, h);

        updatePath();

        // An inactive element rebuilds its shadow for the new size; an active one only releases
        // its cached bitmap.
        if (!isActive()) {
            updateShadow();
        } else {
            if (cachedBitmap != null) {
                cachedBitmap.recycle();
            }
            cachedBitmap = null;
        }
    }

    private void updatePath() {
        if (clipPath == null) {
            clipPath = new Path();
        }
        clipPath.reset();
        // Example: 200×100 with borderRadiusPercent 0.25 gives a radius of 25 px; a percent of 0.5
        // gives 50 px and fully rounded ends.
        radius = Math.min(drawRect.width(), drawRect.height()) * borderRadiusPercent;
        clipPath.addRoundRect(drawRect, radius, radius, Path.Direction.CCW);
    }

    /**
     * 子类能继承布局
     */
    protected void layoutChild(View view, int w, int h) {
        view.layout(0, 0, w, h);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger.debug(TAG, "onVisibilityChanged:" + visibility);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setHeight(height);
        setWidth(width);
    }

    private Rect hitRect = new Rect();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are passed only to the children; this view always reports its model
        // width and height, without padding.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
        setHeight(height);
        setWidth(width);
    }

    protected int getLayoutParamHeight() {
        return height;
    }

    protected int getLayoutParamWidth() {
        return width;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child drawing holds this object's monitor, so it cannot overlap other code that
        // synchronises on the same render.
        synchronized (this) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Skew pivots on the child's bottom edge: move to its bottom-left corner, skew, move back.
        // The bottom stays in place and the top shifts sideways. Only the first child is skewed.
        if (child != getChildAt(0) || !(child instanceof SkewableView) || ((SkewableView) child).getSkewX() == 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // The skew value comes from the child, not from this render's own skewX field.
        float skewX = ((SkewableView) child).getSkewX();
        int saveCount = canvas.save();
        float childX = child.getX();
        float childY = child.getY();

        // Example: a child at y 0 with height 100 and skew 0.2. A point on its top edge lies 100
        // px above the pivot, so it moves 0.2 × -100 = -20 px in x, while the bottom edge stays
        // put.
        canvas.translate(childX, childY + child.getHeight());

        canvas.skew(skewX, 0);
        canvas.translate(-childX, -(childY + child.getHeight()));

        boolean more = super.drawChild(canvas, child, drawingTime);
        // Restoring to the saved count keeps the skew from reaching later children or the parent's
        // drawing.
        canvas.restoreToCount(saveCount);
        return more;
    }

    @Override
    protected void onPreDraw(Canvas canvas) {
        super.onPreDraw(canvas);
        // The border needs drawBorder and a borderRect, which setDrawBorder only creates for
        // elements that are not on a video background.
        if (canvas != null && drawRect != null && clipPath != null && drawBorder) {
            // draw border
            if (borderRect != null) {
                borderRect.setEmpty();
                // The rectangle is inset by 1dp on each side so the stroke stays inside the
                // element's bounds.
                float borderWidth = 1 * getResources().getDisplayMetrics().density;
                borderRect.set(drawRect.left + borderWidth, drawRect.top + borderWidth, drawRect.right - borderWidth, drawRect.bottom - borderWidth);
                canvas.drawRect(borderRect, borderPaint);
            }

        }

    }

    // 在元素区域之外绘制九宫格阴影
    public void drawShadow(Canvas canvas) {
        if (ninePatch == null) {
            return;
        }
        if (clipPath != null) {
            // An XOR clip against the element's own shape removes the area the element covers, so
            // the nine-patch only shows around the outside.
            canvas.clipPath(clipPath, Region.Op.XOR);
        } else {
            canvas.clipRect(drawRect, Region.Op.XOR);
        }
        ninePatch.draw(canvas, patchRect);
    }
    /*================================== view and model lifeCycle sync:end  ============================ */


    public void activate() {
        this.active = true;
    }

    public void deactivate() {
        this.active = false;
        updateShadow();
        invalidate();
    }


    /*====public :start ====*/
    public RectF getDrawRect() {
        return drawRect;
    }

    public boolean isActive() {
        return active;
    }



    public Rect getHitRect() {
        // Computed lazily and cached. Every setter that moves, resizes, rotates or scales the view
        // empties it. View.getHitRect returns the transformed bounds in parent coordinates, so
        // rotation and scale are included. A zero-size view stays empty and is recomputed on every
        // call.
        if (hitRect.isEmpty()) {
            getHitRect(hitRect);
        }
        return hitRect;
    }

    /** The element's width and height as last laid out (its "w" and "h" in px). */
    public int getElementWidth() {
        return width;
    }

    public int getElementHeight() {
        return height;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getParentHeight() {
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            return ((ViewGroup) parent).getHeight();
        }
        // A detached view, or one whose parent is not a ViewGroup, reports 0.
        return 0;
    }

    public float getBorderRadiusPercent() {
        return borderRadiusPercent;
    }

    public void setBorderRadiusPercent(float borderRadiusPercent) {
        if (this.borderRadiusPercent == borderRadiusPercent) return;
        this.borderRadiusPercent = borderRadiusPercent;
        // The clip path is rebuilt at once, and subclasses are told through onShapeChanged.
        updatePath();
        invalidate();
        onShapeChanged();
    }

    public void setBoxShadowRadius(float boxShadowRadius) {
        if (this.boxShadowRadius == boxShadowRadius) return;
        this.boxShadowRadius = boxShadowRadius;
        updateShadow();
        invalidate();
    }

    public void setDrawBorder(boolean b) {
        drawBorder = b;
        // Video-background editors never get a border paint; turning the border on there clears
        // the paint and rect just as turning it off does.
        boolean isNormalAssets = !isVideoBackground();
        if (drawBorder && isNormalAssets) {
            if (borderPaint != null) {
                // An existing paint and rect are reused; this path returns before invalidate.
                return;
            }
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(0xffff0000);
            borderPaint.setStyle(Paint.Style.STROKE);
            float density = getResources().getDisplayMetrics().density;
            borderPaint.setShadowLayer(1, 0, 0, 0x55000000);
            // The stroke width is 1dp rounded to the nearest pixel: at density 2.75 it is
            // (int)3.25 = 3 px.
            borderPaint.setStrokeWidth((int) (1 * density + 0.5)); // 线条宽度
            borderRect = new RectF();
        } else {
            borderRect = null;
            borderPaint = null;
        }
        invalidate();
    }

    public boolean isVideoBackground() {
        boolean isVideoBg = false;
        try {
            // Any exception while looking up the controller is logged and treated as "not a video
            // background".
            isVideoBg = EditorHelper.getController(context).isVideoBg();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVideoBg;
    }

    public void reset() {
    }

    public void setHeight(int height) {
        //改动前后高度相同，不进行改动，与setWidth保持一致
        if (this.height == height) return;
        this.height = height;
        // The bounds are moved at once with setBottom, padding included. Layout params, when
        // present, then take the overridable getLayoutParamHeight value and a layout pass is
        // requested.
        setBottom(getTop() + this.height + getPaddingTop() + getPaddingBottom());
        if (getLayoutParams() == null) return;
        getLayoutParams().height = getLayoutParamHeight();
        requestLayout();
    }

    public void setLayoutLeft(int x) {
        left = x;
        // Example: left 40, width 100 and padding 8 on each side give right = 40 + 100 + 16 = 156.
        layout(left, top, left + width + getPaddingLeft() + getPaddingRight(), top + height + getPaddingTop() + getPaddingBottom());
        //位置变化后更新缓存的绘制区域
        hitRect.setEmpty();
    }

    public void setLayoutTop(int y) {
        top = y;
        layout(left, top, left + width + getPaddingLeft() + getPaddingRight(), top + height + getPaddingTop() + getPaddingBottom());
        //位置变化后更新缓存的绘制区域
        hitRect.setEmpty();
    }


    public void setOpacity(int opacity) {
        if (this.opacity == opacity) {
            return;
        }
        this.opacity = opacity;
        onOpacityChanged(opacity);
        invalidate();
    }

    public boolean isOutScreen() {
        return outScreen;
    }



    public void setOutScreen(boolean outScreen) {
        if (this.outScreen == outScreen) {
            return;
        }
        this.outScreen = outScreen;
        onOutScreenChanged(this.outScreen);
    }

    public void setRotate(float angle) {
        // Integer division: a width of 101 puts the pivot at 50.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        setRotation(angle); //先旋转，再计算点击区域（hitRect）
        invalidate();
        //变换后更新缓存的绘制区域
        hitRect.setEmpty();
    }


    public void setScale(float sc) {
        // The change is checked before assignment, so onScaleChanged fires only for a new value.
        // The pivot and scale are still reapplied on every call, which onSizeChanged relies on to
        // re-centre the transform.
        boolean isChanged = this.scale != sc;
        this.scale = sc;
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        setScaleX(sc);
        setScaleY(sc);
        invalidate();
        //变换后更新缓存的绘制区域
        hitRect.setEmpty();
        if (isChanged) onScaleChanged(scale);
    }


    public float getSkewX() {
        return skewX;
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
        // The parent is invalidated rather than this view, so the parent repaints all of its
        // children.
        if (getParent() != null) {
            ((View) getParent()).invalidate();
        }
    }

    public boolean isTopClicked() {
        return topClicked;
    }

    public void setTopClicked(boolean topClicked) {
        this.topClicked = topClicked;
    }

    public void setWidth(int width) {
        //改动前后宽度相同，不进行改动
        if (this.width == width) return;
        this.width = width;
        setRight(this.width + getLeft() + getPaddingLeft() + getPaddingRight());
        if (getLayoutParams() == null) return;
        getLayoutParams().width = getLayoutParamWidth();
        requestLayout();
    }

    public void setZIndex(int index) {
        this.zIndex = index;
        ViewGroup parent = (ViewGroup) getParent();
        // An ElementLayout parent is asked to recompute its child order for the new index.
        if (parent instanceof ElementLayout) {
            ((ElementLayout) parent).invalidateOrder();
        }
        // postInvalidate is only issued when this runs on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            postInvalidate();
        }
    }

    public float getZIndex() {
        return zIndex;
    }

    @Override
    protected void setupAttribute(String k, DataAttrs v) {
        switch (k) {
            case "left":
                setLayoutLeft((int) v.getDimen(k));
                break;
            case "top":
                setLayoutTop((int) v.getDimen(k));
                break;
            case "w":
                setWidth((int) v.getDimen(k));
                break;
            case "h":
                // "h" is skipped for TextRender elements.
                if (!(this instanceof TextRender)) {
                    setHeight((int) v.getDimen(k));
                }
                break;
            case "rotate":
                setRotate(v.getFloat(k, 0));
                break;
            case "index":
                setZIndex(v.getInt(k));
                break;
            case "opacity":
                // Opacity is read from the element data as a fraction and scaled to 0–255; 0.5
                // gives (int)127.5 = 127.
                float opacity = getData().getOpacity();
                setOpacity((int) (255 * opacity));
                break;

            case "borderradius":
                // The attribute is divided by 200, so 100 becomes 0.5, which is half the shorter
                // side.
                setBorderRadiusPercent(v.getFloat(k, 0) / 200f);
                break;
            case "boxshadow":
                // Example: 50 at density 2 gives 50 × 60 / 100 = 30 px.
                setBoxShadowRadius(v.getFloat(k, 0) * boxShadowUnit / 100f);
                break;

            default:
                break;
        }
    }

    private float skewX;
    /*================================  public :end ============================== */
}
