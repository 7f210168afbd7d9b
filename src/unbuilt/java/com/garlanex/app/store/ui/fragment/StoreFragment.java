/*
 * Hosts the template store: a toolbar with search, industry and feedback buttons above a tab strip
 * whose pages are StoreListFragment instances, one per template type. onCreate picks the tab list
 * from VideoExportConfig. tabTitles and tabTypes must keep the same length and order, because the
 * pager adapter, the tabs and currentType all index them by position. Each onCreateView binds the
 * views with ButterKnife, builds the pager and subscribes to four RxBus events, and onDestroyView
 * undoes the binding and the subscriptions. The industry label comes first from UserSession and
 * then from UserInfoPresenter, and each change to it is broadcast as a StoreRefreshEvent.
 */
package com.garlanex.app.store.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garlanex.app.R;
import com.garlanex.app.business.account.UserSession;
import com.garlanex.app.business.user.UserInfoPresenter;
import com.garlanex.app.business.user.UserInfoView;
import com.garlanex.app.model.login.UserDetailModel;
import com.garlanex.app.store.event.IndustryChangeEvent;
import com.garlanex.app.store.event.LogoutEvent;
import com.garlanex.app.store.event.StoreRefreshEvent;
import com.garlanex.app.store.event.TabSwitchEvent;
import com.garlanex.app.store.event.WorksRefreshEvent;
import com.garlanex.app.store.ui.activity.IndustryActivity;
import com.garlanex.app.store.ui.activity.SearchActivity;
import com.garlanex.app.store.ui.view.StoreTabView;
import com.garlanex.app.ui.login.LoginActivity;
import com.garlanex.app.ui.own.SettingFeedbackActivity;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.rx.RxBus;
import com.garlanex.app.util.rx.SubscriptionUtil;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.video.export.VideoExportConfig;
import com.garlanex.app.view.createproject.view.MakaViewPager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.HashMap;
import java.util.Map;

public class StoreFragment extends BaseFragment implements UserInfoView {

    /**
     * Page positions. They also serve as indexes into tabTypes, and TAB_VIDEO is only a valid page
     * when the video tab is enabled.
     */
    public static final int TAB_H5 = 0;
    public static final int TAB_POSTER = TAB_H5 + 1;
    public static final int TAB_VIDEO = TAB_H5 + 2;
    private static final String TAG = "StoreFragment";
    public static final String EXTRA_TYPE = "type";

    private View rootView;
    Unbinder unbinder;
    /**
     * onCreate replaces these arrays; the three-element values here only hold until then.
     */
    private String[] tabTitles = new String[]{"H5", "海报", "视频"};
    private String[] tabTypes = new String[]{"maka", "poster", "video"};
    private UserInfoPresenter industryPresenter;

    @BindView(R.id.rl_store_toolbar)
    RelativeLayout mToolbar;
    @BindView(R.id.tv_industry_name)
    TextView mIndustryName;
    @BindView(R.id.indicator_store)
    TabLayout mIndicator;
    @BindView(R.id.vp_store)
    MakaViewPager mViewPager;
    private Subscription tabSwitchSubscription;
    private Subscription industryChangeSubscription;
    private Subscription worksRefreshSubscription;
    private Subscription logoutSubscription;

    /**
     * The type of the selected tab, passed to the search screen and to analytics. It is reset to
     * the H5 type each time the pager is built.
     */
    private String currentType;

