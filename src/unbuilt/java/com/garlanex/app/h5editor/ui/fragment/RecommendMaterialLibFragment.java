/*
 * Shows recommended materials in a three-column grid with a search box and a row of tag buttons,
 * and pages in more results as the grid scrolls to its end. A presenter does the loading and
 * drives the fragment through callbacks that show tags, replace or append materials, and switch
 * between the grid, empty and network-error states. Keyboard searches, tag taps and the cancel
 * button feed queries to the presenter, and clearing the box falls back to the recommendations.
 * Sheet state changes can trigger a reload, and the presenter is detached when the view is
 * destroyed.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.h5editor.presenter.RecommendMaterialLibPresenter;
import com.garlanex.app.h5editor.ui.adapter.MaterialLibGridAdapter;
import com.garlanex.app.materialstore.model.MaterialRecommendResult;
import com.garlanex.app.mvp.view.RecommendMaterialLibView;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.view.editor.CommonEmptyView;

import java.util.ArrayList;
import java.util.List;

public class RecommendMaterialLibFragment extends BaseFragment implements RecommendMaterialLibView, LoadRecyclerView.OnLoadMoreListener, MaterialLibPagerFragment.SheetStateListener {

    private List<MaterialLibGridAdapter.MaterialItem> items = new ArrayList<>();
    private RecommendMaterialLibPresenter presenter = new RecommendMaterialLibPresenter();
    /**
     * The adapter holds items from construction on, so every later update changes that list in
     * place rather than replacing it.
     */
    private MaterialLibGridAdapter gridAdapter = new MaterialLibGridAdapter(items);
    private TextView cancelButton;

    private LinearLayout filterLayout;
    private CommonEmptyView netErrorView;
    private View emptyView;
    private LoadingDialog loadingDialog;
    private LoadRecyclerView recyclerView;
    private EditText searchInput;
    private int selectedTab;

    public static RecommendMaterialLibFragment newInstance() {
        return new RecommendMaterialLibFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_material_lib;
    }

    @Override
    public String getTitle() {
        return "素材库";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview);
        searchInput = view.findViewById(R.id.et_search);
        filterLayout = view.findViewById(R.id.layout_filter);
        emptyView = view.findViewById(R.id.empty_view);
        netErrorView = view.findViewById(R.id.net_error_view);
        // The cancel button's id comes from a different R class than the other views.
        cancelButton = view.findViewById(com.garlanex.work.R.id.tv_cancel);
        presenter.attachView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(gridAdapter);
        // Scrolling to the end calls onLoadMore, which asks the presenter for the next page.
        recyclerView.setLoadMoreListener(this);

        searchInput.requestFocus();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the cursor to the end after every change, including text set from code,
                // such as a tag tap.
                searchInput.setSelection(searchInput.length());
                // Clearing the box, by hand or with the cancel button, hides cancel and reloads
                // the recommendations with false, while the first load and the sheet reload pass
                // true; non-empty text only shows cancel and starts no search.
                if (s.toString().trim().isEmpty()) {
                    cancelButton.setVisibility(View.GONE);
                    presenter.loadRecommend(false);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchInput.setOnFocusChangeListener((v, hasFocus) -> cancelButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE));
        // A search starts only from the keyboard action and uses trimmed text; blank input is
        // ignored, and returning false leaves the event unconsumed in both cases.
        searchInput.setOnEditorActionListener((v, actionId, keyEvent) -> {
            if (searchInput.getText().toString().trim().isEmpty()) {
                return false;
            }
            presenter.search(searchInput.getText().toString().trim());
            return false;
        });
        searchInput.setOnClickListener(v -> {
            // Tapping the box asks the pager, through the event bus, to expand the sheet.
            EventBus.getInstance().post(new MaterialLibPagerFragment.ExpandSheetEvent());
            cancelButton.setVisibility(View.VISIBLE);
        });

        cancelButton.setOnClickListener(v -> {
            // Setting empty text runs afterTextChanged, which hides this button and reloads the
            // recommendations; the soft keyboard is hidden afterwards.
            searchInput.setText("");
            KeyboardUtils2.hideSoftInput(getActivity());
        });
        loadingDialog = new LoadingDialog(getActivity());
        presenter.loadRecommend(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(isVisibleToUser);
            recyclerView.requestLayout();
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        recyclerView.setLoadMoreEnabled(enable);
    }

    @Override
    public void showNetError(View.OnClickListener onClickListener) {
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLoadComplete();
        emptyView.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        netErrorView.setOnClickListener(onClickListener);
    }

    @Override
    public void showTags(List<MaterialRecommendResult.Item> tags) {
        netErrorView.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
        // The tag row is rebuilt from scratch on each call, so repeated calls do not duplicate
        // buttons.
        filterLayout.removeAllViews();
        for (MaterialRecommendResult.Item item : tags) {
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The 22dp by 9dp padding is converted to pixels so the buttons keep the same size
            // across screen densities.
            int paddingH = DensityUtil.dp2px(22f);
            int paddingV = DensityUtil.dp2px(9f);
            textView.setPadding(paddingH, paddingV, paddingH, paddingV);
            textView.setText(item.getTagName());
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.text_color_44));
            textView.setBackground(ContextCompat.getDrawable(MakaApplicationLike.g(), R.drawable.bg_material_filter_button));
            filterLayout.addView(textView);
            textView.setOnClickListener(view -> {
                // The non-empty tag name shows the cancel button through afterTextChanged but
                // starts no search; the filtering comes from filterByCategory with the tag's
                // second category id.
                searchInput.setText(item.getTagName());
                presenter.filterByCategory(item.getSecondCategoryId());
            });
        }

    }

    @Override
    public void appendMaterials(List<MaterialLibGridAdapter.MaterialItem> materialItems, boolean enableLoadMore) {
        // Appends a page, marks the pending load complete and sets whether another page may be
        // requested.
        items.addAll(materialItems);
        recyclerView.notifyAdapterDataChanged();
        recyclerView.setLoadComplete();
        recyclerView.setLoadMoreEnabled(enableLoadMore);
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showMaterials(List<MaterialLibGridAdapter.MaterialItem> materialItems) {
        emptyView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.VISIBLE);
        // Replaces the whole list in place; unlike appendMaterials, it leaves the load-more state
        // unchanged.
        items.clear();
        items.addAll(materialItems);
        recyclerView.notifyAdapterDataChanged();
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        loadingDialog.show(cancelListener);
    }

    @Override
    public void hideDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void onSheetStateChanged(int selectedTab) {
        // reload when the previous state was 5
        if (this.selectedTab == 5) {
            presenter.loadRecommend(true);
        }
        // Recorded only after the check, so the reload depends on the previous state; since
        // selectedTab starts at 0, the first call never reloads.
        this.selectedTab = selectedTab;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in onViewCreated, so a running request no longer calls back into
        // the destroyed views.
        presenter.detachView();
    }
}
