/*
 * Insets the ends of the frame thumbnail strip. Position 0 gets edgeSpacing on its left, and every
 * other item gets zero left and right insets except in the case below.
 */
package com.garlanex.app.video.videocut;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int edgeSpacing;
    private int spanCount;

    public ItemSpaceDecoration(int edgeSpacing, int spanCount) {
        this.edgeSpacing = edgeSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.left = edgeSpacing;
            outRect.right = 0;
        } else {
            // Only when there are more than 10 items does the item at spanCount - 1 get
            // edgeSpacing on its right. For example, with 40 items that is position 39.
            if (spanCount > 10 && position == spanCount - 1) {
                outRect.left = 0;
                outRect.right = edgeSpacing;
            } else {
                outRect.left = 0;
                outRect.right = 0;
            }
        }
    }
}
