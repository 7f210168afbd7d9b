/*
 * Screen that shows a designer's profile header, tabbed pages and toolbar, acting as the view of
 * an injected presenter. initInjector fills the presenter field, and initData then creates the
 * loading dialog, attaches this view and passes the launching intent to the presenter. From then
 * on the presenter pushes name, address, introduction, avatar, tabs and pages through the view
 * methods, which write into widgets looked up in initView. App bar collapse states go both to the
 * presenter and to the status bar text color.
 */
package com.garlanex.app.newstore.designer.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.core.statusbar.StatusBarUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.feature.designer.contract.DesignerContract;
import com.garlanex.app.feature.designer.widget.appbar.OffsetChangedListener;
import com.garlanex.app.newstore.designer.presenter.DesignerPresenter;
import com.garlanex.app.newstore.designer.ui.adapter.DesignerPagerAdapter;
import com.garlanex.app.newstore.designer.ui.adapter.DesignerTabAdapter;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.garlanex.app.util.LoadingDialog;

import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 服务商
 */
@Route(path = "/designer/designerActivity")
public class DesignerActivity extends BaseActivity implements DesignerContract.DesignerView {

    /**
     * Intent extra key under which open stores the designer id.
     */
    public static final String EXTRA_DESIGNER_ID = "designer_id";
    @Inject
    DesignerPresenter presenter;

    private ViewPager viewPager;
    private TextView toolbarTitleView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView addressView;
    private TextView introductionView;
    private MagicIndicator indicator;

    private LoadingDialog progressDialog;

    /**
     * Starts this screen from another activity, passing the designer id as an Intent extra.
     */
    public static void open(Activity activity, String designerId) {
        Intent intent = new Intent(activity, DesignerActivity.class);
        intent.putExtra(EXTRA_DESIGNER_ID, designerId);

        activity.startActivity(intent);
    }

    @Override
    public void setDesignerName(@NotNull String name) {
        nameView.setText(name);
    }

    @Override
    public void setDesignerAddress(@NotNull String name) {
        addressView.setText(name);
    }

    @Override
    public void hideDialog() {
        // progressDialog is created in initData, so this and showDialog rely on initData having
        // run first.
        progressDialog.dismiss();
    }

    /**
     * Builds the tab strip from names; a click on a tab moves the pager to the same index, and
     * ViewPagerHelper keeps the indicator in step when the pager is swiped.
     */
    @Override
    public void showTabs(@NotNull List<String> names) {
        CommonNavigator navigator = new CommonNavigator(this);
        DesignerTabAdapter adapter = new DesignerTabAdapter(names);
        // The callback returns kotlin.Unit because the adapter expects a Kotlin function type.
        adapter.setOnTabClickCallback(position -> { viewPager.setCurrentItem(position); return kotlin.Unit.INSTANCE; });

        navigator.setAdapter(adapter);
        // Adjust mode spreads tabs across the full width, used for up to four tabs: 3 names give
        // true, 5 names give false and a scrolling strip.
        navigator.setAdjustMode(names.size() <= 4);

        // The indicator is looked up here rather than in initView; binding needs viewPager, which
        // initView has already assigned.
        indicator = findViewById(R.id.designerIndicator);
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    protected void initData() {
        super.initData();

        progressDialog = new LoadingDialog(this);

        // The view is attached before handleIntent so the presenter can call back into the view
        // while handling the intent.
        presenter.attachView(this);
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void initInjector() {
        super.initInjector();

        // Fills the @Inject presenter field through the activity component supplied by
        // BaseActivity.
        mActivityComponent.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_designer;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.setTranslucent(this);

        findViewById(R.id.toolbarBack).setOnClickListener(view -> finish());
        findViewById(R.id.toolbarShare).setOnClickListener(view -> presenter.showShareDialog());

        AppBarLayout appBarLayout = findViewById(R.id.designerAppBar);
        // States 0 and 2 switch the status bar between dark and light text; state 1 only reaches
        // the presenter.
        appBarLayout.addOnOffsetChangedListener(new OffsetChangedListener() {
            @Override
            public void onStateChanged(@Nullable AppBarLayout appBarLayout, int state) {
                presenter.onOffsetChanged(appBarLayout, state);
                // 0 与 2 时切换状态栏文字颜色，1 时不处理
                switch (state) {
                    case 0:
                        StatusBarUtil.setLightStatusBar(DesignerActivity.this, false);
                        break;
                    case 2:
                        StatusBarUtil.setLightStatusBar(DesignerActivity.this, true);
                        break;
                }
            }
        });

        viewPager = findViewById(R.id.designerViewPager);

        toolbarTitleView = findViewById(R.id.toolbarTitle);
        avatarView = findViewById(R.id.designerAvatar);
        nameView = findViewById(R.id.designerName);
        addressView = findViewById(R.id.designerAddress);
        introductionView = findViewById(R.id.designerIntroduction);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears down the activity.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any share dialog left open when the user comes back to this screen, for example
        // after sharing.
        presenter.dismissShareDialog();
    }

    @Override
    public void setToolbarButtonsSelected(boolean selected) {
        // Both toolbar buttons use their selected state, so the presenter can change their look as
        // the app bar collapses.
        findViewById(R.id.toolbarBack).setSelected(selected);
        findViewById(R.id.toolbarShare).setSelected(selected);
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {
        progressDialog.show(listener);
    }

    @Override
    public void setIntroduction(@NotNull String text) {
        introductionView.setText(text);
    }

    @Override
    public void setAddressVisibility(int visibility) {
        addressView.setVisibility(visibility);
    }

    @Override
    public void setToolbarTitle(@NotNull String text) {
        toolbarTitleView.setText(text);
    }

    @Override
    public void showPages(@NotNull String[] pageTypes, @NotNull String designerId) {
        DesignerPagerAdapter adapter = new DesignerPagerAdapter(getSupportFragmentManager(), pageTypes, designerId);

        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page stays alive: with 3 page types
        // all 3 fragments are kept instead of being destroyed on swipe.
        viewPager.setOffscreenPageLimit(pageTypes.length);
    }

    @Override
    public void loadAvatar(@NotNull ImageLoader.ImageOptions options) {
        // The presenter builds the image options, and this only applies them to the avatar view.
        ImageLoader.with(this).loadWithOptions(avatarView, options);
    }
}
