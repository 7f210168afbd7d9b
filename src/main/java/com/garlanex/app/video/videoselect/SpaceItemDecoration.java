/*
 * Adds a fixed pixel gap to the left and bottom of every RecyclerView item, and drops the left gap
 * for items whose layout position is a multiple of 4, the first column of a four-wide grid.
 */
package com.garlanex.app.video.videoselect;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.bottom = spacing;
        // Positions 0, 4 and 8 get no left gap, while position 5 keeps both gaps.
        if (parent.getChildLayoutPosition(view) % 4 == 0) {
            outRect.left = 0;
        }
    }
}
