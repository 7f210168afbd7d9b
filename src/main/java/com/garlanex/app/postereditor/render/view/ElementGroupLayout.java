package com.garlanex.app.postereditor.render.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The inner view of a group's render: the group's bounding box, whose members are drawn as the
 * page's own elements beside it; what it holds fills the box.
 */
public class ElementGroupLayout extends ViewGroup {

    public ElementGroupLayout(Context context) {
        super(context);
        setWillNotDraw(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, r - l, b - t);
        }
    }
}
