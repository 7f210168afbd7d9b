/*
 * Loads the list of picture categories once, makes a tab for each named category in a header
 * inside a four-column staggered grid, and shows the selected category's pictures below it. Each
 * category gets its own PicMission and a cached picture list, both keyed by its position in
 * categoryPictures. Going back to a category reuses that mission and cache instead of reloading.
 * The adapter reads the shared pictures list, which is refilled from the cache, or by a category's
 * callbacks only while that category is still selected. Detaching the view cancels the category
 * load and drops the per-category missions.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.garlanex.app.R;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.postereditor.mission.PicCateMission;
import com.garlanex.app.postereditor.mission.PicMission;
import com.garlanex.app.postereditor.ui.adapter.RecyclerViewPictureCateAdapter;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.text.StringUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.view.editor.RecyclerScrollHelper;
import com.garlanex.app.data.list.DataCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureCateBottomView extends FrameLayout implements MissionCallback<PicCateMission.PicCategories> {

    private static final String TAG = "PictureCateFragment";
    private RecyclerViewPictureCateAdapter adapter;
    /**
     * The adapter holds this same list, so it is only changed in place with clear and addAll,
     * never replaced.
     */
    private List<PictureModel> pictures = new ArrayList<>();

    private PicCateMission picCateMission;
    private PicMission picMission;
    /**
     * Tab tags and the keys of both maps are indexes into this list.
     */
    private List<PictureModel> categoryPictures = new ArrayList<>();
    private Map<Integer,List<PictureModel>> picturesByCategory = new HashMap<>();
    private Map<Integer, PicMission> missionByCategory =new HashMap<>();
    private LoadRecyclerView recyclerView;
    private RecyclerScrollHelper loadMoreHelper;
    /**
     * This is -1 until the first tab is chosen; after that it is a categoryPictures index of a
     * named category.
     */
    private int selectedIndex=-1;

    public PictureCateBottomView(@NonNull Context context) {
        this(context,null);
    }

    public PictureCateBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public void setOnCatePictureSelectedListener(PictureCateInfoBottomView.CatePictureSelectListener listener) {
        cateSelectedListener = listener;
    }

    /**
     * This may be null; the click handler checks for it.
     */
    private PictureCateInfoBottomView.CatePictureSelectListener cateSelectedListener;

    private void initViews(){
        inflate(getContext(), R.layout.layout_loadmoreview,this);
        recyclerView = findViewById(R.id.recycler);
        // Four columns; GAP_HANDLING_NONE keeps items from being moved between columns to fill
        // gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new RecyclerViewPictureCateAdapter(pictures);

        // picMission is whatever setData last chose, so paging always continues the selected
        // category; it is null until the first setData call.
        recyclerView.setLoadMoreListener(() -> picMission.loadMoreData());
        recyclerView.setAdapter(adapter);
        // The outer columns stay flush with the edges and the inner edges get a gap. Column 0 gets
        // left 0 and right 3dp, column 3 gets left 3dp and right 0, and columns 1 and 2 get 3dp on
        // both sides. Adapter positions 0 to 3 get no top gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int position = parent.getChildAdapterPosition(view);
                int spanIndex =  lp.getSpanIndex();
                // The gap is 3dp converted to pixels.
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

        picCateMission = new PicCateMission();
        // The category request starts during construction; its result returns to this view through
        // onSuccess or onFailure.
        picCateMission.load(this);

        adapter.setClickListener((pos) -> {
            final PictureModel data = pictures.get(pos);
            // An id that StringUtils.isUrl accepts is used unchanged; any other id is appended to
            // HttpConfig.IMAGE_BASE_URL.
            String url = StringUtils.isUrl(data.getmId())? data.getmId(): HttpConfig.IMAGE_BASE_URL + data.getmId();
            if(cateSelectedListener!=null){
                cateSelectedListener.onPictureSelected(url);
            }
        });

        loadMoreHelper = new RecyclerScrollHelper(recyclerView);
    }
    private void setData(){
        // A category that already has a mission skips the network and is shown from
        // picturesByCategory.
        PicMission currentMission = missionByCategory.containsKey(selectedIndex)?missionByCategory.get(selectedIndex):null;
        if(currentMission==null){
            // The category index is captured so that results are filed under the category that
            // asked for them, even after the user switches tabs.
            final int index = selectedIndex;
            currentMission = new PicMission(new DataCallbacks.ListCallback<PictureModel>() {
                @Override
                public void onLoaded(List<PictureModel> data) {
                    if (data != null) {
                        // The first page is cached under the index this mission was created for.
                        picturesByCategory.put(index, data);
                        // A late result for a tab that is no longer selected is only cached; the
                        // visible grid is left alone.
                        if (index == selectedIndex) {
                            pictures.clear();
                            pictures.addAll(data);
                            recyclerView.notifyDataChanged();
                        }
                    }
                    // This runs even for null data, so the loading state always ends.
                    recyclerView.setLoadComplete();
                }

                @Override
                public void onLoadMore(List<PictureModel> data) {
                    if(data!=null){
                        List<PictureModel> photoList = picturesByCategory.get(index);
                        // The cache list is created here if the first page never arrived, for
                        // example when onLoaded got null.
                        if(photoList==null){
                            photoList = new ArrayList<>();
                            picturesByCategory.put(index, photoList);
                        }
                        photoList.addAll(data);
                        // pictures and the cached list are separate lists, so each new page is
                        // appended to both.
                        if (index == selectedIndex) {
                            pictures.addAll(data);
                            recyclerView.notifyDataChanged();
                        }
                    }
                    recyclerView.setLoadComplete();
                }
            },categoryPictures.get(selectedIndex).getmId());
            missionByCategory.put(selectedIndex,currentMission);
            // Only a new mission starts loading; a reused one keeps its paging position.
            currentMission.loadData();

        }else{
            // If the first page is still pending, the grid is emptied here and filled when
            // onLoaded arrives, because that category is still selected.
            List<PictureModel> photoList = picturesByCategory.get(selectedIndex);
            pictures.clear();
            if(photoList!=null){
                pictures.addAll(photoList);
            }
            recyclerView.notifyDataChanged();
            recyclerView.setLoadComplete();
        }
        // picMission is reassigned in both branches, so load-more follows the tab the user sees.
        picMission = currentMission;
    }

    public PictureCateBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onSuccess(PicCateMission.PicCategories picCategories) {

        if (adapter != null) {

            categoryPictures.clear();
            categoryPictures.addAll(picCategories.pictureCategories);
            adapter.notifyDataSetChanged();
            // The header is reused when onSuccess runs again, so only one tab strip is ever added.
            View header = recyclerView.getHeaderView(0);
            if(header==null){
                header = FrameLayout.inflate(getContext(),R.layout.editor_header_pic_cate_tabs,null);
                recyclerView.addHeaderView(header);
            }
            TabLayout tabLayout = header.findViewById(R.id.tab);
            tabLayout.removeAllTabs();
            int position = 0;
            // position counts every category, including unnamed ones, so a tag is a
            // categoryPictures index rather than a tab index. For example, categories A, empty and
            // C give tabs A with tag 0 and C with tag 2.
            for (PictureModel picModel : categoryPictures) {
                if(!TextUtils.isEmpty(picModel.getmName())) {
                    TabLayout.Tab tabItem = tabLayout.newTab();
                    tabItem.setTag(position);
                    tabItem.setCustomView(R.layout.editor_tab_item_pic_cate);
                    View view = tabItem.getCustomView();
                    if (view != null) {
                        ((TextView) view.findViewById(R.id.tab_item)).setText(picModel.getmName());
                    }
                    tabLayout.addTab(tabItem);
                }
                position++;
            }
            // Old listeners are removed so a repeated onSuccess does not call setData several
            // times per tap.
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedIndex = (Integer) tab.getTag();
                    setData();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // TabLayout selects the first added tab itself, before this listener exists, so the
            // first category is loaded explicitly here.
            if(tabLayout.getTabCount()>0){
                selectedIndex = (Integer) tabLayout.getTabAt(0).getTag();
                setData();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String statusMsg) {
        // On failure the user only sees a toast; existing tabs and pictures stay as they are.
        ToastUtil.showToast(statusMsg);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(picCateMission!=null){
            picCateMission.cancel();
            picCateMission = null;
        }
        // Cached picture lists are kept, but with no missions left, a later setData creates a new
        // mission and reloads.
        missionByCategory.clear();
        loadMoreHelper.release();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // recyclerView is null until initViews runs in the constructor.
        if(recyclerView==null)return;
        if(changedView==PictureCateBottomView.this) {
            // Nested scrolling stays on only while this view is visible, and any running scroll is
            // stopped when it hides.
            recyclerView.setNestedScrollingEnabled(visibility == VISIBLE);
            recyclerView.requestLayout();
            if(visibility== GONE){
                loadMoreHelper.stopScroll();
            }
        }
        if(changedView== getParent()){
            if(visibility== GONE){
                loadMoreHelper.stopScroll();
                recyclerView.setNestedScrollingEnabled(false);
            }
            else if(visibility==VISIBLE&& PictureCateBottomView.this.getVisibility()==VISIBLE){
                recyclerView.setNestedScrollingEnabled(true);
            }
        }
    }
}
