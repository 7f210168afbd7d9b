/*
 * Caps the list's height at a maxHeight read from layout attributes, so it grows with its content
 * only up to that size. When the value is above 0, onMeasure replaces the parent's height spec
 * with AT_MOST maxHeight; otherwise the parent's spec is used unchanged.
 */
package com.garlanex.store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.store.R;

public class MaxHeightRecyclerView extends RecyclerView {
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    /**
     * 最大高度，大于 0 才有效
     */
    private int maxHeight;

    /**
     * 读取自定义属性中的最大高度
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

        // match_parent and wrap_content come back negative here and leave the cap off, and the
        // context-only constructor never reads attributes, so it stays uncapped.
        maxHeight = array.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);

        array.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int usedHeight = heightSpec;

        if (maxHeight > 0) {
            usedHeight = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthSpec, usedHeight);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }
}
