/*
 * Builds the personal settings screen and routes its taps. Once the host activity is attached,
 * onActivityCreated looks up the rows of the inflated layout. It then sets click listeners and
 * hides one of two row sets, depending on whether the user session is logged in. Each onResume
 * fills the name, level badge, email or account label, balance and avatar from the session's user
 * detail. onClick dispatches on view id to open other screens, show the share dialog, clear the
 * photo cache or hide the notice red dot. Static helpers turn the session user's level into a
 * badge background, a label or a drawn drawable.
 */
package com.garlanex.app.ui.own;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.business.user.UserSession;
import com.garlanex.app.business.presenter.UserInfoView;
import com.garlanex.app.business.helper.ProfileImageHelper;
import com.garlanex.app.model.login.UserDetailModel;
import com.garlanex.app.store.config.AppChannel;
import com.garlanex.app.ui.homepage.HomeActivity;
import com.garlanex.app.ui.homepage.HomeMyCenterFragment;
import com.garlanex.app.ui.homepage.NotifyActivity;
import com.garlanex.app.ui.homepage.WebViewActivity;
import com.garlanex.app.ui.login.LoginActivity;
import com.garlanex.app.util.activity.BaseFragment;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.statistics.EventTracker;
import com.garlanex.app.util.net.ApiConfig;
import com.garlanex.app.util.net.HttpClient;
import com.garlanex.app.util.imagecache.ImageLoader;
import com.garlanex.app.util.myproject.NetworkPhotoTask;
import com.garlanex.app.util.system.AppContext;
import com.garlanex.app.util.system.AppRatingHelper;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.toast.ConfirmDialog;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.text.TextUtil;
import com.garlanex.app.util.view.ServiceView;
import com.garlanex.app.util.view.ShareDialog;
import com.garlanex.app.util.view.ShareView;

//这里是设置界面
public class SettingFragment extends BaseFragment implements View.OnClickListener,UserInfoView{

    private ImageView mAvatar;
    private TextView mName;
    private TextView mEmail;
    private RelativeLayout mToDetail;
    private RelativeLayout mFeedback;
    private RelativeLayout mScore;
    private RelativeLayout mShare;
    private RelativeLayout mAbout;
    private RelativeLayout mDesigner;
    private RelativeLayout mService;
    private ImageView mLoginAvatar;
    private FrameLayout mLoginLayout;
    private TextView mLevel;
    private TextView mAcountBalan;
    private RelativeLayout mCooperation;
    private RelativeLayout mPay;
    private RelativeLayout mMineTemplate;
    private RelativeLayout mRemainder;
    private RelativeLayout mHistoryBill;
    private RelativeLayout mAccountSecurity;
    private RelativeLayout mNotice;
    private RelativeLayout mSetting;
    private RelativeLayout mDeleteCache;
    private TextView mMineBalance;
    private TextView mMineTemplateSize;
    private ConfirmDialog mClearCacheDialog;
    private ShareDialog mSharePop;
    private View mViewNoticeRedDot;
    private static final String TAG = "SettingFragment";
    /**
     * Link, title and body text are put into the share payload when the share row is tapped; the
     * two web links below are opened in WebViewActivity by the cooperation and designer rows.
     */
    public static final String MAKA_DOWNLOAD = "http://www.vela.example/home/download.html";
    public static final String SHARE_TITLE = "那些逆天的营销，原来都是这么玩出来的！";
    public static final String SHARE_CONTENT = "Vela，简单、强大的H5创作平台";
    public static final String MAKA_COOPERATION = "http://viewer.vela.example/k/E8IXNRL0";
    public static final String MAKA_DESIGNER = "http://viewer.vela.example/k/IJTV60AJ";
    /**
     * The array index is the user level, so valid levels are 0 to 5. getLevelName and
     * getLevelDrawable cap levels above 5 to the last entry.
     */
    private static final int[] levels = { R.string.maka_level0,
            R.string.maka_level1, R.string.maka_level2, R.string.maka_level3,
            R.string.maka_level4, R.string.maka_level5 };
    /**
     * Badge colour per level, indexed like levels; getLevelDrawable reads both arrays with the
     * same capped index, so they must keep the same length.
     */
    private static final int[] levelColor = {R.color.maka_level0,
            R.color.maka_level1, R.color.maka_level2, R.color.maka_level3,
            R.color.maka_level4, R.color.maka_level5};

