package com.garlanex.app.postereditor.utils;

import android.graphics.RectF;

/** Points of a crop rectangle as flat x,y arrays, for hit-testing and drawing its handles. */
public final class RectGeometryUtil {

    private RectGeometryUtil() {
    }

    /** The corners in the order top-left, top-right, bottom-right, bottom-left. */
    public static float[] getCorners(RectF r) {
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    /** The middles of the edges in the order top, right, bottom, left. */
    public static float[] getEdges(RectF r) {
        return new float[]{r.centerX(), r.top, r.right, r.centerY(), r.centerX(), r.bottom, r.left, r.centerY()};
    }
}
