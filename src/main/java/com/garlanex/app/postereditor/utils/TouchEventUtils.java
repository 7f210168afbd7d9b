package com.garlanex.app.postereditor.utils;

import android.view.MotionEvent;

/** A pointer's position in a touch event by its index, 0 when the event has no such pointer. */
public final class TouchEventUtils {

    private TouchEventUtils() {
    }

    public static float getPointerX(MotionEvent event, int index) {
        return index < event.getPointerCount() ? event.getX(index) : 0;
    }

    public static float getPointerY(MotionEvent event, int index) {
        return index < event.getPointerCount() ? event.getY(index) : 0;
    }
}