    /**
     * Injected through newInstance or setmImageLoader; otherwise taken from the host activity on
     * the first onResume and then used to display the avatar.
     */
    private ImageLoader mImageLoader;
    /**
     * Host activity cast in onAttach, so attaching to any other kind of activity throws
     * ClassCastException; it is used for click statistics, the profile image helper and the
     * service view.
     */
    private MakaCommonActivity mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied; the
        // returned view is what getView() gives initView and setViewData.
        return View.inflate(getActivity(), R.layout.fragment_setting, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because setViewData reads the fields it fills, and both need
        // getView(), which exists only after onCreateView has returned.
        initView();
        setViewData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (MakaCommonActivity) activity;
    }

    private void initView() {
        // my info
        mToDetail = (RelativeLayout) getView().findViewById(R.id.to_detail);
        // 意见反馈
        mFeedback = (RelativeLayout) getView().findViewById(R.id.feedback);
        // 评分
        mScore = (RelativeLayout) getView().findViewById(R.id.score);
        // 告诉好友
        mShare = (RelativeLayout) getView().findViewById(R.id.share);
        mName = (TextView) getView().findViewById(R.id.name);
        mEmail = (TextView) getView().findViewById(R.id.email);
        mAvatar = (ImageView) getView().findViewById(R.id.avatar);
        // 关于
        mAbout = (RelativeLayout) getView().findViewById(R.id.about);
        //用户未登录时显示的视图
        mLoginAvatar = (ImageView) getView().findViewById(R.id.setting_avatar);
        mLoginLayout = (FrameLayout) getView().findViewById(R.id.setting_login);
        // The newer guide row is never stored in a field; onClick sends it to the feedback screen.
        getView().findViewById(R.id.newer_guide).setOnClickListener(this);
        //模板设计师
        mDesigner = (RelativeLayout) getView().findViewById(R.id.template_designer);
        //商务合作
        mCooperation = (RelativeLayout) getView().findViewById(R.id.cooperation);
        //用户等级
        mLevel = (TextView) getView().findViewById(R.id.level);
        //我要订制
        mService = (RelativeLayout) getView().findViewById(R.id.service);
        mPay = (RelativeLayout) getView().findViewById(R.id.pay);
        //可以使用余额
        mMineBalance = (TextView) getView().findViewById(R.id.mine_balance);
        //我的模版
        mMineTemplate = (RelativeLayout) getView().findViewById(R.id.mine_template);
        //我的模版文件大小
        mMineTemplateSize = (TextView) getView().findViewById(R.id.mine_template_size);
        //账户与安全
        mAccountSecurity = (RelativeLayout) getView().findViewById(R.id.account_security);
        //通知设置
        mNotice = (RelativeLayout) getView().findViewById(R.id.setting_notice);
        //我要充值
        mRemainder = (RelativeLayout) getView().findViewById(R.id.remainder);
        //历史账单
        mHistoryBill = (RelativeLayout) getView().findViewById(R.id.history_bill);
        //全部设置
        mSetting = (RelativeLayout) getView().findViewById(R.id.setting);
        //清除缓存
        mDeleteCache = (RelativeLayout) getView().findViewById(R.id.delete_cache);
        //充值余额
        mAcountBalan = (TextView) getView().findViewById(R.id.remain_account);

        // Kept so setNoticeRed can toggle it and the notice row can hide it when tapped.
        mViewNoticeRedDot = getView().findViewById(R.id.notice_red_dot);
    }

