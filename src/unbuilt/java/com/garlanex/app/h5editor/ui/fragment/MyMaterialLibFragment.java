/*
 * Shows the user's own materials in a three-column grid and lets a presenter load them. The
 * presenter switches the fragment between the grid, an empty view and a network-error view.
 * onViewCreated builds the grid and the loading dialog before it attaches the presenter and starts
 * the first load, because the presenter's callbacks use both. The material sheet reports its state
 * through onSheetStateChanged, which can trigger a reload, and getCategorySource tells the
 * presenter which category value to use based on the host activity.
 */
package com.garlanex.app.h5editor.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseFragment;
import com.garlanex.app.h5editor.presenter.MyMaterialLibPresenter;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.h5editor.ui.adapter.MaterialLibGridAdapter;
import com.garlanex.app.mvp.view.MyMaterialLibView;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.view.editor.CommonEmptyView;

import java.util.ArrayList;
import java.util.List;

public class MyMaterialLibFragment extends BaseFragment implements MyMaterialLibView, MaterialLibPagerFragment.SheetStateListener {

    /**
     * Shared with the adapter and the span lookup, so showMaterials only changes it in place.
     */
    private List<MaterialLibGridAdapter.MaterialItem> materials = new ArrayList<>();
    private MyMaterialLibPresenter presenter = new MyMaterialLibPresenter();

    private View emptyView;
    private CommonEmptyView netErrorView;
    private RecyclerView recyclerView;
    private MaterialLibGridAdapter adapter;
    private LoadingDialog loadingDialog;
    private int selectedTab;

    public static MyMaterialLibFragment newInstance(){
        return new MyMaterialLibFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_material_lib;
    }

    @Override
    public String getTitle() {
        return "我的素材";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.empty_view);
        netErrorView = view.findViewById(R.id.net_error_view);
        recyclerView = view.findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // A divider takes all three spans and sits on its own row; for example, items divider, a,
        // b, c, d give the rows divider, then a b c, then d.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return materials.get(i).isDivider()?3:1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new MaterialLibGridAdapter(materials);
        recyclerView.setAdapter(adapter);

        // Created before loadMaterials runs, because showDialog and hideDialog use it during
        // loading.
        loadingDialog = new LoadingDialog(getActivity());

        presenter.attachView(this);
        presenter.loadMaterials();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onViewCreated has run, hence the null check; only the
        // visible page keeps nested scrolling enabled, and a layout pass is then requested.
        if(recyclerView != null){
            recyclerView.setNestedScrollingEnabled(isVisibleToUser);
            recyclerView.requestLayout();
        }
    }

    @Override
    public String getCategorySource() {
        // Poster editor hosts get "4". H5 editor hosts (an H5EditorActivity is a PosterEditorActivity too) and any other host get "269".
        if(getActivity() != null && getActivity().getClass() == PosterEditorActivity.class){
            return "4";
        } else if(getActivity() instanceof H5EditorActivity) {
            return "269";
        }
        return "269";
    }

    @Override
    public void showNetError(View.OnClickListener onClickListener) {
        // Each of the three show methods makes one of the grid, the empty view and the error view
        // visible and hides the other two.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
        // Tapping the error view runs the listener the presenter supplied.
        netErrorView.setOnClickListener(onClickListener);
    }

    @Override
    public void showMaterials(List<MaterialLibGridAdapter.MaterialItem> materialItems) {
        netErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The list is cleared and refilled rather than replaced, so the adapter and span lookup
        // keep seeing the same instance.
        materials.clear();
        materials.addAll(materialItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        netErrorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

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
        if(this.selectedTab == 5){
            presenter.loadMaterials();
        }
        // Recorded only after the check, so the reload depends on the previous state; since
        // selectedTab starts at 0, the first call never reloads.
        this.selectedTab = selectedTab;
    }
}
