/*
 * Zooming works on the layout's own scale, pivot and translation properties, so the children are
 * never redrawn for it. A ScaleGestureDetector feeds applyScale, which clamps the zoom, moves the
 * pivot to the fingers and shifts the translation so the content does not jump, then tells the
 * controller and the listener. Touch handling takes multi-finger events when scaling is on and
 * pans with one finger when the page is zoomed and movable. On release, a plain tap falls through
 * to the default handling only if no zoom or pan happened.
 */
package com.garlanex.app.postereditor.ui.view;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The icon of a blur option: a dot in the given colour whose edge is blurred by the option's
 * radius (none at 0), inset by the padding. A blurred edge needs a software layer on the view.
 * When the view is selected the dot gets a ring around it.
 */
public class BlurRadiusDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot, ring, selection state, painted as follows: the paint fills the dot, its optional
     * BlurMaskFilter softening the edge, and ringPaint outlines it while the state set holds
     * state_selected. Setters change the paints and invalidate. onStateChange reports a change
     * only when selection flips, so the view redraws just then.
     */
    private float blurRadius;
    private int padding;
    private boolean selected;

    public BlurRadiusDrawable() {
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring is a plain 2 px outline.
        ringPaint.setStrokeWidth(2);
    }

    public void setColor(int color) {
        paint.setColor(color);
        // The ring always takes the dot's colour.
        ringPaint.setColor(color);
        invalidateSelf();
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        // A radius of 0 or less clears the filter and gives a sharp edge.
        paint.setMaskFilter(blurRadius > 0 ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL) : null);
        invalidateSelf();
    }

    public void setPadding(int padding) {
        this.padding = padding;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Without true the view never passes its state to onStateChange, and the ring would never
        // show.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowSelected = false;
        for (int s : state) {
            if (s == android.R.attr.state_selected) {
                nowSelected = true;
            }
        }
        // False tells the caller nothing needs redrawing.
        if (nowSelected == selected) {
            return false;
        }
        selected = nowSelected;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: 48x40 bounds with padding 4 give 20 - 4 = 16.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - padding;
        if (radius <= 0) {
            return;
        }
        // Shrunk by the blur radius so the outward blur stays near the computed radius: blur 6
        // draws at 10, never below 1.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.max(1, radius - blurRadius), paint);
        if (selected) {
            // The ring sits halfway into the padding: 16 + 4 / 2 = 18.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius + padding / 2f, ringPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the dot fades; the ring keeps its own alpha.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
