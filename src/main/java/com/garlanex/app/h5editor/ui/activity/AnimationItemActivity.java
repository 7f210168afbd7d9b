/*
 * Shows a pull-to-refresh list of animation items and returns the item the user taps to the
 * activity that opened this screen. initData builds the list, its adapter and the click handler,
 * then starts the first load, and initView sends the swipe gesture to that same load.
 * AnimationItemMission reports back through onSuccess or onFailure. Both stop the refresh spinner,
 * then either replace the list contents or show a toast. The items list is created once and shared
 * with the adapter, so every update changes it in place and then calls notifyDataSetChanged.
 */
package com.garlanex.app.h5editor.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.mission.callback.MissionCallback;
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2;
import com.garlanex.app.h5editor.mission.AnimationItemMission;
import com.garlanex.app.h5editor.model.AnimationItemModel;
import com.garlanex.app.h5editor.ui.adapter.AnimationAdapter;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.remind.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own MissionCallback, so each load started by loadItems reports straight into
 * onSuccess or onFailure here.
 */
public class AnimationItemActivity extends BaseActivity implements MissionCallback<List<AnimationItemModel>> {
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolbar;
    @BindView(R.id.rv_animation)
    RecyclerView mRecyclerView;
    @BindView(R.id.animation_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Backing list handed to the adapter in initData; it must stay the same instance, because the
     * adapter keeps reading from it.
     */
    private List<AnimationItemModel> items;

    private AnimationItemMission itemMission;

    private AnimationAdapter adapter;

    private AnimationItemModel selectedItem;

    /**
     * Starts the picker for a result; on a tap the caller receives RESULT_OK under the given
     * request code, with the chosen model in the "animation" extra.
     */
    public static void open(Activity activity, int code) {
        Intent intent = new Intent(activity, AnimationItemActivity.class);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void initData() {
        // Turns the spinner on before the first load so progress is visible, and skips the call if
        // a refresh is already showing.
        if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        items = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        adapter = new AnimationAdapter(this, items);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the adapter and indexes the shared items list; putting
                // the model into the Intent requires its type to be Parcelable or Serializable.
                selectedItem = items.get(position);
                Intent intent = new Intent();
                intent.putExtra("animation", selectedItem);
                setResult(RESULT_OK, intent);
                // Finishing right after setResult delivers the choice to the caller's
                // onActivityResult.
                finish();
            }
        });
        loadItems();
    }

    @Override
    protected void initView() {
        // A swipe reloads through the same path as the first load in initData.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadItems();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_animation_item;
    }

    private void loadItems() {
        // A new mission is made for each load, including every pull-to-refresh.
        itemMission = new AnimationItemMission();
        itemMission.load(this);
    }

    @Override
    public void onSuccess(List<AnimationItemModel> result) {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // Replacing the contents in place keeps the adapter's reference valid; an empty result
        // leaves an empty list on screen.
        items.clear();
        items.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int id, String message) {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // On failure the previously shown items stay; only the spinner stops and a toast appears.
        ToastUtil.show("加载数据失败");
    }
}
