/*
 * Shows an exam element as a single image view that fills the element's bounds. The image is one
 * of two fixed preview pictures, chosen by the element type. Width changes reload the picture, and
 * size changes resize the image view to the new bounds.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.data.ElementData;

public class ExamRender extends ElementRender<ElementData> {

    private AppCompatImageView imageView;

    public ExamRender(Context context) {
        super(context);
        // imageView must already have been assigned by createInnerView before this line runs.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    @Override
    protected View createInnerView(Context context) {
        imageView = new AppCompatImageView(context);
        return imageView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        imageView.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image view is resized directly here as well as through layout requests, so it
        // matches the new size before the next layout pass.
        imageView.requestLayout();
        requestLayout();
        imageView.layout(0, 0, w, h);
    }

    public void loadPreview() {
        String url = "";
        // Data of type "examResult" gets the scores preview; every other type gets the general
        // exam preview.
        if ("examResult".equals(getData().getType()))
            url = "https://img2.assets.example/assets/exam/common/scores_preview.png";
        else
            url = "https://img2.assets.example/assets/exam/common/exam_preview.png";

        ImageLoader.with(getContext()).load(url).into(imageView);
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        imageView.setBottom(height);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        imageView.setRight(width);
        // Every setWidth call reloads the preview, even when super.setWidth made no change because
        // the width was the same.
        loadPreview();
    }

}
