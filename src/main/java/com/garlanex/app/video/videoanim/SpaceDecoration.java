/*
 * Adds horizontal gaps between RecyclerView items: every item gets space dp on its left, and the
 * item at adapter position itemCount - 1 also gets it on its right, so the row ends with a margin.
 */
package com.garlanex.app.video.videoanim;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int itemCount;

    /**
     * space is in dp and is converted to pixels on each call. itemCount should match the adapter
     * size, or the right-hand gap lands on some other item or on none.
     */
    public SpaceDecoration(int itemCount,int space) {
        this.itemCount = itemCount;
        this.space = space;
    }

    @Override
    public  void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if(pos != itemCount - 1){
            outRect.left = ConvertUtils.dp2px((float) space);
        }else{
            // the last item also gets spacing on its right side
            outRect.left = ConvertUtils.dp2px((float) space);
            outRect.right = ConvertUtils.dp2px((float) space);
        }
    }
}
