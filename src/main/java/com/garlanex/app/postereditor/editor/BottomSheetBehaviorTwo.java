package com.garlanex.app.postereditor.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The editor's bottom drawer behaviour for panels with more than one list: the panel tells it, on
 * each touch (through the touch listener), which of its lists is under the finger; a drag on that
 * list scrolls the list while it can still scroll up, and moves the sheet otherwise.
 */
public class BottomSheetBehaviorTwo<V extends View> extends BottomSheetBehavior<V> {

    private View.OnTouchListener touchListener;
    private View scrollingChild;

    public BottomSheetBehaviorTwo() {
    }

    public BottomSheetBehaviorTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /** The list that takes drags now, or null when the sheet takes them all. */
    public void setScrollingChild(View scrollingChild) {
        this.scrollingChild = scrollingChild;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (touchListener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchListener.onTouch(child, event);
        }
        if (scrollingChild != null && scrollingChild.canScrollVertically(-1)
                && parent.isPointInChildBounds(scrollingChild, (int) event.getX(), (int) event.getY())) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        if (scrollingChild != null && target != scrollingChild) {
            return false;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