    private void setViewData(){
        //我的账号
        mToDetail.setOnClickListener(this);
        //用户反馈
        mFeedback.setOnClickListener(this);
        //通知设置
        mNotice.setOnClickListener(this);
        //账户与安全
        mAccountSecurity.setOnClickListener(this);
        //评分
        mScore.setOnClickListener(this);
        //告诉朋友
        mShare.setOnClickListener(this);
        //关于
        mAbout.setOnClickListener(this);
        //用户登录
        mLoginAvatar.setOnClickListener(this);
        //成为模板设计师
        mDesigner.setOnClickListener(this);
        //商务合作
        mCooperation.setOnClickListener(this);
        //我要订制
        mService.setOnClickListener(this);

        // The notice row has no field; its click opens the notification list and hides the red
        // dot.
        getView().findViewById(R.id.maka_notice).setOnClickListener(this);
        getView().findViewById(R.id.feedback).setOnClickListener(this);

        mPay.setOnClickListener(this);
        mMineTemplate.setOnClickListener(this);

        // The service row is hidden in both login states.
        mService.setVisibility(View.GONE);

        // Logged in hides the login prompt and the general rows (feedback, about, cooperation,
        // share, score, clear cache); logged out hides the account rows (detail, notice settings,
        // security, recharge, bill history, all settings). This runs once per view creation, so a
        // later login does not change which rows show until the view is rebuilt.
        if(UserSession.isLogin()){
            mLoginLayout.setVisibility(View.GONE);
            mFeedback.setVisibility(View.GONE);
            mAbout.setVisibility(View.GONE);
            mCooperation.setVisibility(View.GONE);
            mShare.setVisibility(View.GONE);
            mScore.setVisibility(View.GONE);
            mDeleteCache.setVisibility(View.GONE);
        } else {
            mToDetail.setVisibility(View.GONE);
            getView().findViewById(R.id.setting_notice).setVisibility(View.GONE);
            mAccountSecurity.setVisibility(View.GONE);
            mRemainder.setVisibility(View.GONE);
            mHistoryBill.setVisibility(View.GONE);
            mSetting.setVisibility(View.GONE);
        }
        //我要充值点击事件
        mRemainder.setOnClickListener(this);
        //全部设置
        mSetting.setOnClickListener(this);
        //历史账单
        mHistoryBill.setOnClickListener(this);
        //清除缓存
        mDeleteCache.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A loader is looked up only when none was injected; HomeActivity and SettingActivity
        // hosts provide one, and any other host leaves it null.
        if (mImageLoader == null) {
            Activity mActivity = getActivity();
            if (mActivity instanceof HomeActivity) {
                mImageLoader = ((HomeActivity) mActivity).getmImageLoader();
            } else if (mActivity instanceof SettingActivity) {
                mImageLoader = ((SettingActivity) mActivity).getmImageLoader();
            }
        }
        // Profile fields are refreshed on every resume, so changes to the session's user detail
        // show after returning from another screen.
        if(UserSession.isLogin()) {
            //用户昵称
            if(UserSession.getInstance().getUserDetail().getNickname() != null
                    && !"".equals(UserSession.getInstance().getUserDetail().getNickname())) {
                mName.setText(UserSession.getInstance().getUserDetail().getNickname());
            } else {
                mName.setText(R.string.maka_setting_nickName_tips);
            }
            //用户等级
            mLevel.setBackgroundResource(getLevelBg());
            mLevel.setText(getLevelName());
            //用户邮箱或用户ID
            String email = UserSession.getInstance().getUserDetail().getEmail();
            // For third-party logins the email line shows a fixed prefix followed by the uid, and
            // the account security row is hidden even though setViewData showed it.
            boolean isThirdPartyLogin  = new ProfileImageHelper(mContext).isThirdPartyLogin();
            if(isThirdPartyLogin){
                email = "Vela_" + UserSession.getInstance().getUserDetail().getUid();
                mAccountSecurity.setVisibility(View.GONE);
            }

            mEmail.setText(email);
            //账户余额
            mAcountBalan.setText(UserSession.getInstance().getUserDetail().getAccountBalance());
            //用户头像
            String bgUrl = UserSession.getInstance().getUserDetail().getAvatar();
            // A null or blank avatar leaves the current image. A full URL gets the 70dp size
            // through buildImageUrl unless the login is third-party, in which case it is used
            // unchanged. A relative path is first appended to the debug or release image base URL,
            // chosen by ApiConfig.isDebug().
            if (bgUrl != null && bgUrl.trim().length() != 0) {
                if(TextUtil.isUrl(bgUrl)){
                    if(!isThirdPartyLogin) {
                        bgUrl = HttpClient.buildImageUrl(bgUrl, ScreenUtil.dp2px(70.0F), ScreenUtil.dp2px(70.0F));
                    }
                } else {
                   if(ApiConfig.isDebug()) {
                       bgUrl = HttpClient.buildImageUrl(ApiConfig.imageBaseUrlDebug + bgUrl, ScreenUtil.dp2px(70.0F), ScreenUtil.dp2px(70.0F));
                   } else {
                       bgUrl = HttpClient.buildImageUrl(ApiConfig.imageBaseUrl + bgUrl, ScreenUtil.dp2px(70.0F), ScreenUtil.dp2px(70.0F));
                   }
                }
                // Requests the image at the same 70dp square size the URL asked for.
                mImageLoader.display(bgUrl, ScreenUtil.dp2px(70.0F), ScreenUtil.dp2px(70.0F), mAvatar);
            }
        }

    }

