package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A form's input box as the preview shows it: text (a placeholder or a value) inside a border
 * drawn in the form's border colour.
 */
public class TextFiledView extends TextView {

    public static final int TEXT_SIZE = 24;
    public static final int PADDING = 9;
    public static final int BORDER_WIDTH = 2;
    public static final int CORNER_RADIUS = 4;

    private final GradientDrawable border = new GradientDrawable();
    private int borderWidth = BORDER_WIDTH;
    private int borderColor = 0xFF979797;

    public TextFiledView(Context context) {
        super(context);
        border.setColor(0x00000000);
        border.setStroke(borderWidth, borderColor);
        setBackground(border);
    }

    /**
     * Sizes are design units at deviceScale: text 24, padding 9 on each side, border 2, corner 4.
     */
    public static void setTextViewDefaultStyle(TextFiledView view, float deviceScale) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE * deviceScale);
        int padding = (int) (PADDING * deviceScale);
        view.setPadding(padding, 0, padding, 0);
        view.setCompoundDrawablePadding(padding);
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        view.setSingleLine(false);
        view.setMaxLines(1);
        view.setTextColor(0xFF979797);
        view.borderWidth = Math.max(1, (int) (BORDER_WIDTH * deviceScale));
        view.border.setCornerRadius(CORNER_RADIUS * deviceScale);
        view.border.setStroke(view.borderWidth, view.borderColor);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        border.setStroke(borderWidth, borderColor);
        invalidate();
    }
}
