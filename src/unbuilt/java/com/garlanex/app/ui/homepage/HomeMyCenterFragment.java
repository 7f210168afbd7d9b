/*
 * Builds the "mine" tab of the home screen: a header with avatar, nickname, level badge and follow
 * count sits above a two-page ViewPager (project list and mine templates) with a sliding underline
 * indicator. The layout is inflated once in onCreateView and cached; initView wires views and
 * child fragments, and setViewData attaches the pager listener. Each onResume refreshes user data,
 * then shows the header for logged-in users or swaps in a SettingFragment otherwise. Notice
 * results come back through onGetNoticeSuccess, which drives red dots here, in SettingFragment and
 * in HomeActivity. The host must be a HomeActivity, because onAttach and onResume cast to it.
 */
package com.garlanex.app.ui.homepage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.api.ApiCallback;
import com.garlanex.app.api.designer.DesignerApi;
import com.garlanex.app.api.notice.NoticeRequester;
import com.garlanex.app.api.notice.NoticeListener;
import com.garlanex.app.adapter.ProjectPagerAdapter;
import com.garlanex.app.adapter.PageChangeListener;
import com.garlanex.app.manager.user.UserSession;
import com.garlanex.app.manager.profile.ProfileImageHelper;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.designer.ui.MyFavDesignersActivity;
import com.garlanex.app.model.homepage.HomeNotice;
import com.garlanex.app.ui.homepage.store.HomeMineTemplateFragment;
import com.garlanex.app.ui.own.SettingActivity;
import com.garlanex.app.ui.own.SettingFragment;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.ApiConfig;
import com.garlanex.app.util.http.HttpClient;
import com.garlanex.app.util.statistics.EventTracker;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.system.AppRatingHelper;
import com.garlanex.app.util.text.TextUtil;
import com.garlanex.app.util.view.ToolBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页-我的页面
 */