    /**
     * Maps the session user's level to a badge background: 0 to 4 each have their own drawable,
     * and any other value, negative or above 5, keeps the level 5 default.
     */
    public static int getLevelBg() {
        int bg_id = R.drawable.maka_level5_bg;
        int level = UserSession.getInstance().getUserDetail().getLevel();
        switch (level) {
            case 0:
                bg_id = R.drawable.maka_level0_bg;
                break;
            case 1:
                bg_id = R.drawable.maka_level1_bg;
                break;
            case 2:
                bg_id = R.drawable.maka_level2_bg;
                break;
            case 3:
                bg_id = R.drawable.maka_level3_bg;
                break;
            case 4:
                bg_id = R.drawable.maka_level4_bg;
                break;
        }
        return bg_id;
    }

    /**
     * Returns the label's string resource id; for example, a level of 8 is capped to index 5, the
     * last entry.
     */
    public static int getLevelName() {
        int level_id = UserSession.getInstance().getUserDetail().getLevel();
        level_id = level_id >= levels.length ? levels.length -1 : level_id;
        return levels[level_id];
    }

    /**
     * Left empty: this screen shows no loading dialog for the UserInfoView callbacks.
     */
    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The payload is rebuilt on each tap from the app icon and the share constants. One
            // ShareDialog is kept and reused so it can also receive permission results; it is
            // anchored on the parent of the detail row.
            case R.id.share:
                ShareView.Share shareData = new ShareView.Share();
                shareData.image = BitmapFactory.decodeResource(getResources(),
                        R.drawable.maka_icon_1);
                shareData.title = SHARE_TITLE;
                shareData.content = SHARE_CONTENT;
                shareData.url = MAKA_DOWNLOAD;
                shareData.qrCodeUrl = "native";
                if (mSharePop == null) {
                    mSharePop = new ShareDialog(getActivity(), false);
                }
                mSharePop.setShareData(shareData);
                mSharePop.show((View) mToDetail.getParent());
                break;
            case R.id.score:
                // Records the click event on the host activity, then hands off to the store rating
                // page.
                mContext.addUmengClickStatistics("ScoreTypeMAKA_ClickKey");
                AppRatingHelper.openAppStore(getActivity());
                break;
            case R.id.to_detail:
                // Checked again at click time, since the row was only shown if the user was logged
                // in when the view was created.
                if(UserSession.isLogin()) {
                    SettingDetailActivity.open(getActivity());
                }
                break;

            case R.id.remainder:
                // Opens recharge with the app's channel constant.
                RechargeActivity.open(getActivity(), AppChannel.APP_MAKA);
                break;

            case R.id.history_bill:
                MyWalletActivity.open(getActivity());
                break;

            case R.id.account_security:
                SettingAccountSecurityActivity.open(getActivity());
                break;

            case R.id.feedback:
                SettingFeedbackActivity.open(getActivity());
                break;

            case R.id.setting_notice:
                SettingNoticeActivity.open(getActivity());
                break;

            case R.id.setting:
                SettingAllActivity.open(getActivity());
                break;

            case R.id.about:
                SettingAboutActivity.open(getActivity());
                break;

            case R.id.delete_cache:
                // Clearing reports back through the callback. On success a one-button dialog shows
                // the tip text followed by the freed size string, and its button only dismisses
                // it. The field is reassigned on each success, so the listener always dismisses
                // the newest dialog.
                NetworkPhotoTask.clearCache(new NetworkPhotoTask.ClearCallback() {
                    @Override
                    public void clearSuccess(String clearSize) {
                        mClearCacheDialog = new ConfirmDialog(getActivity(),
                                new String[]{getString(R.string.maka_ok)}, "", getString(R.string.clear_cache_tip) + clearSize,
                                new ConfirmDialog.ItemClickListener() {
                                    @Override
                                    public void onRemindItemClick(int position, int tag) {
                                        mClearCacheDialog.dismiss();
                                    }
                                });
                        mClearCacheDialog.show();
                    }

                    @Override
                    public void clearError() {
                        ToastUtil.showToast(R.string.maka_clear_error);
                    }
                });
                break;

            case R.id.service:
                // Created lazily on the first tap and reused afterwards.
                if (mServiceView == null) {
                    mServiceView = new ServiceView(mContext);
                }
                mServiceView.show();
                break;

