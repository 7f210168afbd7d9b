/*
 * A JSON bean for one run of identically styled characters, read and written with Gson by
 * TextStyleManager; range holds the run's start index and its character count. The style flags are
 * Boolean, so a missing field deserializes as null and can fall back to the element's attributes.
 */
package com.garlanex.app.postereditor.editor.text;

import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.garlanex.app.postereditor.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class TextStyle {


    public TextStyle() {
        range = new ArrayList<>();
        range.add(0);
        range.add(0);
    }

    public String ftcolor = "";
    public float ftsize;
    public String fontTag = "";
    public Boolean fontbold;
    public Boolean fontitalic;
    public Boolean udl;

    public List<Integer> range;

    public TextStyle(EditorTextSpan span) {
        fontitalic = span.style == Typeface.BOLD_ITALIC || span.style == Typeface.ITALIC;
        fontbold = span.style == Typeface.BOLD_ITALIC || span.style == Typeface.BOLD;
        fontTag = span.fontId;
        ftcolor = ColorUtils.toColorString(span.textColor);
        ftsize = span.textSize;
        udl = span.isUnderLine;

        // The range starts as [0, 0]; callers overwrite it with the real start and length.
        range = new ArrayList<>();
        range.add(0);
        range.add(0);
    }

    public static boolean ObjectEquals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof TextStyle)) {
            return false;
        } else {
            TextStyle itemStyle = (TextStyle) obj;

            // Normalizing null strings to empty changes both this and the other object. Range is
            // not compared, so runs at different positions with the same style are equal.
            if (ftcolor == null) ftcolor = "";
            if (itemStyle.ftcolor == null) itemStyle.ftcolor = "";

            if (fontTag == null) fontTag = "";
            if (itemStyle.fontTag == null) itemStyle.fontTag = "";

            return (this.ftsize == itemStyle.ftsize) && (this.ftcolor.equals(itemStyle.ftcolor))
                    && ObjectEquals(this.fontbold, itemStyle.fontbold) && (this.fontTag.equals(itemStyle.fontTag))
                    && ObjectEquals(this.fontitalic, itemStyle.fontitalic) && ObjectEquals(this.udl, itemStyle.udl);
        }
    }
}
