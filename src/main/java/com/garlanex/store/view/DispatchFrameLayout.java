/*
 * Reports a vertical swipe to an optional listener by watching touches before they reach child
 * views: the raw screen Y is stored on ACTION_DOWN and compared on ACTION_UP. Every event is then
 * passed on to the normal dispatch, so children still receive each touch.
 */
package com.garlanex.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DispatchFrameLayout extends FrameLayout {

    private int lastDownY;
    private OnSwipeListener touchListener;

    public interface OnSwipeListener{
        void onSwipe();
    }

    public DispatchFrameLayout(@NonNull Context context) {
        this(context,null);
    }

    public DispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // More than 10 px of vertical travel counts: down at 300 and up at 312 fires
                // onSwipe, while up at 305 does not.
                if (Math.abs(event.getRawY() - lastDownY) > 10.0F) {
                    if (touchListener != null) {
                        touchListener.onSwipe();
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public void setOnDispatchTouchListener(OnSwipeListener touchListener){
        this.touchListener = touchListener;
    }

}
