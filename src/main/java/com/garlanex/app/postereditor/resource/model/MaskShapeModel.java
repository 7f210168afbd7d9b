package com.garlanex.app.postereditor.resource.model;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * A mask shape of the picture editor: an id and an SVG path outline (drawn in a 100 x 100 box),
 * used for the shape list's thumbnails and as the crop view's mask.
 */
public class MaskShapeModel {

    private final String id;
    private final String pathData;
    private Path shape;

    public MaskShapeModel(String id, String pathData) {
        this.id = id;
        this.pathData = pathData;
    }

    public String getId() {
        return id;
    }

    /** The outline, parsed once from the path data. */
    public Path getShape() {
        if (shape == null) {
            shape = PathParser.createPathFromPathData(pathData);
        }
        return shape;
    }

    /** A copy of the outline that the caller may transform. */
    public Path getMaskPath() {
        return new Path(getShape());
    }
}
