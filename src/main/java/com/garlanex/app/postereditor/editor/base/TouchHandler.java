package com.garlanex.app.postereditor.editor.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garlanex.app.postereditor.editor.EditorController;

/**
 * Touches on the project render first: a gesture that starts on the selected element's transform
 * frame, or within a touch slop around it (its corner icons stand out of it), goes to the frame
 * whole, even where the frame's pages would take it; other gestures go on to the pages.
 */
public class TouchHandler {

    private final EditorController controller;
    private final int slop;
    private final int[] renderLocation = new int[2];
    private final int[] frameLocation = new int[2];
    private boolean owned;

    public TouchHandler(Context context, EditorController controller) {
        this.controller = controller;
        this.slop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    /** True while the gesture belongs to the transform frame. */
    public boolean onTouch(View render, MotionEvent event) {
        View frame = controller.getTransformFrame();
        if (frame == null || frame.getVisibility() != View.VISIBLE || frame.getParent() == null) {
            owned = false;
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            Rect rect = getSelectRect(render, frame);
            rect.inset(-slop, -slop);
            owned = rect.contains((int) event.getX(), (int) event.getY());
        }
        if (!owned) {
            return false;
        }
        render.getLocationOnScreen(renderLocation);
        frame.getLocationOnScreen(frameLocation);
        MotionEvent local = MotionEvent.obtain(event);
        local.offsetLocation(renderLocation[0] - frameLocation[0], renderLocation[1] - frameLocation[1]);
        frame.dispatchTouchEvent(local);
        local.recycle();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            owned = false;
        }
        return true;
    }

    /** The selected element's frame in the coordinates of the render last touched; null without a frame. */
    public Rect getSelectRect() {
        View frame = controller.getTransformFrame();
        View render = controller.getProjectRender();
        if (frame == null || render == null || frame.getVisibility() != View.VISIBLE) {
            return null;
        }
        return getSelectRect(render, frame);
    }

    private Rect getSelectRect(View render, View frame) {
        render.getLocationOnScreen(renderLocation);
        frame.getLocationOnScreen(frameLocation);
        int left = frameLocation[0] - renderLocation[0];
        int top = frameLocation[1] - renderLocation[1];
        return new Rect(left, top, left + frame.getWidth(), top + frame.getHeight());
    }
}
