/*
 * Clips an image view's drawing to a rounded rectangle with a separate radius per corner.
 * setRadius stores the radii and invalidates the view. onDraw then rebuilds the path from the
 * drawable's intrinsic size and clips the canvas before the normal image drawing. Radii start at
 * zero, so corners are square until setRadius is called.
 */
package com.garlanex.app.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {
    /**
     * Eight values as x/y radius pairs, one pair per corner, in the order Path.addRoundRect
     * expects: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] mRadiusArr = new float[8];
    private RectF mPathRectF = new RectF();
    private Path mPath = new Path();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * dp2px
     */
    public float dpToPx(float dp) {
        float result;
        // Multiplies by screen density and adds 0.5. For example, 10dp at density 2.0 gives 20.5,
        // and the float keeps the added half.
        result = (dp * getContext().getResources().getDisplayMetrics().density) + 0.5f;
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset first, or round rectangles from earlier draws would pile up in the same path.
        mPath.reset();
        // The clip rectangle uses the drawable's intrinsic size, not the view size, so without a
        // drawable nothing is clipped.
        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        mPathRectF.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        mPath.addRoundRect(mPathRectF, mRadiusArr, Path.Direction.CW);
        // Clip drawing to the rounded-corner path.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }

    /**
     * Bottom-right fills slots 4–5 before bottom-left fills 6–7, because the radius array runs
     * clockwise.
     */
    public void setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        mRadiusArr[0] = topLeft;
        mRadiusArr[1] = topLeft;
        mRadiusArr[2] = topRight;
        mRadiusArr[3] = topRight;
        mRadiusArr[4] = bottomRight;
        mRadiusArr[5] = bottomRight;
        mRadiusArr[6] = bottomLeft;
        mRadiusArr[7] = bottomLeft;
        // Forces a redraw so onDraw rebuilds the clip with the new radii.
        invalidate();
    }
}
