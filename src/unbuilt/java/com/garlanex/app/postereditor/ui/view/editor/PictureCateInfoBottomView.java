/*
 * Shows one category's pictures under a title bar in a four-column staggered grid and pages in
 * more when the list asks for them. Each setData call cancels the previous mission and starts a
 * new one for the given category, so setData must run before the list can page. Tapping a picture
 * turns its id into a URL for the listener, and the back control asks the editor view provider to
 * go back. The selection callback interface declared here is also used by PictureCateBottomView.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garlanex.app.R;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.postereditor.mission.PicMission;
import com.garlanex.app.postereditor.ui.adapter.RecyclerViewPictureCateAdapter;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.text.StringUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.app.data.list.DataCallbacks;

import java.util.ArrayList;
import java.util.List;

public class PictureCateInfoBottomView extends ConstraintLayout implements EditorViewProvider.BottomPanelListener {

    private View headerView;
    private TextView titleView;
    private LoadRecyclerView recyclerView;
    private RecyclerViewPictureCateAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place only.
     */
    private List<PictureModel> pictures = new ArrayList<>();
    /**
     * This is null until setData runs and again after detach.
     */
    private PicMission mission;

    public PictureCateInfoBottomView(Context context) {
        this(context, null);
    }

    public PictureCateInfoBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureCateInfoBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mission != null) {
            mission.cancel();
            mission = null;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility is handled, not that of its ancestors.
        if(changedView== PictureCateInfoBottomView.this){
            recyclerView.setNestedScrollingEnabled(visibility==VISIBLE);
        }
    }

    /**
     * item must be non-null; its name becomes the title and its id selects the pictures.
     */
    public void setData(PictureModel item){
        titleView.setText(item.getmName());
        // pictures is not cleared here, so the previous category's grid stays visible until the
        // new first page arrives.
        if (mission != null) {
            mission.cancel();
        }
        mission = new PicMission(new DataCallbacks.ListCallback<PictureModel>() {
            @Override
            public void onLoaded(List<PictureModel> data) {
                if (data != null) {
                    // The first page replaces the whole list, while onLoadMore appends.
                    pictures.clear();
                    pictures.addAll(data);
                    recyclerView.notifyDataChanged();
                }
                // This runs even for null data, so the loading indicator always ends.
                recyclerView.setLoadComplete();
            }

            @Override
            public void onLoadMore(List<PictureModel> data) {
                if(data!=null){
                    pictures.addAll(data);
                    recyclerView.notifyDataChanged();
                }
                recyclerView.setLoadComplete();
            }
        },item.getmId());
        mission.loadData();
    }

    /**
     * The listener receives a complete URL, not a raw picture id.
     */
    public interface CatePictureSelectListener {
        void onPictureSelected(String url);
    }

    public void setOnCatePictureSelectedListener(CatePictureSelectListener listener) {
        selectedListener = listener;
    }

    /**
     * This may be null; the click handler checks for it.
     */
    private CatePictureSelectListener selectedListener;

    private void initViews() {
        inflate(getContext(), R.layout.layout_loadrecyclerview_title,this);
        setBackgroundColor(Color.WHITE);
        headerView = findViewById(R.id.back);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.new_editor_bottom_background));
        headerView.setOnClickListener(v -> EditorViewProvider.getInstance(getContext()).goBack());
        // The title stays blank until setData supplies a category name.
        titleView.setText("");
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL));
        adapter = new RecyclerViewPictureCateAdapter(pictures);
        recyclerView.setAdapter(adapter);
        // mission is assigned only in setData, so paging depends on setData having run first.
        recyclerView.setLoadMoreListener(() -> mission.loadMoreData());
        // Outer columns are flush with the edges and inner edges get a 3dp gap. Column 0 gets
        // right 3dp only, column 3 gets left 3dp only, and the middle columns get both. The first
        // four adapter positions get no top gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int position = parent.getChildAdapterPosition(view);
                int spanIndex =  lp.getSpanIndex();
                int dp4 = DensityUtil.dpToPx(3.0F);
                if(spanIndex==0){
                    if (position < 4) {
                        outRect.top = 0;
                    } else {
                        outRect.top = dp4;
                    }
                    outRect.left =0;
                    outRect.right =dp4;
                    outRect.bottom = dp4;
                }else if(spanIndex==3){
                    if (position < 4) {
                        outRect.top = 0;
                    } else {
                        outRect.top = dp4;
                    }
                    outRect.left =dp4;
                    outRect.right =0;
                    outRect.bottom = dp4;
                }else{
                    if (position < 4) {
                        outRect.top = 0;
                    } else {
                        outRect.top = dp4;
                    }
                    outRect.left = dp4;
                    outRect.right =dp4;
                    outRect.bottom = dp4;

                }




            }
        });
        adapter.setClickListener((pos) -> {
            final PictureModel data = pictures.get(pos);
            // An id that StringUtils.isUrl accepts is used unchanged; any other id is appended to
            // HttpConfig.IMAGE_BASE_URL.
            String url = StringUtils.isUrl(data.getmId())? data.getmId(): HttpConfig.IMAGE_BASE_URL + data.getmId();
            if(selectedListener!=null){
                selectedListener.onPictureSelected(url);
            }
        });
    }


}
