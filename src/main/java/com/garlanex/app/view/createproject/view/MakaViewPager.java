package com.garlanex.app.view.createproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;


/**
 * A ViewPager (named in full: kapt, which reads this file, does not see the AAR classes) whose swiping can be switched off (pages then change only from code).
 */
public class MakaViewPager extends androidx.viewpager.widget.ViewPager {
    private boolean noScroll;

    public MakaViewPager(Context context) {
        super(context);
    }

    public MakaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
