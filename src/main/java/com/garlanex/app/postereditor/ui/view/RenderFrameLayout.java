/*
 * Scale gesture state for the page render.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.garlanex.app.postereditor.editor.EditorController;

/**
 * Holds the poster editor's page render. Where the work allows it, two fingers zoom the page in
 * (1x to 3x, around the fingers) and, on tall pages, one finger moves the zoomed page; the editor
 * controller is told the zoom so element touches still land right. reset() returns to 1x.
 */
public class RenderFrameLayout extends FrameLayout {

    /** Hears the zoom after each change (1 after a reset). */
    public interface OnScaleListener {
        void onScale(float scale);
    }

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private EditorController controller;
    private OnScaleListener scaleListener;
    private boolean scalable;
    private boolean movable;
    /**
     * Set once a touch stream zooms or pans; cleared on up or cancel.
     */
    private boolean gesturing;
    /**
     * Mirrors scaleX and scaleY, always 1 to MAX_SCALE.
     */
    private float scale = 1f;
    /**
     * Raw screen coordinates, since local ones would shift as the pan moves the view itself.
     */
    private float lastX;
    private float lastY;

    public RenderFrameLayout(Context context) {
        this(context, null);
    }

    public RenderFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so the detector always exists.
     */
    public RenderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so it multiplies the current zoom.
                applyScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                // True makes the detector take this span as the base for the next factor.
                return true;
            }
        });
    }

    public void setEditorController(EditorController controller) {
        this.controller = controller;
    }

    public void setOnScaleListener(OnScaleListener listener) {
        this.scaleListener = listener;
    }

    /**
     * setEnableScale sets the same flag.
     */
    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setEnableScale(boolean enable) {
        this.scalable = enable;
    }

    public void setEnableMove(boolean enable) {
        this.movable = enable;
    }

    /** Back to 1x, unmoved. */
    public void reset() {
        // Clamps to 1 and tells the controller and listener 1.
        applyScale(1f, getWidth() / 2f, getHeight() / 2f);
        // Cleared after applyScale, which itself changes the translation.
        setTranslationX(0);
        setTranslationY(0);
    }

    private void applyScale(float newScale, float focusX, float focusY) {
        // Moving the pivot by d at the old scale s shifts content by d*(s-1), so that is added
        // back; it must run before scale changes. At scale 2, a pivot move from 100 to 300 adds
        // 200.
        setTranslationX(getTranslationX() + (focusX - getPivotX()) * (scale - 1f));
        setTranslationY(getTranslationY() + (focusY - getPivotY()) * (scale - 1f));
        // Example: 2.5 * 1.5 = 3.75 is held to 3.
        scale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(scale);
        setScaleY(scale);
        if (controller != null) {
            // Lets the controller map element touches through the zoom.
            controller.setZoomScale(scale);
        }
        if (scaleListener != null) {
            scaleListener.onScale(scale);
        }
    }

    /** Two fingers (or one moving a zoomed, movable page) belong to this layout, not the elements. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // From the second finger on, the rest of the stream goes to this layout, not to the
        // children.
        if (scalable && ev.getPointerCount() > 1) {
            gesturing = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scalable && !movable) {
            return super.onTouchEvent(event);
        }
        if (scalable) {
            // The detector sees every event, down included, to track the pointers.
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only when zoomed with one finger: a 30 px drag right adds 30 to
                // translationX.
                if (movable && scale > 1f && event.getPointerCount() == 1) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    gesturing = true;
                }
                // Updated on every move, so a pan that starts later does not jump.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasGesture = gesturing;
                gesturing = false;
                // A touch with no zoom or pan gets the default handling, such as a click.
                if (!wasGesture) {
                    return super.onTouchEvent(event);
                }
                return true;
            default:
                break;
        }
        // True while scalable keeps the events after DOWN coming here.
        return super.onTouchEvent(event) || gesturing || scalable;
    }
}
