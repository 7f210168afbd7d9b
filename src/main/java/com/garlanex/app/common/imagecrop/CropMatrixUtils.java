package com.garlanex.app.common.imagecrop;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Matrices that place a crop frame on the screen, and the corner arithmetic used to intersect a
 * frame with the image. Corners are 8 floats: left-top, right-top, right-bottom, left-bottom.
 */
public final class CropMatrixUtils {
    private CropMatrixUtils() {
    }

    public static float[] getCornersFromRect(RectF rect) {
        return new float[]{rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom};
    }

    /** The smallest rect that holds every corner. */
    public static RectF getRectFromCorners(float[] corners) {
        RectF rect = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i + 1 < corners.length; i += 2) {
            rect.union(corners[i], corners[i + 1]);
        }
        return rect;
    }

    /** Moves every corner into the bounds. */
    public static void clipCornersToRect(RectF bounds, float[] corners) {
        for (int i = 0; i + 1 < corners.length; i += 2) {
            corners[i] = Math.max(bounds.left, Math.min(bounds.right, corners[i]));
            corners[i + 1] = Math.max(bounds.top, Math.min(bounds.bottom, corners[i + 1]));
        }
    }

    /**
     * Sets the matrix to scale the crop frame, keeping its shape, as large as fits in the view and
     * to centre it there; false when the frame or the view is empty.
     */
    public static boolean computeCropMatrix(Matrix out, RectF crop, RectF view) {
        out.reset();
        return fit(out, crop, view);
    }

    /**
     * Sets the matrix that draws the image turned by the rotation (degrees, about the crop
     * frame's centre) with its crop frame placed as computeCropMatrix places it; false when the
     * image, the frame or the view is empty.
     */
    public static boolean computeImageMatrix(Matrix out, RectF image, RectF crop, RectF view, int rotation) {
        out.reset();
        if (image.isEmpty()) {
            return false;
        }
        out.setRotate(rotation, crop.centerX(), crop.centerY());
        RectF turned = new RectF();
        out.mapRect(turned, crop);
        return fit(out, turned, view);
    }

    private static boolean fit(Matrix out, RectF frame, RectF view) {
        if (frame.isEmpty() || view.isEmpty()) {
            return false;
        }
        float scale = Math.min(view.width() / frame.width(), view.height() / frame.height());
        out.postScale(scale, scale, frame.centerX(), frame.centerY());
        out.postTranslate(view.centerX() - frame.centerX(), view.centerY() - frame.centerY());
        return true;
    }
}
