package com.garlanex.app.view.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;


/**
 * Pull-to-refresh container that lets its owner take touch events first, e.g. to hand a drag to a
 * banner inside it instead of starting a refresh.
 */
public class MakaSwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    /** Returns true when it consumed the event. */
    public interface OnDispatchTouchEvent {
        boolean onDispatchTouchEvent(MotionEvent event);
    }

    private OnDispatchTouchEvent onDispatchTouchEvent;

    public MakaSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MakaSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEvent(OnDispatchTouchEvent listener) {
        this.onDispatchTouchEvent = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onDispatchTouchEvent != null && onDispatchTouchEvent.onDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