    public static StoreFragment newInstance() {
        StoreFragment homeFragment = new StoreFragment();

        Bundle args = new Bundle();
        homeFragment.setArguments(args);

        return homeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The video tab is added only when VideoExportConfig enables it; with it off, the pager
        // has two pages.
        if (VideoExportConfig.isVideoTemplateEnabled()) {
            tabTitles = new String[]{"H5", "海报", "视频"};
            tabTypes = new String[]{"maka", "poster", "video"};
        } else {
            tabTitles = new String[]{"H5", "海报"};
            tabTypes = new String[]{"maka", "poster"};
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracked only when the page becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            Analytics.track("NEW_BAR_STORE_ACTIVE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept when the view is recreated, but ButterKnife is bound again every
        // time because onDestroyView unbinds it. initViewPager also runs again, so the adapter and
        // the bus subscriptions are recreated.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_store, null);
        } else {
            removeParent(rootView);
        }
        unbinder = ButterKnife.bind(this, rootView);
        initViewPager();
        return rootView;
    }

    private void initViewPager() {
        // On API levels 19 and 20 only, the toolbar height is set to 50dp, converted by
        // ScreenUtil, plus the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int statusHeight = ScreenUtil.dpToPx(50.0F) + ScreenUtil.getStatusBarHeight(getResources());
            mToolbar.getLayoutParams().height = statusHeight;
        }
        StorePagerAdapter adapter = new StorePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so every tab's list fragment stays alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(tabTypes.length);
        mViewPager.setNoScroll(false);
        currentType = tabTypes[TAB_H5];
        // setupWithViewPager creates the tabs from getPageTitle. It must therefore run before
        // initTabs, which gives those tabs their custom views by index.
        mIndicator.setupWithViewPager(mViewPager);
        initTabs();
        updateIndustry();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cast to StoreTabView relies on initTabs having given every tab a custom
                // view. Only the tab at the selected position is marked selected.
                for (int i = 0; i < mIndicator.getTabCount(); i++) {
                    StoreTabView tabView = (StoreTabView) mIndicator.getTabAt(i).getCustomView();
                    tabView.setSelected(i == position);
                }
                // A position outside the three constants leaves event null and currentType
                // unchanged.
                String event = null;
                // Each indicator colour matches the selected text colour that initTabs gives the
                // same tab.
                if (position == TAB_H5) {
                    currentType = tabTypes[TAB_H5];
                    mIndicator.setSelectedTabIndicatorColor(getResources().getColor(R.color.uikit_primary_color));
                    event = "NEW_STORE_H5_STORE_CLICK";
                } else if (position == TAB_POSTER) {
                    currentType = tabTypes[TAB_POSTER];
                    mIndicator.setSelectedTabIndicatorColor(getResources().getColor(R.color.maka_color_orange));
                    event = "NEW_STORE_POSTER_STORE_CLICK";
                } else if (position == TAB_VIDEO) {
                    currentType = tabTypes[TAB_VIDEO];
                    mIndicator.setSelectedTabIndicatorColor(getResources().getColor(R.color.store_tab_video_selected));
                    event = "NEW_STORE_VIDEO_STORE_CLICK";
                }
                Analytics.track(event);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        subscribeWorksRefresh();
        subscribeTabSwitch();
        subscribeIndustryChange();
        subscribeLogout();
    }

    private void updateIndustry() {
        // A logged-in user first sees the name cached in UserSession, or the default label if that
        // name is empty, and then the server value once loadIndustry answers through setUserInfo.
        // A guest only sees the default label.
        if (UserSession.isLogin()) {
            UserSession session = UserSession.getInstance();
            String indName = session.getIndustryName();
            mIndustryName.setText(TextUtils.isEmpty(indName) ? "默认" : indName);
            loadIndustry();
        } else {
            mIndustryName.setText("默认");
        }
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        StoreTabView h5 = new StoreTabView(getContext());
        h5.setText(getString(R.string.h5));
        // The boolean argument is true only for the H5 tab, which is the page shown first after
        // the pager is built.
        h5.setIcon(R.drawable.ic_tab_maka_normal, R.drawable.ic_tab_maka_selected, true);
        h5.setIconSize(18, 22);
        h5.setTextColor(getResources().getColor(R.color.color_gray), getResources().getColor(R.color.uikit_primary_color), true);
        mIndicator.getTabAt(0).setCustomView(h5);
        StoreTabView poster = new StoreTabView(getContext());
        poster.setText(getString(R.string.maka_poster));
        poster.setIcon(R.drawable.ic_tab_poster_normal, R.drawable.ic_tab_poster_selected, false);
        poster.setIconSize(20, 22);
        poster.setTextColor(getResources().getColor(R.color.color_gray), getResources().getColor(R.color.maka_color_orange), false);
        mIndicator.getTabAt(1).setCustomView(poster);
        //是否显示视频模板
        if (VideoExportConfig.isVideoTemplateEnabled()) {
            StoreTabView video = new StoreTabView(getContext());
            video.setIcon(R.drawable.ic_tab_video_normal, R.drawable.ic_tab_video_selected, false);
            video.setText(getString(R.string.text_type_video));
            video.setIconSize(20, 22);
            video.setTextColor(getResources().getColor(R.color.color_gray), getResources().getColor(R.color.store_tab_video_selected), false);
            // The third tab is given its view only when it exists; with the video tab off there
            // are just two tabs.
            mIndicator.getTabAt(2).setCustomView(video);
        }
        // The indicator starts in the H5 colour because currentType starts on that tab.
        mIndicator.setSelectedTabIndicatorColor(getResources().getColor(R.color.uikit_primary_color));
    }

