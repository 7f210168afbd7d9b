/*
 * Draws a color swatch: a white rounded square with an inset rounded square filled in the current
 * color, drawn at the view's top-left corner. When the view is selected, it also draws an edit
 * icon centred on the swatch and a triangle at the bottom centre of the view. Measuring always
 * gives a fixed width of 56dp. When the height is not exact, the height is 36dp taller than the
 * swatch, which leaves room under it for the triangle. setColor changes the fill paint and
 * redraws, and getColor reads the same paint back.
 */
package com.garlanex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garlanex.app.R;

public class ColorSelectorView extends View {
    /**
     * Side of the swatch in pixels; it equals getPreferedSide(), so the drawn square fills the
     * measured width exactly.
     */
    private final int selectorSize = dpToPx(56);

    /**
     * Used as the border paint's stroke width; onDraw insets the inner square by this amount on
     * every side, which sets the visible thickness of the white frame.
     */
    private final int borderWidth = dpToPx(4);

    private Paint borderPaint;

    private Paint fillPaint;

    private RectF outerRect = new RectF();

    private RectF innerRect = new RectF();

    private Rect triangleBounds = new Rect();

    private Rect editBounds = new Rect();

    /**
     * Field initializers run after the super constructor, so getContext() is already available
     * when these drawables are loaded.
     */
    private Drawable triangleDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_svg_edit_triangle);

    private Drawable editDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_svg_edit);


    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The border paint keeps the default FILL style, so the white "border" is really a filled
     * square that the colored square then covers except at its edges; the fill starts black until
     * setColor is called.
     */
    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 36dp at density 1.5 gives
     * 54.0 + 0.5, truncated to 54.
     */
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private int getPreferedSide() {
        return dpToPx(56);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes computed by super are discarded; setMeasuredDimension below replaces them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        width = measureWidth(widthMode, widthSize);
        height = measureHeight(heightMode, heightSize);
        setMeasuredDimension(width, height);
    }

    /**
     * Both the mode and the size are ignored, so the width is 56dp even under an EXACTLY or
     * smaller AT_MOST spec.
     */
    private int measureWidth(int mode, int size) {
        return getPreferedSide();
    }

    /**
     * AT_MOST and UNSPECIFIED both give side plus 36dp (at density 2: 112 + 72 = 184px), and only
     * EXACTLY uses the parent's size.
     */
    private int measureHeight(int mode, int size) {
        int side = getPreferedSide();
        if(mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED){
            return side + dpToPx(36);
        }else{
            return size;
        }

    }

    public int getColor() {
        return fillPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The swatch is placed from the view's origin at a fixed size, whatever height was
        // measured.
        outerRect.top = 0;
        outerRect.bottom = selectorSize;
        outerRect.left = 0;
        outerRect.right = selectorSize;
        canvas.drawRoundRect(outerRect, dpToPx(4), dpToPx(4), borderPaint);
        // Insets by the stroke width, e.g. at density 2 the outer 0..112 becomes an inner 8..104,
        // leaving an 8px white frame.
        innerRect.top = (int) (outerRect.top + borderPaint.getStrokeWidth());
        innerRect.bottom = (int) (outerRect.bottom - borderPaint.getStrokeWidth());
        innerRect.left = (int) (outerRect.left + borderPaint.getStrokeWidth());
        innerRect.right = (int) (outerRect.right - borderPaint.getStrokeWidth());
        canvas.drawRoundRect(innerRect, dpToPx(2), dpToPx(2), fillPaint);
        // The selected state comes from View.setSelected; changing it redraws the view, which adds
        // or removes both icons.
        if (isSelected()) {
            //编辑图标的bounds，居中于色块
            editBounds.top = selectorSize / 2 - editDrawable.getIntrinsicHeight() / 2;
            editBounds.bottom = editBounds.top + editDrawable.getIntrinsicHeight();
            editBounds.left = selectorSize / 2 - editDrawable.getIntrinsicWidth() / 2;
            editBounds.right = editBounds.left + editDrawable.getIntrinsicWidth();
            editDrawable.setBounds(editBounds);
            editDrawable.draw(canvas);
            //三角尖尖 x轴在view的中间 y轴在下边画着
            triangleBounds.top = getHeight() - triangleDrawable.getIntrinsicHeight() / 2;
            triangleBounds.bottom = triangleBounds.top + triangleDrawable.getIntrinsicHeight();
            triangleBounds.left = getMeasuredWidth() / 2 - triangleDrawable.getIntrinsicWidth() / 2;
            triangleBounds.right = triangleBounds.left + triangleDrawable.getIntrinsicWidth();
            triangleDrawable.setBounds(triangleBounds);
            triangleDrawable.draw(canvas);
        }
    }


    /**
     * invalidate() is needed because the paint change alone does not trigger a redraw.
     */
    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }
}
