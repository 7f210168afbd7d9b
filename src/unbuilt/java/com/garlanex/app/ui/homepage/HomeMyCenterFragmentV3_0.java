/*
 * Shows the user's personal center page. The fragment inflates a layout, binds its views with
 * ButterKnife, and lets a MyCenterPresenter push avatar, nickname, membership badges, tips and
 * red-dot state into those views through the MyCenterView setters. The presenter is created and
 * attached in onCreate, gets visibility changes from setUserVisibleHint, refreshes on every
 * onResume and is destroyed in onDestroy. The bound views exist only between onCreateView and
 * onDestroyView. Clicks from the bound views all arrive at one onClick, which opens some pages
 * directly and sends the remaining clicks to the login page unless a user session exists.
 */
package com.garlanex.app.ui.homepage;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garlanex.app.R;
import com.garlanex.app.data.user.UserSession;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.debug.DebugActivity;
import com.garlanex.app.store.view.MyCenterView;
import com.garlanex.app.store.presenter.MyCenterPresenter;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.store.ui.activity.MyTemplatesActivity;
import com.garlanex.app.ui.login.LoginActivity;
import com.garlanex.app.ui.own.MyWalletActivity;
import com.garlanex.app.ui.own.SettingAllActivity;
import com.garlanex.app.ui.own.SettingDetailActivity;
import com.garlanex.app.ui.own.SettingFeedbackActivity;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.statistics.EventTracker;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.system.AppRatingHelper;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.share.ShareHandler;
import com.garlanex.app.util.view.ShareDialog;
import com.garlanex.app.util.view.ShareView;

public class HomeMyCenterFragmentV3_0 extends BaseFragment implements MyCenterView {
    private static final String TAG = "HomeMyProjectFragment";

    @BindView(R.id.rl_center_toolbar) RelativeLayout mToolbar;
    @BindView(R.id.fl_center_top) FrameLayout mCenterTop;

    /**
     * mTestLayout and mWeight are switched as a pair by setTestLayoutVisibility, so that exactly
     * one of them is shown.
     */
    @BindView(R.id.test_layout) TextView          mTestLayout;
    @BindView(R.id.v_weight)    View              mWeight;

    @BindView(R.id.avatar)      ImageView         mAvatar;
    @BindView(R.id.notice_red_dot) View           mViewNoticeRedDot;
    @BindView(R.id.name)        TextView          mNickName;
    @BindView(R.id.iv_member_super) ImageView     mMemberSuper;
    @BindView(R.id.iv_member_senior) ImageView    mMemberSenior;
    @BindView(R.id.iv_member_maka) ImageView      mMemberMaka;
    @BindView(R.id.iv_member_poster) ImageView    mMemberPoster;
    @BindView(R.id.iv_member_video) ImageView     mMemberVideo;
    @BindView(R.id.tv_member_tips) TextView       mMemberTips;
    /**
     * The text and visibility of this prompt row are always set together by
     * setFeeMemberLayoutVisibility.
     */
    @BindView(R.id.ll_member_auth_prompt) LinearLayout mFeeMemberLayout;
    @BindView(R.id.tv_member_auth_prompt) TextView mFeeText;


    /**
     * The member entry is also a click target, and its click is handed to the presenter's
     * onVipClick.
     */
    @BindView(R.id.vip_layout) TextView           mMyMember;

    /**
     * Comes from ButterKnife.bind in onCreateView and is used in onDestroyView to null the bound
     * fields and detach the click listeners.
     */
    private Unbinder unbinder;
    /**
     * Created once per fragment instance in onCreate, so it outlives any recreation of the view;
     * it drives every MyCenterView setter below.
     */
    private MyCenterPresenter mCenterPresenter;

    /**
     * Root of the inflated layout, and also the anchor passed to the share dialog's show.
     */
    private View         mView;
    /**
     * Created on the first share click and reused by later clicks; dismissed in onStop.
     */
    private ShareDialog  mSharePop;
    /**
     * Taken from the share dialog on each share click, and released in both onResume and onStop.
     */
    private ShareHandler mShareOrLogin;

    public static HomeMyCenterFragmentV3_0 newInstance() {
        return new HomeMyCenterFragmentV3_0();
    }

