package com.garlanex.app.postereditor.editor.text;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scrolls the font list of an {@link EditTextFontView} to a style heading: the heading comes to
 * rest at the top of the list, at a pace the eye can follow on a long list.
 */
class StyleSmoothScroller extends LinearSmoothScroller {

    private static final float MILLISECONDS_PER_INCH = 50f;

    private final EditTextFontView fontView;

    StyleSmoothScroller(EditTextFontView fontView, Context context) {
        super(context);
        this.fontView = fontView;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        DisplayMetrics metrics = fontView.getResources().getDisplayMetrics();
        return MILLISECONDS_PER_INCH / metrics.densityDpi;
    }
}
