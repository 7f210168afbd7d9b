/*
 * Stacks its children vertically and scrolls through them as pages of the view's own height,
 * drawing each visible child folded about the X axis so that scrolling looks like turning a cube.
 * snapToPage starts a Scroller animation, computeScroll advances scrollY on every frame, and
 * dispatchDraw tilts each child by its distance from the scroll position. scrollToStart jumps back
 * to the top and draws one frame without the tilt.
 */
package com.garlanex.app.view.editor;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class StereoView extends ViewGroup {
    private Scroller scroller;
    private int pageCount = 1;
    private Context context;
    private Camera camera;
    private Matrix matrix;
    private int viewWidth, viewHeight;
    /**
     * Tilt for a full page of scroll distance; a child one page away from the scroll position is
     * turned this far.
     */
    private float maxRotation = 90f;
    private int scrollDuration = 1000;
    /**
     * One-shot flag: when set, the next dispatchDraw draws the children flat and clears it.
     */
    private boolean drawDirect = false;

    public StereoView(Context context) {
        this(context, null);
    }

    public StereoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StereoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initScroller(context);
    }

    private void initScroller(Context context) {
        camera = new Camera();
        matrix = new Matrix();
        if (scroller == null) {
            scroller = new Scroller(context);
        }
    }

    /**
     * 滚动到第pageCount页（从0开始计）
     */
    public void snapToPage() {
        int startY = getScrollY();
        // Scrolls from the current offset to page pageCount, counting from 0. With viewHeight 600,
        // scrollY 0 and pageCount 1, dy is 600.
        int dy = viewHeight * pageCount - getScrollY();
        scroller.startScroll(0, startY, 0, dy, scrollDuration);
        //调用invalidate()重绘，绘制过程中会触发computeScroll()
        invalidate();
    }

    /**
     * 使当前显示页回到第一页
     */
    public void scrollToStart(){
        drawDirect = true;
        // Jumps with no animation; drawDirect makes that frame show the children flat.
        scrollTo(0,0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves scrollY one step along the animation and posts another redraw until
            // the Scroller reports it has finished.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (drawDirect) {
            super.dispatchDraw(canvas);
            drawDirect = false;
        } else {
            // Each child is drawn through drawStereoChild, which skips those more than one page
            // from the scroll position.
            for (int i = 0; i < getChildCount(); i++) {
                long drawTime = getDrawingTime();
                drawStereoChild(canvas, i, drawTime);
            }
        }
    }

    /**
     * 让所有可见的子View从上到下垂直布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childTop = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Children are placed at their measured sizes, one below another; drawStereoChild
                // assumes each is exactly viewHeight tall.
                child.layout(0, childTop, child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                childTop += child.getMeasuredHeight();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // These cached sizes set the page height used by snapToPage and the tilt angle.
        viewHeight = getMeasuredHeight();
    }

    /**
     * 绘制子View，并按滑动距离绕X轴翻转
     */
    private void drawStereoChild(Canvas canvas, int index, long drawTime) {
        // The page's top edge in scroll coordinates, taken as index times viewHeight.
        int childMaxTop = viewHeight * index;
        //位于当前可见范围下方 不绘制
        if (getScrollY() + viewHeight < childMaxTop) {
            return;
        }
        //位于当前可见范围上方 不绘制
        if (childMaxTop < getScrollY() - viewHeight) {
            return;
        }

        float middleX = viewWidth / 2;
        float middleY;
        // A page scrolled past its top turns about its bottom edge, and a page below the scroll
        // position turns about its top edge. Neighbours therefore fold about the edge they share.
        if (getScrollY() > childMaxTop) {
            middleY = childMaxTop + viewHeight;
        } else {
            middleY = childMaxTop;
        }

        // 根据滑动距离算出View的旋转角度
        float degree = maxRotation * (getScrollY() - childMaxTop) / viewHeight;

        // With scrollY 300, viewHeight 600 and maxRotation 90, page 0 gets 45 degrees and page 1
        // gets -45 degrees. Angles beyond ±90 are not drawn.
        if (degree > 90 || degree < -90) return;
        canvas.save();

        camera.save();
        camera.rotateX(degree);
        //将camera的变换写入矩阵
        camera.getMatrix(matrix);
        //最后将camera恢复到原来的状态
        camera.restore();

        matrix.preTranslate(-middleX, -middleY);
        // The camera rotates about the origin, so the matrix moves the pivot to the origin first
        // and back afterwards. This turns the page about its shared edge, centred horizontally.
        matrix.postTranslate(middleX, middleY);
        //把变换矩阵应用到画布上
        canvas.concat(matrix);
        drawChild(canvas, getChildAt(index), drawTime);
        // Restoring the canvas keeps one child's transform from carrying over to the next.
        canvas.restore();
    }

    /**
     * 设置翻页动画时长
     */
    public void setDuration(int duration) {
        this.scrollDuration = duration;
    }

}
