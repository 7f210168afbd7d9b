/*
 * Shows a vertical list of banner entries obtained through a BannerPresenter and opens the tapped
 * entry through BannerNavigator. initData creates the presenter, attaches this activity as its
 * view and asks it for banners. The presenter answers through showBanners, which either hides the
 * list when it is empty or installs a new adapter and remembers the list for click lookups. The
 * adapter reports taps back through onItemClick, and onDestroy detaches the presenter.
 */
package com.garlanex.app.store.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.common.core.statusbar.StatusBarUtil;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mvp.view.BannerView;
import com.garlanex.app.mvp.presenter.BannerPresenter;
import com.garlanex.app.h5editor.ui.adapter.ExerciseCenterAdapter;
import com.garlanex.app.store.model.BannerModel;
import com.garlanex.app.store.util.BannerNavigator;

import java.util.List;

public class ExerciseCenterActivity extends BaseActivity implements BannerView, ExerciseCenterAdapter.ItemClickListener {
  @BindView(R.id.rv_selection_items)
  RecyclerView rvSelectionItems;

  private ExerciseCenterAdapter adapter;
  private BannerPresenter presenter;
  private List<BannerModel> banners;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_center;
  }

  @Override
  protected void initData() {
    super.initData();
    presenter = new BannerPresenter();
    presenter.attachView(this);
    loadBanners();
  }

  @Override
  protected void initView() {
    StatusBarUtil.setColor(this, Color.WHITE);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    rvSelectionItems.setLayoutManager(layoutManager);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Detaching stops the presenter from calling back into this finished screen; presenter is
    // assigned only in initData.
    presenter.detachView();
  }

  public static void open(Activity activity) {
    Intent intent = new Intent(activity, ExerciseCenterActivity.class);
    activity.startActivity(intent);
  }

  @Override
  public void hideDialog() {

  }

  @Override
  public void showDialog(DialogInterface.OnCancelListener cancelListener) {

  }

  @Override
  public void showBanners(List<BannerModel> bannerModels) {
    // nothing to show: hide the list
    if (bannerModels.isEmpty()) {
      rvSelectionItems.setVisibility(View.GONE);
    } else {
      adapter = new ExerciseCenterAdapter(this, bannerModels);
      // Saved only when the list is non-empty, and it is the same list the adapter shows, so click
      // positions index straight into it.
      this.banners = bannerModels;
      adapter.setItemClickListener(this);
      rvSelectionItems.setAdapter(adapter);
    }
  }

  @Override
  public void onItemClick(int position) {
    // position is the adapter row; for example, tapping the third row opens banners.get(2).
    BannerNavigator.open(this, banners.get(position));
  }

  private void loadBanners() {
    presenter.requestBanners();
  }
}
