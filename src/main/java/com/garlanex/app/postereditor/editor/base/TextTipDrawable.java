/*
 * Draws a pill-shaped label whose size comes from the measured bounds of its text plus padding.
 * setOrigin moves it while keeping that size, and draw fills the current bounds with a fully
 * rounded rectangle and centres the text vertically inside it.
 */
package com.garlanex.app.postereditor.editor.base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.garlanex.app.postereditor.utils.DimenUtils;

/**
 * A small dark rounded label with white text, drawn by the transform frame above the selected
 * element; setOrigin places its top left corner.
 */
public class TextTipDrawable extends Drawable {

    private final String text;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final int padding = (int) DimenUtils.dpToPx(8);
    private final RectF box = new RectF();

    public TextTipDrawable(String text) {
        this.text = text == null ? "" : text;
        backgroundPaint.setColor(ElementTransformFrame.COLOR_TIP_DEFAULT);
        textPaint.setColor(ElementTransformFrame.COLOR_WHITE);
        textPaint.setTextSize(DimenUtils.dpToPx(12));
        textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
        // Sizing the bounds here lets the drawable be drawn at the origin before setOrigin is
        // called.
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    public void setOrigin(int left, int top) {
        setBounds(left, top, left + getIntrinsicWidth(), top + getIntrinsicHeight());
    }

    @Override
    public int getIntrinsicWidth() {
        // The padding sits on both sides, so text 40 px wide with 8 px padding gives 56 px.
        return textBounds.width() + padding * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        // Only one padding is added, half above and half below, so text 12 px tall gives 20 px.
        return textBounds.height() + padding;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        box.set(bounds);
        // Half the height as the corner radius turns the ends into semicircles.
        float radius = bounds.height() / 2f;
        canvas.drawRoundRect(box, radius, radius, backgroundPaint);
        // textBounds is measured from the baseline, with its top negative, so subtracting its
        // exact centre from the box centre puts the text's middle on the box's middle.
        canvas.drawText(text, bounds.left + padding, bounds.centerY() - textBounds.exactCenterY(), textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter reaches only the text; the background keeps its colour.
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