    /**
     * The pager can call this before onCreate, when the presenter is still null. In that case the
     * check skips forwarding, and the presenter only learns visibility from later calls.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint isVisibleToUser : " + isVisibleToUser);

        if (mCenterPresenter != null) {
            mCenterPresenter.setUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is non-null once onCreate runs, which is why the presenter is built here and
        // not in newInstance.
        mCenterPresenter = new MyCenterPresenter(getActivity());

        // attachView makes this fragment the receiver of the presenter's MyCenterView calls.
        mCenterPresenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout_ attributes are not
        // applied against the container.
        mView = View.inflate(getActivity(), R.layout.fragment_my_project_v3_0, null);

        // Binding must come before initView, which reads mToolbar and mCenterTop.
        unbinder = ButterKnife.bind(this, mView);

        initView();

        return mView;
    }

    private void initView() {
        // Only on API 19 and 20 the status bar height is added to both heights. For example, at
        // density 2 with a 24 px status bar, the toolbar becomes 412 + 24 = 436 px and the top
        // frame becomes 88 + 24 = 112 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int statusH = ScreenUtil.getStatusBarHeight(getResources());
            mToolbar.getLayoutParams().height = ScreenUtil.dpToPx(206.0F) + statusH;
            mCenterTop.getLayoutParams().height = statusH + ScreenUtil.dpToPx(44.0F);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");

        // Each resume writes this instance into slot 3 of the host's fragment array, so the slot
        // points at the instance that is currently resumed.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).mFragments[3] = this;
        }

        // Reloads user data on every resume, so changes made in pages opened from onClick show up
        // when the user comes back.
        mCenterPresenter.refresh();

        if (mShareOrLogin != null) {
            mShareOrLogin.release();
        }
    }

    @Override
    public void setRedDotVisibility(int visibility) {
        // The null check turns the call into a no-op while the views are unbound, because unbind
        // sets this field to null.
        if (mViewNoticeRedDot != null) {
            mViewNoticeRedDot.setVisibility(visibility);
        }
    }

    @Override
    public void setUserAvatar(String avatar) {
        // Loads the avatar source into mAvatar at 70 dp square through the image loader.
        // setUserDefaultAvatar instead sets a drawable directly.
        ImageLoader.with(getContext()).load(avatar, mAvatar, ScreenUtil.dpToPx(70.0F), ScreenUtil.dpToPx(70.0F));
    }

    @Override
    public void setUserDefaultAvatar(Drawable drawable) {
        mAvatar.setImageDrawable(drawable);
    }

    @Override
    public void setUserNickName(String natureName) {
        if (mNickName != null) {
            mNickName.setText(natureName);
        }
    }

    @Override
    public void setMemberText(String text) {
        mMyMember.setText(text);
    }

    @Override
    public void setMemberTipsPosition(int x, int y) {
        // setX and setY take pixel positions relative to the parent, and they override where the
        // layout placed the tips label.
        mMemberTips.setX(x);
        mMemberTips.setY(y);
    }

    @Override
    public void setMemberTipsVisibility(int visibility) {
        mMemberTips.setVisibility(visibility);
    }

    @Override
    public void setSuperMemberVisibility(int visibility) {
        mMemberSuper.setVisibility(visibility);
    }

    @Override
    public void setSeniorMemberVisibility(int visibility) {
        mMemberSenior.setVisibility(visibility);
    }

    @Override
    public void setMakaMemberVisibility(int visibility) {
        mMemberMaka.setVisibility(visibility);
    }

    @Override
    public void setPosterMemberVisibility(int visibility) {
        mMemberPoster.setVisibility(visibility);
    }

    @Override
    public void setVideoMemberVisibility(int visibility) {
        mMemberVideo.setVisibility(visibility);
    }

    @Override
    public void setFeeMemberLayoutVisibility(String text, int visibility) {
        mFeeText.setText(text);
        mFeeMemberLayout.setVisibility(visibility);
    }

    @Override
    public void setTestLayoutVisibility(int visibility) {
        mTestLayout.setVisibility(visibility);
        // mWeight takes the opposite state. If the test label is GONE, mWeight becomes VISIBLE; if
        // the label is VISIBLE or INVISIBLE, mWeight becomes GONE.
        mWeight.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Releasing the handler and dismissing the dialog here means no share dialog stays up
        // while the fragment is stopped.
        if (mShareOrLogin != null) {
            mShareOrLogin.release();
        }

        if (mSharePop != null) {
            mSharePop.dismiss();
        }
    }

    /**
     * One handler serves all seventeen bound click targets. The outer switch opens the test,
     * share, rating, feedback, designer and settings entries without checking login. Every other
     * id falls to the default branch, which needs a session before the inner switch runs.
     */
    @OnClick({R.id.vip_card_layout, R.id.share_layout, R.id.avatar, R.id.setting, R.id.setting_layout, R.id.encourage_layout, R.id.maka_notice,
            R.id.recommend_make_money, R.id.advice_layout, R.id.designer_layout, R.id.test_layout, R.id.vip_layout,
            R.id.mine_template_layout, R.id.mine_wallet_layout, R.id.iv_member_fee, R.id.welfare_layout, R.id.ll_my_promotion})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_layout:
                DebugActivity.open(getActivity());
                break;
            case R.id.share_layout:
                Analytics.onEvent("NEW_ME_SHARE_CLICK");
                // The share payload is rebuilt on each click; the app's launcher icon is decoded
                // as its image.
                ShareView.Share share = new ShareView.Share();
                share.image = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                share.title = "那些逆天的营销，原来都是这么玩出来的！";
                share.content = "Brightpage，简单、强大的H5创作平台";
                share.url = "http://www.app.example/home/download.html";
                share.qrCodeUrl = "native";
                // The dialog is built once, but the share handler and data are fetched and set
                // again on every click before show.
                if (mSharePop == null) mSharePop = new ShareDialog(getActivity(), false);
                mShareOrLogin = mSharePop.getShare();
                mSharePop.setShareData(share);
                mSharePop.show(mView);
                break;
            case R.id.encourage_layout:
                ((MakaCommonActivity) getActivity()).addUmengClickStatistics("ScoreTypeMAKA_ClickKey");
                AppRatingHelper.openRating(getActivity());
                break;
            case R.id.advice_layout:
                Analytics.onEvent("NEW_ME_FEEDBACK_CLICK");
                SettingFeedbackActivity.open(getActivity());
                Analytics.onEvent("Profile_feedback_ClickKey"); //点击进入「意见反馈」页面
                break;
            case R.id.designer_layout:
                Analytics.onEvent("NEW_ME_DESIGNER_CLICK");
                CommonWebViewActivity.open(getActivity(), "http://viewer.app.example/k/IJTV60AJ",
                        getString(R.string.maka_template_designer_recruit));
                break;
            case R.id.setting_layout:
                Analytics.onEvent("NEW_ME_SETTING_CLICK");
                SettingAllActivity.open(getActivity());
                Analytics.onEvent("Profile_Setting_ClickKey");
                break;
            default:
                // Without a session, the click only opens the login page, and this code does not
                // reopen the intended target afterwards.
                if (!UserSession.isLogin()) {
                    LoginActivity.open(getActivity());
                } else {
                    switch (v.getId()) {
                        case R.id.avatar:
                            Analytics.onEvent("NEW_ME_AVTOR_CLICK");
                            SettingDetailActivity.open(getActivity());
                            break;
                        case R.id.setting: /** 设置按钮 */
                            Analytics.onEvent("NEW_ME_EDIT_CLICK");
                            SettingDetailActivity.open(getActivity());
                            break;
                        case R.id.maka_notice: // 点击进入消息列表页
                            Analytics.onEvent("NEW_ME_NOTICE_CLICK");
                            NotifyActivity.open(getActivity());
                            new EventTracker()
                                    .sendClick("Mine_Notice_User_ClickKey", (MakaCommonActivity) getContext());//点击进入「消息列表」页面
                            // The red dot is hidden right away when the notice list opens, without
                            // waiting for the presenter's next refresh.
                            mViewNoticeRedDot.setVisibility(View.GONE);
                            break;
                        case R.id.iv_member_fee: //补缴会员费
                            WebViewOpenHelper.openBuyMember(getContext());
                            break;
                        case R.id.recommend_make_money:
                            Analytics.onEvent("NEW_ME_RECOMMEND_CLICK");
                            WebViewOpenHelper.openRecommendMakeMoney(getContext());
                            break;
                        case R.id.vip_card_layout:
                            Analytics.onEvent("NEW_ME_EXCHANGE_CLICK");
                            WebViewOpenHelper.openMemberCard(getContext());
                            break;
                        case R.id.mine_template_layout:
                            Analytics.onEvent("NEW_ME_TEMPLATE_CLICK");
                            MyTemplatesActivity.open(getActivity());
                            break;
                        case R.id.mine_wallet_layout:
                            Analytics.onEvent("NEW_ME_WALLET_CLICK");
                            MyWalletActivity.open(getActivity());
                            break;
                        case R.id.vip_layout:
                            // Unlike the other entries, this one hands the click to the presenter
                            // instead of opening a page itself.
                            mCenterPresenter.onVipClick();
                            break;
                        case R.id.ll_my_promotion: //我要推广
                            Analytics.onEvent("NEW_ME_PPOMOTION_CLICK");
                            WebViewOpenHelper.openPromotion(getContext());
                            break;
                        case R.id.welfare_layout:
                            Analytics.onEvent("NEW_ME_TASKCENTER_CLICK");
                            WebViewOpenHelper.openTaskCenter(getContext());
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {
    }

    @Override
    public void hideDialog() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView gets a new Unbinder, so one unbind here matches the single bind for
        // that view.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before super.onDestroy, matching its creation in onCreate; by
        // this point the views are already unbound.
        mCenterPresenter.destroy();
        super.onDestroy();
    }
}
