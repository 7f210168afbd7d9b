/*
 * A color picker variant for text shadows that replaces the parent's palette with a fixed shadow
 * palette. It draws each cell as a shadow preview image above a swatch of the color. The first
 * palette entry is transparent and is drawn as a "none" icon instead.
 */
package com.garlanex.app.postereditor.editor.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.garlanex.app.R;

public class ShadowPickerView extends ColorPickerView {

    public ShadowPickerView(Context context) {
        this(context, null);
    }

    public ShadowPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(attrs, defStyleAttr);
    }

    /**
     * Entry 0 equals Color.TRANSPARENT and is what drawCell renders as the none choice.
     */
    private static final int[] SHADOW_COLORS = new int[]{0,
            -13881034, -3288874, -1, -4568245, -343606, -604805, -2771453,
            -1645948, -16683852, -4989188, -5397538, -6936195, -2715962};

    private Drawable shadowItemDrawable;
    private Drawable noneDrawable;
    private Bitmap shadowBitmap;

    private void initDrawables(@Nullable AttributeSet attrs, int defStyleAttr) {
        shadowItemDrawable = getResources().getDrawable(R.drawable.bg_text_shadow_item);
        noneDrawable = getResources().getDrawable(R.drawable.ic_text_shadow_none);
    }

    @Override
    protected int[] getDefaultColors() {
        return SHADOW_COLORS;
    }

    private int selectedIndex;

    @Override
    protected void drawCell(Canvas canvas, int color, int left, int top, int right, int bottom, boolean isSelected) {
        if (color == Color.TRANSPARENT) {
            noneDrawable.setBounds(left, top, right, bottom);
            noneDrawable.draw(canvas);
        } else {
            // the shadow image spans the cell width at its own aspect ratio; the color fills the rest below it
            int imageBottom = (int) (top + (float) (right - left) / shadowItemDrawable.getIntrinsicWidth() * shadowItemDrawable.getIntrinsicHeight());
            // Example: a 100 px wide cell with a 50×20 intrinsic drawable gives imageBottom = top
            // + 100 / 50 × 20 = top + 40, and the swatch fills from there to bottom.
            shadowItemDrawable.setBounds(left, top, right, imageBottom);
            shadowItemDrawable.draw(canvas);

            // paint is shared across cells, so its color has to be set again for each one.
            paint.setColor(color);

            canvas.drawRect(left, imageBottom, right, bottom, paint);
        }
    }
}
