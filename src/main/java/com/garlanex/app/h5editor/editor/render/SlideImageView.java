/*
 * Draws a slide element as a view group that holds an image render for one slide item and a row of
 * indicator points sized to the slide count. setData must run first: it records the page count and
 * then builds both children. Each call adds new children without removing earlier ones. Layout
 * stretches the image over the whole view and pins the points row near the bottom. X and Y
 * rotations go to a canvas transformer applied around child drawing when it is supported, and to
 * the platform rotation otherwise.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.garlanex.app.h5editor.data.SlideElementData;
import com.garlanex.app.h5editor.interfaces.SkewableView;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.render.ImageRender;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.view.createproject.view.MakaPointsView;

public class SlideImageView extends ViewGroup implements SkewableView{

    private final static String TAG = "SlideImageView";

    /**
     * Number of slide items. It is read in setData before the points view is created, because that
     * view takes it as its position count.
     */
    private int pageCount;

    private ImageRender imageRender;
    private MakaPointsView pointsView;

    private float skewX;
    /**
     * Holds the 3D rotation state that dispatchDraw applies to the canvas.
     */
    private RenderTransformer rotation3D = new RenderTransformer();

    public SlideImageView(@NonNull Context context) {
        super(context);
    }

    /**
     * The image render is built from the given item data and made non-clickable. Both children are
     * added in this order, so the points view draws over the image.
     */
    private void createChildViews(ProjectFiles bundle, ElementData data) {

        imageRender = new ImageRender(getContext());
        imageRender.setProjectFiles(bundle);
        imageRender.setData(data);
        imageRender.setClickable(false);
        addView(imageRender, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //添加轮播点
        pointsView = new MakaPointsView(getContext());
        pointsView.addPostions(pageCount);
        addView(pointsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore keep the transform limited to the children's drawing; without restore
        // it would carry into whatever the parent draws afterwards.
        canvas.save();
        rotation3D.applyTransform(canvas);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public float getSkewX() {
        return skewX;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.debug(TAG, "onLayout");
        if (imageRender != null) {
            // The image render covers the whole local area.
            imageRender.layout(0, 0, r - l, b - t);
        }

        if (pointsView != null) {
            int parentWidth = r - l;
            int horizonOffset = (parentWidth - pointsView.getMeasuredWidth()) / 2;

            // The points row spans the full width, is 7dp tall and ends 30px above the bottom.
            // Example: height 400 with dpToPx(7) = 14 gives top 356 and bottom 370.
            pointsView.layout(
                    0,
                    b - t - DensityUtil.dpToPx(7.0F) - 30,
                    parentWidth,
                    b - t - 30
            );
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this group's own size; measureChildren then gives the points view the
        // measured width that onLayout reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(ProjectFiles projectFiles, ElementData data, SlideElementData slideData) {

        // Throws NullPointerException if slideData is null. pageCount is set before the children
        // are built because the points view reads it.
        pageCount = slideData.getChildren().size();
        createChildViews(projectFiles, data);
    }

    @Override
    public void setRotationX(float rotationX) {
        // Uses the current width and height as the rotation box, so a call made before layout
        // passes zero sizes.
        if(RenderTransformer.isSupported()) {
            rotation3D.rotateX(rotationX, 0, 0, getWidth(), getHeight());
            invalidate();
        } else {
            super.setRotationX(rotationX);
        }
    }

    @Override
    public void setRotationY(float rotationY) {
        if(RenderTransformer.isSupported()) {
            rotation3D.rotateY(rotationY, 0, 0, getWidth(), getHeight());
            invalidate();
        } else {
            super.setRotationY(rotationY);
        }
    }

    @Override
    public void setSkewX(float skewX) {
        // Only stores the value and redraws the parent; getParent must return a ViewGroup at this
        // point or the cast throws.
        this.skewX = skewX;
        ((ViewGroup)getParent()).invalidate();
    }

}
