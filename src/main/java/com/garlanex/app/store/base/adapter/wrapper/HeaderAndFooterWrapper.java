/*
 * Positions run headers, then the inner adapter's items, then footers. With H headers and N items,
 * position p < H is header p, p from H to H+N-1 is inner item p-H, and every later position is a
 * footer. Each header and footer has its own view type, a base constant plus its index, and
 * onCreateViewHolder maps that type back to the stored view. Any other type is created, bound and
 * attached by the inner adapter.
 */
package com.garlanex.app.store.base.adapter.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter with header views before its items and footer views after them; the load-more
 * footer, if any, is always the last row. Headers and footers span the whole width of a grid.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An inner view type from 100000 to 100000+H-1, or from 200000 upward within the footer count,
     * would be taken for a header or footer in onCreateViewHolder.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private View mLoadMoreFooter;
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
        // Changes the inner adapter reports are shown through the wrapper, whose positions differ.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // E.g. with 2 headers, a change to inner item 0 is reported at wrapper position 2.
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are not shifted by the header count; the whole list rebinds instead.
                notifyDataSetChanged();
            }
        });
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private List<View> footers() {
        // A fresh list is built on each call, so the load-more footer stays after every footer,
        // even ones added later.
        List<View> footers = new ArrayList<>(mFootViews);
        if (mLoadMoreFooter != null) {
            footers.add(mLoadMoreFooter);
        }
        return footers;
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // Any position past the inner items counts as a footer; it is not checked against
        // getItemCount.
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return BASE_ITEM_TYPE_HEADER + position;
        } else if (isFooterViewPos(position)) {
            // This gives the index within footers(): e.g. with 1 header and 3 items, position 5 is
            // footer 1, of type 200001.
            return BASE_ITEM_TYPE_FOOTER + position - getHeadersCount() - getRealItemCount();
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Footer types are checked first because they are the larger ones. The index reads
        // footers(), so with F added footers, type 200000+F is the load-more row.
        if (viewType >= BASE_ITEM_TYPE_FOOTER && viewType - BASE_ITEM_TYPE_FOOTER < getFootersCount()) {
            view = footers().get(viewType - BASE_ITEM_TYPE_FOOTER);
        } else if (viewType >= BASE_ITEM_TYPE_HEADER && viewType - BASE_ITEM_TYPE_HEADER < getHeadersCount()) {
            view = mHeaderViews.get(viewType - BASE_ITEM_TYPE_HEADER);
        }
        if (view != null) {
            // A view can have only one parent. If an earlier holder still holds this header or
            // footer, e.g. after notifyDataSetChanged, it is detached first; otherwise adding it
            // again throws IllegalStateException.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as given, so there is nothing to bind.
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The manager's lookup at attach time is kept. Headers and footers take the full span
            // count, and inner items ask it with their inner position (1 if none).
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderViewPos(position) || isFooterViewPos(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position - getHeadersCount());
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Staggered grids have no span lookup, so full width is set on the layout params as the
        // view attaches.
        int position = holder.getLayoutPosition();
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    public void addHeaderView(View view) {
        // No notify is sent here or in the header removal and footer addition below; the list
        // changes on screen only after a later notify.
        mHeaderViews.add(view);
    }

    public void removeHeaderView(View view) {
        mHeaderViews.remove(view);
    }

    public void addFootView(View view) {
        mFootViews.add(view);
    }

    /** Sets the row shown last, replacing the previous load-more footer. */
    public void addLoadMoreFooter(View view) {
        // Unlike header and footer additions, this refreshes the list; null removes the load-more
        // row.
        mLoadMoreFooter = view;
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        // The load-more row counts as one more footer.
        return mFootViews.size() + (mLoadMoreFooter == null ? 0 : 1);
    }
}
