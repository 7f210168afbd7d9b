/*
 * A per-character text style with its own size, color, bold/italic style, font and underline,
 * applied directly to the paint rather than through the values passed to TextAppearanceSpan. The
 * editor keeps one per character and merges equal neighbours into runs, which is the only place
 * start and end get set. Measuring and drawing share updateMeasureState, so layout and rendering
 * use the same settings.
 */
package com.garlanex.app.postereditor.editor.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.Nullable;

import com.common.base.template.bean.Font;
import com.garlanex.app.postereditor.resource.FontLoader;

public class EditorTextSpan extends TextAppearanceSpan {

    static final int EDITOR_TEXT_SPAN = 32;

    /**
     * Run bounds, both inclusive; they are set only when spans are merged, and neither the copy
     * constructor nor equal touches them.
     */
    public int start;
    public int end;

    public int style;
    public int textSize;
    public int textColor;
    public Typeface typeface;
    public String fontId;
    public boolean isUnderLine;

    public EditorTextSpan() {
        // The color list given to the superclass is not what gets drawn: updateDrawState paints
        // textColor, which stays 0 until set.
        this(null, 0, 0, ColorStateList.valueOf(Color.parseColor("#222222")), null);
    }

    public EditorTextSpan(EditorTextSpan span) {
        this();
        style = span.style;
        textSize = span.textSize;
        textColor = span.textColor;
        typeface = span.typeface;
        fontId = span.fontId;
        isUnderLine = span.isUnderLine;
    }

    public EditorTextSpan(Context context, int appearance) {
        super(context, appearance);
    }

    public EditorTextSpan(Context context, int appearance, int colorList) {
        super(context, appearance, colorList);
    }

    public EditorTextSpan(String family, int style, int size, ColorStateList color, ColorStateList linkColor) {
        super(family, style, size, color, linkColor);
    }

    public EditorTextSpan(Parcel src) {
        super(src);
    }

    /**
     * Compares the five style fields only, so spans that differ in run position or typeface object
     * still count as equal.
     */
    public boolean equal(@Nullable Object obj) {
        if (!(obj instanceof EditorTextSpan)) {
            return false;
        }
        EditorTextSpan span = (EditorTextSpan) obj;
        return style == span.style && textSize == span.textSize && textColor == span.textColor
                && TextUtils.equals(fontId, span.fontId)
                && isUnderLine == span.isUnderLine;
    }

    public void setFontId(String fontId) {
        this.fontId = fontId;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setUnderLine(boolean underLine) {
        isUnderLine = underLine;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        updateMeasureState(ds);
        ds.setColor(textColor);
        // Underline is only switched on; when false the paint keeps its prior setting.
        if (isUnderLine) {
            ds.setUnderlineText(true);
        }
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        // An explicit typeface wins over fontId; fontId is resolved through FontLoader, and a null
        // result leaves the paint's typeface unchanged.
        if (typeface != null || fontId != null) {
            Typeface tf = null;
            if (typeface != null) {
                tf = Typeface.create(typeface, Typeface.NORMAL);
            } else if (fontId != null) {
                Font font = new Font();
                font.setFontIdNo(fontId);
                tf = FontLoader.getTypeface(font);
            }

            if (tf != null) {
                ds.setTypeface(tf);
            }
        }

        // Bold and italic are simulated with fake bold and a -0.25 skew, which is why the typeface
        // above is forced to NORMAL.
        if (style == Typeface.BOLD || style == Typeface.BOLD_ITALIC) {
            ds.setFakeBoldText(true);
        } else {
            ds.setFakeBoldText(false);
        }

        if (style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC) {
            ds.setTextSkewX(-0.25f);
        } else {
            ds.setTextSkewX(0.0f);
        }

        if (textSize > 0) {
            ds.setTextSize(textSize);
        }
    }
}