            case R.id.newer_guide:
                // The newer guide row opens the same feedback screen as the feedback row.
                SettingFeedbackActivity.open(getActivity());
                break;

            case R.id.cooperation:
                WebViewActivity.open(getActivity(), MAKA_COOPERATION, getString(R.string.maka_business_cooperation));
                break;

            case R.id.template_designer:
                WebViewActivity.open(getActivity(), MAKA_DESIGNER, getString(R.string.maka_template_designer_recruit));
                break;

            // Opens the notification list and logs two click events. When hosted by HomeActivity
            // whose second fragment is a HomeMyCenterFragment, it also calls moveTime on that
            // fragment; other hosts skip that step. Finally it hides this screen's red dot.
            case R.id.maka_notice:
                NotifyActivity.open(getActivity());
                mContext.addUmengClickStatistics("Profile_Notify_ClickKey");
                new EventTracker().track("Mine_Notice_User_ClickKey", mContext);
                //去掉未处理消息红点
                if (getActivity() instanceof HomeActivity) {
                    HomeActivity a = (HomeActivity) getActivity();
                    if (a.mFragments[1] instanceof HomeMyCenterFragment) {
                        HomeMyCenterFragment homeMyCenterFragment = (HomeMyCenterFragment) a.mFragments[1];
                        homeMyCenterFragment.moveTime();
                    }
                }
                mViewNoticeRedDot.setVisibility(View.GONE);
                break;

            case R.id.setting_avatar:
                // The avatar shown while logged out opens the login screen, passing 0 as the
                // second argument.
                LoginActivity.open(getActivity(), 0);
                break;
        }
    }
    

    /**
     * Builds a 120x40dp level badge with 3dp rounded corners in the level colour. The level is
     * used as an index into levelColor and levels, with levels above 5 capped to the last entry.
     */
    public static Drawable getLevelDrawable() {
        int level = UserSession.getInstance().getUserDetail().getLevel();
        level = level >= levels.length ? levels.length - 1 : level;
                int bgWidth = ScreenUtil.dp2px(120.0F);
        int bgHeight = ScreenUtil.dp2px(40.0F);
        Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(AppContext.getInstance().getResources().getColor(levelColor[level]));
        RectF r = new RectF(0, 0, bgWidth, bgHeight);
        // Corner radius and size are converted from dp, so the badge keeps its proportions across
        // screen densities.
        int round = ScreenUtil.dp2px(3.0F);
        mCanvas.drawRoundRect(r, round, round, paint);

        float text_size = ScreenUtil.dp2px(30.0F);
        paint.setColor(AppContext.getInstance().getResources().getColor(R.color.maka_bg_color_white));
        paint.setTextSize(text_size);
        paint.setTextAlign(Paint.Align.CENTER);

        // Text is centred horizontally at half the width, and its baseline is a third of the text
        // size below the vertical middle so the glyphs sit roughly centred. For example, with 240
        // by 80 px and 60 px text, the baseline is at 40 + 20 = 60.
        mCanvas.drawText(AppContext.getInstance().getString(levels[level]),
                bgWidth / 2, bgHeight / 2 + text_size / 3, paint);

        Drawable draw = new BitmapDrawable(bitmap);
        return draw;
    }

    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    /**
     * Creates the fragment with an injected image loader, so onResume does not need to fetch one
     * from the host.
     */
    public static SettingFragment newInstance(ImageLoader imageLoader) {
        SettingFragment homeMyCenterFragment = new SettingFragment();
        homeMyCenterFragment.setmImageLoader(imageLoader);
        return homeMyCenterFragment;
    }
    /**
     * Created on the first tap of the service row.
     */
    private ServiceView mServiceView;

    /**
     * State 0 hides the red dot and 1 shows it; other values, or calls before initView has run,
     * leave it unchanged.
     */
    public void setNoticeRed(int state) {
        if (mViewNoticeRedDot != null) {
            if (state == 0) {
                mViewNoticeRedDot.setVisibility(View.GONE);
            } else if (state == 1) {
                mViewNoticeRedDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes only the balance; it needs initView to have run, because mAcountBalan is null
     * before then.
     */
    @Override
    public void setUserInfo(UserDetailModel userDetailModel) {
        mAcountBalan.setText(userDetailModel.getAccountBalance());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.onRequestPermissionResult(permissions, grantResults);
        }
    }
}
