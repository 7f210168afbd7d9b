package com.common.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that the user cannot swipe unless allowed (setCanScroll): its pages change only through
 * setCurrentItem (e.g. the tabs).
 */
public class UnscrollViewPager extends ViewPager {

    private boolean canScroll;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public UnscrollViewPager(Context context) {
        super(context);
    }

    public UnscrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }
}
