package com.garlanex.opencut.util;

/**
 * Sizes a picture of a given aspect ratio into a box.
 */
public class AspectSizer {

    /**
     * The largest width and height with height / width = heightOverWidth that fit in maxWidth x
     * maxHeight. An empty box or ratio gives {1, 1}.
     */
    public static int[] fitSize(float heightOverWidth, int maxWidth, int maxHeight) {
        if (maxWidth <= 0 || maxHeight <= 0 || !(heightOverWidth > 0)) {
            return new int[]{1, 1};
        }
        int width = maxWidth;
        int height = Math.round(maxWidth * heightOverWidth);
        if (height > maxHeight) {
            height = maxHeight;
            width = Math.round(maxHeight / heightOverWidth);
        }
        return new int[]{Math.max(1, Math.min(width, maxWidth)), Math.max(1, Math.min(height, maxHeight))};
    }
}
