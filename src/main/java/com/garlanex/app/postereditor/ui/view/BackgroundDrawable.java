package com.garlanex.app.postereditor.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of a text or button: a rounded rectangle in the element's background colour,
 * slanted by the same skew as italic-skewed text so both lean alike.
 */
public class BackgroundDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int color = Color.TRANSPARENT;
    private int alpha = 255;
    private float radius;
    private float skewX;
    private float borderWidth;
    private int borderColor = Color.TRANSPARENT;

    public void setBgColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        setRadius(radius);
    }

    /** A border of this width in px, drawn inside the bounds; 0 draws none. */
    public void setBorderWidth(float width) {
        this.borderWidth = width;
        invalidateSelf();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidateSelf();
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean border = borderWidth > 0 && Color.alpha(borderColor) != 0;
        if ((Color.alpha(color) == 0 && !border) || alpha == 0) {
            return;
        }
        rect.set(getBounds());
        int save = canvas.save();
        if (skewX != 0) {
            // Skews about the vertical centre, so the middle line stays in place.
            canvas.translate(0, rect.centerY());
            canvas.skew(skewX, 0);
            canvas.translate(0, -rect.centerY());
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (border) {
            // The stroke is centred on its path: inset by half its width so it stays inside.
            rect.inset(borderWidth / 2, borderWidth / 2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            paint.setAlpha(Color.alpha(borderColor) * alpha / 255);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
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
