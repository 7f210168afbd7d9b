/*
 * A RecyclerView that keeps mostly horizontal drags from being intercepted by its parent, so an
 * enclosing scroll container leaves them to this list.
 */
package com.garlanex.store.ui.floor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    private float lastX;

    private float lastY;

    public HorizontalRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Records each touch point, so every move is compared with the previous event rather than with
     * the down event. A step of 12 across and 5 down asks the parent not to intercept, while 3
     * across and 8 down requests nothing. Every event still reaches RecyclerView's own handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentX = event.getX();
            float currentY = event.getY();
            // Keep horizontal drags from being taken over by the parent
            if (Math.abs(currentX - lastX) > Math.abs(currentY - lastY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            lastX = currentX;
            lastY = currentY;
        }
        return super.dispatchTouchEvent(event);
    }
}
