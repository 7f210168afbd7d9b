/*
 * Draws the choice mark of a form option inside the drawable's bounds. The outline is a square for
 * a checkbox and an ellipse otherwise, and a checked mark adds a tick or a centred dot. Both flags
 * are fixed at construction. Colour, alpha and colour filter all go to the one paint. The
 * intrinsic size starts at 20 dp and can be overridden through the two size setters.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * The mark in front of a choice option: a circle (single choice) or a square (checkbox), stroked
 * in the paint's colour; a checked one is filled with a dot or a tick.
 */
public class RadioDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean checkbox;
    private final boolean checked;
    private int drawWidth;
    private int drawHeight;

    public RadioDrawable(Context context, boolean checkbox, boolean checked) {
        this.checkbox = checkbox;
        this.checked = checked;
        float density = context.getResources().getDisplayMetrics().density;
        // The stroke width is 1 dp: at density 3 the outline is 3 px wide and the default size is
        // 60 px.
        paint.setStrokeWidth(density);
        drawWidth = drawHeight = (int) (20 * density);
    }

    public Paint getPaint() {
        return paint;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * Only changes the size reported by getIntrinsicWidth; the drawing itself always fills
     * getBounds().
     */
    public void setDrawWidth(int drawWidth) {
        this.drawWidth = drawWidth;
    }

    public void setDrawHeight(int drawHeight) {
        this.drawHeight = drawHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawHeight;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        RectF box = new RectF(getBounds());
        // Resetting the style here is needed because drawing a checked radio leaves the paint in
        // FILL, and the next outline would otherwise be filled.
        paint.setStyle(Paint.Style.STROKE);
        if (checkbox) {
            canvas.drawRect(box, paint);
        } else {
            canvas.drawOval(box, paint);
        }
        if (!checked) {
            return;
        }
        if (checkbox) {
            Path tick = new Path();
            // Tick points are fractions of the box: in a 60 px box they are (13.2, 31.2), (25.2,
            // 43.2) and (46.8, 18).
            tick.moveTo(box.left + box.width() * 0.22f, box.top + box.height() * 0.52f);
            tick.lineTo(box.left + box.width() * 0.42f, box.top + box.height() * 0.72f);
            tick.lineTo(box.left + box.width() * 0.78f, box.top + box.height() * 0.30f);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            // The dot's radius is a quarter of the shorter side, so its diameter is half the box
            // (15 px radius in a 60 px box).
            canvas.drawCircle(box.centerX(), box.centerY(), Math.min(box.width(), box.height()) / 4f, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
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
