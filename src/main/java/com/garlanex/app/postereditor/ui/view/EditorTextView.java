/*
 * A text view whose canvas gets an extra rotation from a RenderTransformer before the normal text
 * drawing runs. Its horizontal skew is applied both to the text paint and, when present, to a
 * BackgroundDrawable background. The rotation setters use the canvas transform when
 * RenderTransformer.isSupported() is true and otherwise defer to the View rotation properties.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.garlanex.app.h5editor.editor.render.RenderTransformer;
import com.garlanex.app.h5editor.interfaces.SkewableView;

public class EditorTextView extends AppCompatTextView implements SkewableView {

    private float skewX;
    private RenderTransformer renderer;

    public EditorTextView(Context context) {
        super(context);
        renderer = new RenderTransformer();
    }

    @Override
    public float getSkewX() {
        return skewX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Applied before super.onDraw so the text it draws picks up the rotation; restore then
        // drops it.
        renderer.applyTransform(canvas);

        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void setRotationX(float rotationX) {
        if (RenderTransformer.isSupported()) {
            renderer.rotateX(rotationX, 0, 0, this.getWidth(), this.getHeight());
            invalidate();
        } else {
            super.setRotationX(rotationX);
        }
    }

    @Override
    public void setRotationY(float rotationY) {
        if (RenderTransformer.isSupported()) {
            renderer.rotateY(rotationY, 0, 0, this.getWidth(), this.getHeight());
            invalidate();
        } else {
            super.setRotationY(rotationY);
        }
    }

    @Override
    public void setSkewX(float skewX) {
        this.skewX = skewX;
        Drawable background = getBackground(); //获取背景
        // Only a BackgroundDrawable background follows the skew; any other background stays
        // unslanted.
        if (background != null && background instanceof BackgroundDrawable) {
            BackgroundDrawable drawable = (BackgroundDrawable) background;
            drawable.setSkewX(skewX);
        }
        TextPaint paint = getPaint();
        // Paint skew slants the glyphs; negative values such as -0.25 lean them right, much like
        // italic.
        paint.setTextSkewX(this.skewX);
        invalidate();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }
}
