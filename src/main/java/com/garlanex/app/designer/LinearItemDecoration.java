package com.garlanex.app.designer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDrawable;
    private int mDividerHeight;
    private int mOffsetPosition;

    /**
     * @param dividerHeight      divider的高度
     * @param drawable           divider的绘制
     * @param offsetPos（偏移位置） 忽略前几个条目
     */
    public LinearItemDecoration(int dividerHeight, Drawable drawable, int offsetPos) {
        this.mDividerHeight = dividerHeight;
        this.mDrawable = drawable;
        this.mOffsetPosition = offsetPos;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // indexOfChild gives the index among the currently attached children, not the adapter
        // position.
        int pos = parent.indexOfChild(view);
        // Children at indexes up to and including mOffsetPosition get no top gap. With an offset
        // of 0, only the first child is skipped.
        if ((pos > mOffsetPosition)) {
            outRect.top = mDividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // A divider is drawn under each child from index mOffsetPosition on, mDividerHeight tall.
        for (int i = mOffsetPosition; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            mDrawable.setBounds(view.getLeft(),
                    view.getBottom(),
                    view.getRight(),
                    view.getBottom() + mDividerHeight);
            mDrawable.draw(c);
        }
    }
}
