/*
 * Draws a square ring centred in the bounds, sized to the shorter side, with the track as a full
 * circle and the arc swept clockwise from the top. A level change only asks for a redraw, so the
 * next draw() reads the sweep from getLevel().
 */
package com.garlanex.app.widget.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The ring of a progress bar: a grey track with a white arc over it that grows with the level the
 * bar sets (0 to 10000 for 0 to 100 %).
 */
public class ProgressDrawable extends Drawable {
    private static final int MAX_LEVEL = 10000;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ProgressDrawable(Context context) {
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(0x55FFFFFF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        float half = track.getStrokeWidth() / 2;
        // Half the stroke lies outside the path, so the ring is inset by one full stroke width;
        // for 100 by 80 bounds and a 6 px stroke, size is 74.
        float size = Math.min(getBounds().width(), getBounds().height()) - 2 * half;
        oval.set(getBounds().exactCenterX() - size / 2, getBounds().exactCenterY() - size / 2,
                getBounds().exactCenterX() + size / 2, getBounds().exactCenterY() + size / 2);
        canvas.drawOval(oval, track);
        // At -90 degrees the arc starts at twelve o'clock; level 2500 sweeps 90 degrees, and level
        // 10000 closes the circle.
        canvas.drawArc(oval, -90, 360f * getLevel() / MAX_LEVEL, false, arc);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        // True tells the view that the drawable's look changed with the level.
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        arc.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arc.setColorFilter(colorFilter);
        track.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
