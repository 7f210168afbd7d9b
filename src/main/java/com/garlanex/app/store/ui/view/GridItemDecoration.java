/*
 * Adds spacing around RecyclerView items laid out by a GridLayoutManager or a
 * StaggeredGridLayoutManager. getItemOffsets gives every item topSpacing above it and leftSpacing
 * to its left. It adds bottomSpacing only to items in the last row and rightSpacing only to items
 * in the last column, so the inner gaps come from the top and left values alone. The edge tests
 * use the adapter position, the layout manager's span count and the adapter's item count. When
 * includeEdge is false, the first headerCount positions get no spacing.
 */
package com.garlanex.app.store.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 仅供GridView和瀑布流使用
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int leftSpacing;
    private int rightSpacing;
    private int topSpacing;
    private int bottomSpacing;
    private boolean includeEdge;//外边距是否包含在内
    /**
     * Number of leading adapter positions treated as headers. Only the grid branch of isRightEdge
     * shifts positions by it, and getItemOffsets skips these positions when includeEdge is false.
     */
    private int headerCount = 0;

    /**
     * Leaves includeEdge false and headerCount 0, so every position is spaced and no header shift
     * applies.
     */
    public GridItemDecoration(int leftSpacing, int rightSpacing, int topSpacing, int bottomSpacing) {
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    public GridItemDecoration(int leftSpacing, int rightSpacing, int topSpacing, int bottomSpacing, boolean includeEdge, int headercount) {
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.includeEdge = includeEdge;
        this.headerCount = headercount;
    }

    /*判断是否是第一列*/
    private boolean isLeftEdge(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With spanCount 3, positions 0, 3 and 6 give a remainder of 1 and count as the first
            // column. With spanCount 1 the remainder is always 0, so no position matches.
            if ((pos + 1) % spanCount == 1) return true;//这里从第一个开始数
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();//方向
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 1) return true;
            } else {
                // In a horizontal staggered grid, the first spanCount positions fill the first
                // column.
                if (pos + 1 <= spanCount) return true;
            }

        }
        return false;
    }

    /*是否是第一行*/
    private boolean isTopEdge(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (pos < spanCount) return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();//方向
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos < spanCount) return true;
            } else {
                // Horizontally the spans are rows, so this mirrors the vertical left-edge test:
                // with spanCount 3, positions 0, 3 and 6 are in the top row.
                if ((pos + 1) % spanCount == 1) return true;
            }
        }
        return false;
    }

    /*判断是否是最后一列*/
    private boolean isRightEdge(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Positions are shifted by headerCount first. With spanCount 3 and one header, (3 - 1
            // + 1) % 3 is 0, so positions 3, 6 and 9 end their rows.
            if ((pos - headerCount + 1) % spanCount == 0) return true;//注意这个地方是从0开始（统计的时候从1开始）
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();//方向
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) return true;
            } else {
                // With 10 items and spanCount 3 the threshold is 9, so only position 9 matches.
                // With 9 items the threshold is 6, so positions 6 to 8 match.
                if (pos >= childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount)) return true;
            }

        }
        return false;
    }

    /*是否是最后一行*/
    private boolean isBottomEdge(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The last row holds childCount % spanCount items, or a full spanCount when that
            // remainder is 0. With 8 items and spanCount 3 the threshold is 6, so positions 6 and
            // 7 get bottom spacing.
            if (pos >= childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount)) return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();//方向
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (pos >= childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount)) return true;
            } else {
                // Horizontally, the bottom is the last span of each column, so every position
                // where pos + 1 is divisible by spanCount matches.
                if ((pos + 1) % spanCount == 0) return true;//注意这个地方是从0开始（统计的时候从1开始）
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();

        // Header positions return before any spacing is added, which keeps whatever the base call
        // left. When includeEdge is true, headers are spaced like the other items.
        if (!includeEdge) {
            if (pos < headerCount) return;
        }

        /*top*/
        outRect.top += topSpacing;
        if (isBottomEdge(parent, pos, spanCount, childCount))
            outRect.bottom += bottomSpacing;

        /*left*/
        outRect.left += leftSpacing;
        /*right*/
        if (isRightEdge(parent, pos, spanCount, childCount))
            outRect.right += rightSpacing;
    }

    /**
     * Returns -1 when the layout manager is neither kind of grid.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }
}
