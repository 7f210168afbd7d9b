/*
 * Shows a slide element by handing its first child item to a SlideImageView that fills the render.
 * setData keeps the element only if it is slide data, copies the slide's w and h onto every child,
 * and rebuilds the inner view; setting the data attribute repeats this. Attaching to a window
 * rebuilds the inner view again and requests layout. Both reset and onLayout stretch the inner
 * view to the render's full size.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.view.View;

import com.garlanex.app.h5editor.data.SlideElementData;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.render.ElementRender;

import java.util.List;

public class SlideRender extends ElementRender<ElementData> {

    private SlideImageView slideView;

    /**
     * Null until slide data arrives; passing non-slide data to setData leaves the previous slide
     * data in place.
     */
    private SlideElementData data;
    /**
     * Assigned in the private setData whenever data is non-null, so it is never null when the
     * checks below read it.
     */
    private List<ElementData> children;

    public SlideRender(Context context) {
        super(context);
    }

    @Override
    protected View createInnerView(Context context) {
        slideView = new SlideImageView(context);
        return slideView;
    }

    @Override
    public void reset() {
        super.reset();

        slideView.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Repeats the rebuild done in setData, now with the project files available at attach
        // time, then asks for a new layout pass.
        if(slideView != null && data != null && children.size() > 0) {
            slideView.removeAllViews();
            slideView.setData(getProjectFiles(), children.get(0), data);
            slideView.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        slideView.layout(0, 0, r-l, b - t);
    }

    @Override
    protected void setupAttribute(String key, DataAttrs attrs) {
        super.setupAttribute(key, attrs);

        if ("data".equals(key)) {
            setData();
        }
    }

    @Override
    public void setData(ElementData data) {
        super.setData(data);

        if(data instanceof SlideElementData) {
            this.data = (SlideElementData)data;
            setData();
        }
    }

    private void setData() {

        if(data == null) return;

        // The slide size from the data model. Every child gets the same w and h, so the displayed
        // item matches the slide.
        int w = data.getAttrs().getInt("w");
        int h = data.getAttrs().getInt("h");

        children = data.getChildren();
        for(ElementData itemData : children) {
            final DataAttrs attrs = itemData.getAttrs();
            attrs.set("w", w);
            attrs.set("h", h);
        }

        // With an empty child list the previous inner views stay in place.
        if(slideView != null && data != null && children.size() > 0) {
            slideView.removeAllViews();
            slideView.setData(getProjectFiles(), children.get(0), data);
        }
    }
}
