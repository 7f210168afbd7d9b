/*
 * Builds the material library filter panel: a search box, two tabs and a four-column staggered
 * grid fed from MaterialLibFilterDataMission. The first tab lists filter entries from getFilters,
 * and the second lists materials from getBuyAndLeaseMaterials. Both responses replace the same
 * items list and refresh the adapter, while a loading animation, an empty layout and a network
 * error layout are toggled around each request. Search submissions and grid item clicks are
 * forwarded to the MaterialLibBottomView obtained from EditorViewProvider rather than handled
 * here. Only the most recently subscribed request is kept, so switching tabs can dispose the one
 * in flight.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.materialstore.model.MaterialRecommendResult;
import com.garlanex.app.postereditor.mission.MaterialLibFilterDataMission;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.postereditor.ui.adapter.RecyclerViewMaterialLibFilterAdapter;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.view.editor.EditorViewProvider;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Description: 料子库筛选
 */
public class MaterialLibFilterView extends LinearLayout {
    private EditText searchEdit;
    private TabTextView publicTab;
    private TabTextView secondTab;
    private RecyclerView recyclerView;
    private MaterialLibFilterDataMission dataMission = new MaterialLibFilterDataMission();
    /**
     * Holds MaterialRecommendResult.Item or Material objects depending on the tab. Each successful
     * response clears and refills it, then calls notifyDataSetChanged.
     */
    private List<Object> items = new ArrayList<>();
    private RecyclerViewMaterialLibFilterAdapter adapter;
    private LottieAnimationView loadingView;
    private View layoutContent;
    private View emptyLayout;
    // 网络错误
    private View netErrorLayout;
    /**
     * Set by whichever observer subscribed last. onTabSelected disposes it so a late response from
     * the old tab cannot overwrite items.
     */
    private Disposable pendingRequest;


    public MaterialLibFilterView(@NonNull Context context) {
        this(context, null);
    }

