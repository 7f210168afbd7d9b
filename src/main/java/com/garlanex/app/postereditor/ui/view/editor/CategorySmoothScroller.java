package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Scrolls the font list of a word-style panel to a category's header: the header ends at the top
 * of the list, at a slower pace than the default so the jump can be followed.
 */
public class CategorySmoothScroller extends LinearSmoothScroller {

    private static final float MILLISECONDS_PER_INCH = 50f;

    public CategorySmoothScroller(View panel, Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }
}
