package com.garlanex.app.util.display;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Where a view sits inside one of its ancestors, so that a guide overlay can be laid over it.
 */
public class GuideViewLocator {

    /** A view's bounds in its ancestor's coordinates. */
    public static class GuideViewRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static GuideViewRect locate(View view, View ancestor) {
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        if (ancestor instanceof ViewGroup && view != ancestor) {
            ((ViewGroup) ancestor).offsetDescendantRectToMyCoords(view, bounds);
        }
        GuideViewRect rect = new GuideViewRect();
        rect.left = bounds.left;
        rect.top = bounds.top;
        rect.right = bounds.right;
        rect.bottom = bounds.bottom;
        return rect;
    }
}