public class HomeMyCenterFragment extends BaseFragment implements View.OnClickListener, NoticeListener {
    private static final String TAG = "HomeMyProjectFragment";
    private final static int[] TRANS_COLOR = {0xFF000000, 0xFF111111, 0xFF222222, 0xFF333333, 0xFF555555,
            0xFF777777, 0xFF999999, 0xFFBBBBBB, 0xFFDDDDDD, 0xFFEEEEEE, 0xFFFFFFFF};
    private ViewPager mViewPager;
    public ArrayList<Fragment> mMyProjectListFragments;
    private ProjectPagerAdapter mFragmentAdapter;
    private TextView mName;
    private View mBarBottom;
    private FrameLayout mOptionBar;
    private TextView mOptionMobile;
    private TextView mOptionComputer;
    private View mPCView;
    private View mSettingBtn;
    /**
     * Left margin of the indicator for page 0, computed once in setViewData; page 1 adds half the
     * screen width.
     */
    private int mBottomLeft;
    /**
     * Host activity, cast in onAttach and again in onResume; onClick uses it for click statistics.
     */
    private HomeActivity mContext;
    /**
     * Cached root view reused across onCreateView calls, so views, listeners and pager fragments
     * are built only once per fragment instance.
     */
    private View mView;
    private ToolBarView mToolBarView;
    private View mNoticeBtn;
    private ImageView mAvatar;
    private TextView mFollowCount;
    private TextView mLevel;
    private View mTitleBg;
    /**
     * Created in onCreate, before onResume calls loadNotice on it, with this fragment as listener.
     */
    private NoticeRequester mAHomeNotice;
    private View mViewNoticeRedDot;
    private View mCollectLayout;
    private AppBarLayout mAppBarLayout;
    private View mTitleLayout;
    private View mMyBg;
    /**
     * Lazily set on the first usable offset callback; zero means "not yet measured", so it is
     * recomputed until it becomes non-zero.
     */
    private int mTitleBarTop;
    private int mCollectLayoutHeight;
    private int mAvatarMarginRight;
    private SettingFragment mSettingFragment;
    private View mMyLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onResume runs; moveTime also checks it for null.
        mAHomeNotice = new NoticeRequester();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (HomeActivity) getActivity();
        Log.i(TAG, "--mContext.mFragments-->" + mContext.mFragments);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "----onpause----->");
        MobclickAgent.onPageEnd("MineProject_ViewKey");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "----onResume----->");
        mContext = (HomeActivity) getActivity();
        // Registers this instance in slot 1 of the host's fragment array on every resume, so the
        // host refers to the live instance after recreation.
        mContext.mFragments[1] = this;
        mAHomeNotice.loadNotice(this);
        // The logged-in path fills the header; otherwise the header layout is hidden and a fresh
        // SettingFragment replaces the content of setting_view on each resume.
        if (UserSession.isLogin()) {
            mMyLayout.setVisibility(View.VISIBLE);
            MobclickAgent.onPageStart("MineProject_ViewKey");
            resetIndicatorPosition();
            mName.setText(UserSession.getInstance().getUser().getNickname());
            loadFavoriteCount();
            mLevel.setBackgroundResource(com.garlanex.app.ui.own.SettingFragment.getLevelBg());
            mLevel.setText(com.garlanex.app.ui.own.SettingFragment.getLevelName());

            String url = UserSession.getInstance().getUser().getAvatar();
            if (url != null && url.trim().length() != 0) {
                if(new ProfileImageHelper((MakaCommonActivity)getActivity()).hasAvatarCache()){
                    String uidKey = "MAKA_" + UserSession.getInstance().getUser().getUid();
                }
                // A non-URL avatar value is a relative path: the image host (backup or main, per
                // ApiConfig) is prefixed and a 70dp thumbnail URL is built from it.
                if (!TextUtil.isUrl(url)) {
                    // 相对路径的头像需拼接图片服务器地址
                    if (ApiConfig.useBackupHost())
                        url = HttpClient.buildThumbnailUrl(ApiConfig.BACKUP_IMAGE_HOST + url, ScreenUtil.dip2px(70), ScreenUtil.dip2px(70));
                    else
                        url = HttpClient.buildThumbnailUrl(ApiConfig.IMAGE_HOST + url, ScreenUtil.dip2px(70), ScreenUtil.dip2px(70));
                }
                ImageLoader.getInstance(getContext()).load(url, mAvatar, ScreenUtil.dip2px(70), ScreenUtil.dip2px(70));
            }
        } else {
            mSettingFragment = SettingFragment.newInstance(mContext.getmImageLoader());
            getChildFragmentManager().beginTransaction().replace(R.id.setting_view, mSettingFragment).commit();
            mMyLayout.setVisibility(View.GONE);
        }
    }

    private void resetIndicatorPosition() {
        // Only page 1 needs correcting; the margin is centred in the right half, e.g. screen
        // 1080px, bar 300px: (540-300)>>1 = 120, plus 540 gives 660, matching mBottomLeft + 540
        // when the bar is 100dp wide.
        if (mViewPager.getCurrentItem() == 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBarBottom
                    .getLayoutParams();
            layoutParams.leftMargin = (((ScreenUtil.getScreenWidth() / 2) - mBarBottom.getWidth()) >> 1) + 1 * (ScreenUtil.getScreenWidth() / 2);
            mBarBottom.setLayoutParams(layoutParams);
            mOptionMobile.setTextColor(getResources().getColor(R.color.maka_bg_color_depth_gray));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "----onDestroy----->");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "--onCreateView->" + mView);
        // First creation inflates and initialises; later calls reuse the cached view.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.fragment_my_project_v2_2, null);
            mMyLayout = mView.findViewById(R.id.my_coordinatorLayout);
            mView.setBackgroundColor(Color.parseColor("#FFF0F0F0"));
            initView();
            setViewData();
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned, or adding it again would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }
        return mView;
    }

    public static HomeMyCenterFragment newInstance() {
        HomeMyCenterFragment fragment = new HomeMyCenterFragment();
        return fragment;
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        mAvatar = (ImageView) mView.findViewById(R.id.avatar);
        mName = (TextView) mView.findViewById(R.id.name);
        mBarBottom = mView.findViewById(R.id.bar_bottom);
        mOptionBar = (FrameLayout) mView.findViewById(R.id.option_bar);
        mOptionMobile = (TextView) mView.findViewById(R.id.option_mobile);
        mOptionComputer = (TextView) mView.findViewById(R.id.option_computer);
        mPCView = mView.findViewById(R.id.PCNewMessage);
        mLevel = (TextView) mView.findViewById(R.id.level);
        mTitleBg = mView.findViewById(R.id.title_bg);
        mViewNoticeRedDot = mView.findViewById(R.id.notice_red_dot);
        mCollectLayout = mView.findViewById(R.id.collectLayout);
        mAppBarLayout = (AppBarLayout) mView.findViewById(R.id.my_appbar_layout);
        mTitleLayout = mView.findViewById(R.id.titleLayout);
        mMyBg = mView.findViewById(R.id.my_bg);

        // Starts at "0" until loadFavoriteCount's callback sets the real count.
        mFollowCount = (TextView) mCollectLayout.findViewById(R.id.follow_count);
        mFollowCount.setText("0");
        // Must run after every header view above is looked up, because the offset listener
        // dereferences them.
        setToolBarAnimation();
        ((View) mOptionMobile.getParent()).setOnClickListener(this);
        ((View) mOptionComputer.getParent()).setOnClickListener(this);
        mSettingBtn = mView.findViewById(R.id.setting);
        mSettingBtn.setOnClickListener(this);
        mNoticeBtn = mView.findViewById(R.id.maka_notice);
        mNoticeBtn.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        // Index order matters: onPageSelected casts index 0 to MyProjectListFragment and index 1
        // to HomeMineTemplateFragment, and the tab click handlers select 0 or 1.
        mMyProjectListFragments = new ArrayList<Fragment>();
        MyProjectListFragment myProjectListFragment = MyProjectListFragment.newInstance(mToolBarView);
        myProjectListFragment.setHomeProjectFragment(this);
        HomeMineTemplateFragment templateFragment = HomeMineTemplateFragment.newInstance();
        templateFragment.setmMyProjectFragment(this);
        mMyProjectListFragments.add(myProjectListFragment);
        mMyProjectListFragments.add(templateFragment);
        mFragmentAdapter = new ProjectPagerAdapter(getChildFragmentManager(),
                mMyProjectListFragments);
        mViewPager.setAdapter(mFragmentAdapter);
    }

    /**
     * 显示或隐藏电脑版切换按钮上的红点
     *
     * @param status "1" 时显示红点
     */
    public void setToolBarViewRed(String time, String status) {
        AppRatingHelper.log(time + " red  " + status);
        // Only the exact string "1" shows the dot; null or any other value hides it.
        mPCView.setVisibility("1".equals(status) ? View.VISIBLE : View.GONE);
    }

    private void setToolBarAnimation() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Skips callbacks that arrive before layout, when heights are still zero and the
                // ratios below would be meaningless.
                if (mTitleLayout.getHeight() == 0 || mAppBarLayout.getHeight() == 0) {
                    return;
                }
                float expandedPercentage = appBarLayout.getTotalScrollRange();
                // 滑动比例
                float offset = (1 - Math.abs(i) / expandedPercentage);
                // Portion of the collect row's height matching the collapse, e.g. height 120 and
                // offset 0.75 give 30px.
                float scrollOffset = mCollectLayout.getHeight() * (1 - offset);
                if (mTitleBarTop == 0) {
                    // Base position of the title: the first app bar child's height minus the title
                    // and collect rows, so the title starts just above the collect row.
                    mTitleBarTop = mAppBarLayout.getChildAt(0).getHeight() - mTitleLayout.getHeight() - mCollectLayout.getHeight();
                }
                mTitleLayout.setTranslationY(mTitleBarTop + scrollOffset);
                mAvatar.setAlpha(offset);
                mAvatar.setScaleX(offset);
                mAvatar.setScaleY(offset);
                // Keeps the collect row directly under the title as the title moves.
                mCollectLayout.setTranslationY(mTitleLayout.getHeight() + mTitleLayout.getTranslationY());
                // Translating by -i cancels the app bar's scroll, so the notice and settings
                // buttons stay pinned on screen.
                mNoticeBtn.setTranslationY(-i);
                mSettingBtn.setTranslationY(-i);
                mMyBg.setTranslationY(scrollOffset);
                // The level badge snaps between hidden and visible at 80% expansion instead of
                // fading, e.g. offset 0.75 hides it.
                if (offset < 0.8) {
                    // 隐藏
                    mLevel.setAlpha(0);
                } else {
                    // 显示
                    mLevel.setAlpha(1);
                }
            }
        });
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    private void setViewData() {
        // Each tab takes half the screen and the indicator is centred in the left half, e.g.
        // screen 1080px and 100dp = 300px: (1080-600)/4 = 120.
        mBottomLeft = (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(100) * 2) / 4;
        mViewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBarBottom
                        .getLayoutParams();
                // With two pages only page 0 reports a positive offset, so the margin slides from
                // mBottomLeft by up to half a screen, e.g. offset 0.5 on 1080px gives 120+270 =
                // 390; at offset 0 the margin is left for onPageSelected to set.
                if (positionOffset > 0) {
                    layoutParams.leftMargin = (int) (mBottomLeft + (ScreenUtil.getScreenWidth() / 2 * positionOffset));
                }
                mBarBottom.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBarBottom
                        .getLayoutParams();
                // 设置当前页面
                if (position == 0) {// 手机选中
                    // Selected tab text turns green and the other turns dark gray; the indicator
                    // jumps to that tab's base margin.
                    mOptionComputer.setTextColor(getResources().getColor(R.color.maka_font_color_depth_gray));
                    mOptionMobile.setTextColor(getResources().getColor(R.color.maka_color_green));
                    MyProjectListFragment myProjectListFragment = (MyProjectListFragment) mMyProjectListFragments
                            .get(0);
                    layoutParams.leftMargin = mBottomLeft;
                    Analytics.trackPage("Page_MyProject");

                } else { // 电脑版
                    mOptionComputer.setTextColor(getResources().getColor(R.color.maka_color_green));
                    mOptionMobile.setTextColor(getResources().getColor(R.color.maka_font_color_depth_gray));
                    HomeMineTemplateFragment templateFragment = (HomeMineTemplateFragment) mMyProjectListFragments.get(1);
                    layoutParams.leftMargin = mBottomLeft + (ScreenUtil.getScreenWidth() / 2);
                    Analytics.trackPage("Page_MyTemplate");
                }
                mBarBottom.setLayoutParams(layoutParams);
            }
        });

        // Initial follow count and page tracking; onResume requests the count again on each
        // return.
        loadFavoriteCount();
        Analytics.trackPage("Page_MyProject");
    }

    private void loadFavoriteCount() {
        if (UserSession.isLogin()) {
            // The callback can arrive after the fragment detaches, so it checks getContext before
            // touching the view; errors are ignored and the previous text stays.
            DesignerApi.loadFollowCount(new ApiCallback<Integer>() {
                @Override
                public void onSuccess(int code, Integer result) {
                    if (getContext() != null && mFollowCount != null) {
                        mFollowCount.setText("" + result);
                    }
                }

                @Override
                public void onError(String error, int code) {
                }
            });
        }
    }

    public void stopRefresh() {
        if (mMyProjectListFragments != null
                && mMyProjectListFragments.size() > 0) {
            // Only MyProjectListFragment entries are refreshable; other pages are skipped.
            for (Fragment frag : mMyProjectListFragments) {
                if (!(frag instanceof MyProjectListFragment))
                    continue;
                MyProjectListFragment fragment = (MyProjectListFragment) frag;
                fragment.stopRefresh();
            }
        }
    }

    public ToolBarView getmToolBarView() {
        if (mToolBarView == null) {
            // Looked up lazily from the fragment's root view, so getView must be non-null when
            // this is first called; a value given to setmToolBarView takes precedence.
            mToolBarView = (ToolBarView) getView().findViewById(R.id.tool_bar);
        }
        return mToolBarView;
    }

    public void setmToolBarView(ToolBarView mToolBarView) {
        this.mToolBarView = mToolBarView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the settings button lead to the same screen and log the same click
            // key.
            case R.id.avatar:
                SettingActivity.open(getActivity());
                mContext.addUmengClickStatistics("Profile_Account_ClickKey");
                break;
            case R.id.setting:
                SettingActivity.open(getActivity());
                mContext.addUmengClickStatistics("Profile_Account_ClickKey");
                break;
            case R.id.maka_notice:
                NotifyActivity.open(getActivity());
                mContext.addUmengClickStatistics("Profile_Notify_ClickKey");
                new EventTracker().onEvent("Mine_Notice_User_ClickKey", mContext);
                // Advances the notice timestamp through the requester and hides the dot at once,
                // without waiting for the next notice load.
                moveTime();
                mViewNoticeRedDot.setVisibility(View.GONE);
                break;
            case R.id.collectLayout:
                MyFavDesignersActivity.open(getActivity(), UserSession.getInstance().getUser().getFollowDesignerCount());
                break;
            // These ids belong to the parents of the tab labels, which initView registers as click
            // targets.
            case R.id.option_mobile_parent:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.option_computer_parent:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetNoticeSuccess(HomeNotice mHomeNotice) {
        // Logged-in users see the dot in this header; otherwise it goes to the SettingFragment
        // created in onResume, if any.
        if (UserSession.isLogin()) {
            setNoticeRed(mHomeNotice.getNoticeRed().getStatus());
        } else if(mSettingFragment!=null){
            mSettingFragment.setNoticeRed(mHomeNotice.getNoticeRed()
                    .getStatus());
        }
        if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity)getActivity();
            // The host's red flags are set when either the user or the notice status equals 1, and
            // cleared otherwise.
            if (mHomeNotice.getUserRed() == 1
                    || mHomeNotice.getNoticeRed()
                    .getStatus() == 1) {
                activity.setRed(true);
                activity.setNoticeRed(true);
            } else {
                activity.setNoticeRed(false);
                activity.setRed(false);
            }
        }
    }

    public void moveTime() {
        if (mAHomeNotice != null) {
            mAHomeNotice.moveTime();
        }
    }

    public void setNoticeRed(int status) {
        // Returns early when the view is not yet built, since notices can arrive before
        // onCreateView.
        if (mViewNoticeRedDot == null) {
            return;
        }

        // Only 0 and 1 change visibility; any other status leaves the dot as it was.
        if (status == 0) {
            mViewNoticeRedDot.setVisibility(View.GONE);
        } else if (status == 1) {
            mViewNoticeRedDot.setVisibility(View.VISIBLE);
        }
    }

    public void showMineTemplate() {
        // Switching to the template page is ignored for logged-out users, whose header and pager
        // are hidden.
        if (UserSession.isLogin()) {
            mViewPager.setCurrentItem(1);
        }
    }
}
