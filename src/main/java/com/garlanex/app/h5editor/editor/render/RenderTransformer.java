package com.garlanex.app.h5editor.editor.render;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;

/**
 * Turns an element view about its x or y axis in 3D (perspective) while it draws: rotateX/rotateY
 * set the angle for the view's rect, applyTransform (transform) puts the result on the canvas. Views
 * use the platform's own rotationX/Y where this is not supported.
 */
public class RenderTransformer {

    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private float rotationX;
    private float rotationY;
    private float pivotX;
    private float pivotY;

    /** Perspective drawing through Camera on a software canvas needs API 16. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public void rotateX(float degrees, int left, int top, int right, int bottom) {
        rotationX = degrees;
        setPivot(left, top, right, bottom);
    }

    public void rotateY(float degrees, int left, int top, int right, int bottom) {
        rotationY = degrees;
        setPivot(left, top, right, bottom);
    }

    private void setPivot(int left, int top, int right, int bottom) {
        pivotX = (left + right) / 2f;
        pivotY = (top + bottom) / 2f;
        matrix.reset();
        camera.save();
        camera.rotateX(rotationX);
        camera.rotateY(rotationY);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    /** Draws what follows turned as set; nothing changes while both angles are 0. */
    public void applyTransform(Canvas canvas) {
        if (rotationX != 0 || rotationY != 0) {
            canvas.concat(matrix);
        }
    }

    public void transform(Canvas canvas) {
        applyTransform(canvas);
    }
}
