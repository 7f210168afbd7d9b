package com.garlanex.app.common.imagecrop;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The image being cropped and the crop frame over it: the image's bounds, the frame as it was
 * first given (the whole image when none was) and the frame as it is now. When the limit rect is
 * not empty, the frame is kept inside it.
 */
public class CropBox {
    private final RectF imageBounds;
    private final RectF initialCropBounds;
    private final RectF cropBounds;
    private final Rect limit;

    public CropBox(RectF imageBounds, RectF cropBounds, Rect limit) {
        this.imageBounds = new RectF(imageBounds);
        this.initialCropBounds = new RectF(cropBounds != null ? cropBounds : imageBounds);
        this.cropBounds = new RectF(initialCropBounds);
        this.limit = limit != null ? new Rect(limit) : new Rect();
    }

    public RectF getImageBounds() {
        return new RectF(imageBounds);
    }

    public RectF getInitialCropBounds() {
        return new RectF(initialCropBounds);
    }

    public RectF getCropBounds() {
        return new RectF(cropBounds);
    }

    public void copyImageBoundsTo(RectF out) {
        out.set(imageBounds);
    }

    public void copyCropBoundsTo(RectF out) {
        out.set(cropBounds);
    }

    /** The frame rounded to whole pixels. */
    public void getRoundedCropBounds(Rect out) {
        cropBounds.round(out);
    }

    public void setCropBounds(float left, float top, float right, float bottom) {
        cropBounds.set(left, top, right, bottom);
        cropBounds.sort();
        if (!limit.isEmpty()) {
            cropBounds.set(Math.max(cropBounds.left, limit.left), Math.max(cropBounds.top, limit.top),
                    Math.min(cropBounds.right, limit.right), Math.min(cropBounds.bottom, limit.bottom));
        }
    }
}