    public MaterialLibFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialLibFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // recyclerView is null until initView assigns it, so earlier callbacks are ignored.
        // visibility belongs to changedView, which may be this view or an ancestor; nested
        // scrolling is on only while it is VISIBLE.
        if(null == recyclerView) return;
        recyclerView.setNestedScrollingEnabled(visibility == VISIBLE);
        recyclerView.requestLayout();
    }

    private void initView() {

        // Inflates into this view, so the findViewById calls below search the inflated children.
        inflate(getContext(), R.layout.layout_material_lib_filter, this);

        setOrientation(LinearLayout.VERTICAL);

        publicTab = findViewById(R.id.tv_public);
        secondTab = findViewById(R.id.tv_purchase);

        publicTab.setIndicatorHeight(0);
        secondTab.setIndicatorHeight(0);

        int blue = ContextCompat.getColor(getContext(),R.color.light_blue);
        publicTab.setOnShowColor(blue);
        secondTab.setOnShowColor(blue);

        // The public tab starts selected. This matches the getFilters request made at the end of
        // initView and the retry branch that checks publicTab.isShowing().
        publicTab.setIsShow(true);
        // tabClickListener and both observers are field initializers, which run after super
        // returns and before initView, so they are already non-null here.
        publicTab.setOnClickListener(tabClickListener);
        secondTab.setOnClickListener(tabClickListener);

        emptyLayout = findViewById(R.id.layout_empty);
        layoutContent = findViewById(R.id.layout_content);
        netErrorLayout = findViewById(R.id.layout_net_error);

        // Tapping the error layout hides it and repeats the request of whichever tab is showing,
        // with the loading animation shown again.
        netErrorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                netErrorLayout.setVisibility(GONE);
                if (publicTab.isShowing()) {
                    dataMission.getFilters(recommendObserver);
                    loadingView.h();
                    loadingView.setVisibility(VISIBLE);
                } else {
                    dataMission.getBuyAndLeaseMaterials(materialObserver);
                    loadingView.h();
                    loadingView.setVisibility(VISIBLE);
                }
            }
        });

        recyclerView = findViewById(R.id.recyclerview);

        searchEdit = findViewById(R.id.et_search);
        searchEdit.setSingleLine();
        searchEdit.setLines(1);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the cursor to the end after every edit, including text set from code.
                searchEdit.setSelection(searchEdit.length());
            }
        });

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String result = v.getText().toString().trim();

                // Only the search action with non-blank trimmed text is forwarded and consumed by
                // returning true; anything else returns false so default handling proceeds. For
                // example, "  hat " is sent as "hat", while "   " sends nothing.
                if (!TextUtils.isEmpty(result)) {

                    EditorViewProvider
                            .from(getContext())
                            .getView(MaterialLibBottomView.class)
                            .search(result);

                    // The cast requires the context to be an Activity.
                    KeyboardUtils2.hideKeyboard((Activity) getContext());

                    return true;
                }
            }
            return false;
        });

        // Four spans laid out vertically; the item width computed below is split by the same four.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        int padding = DensityUtil.dpToPx(12.0F);

        recyclerView.setPadding(padding, 0, padding, 0);

        // Subtracts the 12 dp padding in pixels (two sides, twice) and splits the rest in four. At
        // density 1 on a 1080 px screen this gives (1080 - 48) / 4 = 258.
        int itemWidth = (DensityUtil.getScreenWidth() - padding * 2 - padding * 2) / 4;
        // Created before setFilterClickListener runs further down, because that method passes its
        // listener straight to adapter.
        adapter = new RecyclerViewMaterialLibFilterAdapter(items, itemWidth);

        recyclerView.setAdapter(adapter);

        loadingView = findViewById(R.id.lottie);

        /** 获取第一个选项卡数据 料子库筛选数据 */
        dataMission.getFilters(recommendObserver);
        loadingView.h();
        loadingView.setVisibility(VISIBLE);

        /** item点击监听 */
        setFilterClickListener(item -> {

            // A tapped filter entry asks MaterialLibBottomView to load by that entry's tag name
            // and second category id.
            EditorViewProvider
                    .from(getContext())
                    .getView(MaterialLibBottomView.class)
                    .loadByCategory(
                            item.getTagName(),
                            item.getSecondCategoryId());
        });
    }

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from any other view are ignored.
            if (v == publicTab || v == secondTab) {
                onTabSelected(v);
            }
        }
    };

    private void onTabSelected(View view) {
        // Both tabs are updated so that only the tapped one shows as selected.
        secondTab.setIsShow(view == secondTab);
        publicTab.setIsShow(view == publicTab);
        // The empty layout is hidden up front, and only materialObserver.next shows it again, so
        // the public tab never displays it.
        emptyLayout.setVisibility(GONE);
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
        if (view == publicTab) {
            dataMission.getFilters(recommendObserver);
            loadingView.h();
            loadingView.setVisibility(VISIBLE);
        } else {
            dataMission.getBuyAndLeaseMaterials(materialObserver);
            loadingView.h();
            loadingView.setVisibility(VISIBLE);
        }

        // Wrapped in try because the cast throws when the context is not an Activity; that failure
        // is ignored.
        try {
            KeyboardUtils2.hideKeyboard((Activity) getContext());
        } catch (Exception e) {
           
        }
    }

    private HttpObserver<List<MaterialRecommendResult.Item>> recommendObserver = new HttpObserver<List<MaterialRecommendResult.Item>>() {
        @Override
        public void next(List<MaterialRecommendResult.Item> result) {
            // Replaces the list rather than appending to it. This tab shows nothing special for an
            // empty result.
            items.clear();
            items.addAll(result);
            adapter.notifyDataSetChanged();
            loadingView.a();
            loadingView.setVisibility(GONE);
        }

        @Override
        public void error(@NotNull Throwable e) {
            loadingView.a();
            loadingView.setVisibility(GONE);
            // On failure, items are left as they were, and the error layout is shown so the user
            // can retry.
            netErrorLayout.setVisibility(VISIBLE);
        }

        @Override
        public void completed() {
            // Repeats the hiding done in next, so the animation ends hidden whether or not next
            // ran.
            loadingView.a();
            loadingView.setVisibility(GONE);
        }

        @Override
        public void subscribe(@NotNull Disposable d) {
            // Stores the Disposable as soon as the request starts; this is what onTabSelected
            // disposes later.
            pendingRequest = d;
        }
    };

    private HttpObserver<List<Material>> materialObserver = new HttpObserver<List<Material>>() {

        @Override
        public void subscribe(@NotNull Disposable d) {
            pendingRequest = d;
        }

        @Override
        public void next(List<Material> result) {
            items.clear();
            items.addAll(result);
            adapter.notifyDataSetChanged();
            loadingView.a();
            loadingView.setVisibility(GONE);
            // For this tab, an empty result shows the empty layout and a non-empty one hides it.
            if (items.isEmpty()) {
                emptyLayout.setVisibility(VISIBLE);
            } else {
                emptyLayout.setVisibility(GONE);
            }
        }

        @Override
        public void error(@NotNull Throwable e) {
            loadingView.a();
            loadingView.setVisibility(GONE);
            netErrorLayout.setVisibility(VISIBLE);
            // The empty layout is hidden so that only the error layout is visible after a failure.
            emptyLayout.setVisibility(GONE);
        }

        @Override
        public void completed() {
            loadingView.a();
            loadingView.setVisibility(GONE);
        }
    };

    /**
     * Maps the hosting activity's type to a category id string; any other context gives an empty
     * string.
     */
    private String getSecondCategoryId() {
        Context context = getContext();
        if (context instanceof PosterEditorActivity) {
            return "4";
        } else if (context instanceof H5EditorActivity) {
            return "269";
        } else {
            return "";
        }
    }

    public void setFilterClickListener(RecyclerViewMaterialLibFilterAdapter.OnItemSelectedListener onFilterClickListener) {
        adapter.setItemClickListener(onFilterClickListener);
    }

    /**
     * Passes a MaterialSelectedListener to adapter.setFilterListener. adapter already exists once
     * the constructor has returned.
     */
    public void setMaterialSelectedListener(MaterialLibBottomView.MaterialSelectedListener onFilterClickListener) {
        adapter.setFilterListener(onFilterClickListener);
    }
}
