/*
 * Shows the materials of one category, and optionally a subcategory, in a four-column grid with
 * endless scrolling, and passes the tapped material to a listener. setData stores the ids and asks
 * the presenter for the first page. firstPageCallback replaces the list with any extra materials
 * followed by the fetched page, and nextPageCallback appends the pages that load-more requests.
 * The adapter reads the same list, so every change is followed by a refresh. Visibility changes
 * turn nested scrolling on or off and pause the scroll helper.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.presenter.MaterialPresenter;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.postereditor.ui.adapter.MaterialItemAdapter;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.view.editor.RecyclerScrollHelper;

import org.jetbrains.annotations.NotNull;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MaterialItemBottomView extends FrameLayout implements LoadRecyclerView.OnLoadMoreListener, ItemClickListener {

    LoadRecyclerView recyclerView;
    private MaterialItemAdapter adapter;
    private RecyclerScrollHelper loadingHelper;

    private int categoryId;
    private int subCategoryId;

    private MaterialPresenter presenter;

    private List<Material> materials = new ArrayList<>();
    /**
     * Put in front of the fetched items on each first-page load; setMaterials must come before
     * that load finishes for them to appear. Null means no extras.
     */
    private List<Material> extraMaterials;
    private MaterialSelectedListener selectedListener;


    public MaterialItemBottomView(@NonNull Context context) {
        this(context, null);
    }

    public MaterialItemBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialItemBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_loadmoreview, this);
        recyclerView = findViewById(R.id.recycler);
        adapter = new MaterialItemAdapter(materials);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items to fill gaps, so items stay
        // in adapter order across the columns.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Same edge rule as the image grid, with a 2dp gap: no outer gap on the first and last
        // columns and no top gap on the first row.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int pos = parent.getChildAdapterPosition(view);
                int column = lp.getSpanIndex();
                int space = DensityUtil.dpToPx(2.0F);
                if (column == 0) {
                    if (pos < 4) outRect.top = 0;
                    else outRect.top = space;
                    outRect.left = 0;
                    outRect.right = space;
                    outRect.bottom = space;

                } else if (column == 3) {
                    if (pos < 4) outRect.top = 0;
                    else outRect.top = space;
                    outRect.left = space;
                    outRect.right = 0;
                    outRect.bottom = space;

                } else {
                    if (pos < 4) outRect.top = 0;
                    else outRect.top = space;
                    outRect.left = space;
                    outRect.right = space;
                    outRect.bottom = space;
                }
            }
        });

        presenter = new MaterialPresenter();
        recyclerView.setLoadMoreListener(this);

        loadingHelper = new RecyclerScrollHelper(recyclerView);
    }

    private void getData() {
        // Category id is sent as decimal text; a subcategory id of 0 or less is sent as an empty
        // string.
        this.presenter.loadMaterials("" + categoryId, subCategoryId > 0 ? ("" + subCategoryId) : "", firstPageCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadingHelper.release();
    }

    @Override
    public void onLoadMore() {
        // No page number is passed here; the result goes to nextPageCallback, which appends it.
        presenter.loadMoreMaterials(nextPageCallback);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Skips calls that come before initViews has set recyclerView.
        if (recyclerView == null)
            return;

        if (changedView == this) {
            recyclerView.setNestedScrollingEnabled(visibility == View.VISIBLE);
            recyclerView.requestLayout();
            if (visibility == View.GONE)
                loadingHelper.pause();

        }
        if (changedView == getParent()) {
            if (visibility == View.GONE) {
                recyclerView.setNestedScrollingEnabled(false);
                loadingHelper.pause();

            } else if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
                recyclerView.setNestedScrollingEnabled(true);
            }
        }
    }

    /**
     * grandParentId becomes the category and parentId the subcategory; each call starts a new
     * first-page load.
     */
    public void setData(int grandParentId, int parentId) {
        this.categoryId = grandParentId;
        this.subCategoryId = parentId;
        getData();
    }

    public void setMaterials(List<Material> materials) {
        this.extraMaterials = materials;
    }

    @Override
    public void onItemClick(int position) {
        if (selectedListener != null) {
            // The position indexes materials, which also holds the extra materials at the front,
            // so it matches the adapter's rows.
            selectedListener.onMaterialSelected(materials.get(position));
        }
    }

    public void setOnMaterialSelectedListener(MaterialSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public interface MaterialSelectedListener {
        void onMaterialSelected(Material material);
    }


    /**
     * Failures of the first page are ignored, leaving the current list shown.
     */
    private HttpObserver<List<Material>> firstPageCallback = new HttpObserver<List<Material>>() {
        @Override
        public void next(List<Material> materialList) {
            // Clearing first means a repeated setData replaces the grid rather than adding to it.
            materials.clear();
            if (extraMaterials != null) {
                materials.addAll(extraMaterials);
            }
            materials.addAll(materialList);
            recyclerView.notifyAdapterDataChanged();
        }

        @Override
        public void subscribe(@NotNull Disposable d) {
        }

        @Override
        public void error(@NotNull Throwable e) {
        }

        @Override
        public void completed() {

        }
    };

    private HttpObserver<List<Material>> nextPageCallback = new HttpObserver<List<Material>>() {
        @Override
        public void next(List<Material> materialList) {
            materials.addAll(materialList);
            recyclerView.notifyAdapterDataChanged();
            // The load-more state is ended on success here and on failure in error, so a later
            // scroll can trigger the next load.
            recyclerView.setLoadComplete();
        }

        @Override
        public void subscribe(@NotNull Disposable d) {

        }

        @Override
        public void error(@NotNull Throwable e) {
            recyclerView.setLoadComplete();
        }

        @Override
        public void completed() {

        }
    };
}