    /**
     * 切换tab
     */
    private void subscribeTabSwitch() {
        tabSwitchSubscription = RxBus.getInstance().subscribe(TabSwitchEvent.class, new Action1<TabSwitchEvent>() {

            @Override
            public void call(TabSwitchEvent tabSwitchEvent) {
                // When the page changes, setCurrentItem fires onPageSelected, which updates
                // currentType, the tab look and analytics.
                mViewPager.setCurrentItem(tabSwitchEvent.getPosition());
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * 更新行业名称
     */
    private void subscribeIndustryChange() {
        industryChangeSubscription = RxBus.getInstance().subscribe(IndustryChangeEvent.class, new Action1<IndustryChangeEvent>() {
            @Override
            public void call(IndustryChangeEvent industryEvent) {
                mIndustryName.setText(industryEvent.getIndustryName());
                // StoreRefreshEvent is posted for whatever subscribes to it; this fragment itself
                // only updates the label.
                RxBus.getInstance().post(new StoreRefreshEvent());
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * 重新加载用户行业
     */
    private void subscribeWorksRefresh() {
        worksRefreshSubscription = RxBus.getInstance().subscribe(WorksRefreshEvent.class, new Action1<WorksRefreshEvent>() {
            @Override
            public void call(WorksRefreshEvent worksRefreshEvent) {
                // The fresh user info comes back through setUserInfo, which updates the label and
                // posts a StoreRefreshEvent.
                loadIndustry();
            }
        }, AndroidSchedulers.mainThread());
    }

    /**
     * 退出
     */
    private void subscribeLogout() {
        logoutSubscription = RxBus.getInstance().subscribe(LogoutEvent.class, new Action1<LogoutEvent>() {
            @Override
            public void call(LogoutEvent logoutEvent) {
                // The label drops back to the default without asking the server, as it does for a
                // guest in updateIndustry.
                mIndustryName.setText("默认");
                RxBus.getInstance().post(new StoreRefreshEvent());
            }
        }, AndroidSchedulers.mainThread());
    }

    private void loadIndustry() {
        // The presenter is made once and reused when the view is recreated, and it is destroyed
        // only in onDestroy. The host must be a MakaCommonActivity, or the cast throws
        // ClassCastException.
        if (industryPresenter == null) {
            industryPresenter = new UserInfoPresenter((MakaCommonActivity) getActivity(), this);
        }
        industryPresenter.loadUserInfo();
    }

    /**
     * No dialog is shown while user info loads; both dialog callbacks are left empty.
     */
    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void setUserInfo(UserDetailModel userDetailModel) {
        // A null model leaves the displayed name unchanged and posts no refresh. So does a load that
        // ends after onDestroyView unbound the views; the next onCreateView loads the industry again.
        if (userDetailModel != null && mIndustryName != null) {
            String industry = userDetailModel.getIndustryName();
            mIndustryName.setText(TextUtils.isEmpty(industry) ? "默认" : industry);
            RxBus.getInstance().post(new StoreRefreshEvent());
        }
    }

    @OnClick({R.id.rl_store_search, R.id.ll_store_industry, R.id.ll_store_feedback})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_store_search://搜索
                trackSearchClick();
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The search screen gets the type of the tab selected at that moment, for example
                // "poster" while the second tab is shown.
                intent.putExtra(EXTRA_TYPE, currentType);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_store_industry://选择行业
                // Guests are sent to the login screen instead, so the industry screen opens only
                // for a logged-in user.
                if (!UserSession.isLogin()) {
                    LoginActivity.open(getContext());
                    return;
                }
                IndustryActivity.start(getActivity(), 2);
                break;
            case R.id.ll_store_feedback://反馈
                SettingFeedbackActivity.open(getActivity());
                break;
            default:
                break;
        }
    }

    private void trackSearchClick() {
        Map<String, String> map = new HashMap<>();
        // Analytics.getTypeLabel turns currentType into the source label.
        map.put("来源", Analytics.getTypeLabel(currentType));
        Analytics.trackWithParams("NEW_STORE_SEARCH_CLICK", map);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are released here, but rootView is kept and rebound on the next onCreateView.
        // The bus subscriptions, whose handlers use those views, end with them; initViewPager
        // makes them again.
        SubscriptionUtil.unsubscribe(worksRefreshSubscription);
        SubscriptionUtil.unsubscribe(tabSwitchSubscription);
        SubscriptionUtil.unsubscribe(industryChangeSubscription);
        SubscriptionUtil.unsubscribe(logoutSubscription);
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // The presenter is released only when the fragment itself is destroyed; the bus
        // subscriptions already ended in onDestroyView.
        SubscriptionUtil.unsubscribe(worksRefreshSubscription);
        SubscriptionUtil.unsubscribe(tabSwitchSubscription);
        SubscriptionUtil.unsubscribe(industryChangeSubscription);
        SubscriptionUtil.unsubscribe(logoutSubscription);
        if (industryPresenter != null) {
            industryPresenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a new StoreListFragment for a position whenever the state adapter needs one. Titles
     * and types are read by the same index, so both arrays must match in length and order.
     */
    private class StorePagerAdapter extends FragmentStatePagerAdapter {

        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return StoreListFragment.newInstance(tabTypes[position], false);
        }

        @Override
        public int getCount() {
            // The page count follows tabTitles, so it is two or three depending on the video flag.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
