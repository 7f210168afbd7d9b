/*
 * Draws a pill-shaped horizontal bar: a grey full-width track, then a blue fill whose length
 * follows an integer progress value. Each pill is built from a left circle, a rectangle between
 * the two circle centres and a right circle, all with a radius of half the height and offset by
 * the left and top padding. setProgress stores the value and requests a redraw, and onDraw reads
 * the sizes captured in onMeasure.
 */
package com.garlanex.app.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Custom progress bar view with blue theme
 * Displays a horizontal progress bar with rounded ends
 */
public class BlueProgressView extends View {
    private int backgroundColor;
    private int progressColor;
    private Paint paint;
    private int progress;
    private int measuredWidth;
    /**
     * Content size taken from the measure specs, excluding padding; onDraw treats these as the
     * track's width and height.
     */
    private int measuredHeight;

    public BlueProgressView(Context context) {
        super(context);
        initPaint(context);
    }

    public BlueProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public BlueProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    /**
     * Initialize paint and color scheme
     */
    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Colours are fixed here and no method in this class changes them afterwards.
        backgroundColor = Color.parseColor("#FFE9E9E9");
        progressColor = Color.parseColor("#FF187CEA");
    }

    /**
     * Get current progress value
     * @return Progress value (0-100)
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Halving the height uses integer division, so an odd height of 21 gives radius 10. Fill
     * example with width 200, height 20 and progress 50: the right end centre is (200 - 20) * 0.5
     * + 20 / 2 = 100, so the rectangle spans 10 to 100 and the right circle reaches 110; at 100
     * the same formula would give 190, the track's right centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw background
        paint.setColor(backgroundColor);
        // Left end
        canvas.drawCircle(measuredHeight / 2 + getPaddingLeft(), measuredHeight / 2 + getPaddingTop(),
                measuredHeight / 2, paint);
        // Middle
        canvas.drawRect(measuredHeight / 2 + getPaddingLeft(), getPaddingTop(),
                measuredWidth - measuredHeight / 2 + getPaddingLeft(), measuredHeight + getPaddingTop(), paint);
        // Right end
        canvas.drawCircle(measuredWidth - measuredHeight / 2 + getPaddingLeft(), measuredHeight / 2 + getPaddingTop(),
                measuredHeight / 2, paint);

        // Draw progress
        paint.setColor(progressColor);
        // Exactly 100 draws the same shape as the track; any other positive value takes the
        // partial branch, and 0 or below draws no fill.
        if (progress == 100) {
            // Full progress
            // Left end
            canvas.drawCircle(measuredHeight / 2 + getPaddingLeft(), measuredHeight / 2 + getPaddingTop(),
                    measuredHeight / 2, paint);
            // Middle
            canvas.drawRect(measuredHeight / 2 + getPaddingLeft(), getPaddingTop(),
                    measuredWidth - measuredHeight / 2 + getPaddingLeft(), measuredHeight + getPaddingTop(), paint);
            // Right end
            canvas.drawCircle(measuredWidth - measuredHeight / 2 + getPaddingLeft(), measuredHeight / 2 + getPaddingTop(),
                    measuredHeight / 2, paint);
        } else if (progress > 0) {
            // Partial progress
            float width = (measuredWidth - measuredHeight) * (progress / 100.0f)
                    + measuredHeight / 2;
            // Left end
            canvas.drawCircle(measuredHeight / 2 + getPaddingLeft(), measuredHeight / 2 + getPaddingTop(),
                    measuredHeight / 2, paint);
            // Middle
            canvas.drawRect(measuredHeight / 2 + getPaddingLeft(), getPaddingTop(),
                    width + getPaddingLeft(), measuredHeight + getPaddingTop(), paint);
            // Right end
            canvas.drawCircle(width + getPaddingLeft(), measuredHeight / 2 + getPaddingTop(),
                    measuredHeight / 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getSize ignores the spec mode, so the content size is whatever the parent offered, and
        // padding is then added on top, making the view larger than that by its padding.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth + getPaddingLeft() + getPaddingRight(),
                measuredHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Set progress value and trigger redraw
     * @param progress Progress value (0-100)
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }
}
