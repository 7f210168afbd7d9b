/*
 * Hosts element render views and draws them in ascending z-index order rather than child order,
 * applying each element's horizontal skew and drawing green guide lines over them. Adding or
 * removing a child, or calling invalidateOrder, marks the cached order dirty. The next draw or
 * drawing-order query then rebuilds the sorted list and an id-to-child-index map through
 * sortByZIndex. Layout does not position children; it only asks each one to reset itself. Touches
 * go first to an optional dispatch listener, and guide points arrive through setTag.
 */
package com.garlanex.app.postereditor.render.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.utils.DimenUtils;
import com.garlanex.app.util.log.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class ElementLayout extends ViewGroup {

    public static final String TAG = "ElementLayout";
    private static final boolean SORT_ENABLED = true;
    /**
     * All views related to elements
     */
    private final ArrayList<ElementRender> elementRenders = new ArrayList<>();
    /**
     * Starts true so the first draw or drawing-order query sorts; every run of sortByZIndex clears
     * it.
     */
    private boolean orderDirty = true;
    /**
     * Maps a child's view id to its index among the children and is rebuilt on every sort;
     * children need distinct ids, since an equal id keeps only the last index put.
     */
    private SparseIntArray drawOrderIndexes;
    private RectF bounds = new RectF();
    /**
     * 参考线
     */
    private List<Point> guidePoints;
    private Paint guideLinePaint;
    private View.OnTouchListener dispatchTouchListener;
    private Paint highlightPaint = new Paint();
    float[] tmpPoint = new float[2];

    public ElementLayout(Context context) {
        super(context);

        // Makes the framework ask getChildDrawingOrder for child order, which then follows
        // z-index.
        setChildrenDrawingOrderEnabled(true);

        // Lets children, skewed ones included, draw outside their own bounds; dispatchDraw still
        // clips to this layout's padding.
        setClipChildren(false);

        guideLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guideLinePaint.setColor(0xFF7EFF9A);
        guideLinePaint.setStrokeWidth(4);
        guideLinePaint.setStyle(Paint.Style.STROKE);

        highlightPaint.setStrokeWidth(DimenUtils.dpToPx(4.0F));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.BLUE);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        invalidateOrder();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        invalidateOrder();
    }

    public void setOnDispatchTouchListener(OnTouchListener onDispatchTouchListener) {
        this.dispatchTouchListener = onDispatchTouchListener;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new ElementLayoutParams(0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Copies the size and only the left and top margins; right and bottom margins are dropped.
        ElementLayoutParams params = new ElementLayoutParams(p.width, p.height);
        if (p instanceof MarginLayoutParams) {
            MarginLayoutParams mlp = (MarginLayoutParams) p;
            params.marginLeft = mlp.leftMargin;
            params.marginTop = mlp.topMargin;
        }
        return params;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;

        final int childCount = getChildCount();
        // Children are measured, but this layout's own size comes only from padding and the
        // suggested minimum resolved against the specs, not from the children's measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        maxWidth += getPaddingLeft() + getPaddingRight();
        maxHeight += getPaddingTop() + getPaddingBottom();

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        final int widthSizeAndState =
                resolveSizeAndState(maxWidth, widthMeasureSpec, 0);
        final int heightSizeAndState =
                resolveSizeAndState(maxHeight, heightMeasureSpec, 0);
        setMeasuredDimension(widthSizeAndState, heightSizeAndState);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No child is positioned here; each ElementRender is only told to reset, and the cast
        // holds because addView admits nothing else.
        for (int i = 0; i < getChildCount(); i++) {
            ElementRender renderView = (ElementRender) getChildAt(i);
            renderView.reset();
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (child == null) {
            return;
        }
        // Null and non-ElementRender children are dropped silently, without an exception.
        if (!(child instanceof ElementRender)) {
            return;
        }
        ViewGroup oldParent = (ViewGroup) child.getParent();
        // Detaching from a previous parent first avoids the IllegalStateException that ViewGroup
        // throws for a child that already has a parent.
        if (oldParent != null) {
            oldParent.removeView(child);
        }

        super.addView(child, index, params);
    }

    /**
     * Returns children sorted by ascending z-index, or null when there are none. Passing null
     * sorts into the shared elementRenders cache, which comes back unchanged while the order is
     * clean; passing an empty list forces a full sort into it.
     */
    private ArrayList<ElementRender> sortByZIndex(ArrayList<ElementRender> sortedChildren) {
        if (sortedChildren == null) {
            sortedChildren = elementRenders;
        }
        if (!orderDirty && sortedChildren != null && sortedChildren.size() > 0) {
            return sortedChildren;
        }

        // Get the full list of children
        final int childCount = getChildCount();
        if (childCount == 0) {
            if (sortedChildren != null) {
                sortedChildren.clear();
            }
            orderDirty = false;
            return null;
        }

        if (sortedChildren == null) {
            sortedChildren = new ArrayList<>(childCount);
        } else {
            sortedChildren.ensureCapacity(childCount);
        }

        if (drawOrderIndexes == null) {
            drawOrderIndexes = new SparseIntArray(childCount);
        } else {
            drawOrderIndexes.clear();
        }

        sortedChildren.clear();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof ElementRender) {
                drawOrderIndexes.put(child.getId(), i);
                ElementRender renderView = (ElementRender) child;
                float z = renderView.getZIndex();
                int index = i;
                // Insertion sort that moves left only past a strictly greater z, so equal z keeps
                // child order: z values 2, 1, 1 for children A, B, C give B, C, A.
                while (index > 0 && sortedChildren.get(index - 1).getZIndex() > z) {
                    index--;
                }
                sortedChildren.add(index, renderView);
            }
        }

        orderDirty = false;
        return sortedChildren;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Answers draw position i with the child index of the i-th sorted render, looked up by id
        // through drawOrderIndexes.
        if (elementRenders != null && elementRenders.size() > 1
                && drawOrderIndexes != null) {
            ArrayList<ElementRender> sortedChildren = elementRenders;
            if (orderDirty) {
                sortedChildren = sortByZIndex(null);
            }

            if (sortedChildren != null) {
                final View child = sortedChildren.get(i);
                return drawOrderIndexes.get(child.getId());
            }
        }
        return super.getChildDrawingOrder(childCount, i);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getChildCount() == 0) {
            return;
        }

        ArrayList<ElementRender> sortedChildren = null;
        if (SORT_ENABLED) {
            // Off the main thread the sort goes into a new list, so the main thread's cached
            // elementRenders is not modified from that thread; orderDirty and drawOrderIndexes are
            // still shared.
            sortedChildren = sortByZIndex(Looper.myLooper() == Looper.getMainLooper()? null:new ArrayList<ElementRender>());
            if (sortedChildren == null) return;
        }

        // Clip to the padding of the ViewGroup
        final int saveCount = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

        // Draw the frames
        final int transientCount = sortedChildren.size();

        final long drawingTime = getDrawingTime();
        final ArrayList<ElementRender> preChildren = sortedChildren;

        if (transientCount > 0) {
            for (int i = 0; i < transientCount; i++) {
                final ElementRender view = preChildren.get(i);
                if (view.getVisibility() == View.VISIBLE) {
                    // Saved per child so one child's skew does not carry into the next.
                    canvas.save();

                    // 偏移
                    float skewX = view.getSkewX();
                    // Skews the child horizontally about its bottom-left corner, so the bottom
                    // edge stays put and the top edge shifts by skewX times the height: skewX 0.2
                    // on a 100 px tall child moves the top 20 px left.
                    if (skewX != 0) {
                        float px = view.getX();
                        float py = view.getY() + view.getHeight();
                        canvas.translate(px, py);
                        canvas.skew(skewX, 0);
                        canvas.translate(-px, -py);
                    }

                    drawChild(canvas, view, drawingTime);
                    canvas.restore();
                }
            }
        }
        canvas.restoreToCount(saveCount);

        // Guide lines are drawn after the padding clip is restored, so they sit above every child
        // and can cross the padding.
        if (guidePoints != null) {
            for (Point pt : guidePoints) {
                // A point with positive x gives a full-height vertical line at x, otherwise a
                // positive y gives a full-width horizontal line; a point with both positive yields
                // only the vertical line, and one with neither draws nothing.
                if(pt.x > 0){
                    canvas.drawLine(pt.x, 0, pt.x, getHeight(), guideLinePaint);
                }
                else if(pt.y > 0){
                    canvas.drawLine(0, pt.y, getWidth(), pt.y, guideLinePaint);
                }
            }
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // Any List tag is taken as the guide points and any other tag clears them; the elements
        // are cast to Point only when drawn.
        if(tag instanceof List){
            guidePoints = (List<Point>)tag;
            invalidate();
        }
        else{
            guidePoints = null;
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A listener that consumes the event keeps it from the children and stops the parent from
        // intercepting the rest of the gesture.
        if(dispatchTouchListener != null && dispatchTouchListener.onTouch(this, ev)){
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (NullPointerException e) {
            Logger.error(TAG, "dispatchTouchEvent", e);
        }
        return false;
    }

    public void invalidateOrder() {
        orderDirty = true;
        // Off the main thread only the flag is set, and the next draw picks it up.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            postInvalidate();
    }

    /**
     * Carries a left and top margin alongside the size, filled from MarginLayoutParams by
     * generateLayoutParams.
     */
    public static class ElementLayoutParams extends ViewGroup.LayoutParams {
        public int marginLeft, marginTop;

        public ElementLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
