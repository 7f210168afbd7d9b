/*
 * Lays out the children side by side: the first fills the row's width and the rest sit beyond its
 * right edge. A horizontal drag moves the row's scrollX between 0 and the total menu width.
 * Touches are intercepted once the finger has moved farther than the touch slop. While dragging,
 * moves scroll the row, and on release a Scroller animates it fully open or shut; computeScroll
 * applies each animation step.
 */
package com.common.core.view.swipetodelete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose other children form a menu to its right
 * (e.g. a delete button): swiping left reveals the menu, swiping right or closeMenu() hides it.
 */
public class EasySwipeMenuLayout extends ViewGroup {

    /**
     * Animates the settle after release and closeMenu; computeScroll reads it each frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * downX is where the gesture began, used for the slop test; lastX is the previous move's x,
     * used for incremental scrolling.
     */
    private float downX;
    private float lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content is forced to the full width. Menu children may take up to that width,
            // and their summed widths become the scroll range.
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            // Height is unconstrained so that each child reports its natural height; the row takes
            // the tallest one.
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is stretched to the row's height. Children after the first start at x =
            // width and stay off-screen until scrolled in.
            child.layout(left, 0, left + child.getMeasuredWidth(), getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /** The width of the menu children, the farthest the row scrolls. */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the rest of the gesture coming here when no child
                // consumed it.
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX. With scrollX 50 and the finger going from
                // 300 to 260, x is 50 + 40 = 90, then clamped to the menu range.
                int x = Math.round(getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The row snaps open only when more than half the menu is showing. With a 200 px
                // menu, scrollX 120 opens it and 100 closes it.
                if (getScrollX() > menuWidth() / 2) {
                    smoothScrollTo(menuWidth());
                } else {
                    closeMenu();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Hides the menu, sliding the content back. */
    public void closeMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Animates from the current scroll to x over 250 ms. invalidate() triggers the draw that
        // calls computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position and requests another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
