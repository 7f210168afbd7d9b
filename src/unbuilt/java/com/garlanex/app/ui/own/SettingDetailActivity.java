/*
 * Shows and edits the logged-in user's profile: nickname, company, real name, mobile, city,
 * industry and avatar. UserSettingPresenter loads the data, and setUserInfo, showDialog and
 * hideDialog are the SettingDetailView callbacks that display it. Text fields open a ModifyDialog,
 * and city and industry open their own screens; industry changes come back as IndustryEvent over
 * RxBus. A cropped avatar arrives through onNewIntent into model. onResume then uploads that
 * bitmap, posts its URL to the avatar API and reports the result through mHandler. The static
 * refresh flag makes the next onResume redraw the fields from UserSession.
 */
package com.garlanex.app.ui.own;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.business.manager.UserSession;
import com.garlanex.app.business.presenter.SettingDetailView;
import com.garlanex.app.business.presenter.UserSettingPresenter;
import com.garlanex.app.business.helper.ProfileImageHelper;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.model.createproject.ToCutModel;
import com.garlanex.app.model.login.UserDetailModel;
import com.garlanex.app.store.event.IndustryEvent;
import com.garlanex.app.store.ui.activity.IndustryActivity;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.ui.createproject.CutImageActivity;
import com.garlanex.app.ui.createproject.SelectPictureActivity;
import com.garlanex.app.ui.homepage.HomeActivity;
import com.garlanex.app.ui.login.LoginActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.ApiConfig;
import com.garlanex.app.util.http.HttpClient;
import com.garlanex.app.util.http.ImageUploader;
import com.garlanex.app.util.http.JsonCallback;
import com.garlanex.app.util.http.UploadCallback;
import com.garlanex.app.util.myproject.ImageCache;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.rx.RxBus;
import com.garlanex.app.util.rx.SubscriptionUtil;
import com.garlanex.app.util.system.AppContext;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.text.TextUtil;
import com.garlanex.app.util.view.ModifyDialog;
import com.garlanex.app.view.createproject.view.MakaBgImage;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.HashMap;
import java.util.Map;

public class SettingDetailActivity extends MakaCommonActivity implements SettingDetailView {

    private static final String TAG = "SettingDetailActivity";

    private MakaToolbar mToolBar;

    private RelativeLayout mNickNameBox;
    private RelativeLayout mCompanyBox;
    private RelativeLayout mNameBox;
    private RelativeLayout mMobileBox;
    private RelativeLayout mCityBox;
    private RelativeLayout mIndustryBox;

    private TextView mNickName;
    private TextView mCompany;
    private TextView mName;
    private TextView mMobile;
    private TextView mCity;
    private TextView mIndustry;

    private MakaBgImage mAvatar;
    private TextView mLogout;

    private ModifyDialog mModifyDialog;

    private LoadingDialog mProgressDialog;

    /**
     * Static and shared by all instances; onResume reloads from the session and clears it, so
     * setting it once causes a single reload.
     */
    public static boolean refresh = false;

    /**
     * The cropped image chosen as the new avatar; when non-null, the next postAvatar call uploads
     * it.
     */
    private ToCutModel model;

    /**
     * Message codes for mHandler, which turns the upload result into a toast.
     */
    private static final int  POST_AVATAR_SUCCESS = 10;         //头像更新成功

    private static final int  POST_AVATAR_FAIL = 11;        //头像更新失败

    private Subscription mIndustrySubscription;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_setting_detail);
    }

    /**
     * When logged out, only the login screen is started and this screen is not.
     */
    public static void open(Context context) {
        if (!UserSession.isLoggedIn()) {
            LoginActivity.open(context);
            return;
        }
        Intent intent = new Intent(context, SettingDetailActivity.class);
        context.startActivity(intent);
    }

    private UserSettingPresenter mUserSettingPresenter;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A single crop result takes priority; otherwise the first item of a list result is used,
        // e.g. a list of three gives its item 0.
        if (CutImageActivity.getData(intent) != null) {
            Log.i(TAG, "model" + CutImageActivity.getData(intent));
            model = CutImageActivity.getData(intent);
        } else if (CutImageActivity.getListData(intent) != null) {
            Log.i(TAG, "model.size()" + CutImageActivity.getListData(intent).size());
            model = CutImageActivity.getListData(intent).get(0);
        }
    }

    /**
     * Built on the creating thread's looper. Success shows a toast and redraws the avatar, failure
     * only shows a toast, and every message, unknown codes included, closes the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case POST_AVATAR_SUCCESS:
                    ToastUtil.show(AppContext.getContext().getString(R.string.maka_modify_success));
                    setAvatar();
                    break;
                case POST_AVATAR_FAIL:
                    ToastUtil.show(AppContext.getContext().getString(R.string.maka_modify_fail));
                    break;
                default:
                    break;
            }
            closeProgressDialog();
        }
    };

    /**
     * Chain: load the cropped bitmap into the avatar view, upload it, then post the resulting URL
     * to the server. Each step starts inside the previous step's callback.
     */
    private void postAvatar() {
        if(model != null) {
            showProgressDialog();
            mAvatar.setImageView(model, new ImageCache.OnImageLoadListener() {
                @Override
                public void onLoadImageOver(Bitmap bitmap) {
                    if (bitmap != null) {
                        // Logs only a non-null bitmap; the upload below is started either way.
                        Log.i(TAG, "bitmap.getwidth" + bitmap.getWidth());
                        Log.i(TAG, "bitmap.getHeight" + bitmap.getHeight());
                    }
                    ImageUploader.getInstance().upload("avatar", bitmap, new UploadCallback.Listener() {
                        @Override
                        public void onUpLoadOver(String key, int width, int height, int size) {
                            Map<String, String> map = new HashMap<>();
                            // The avatar URL is secureBaseUrl + key, or baseUrl + key when not
                            // secure. For example, key "a.png" in secure mode gives secureBaseUrl
                            // + "a.png".
                            String avatar = ApiConfig.secureBaseUrl + key;
                            if(!ApiConfig.isSecure()) {
                                avatar = ApiConfig.baseUrl + key;
                            }
                            map.put("thumb", avatar);
                            final String URL = avatar;
                            // The new URL is posted as "thumb". Only a non-null result with code
                            // 200 counts as success; anything else sends POST_AVATAR_FAIL.
                            HttpClient.getInstance().post(BaseDataModel.class, ApiConfig.getUrl(ApiConfig.AVATAR_UPDATE_PATH), map, new JsonCallback() {
                                @Override
                                public void onLoadSuccess(BaseDataModel t) {
                                    if (t != null && t.getmCode() == 200) {
                                        model = null;
                                        // Saving the URL in the session lets setAvatar, run by the
                                        // handler on success, pick up the new picture.
                                        UserSession.getInstance().saveAvatar(URL);
                                        model = null;
                                        // Posting through mHandler runs the toast and setAvatar on
                                        // the handler's looper rather than in this callback.
                                        mHandler.sendEmptyMessage(POST_AVATAR_SUCCESS);
                                    } else {
                                        mHandler.sendEmptyMessage(POST_AVATAR_FAIL);
                                    }
                                }
                            });
                        }
                        @Override
                        public void onUploadError() {
                            // Upload errors bypass mHandler, closing the dialog and showing the
                            // failure toast directly. onDataError only closes the dialog.
                            closeProgressDialog();
                            ToastUtil.show(R.string.maka_image_upload_fail);
                        }
                        @Override
                        public void onKeyError() {
                            closeProgressDialog();
                            ToastUtil.show(R.string.maka_image_upload_fail);
                        }
                        @Override
                        public void onDataError() {
                            closeProgressDialog();
                        }
                    });
                }
            });
            model = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh) {
            // Redraws from the session's current user info, not from the presenter.
            setUserInfo(UserSession.getInstance().getUserInfo());
            refresh = false;
        }
        Log.i(TAG, "on resume");
        // Runs on every resume and does nothing while model is null.
        postAvatar();
    }

    @Override
    protected void initView() {
        mToolBar = (MakaToolbar) findViewById(R.id.toolbar);
        mNickNameBox = (RelativeLayout)this.findViewById(R.id.nick_name_box);
        mCompanyBox = (RelativeLayout)this.findViewById(R.id.company_box);
        mNameBox = (RelativeLayout)this.findViewById(R.id.name_box);
        mMobileBox = (RelativeLayout)this.findViewById(R.id.mobile_box);
        mCityBox = (RelativeLayout)this.findViewById(R.id.city_box);
        mIndustryBox = (RelativeLayout)this.findViewById(R.id.industry_box);
        mNickName = (TextView)this.findViewById(R.id.nick_name);
        mCompany = (TextView)this.findViewById(R.id.company);
        mName = (TextView)this.findViewById(R.id.name);
        mMobile = (TextView)this.findViewById(R.id.mobile);
        mCity = (TextView)this.findViewById(R.id.city);
        mIndustry = (TextView)this.findViewById(R.id.industry);
        mAvatar = (MakaBgImage) this.findViewById(R.id.avatar);
        mLogout = (TextView)this.findViewById(R.id.logout);
    }

    @Override
    protected void initData() {
        super.initData();

        mUserSettingPresenter = new UserSettingPresenter(this, this);

        mNickNameBox.setOnClickListener(this);
        mCompanyBox.setOnClickListener(this);
        mNameBox.setOnClickListener(this);
        mMobileBox.setOnClickListener(this);
        mCityBox.setOnClickListener(this);
        mIndustryBox.setOnClickListener(this);

        mAvatar.setOnClickListener(this);
        mLogout.setOnClickListener(this);

        // Listeners are attached before loading, so the fields can be tapped as soon as data
        // arrives.
        mUserSettingPresenter.loadData();

        mToolBar.setTitle(getString(R.string.maka_setting_detail));

        // Released in onDestroy through mIndustrySubscription.
        initIndustrySubscription();
    }

    @Override
    public void setUserInfo(UserDetailModel user) {
        if(user != null) {
            String province = user.getProvince();
            // An empty province shows the placeholder even if a city is set. With
            // "Guangdong"/"Shenzhen" the label is "Guangdong-Shenzhen"; when both are equal, such
            // as "Beijing"/"Beijing", it is just "Beijing"; an empty city shows the province
            // alone.
            if(!TextUtils.isEmpty(province)) {
                String city = user.getCity();
                if(!TextUtils.isEmpty(city)) {
                    if(!province.equals(city)) {
                        city = province + "-" + city;
                    }
                    mCity.setText(city);
                } else {
                    mCity.setText(province);
                }
            } else {
                mCity.setText(R.string.maka_setting_tips);
            }

            String nickName = user.getNickname();
            setTextWithDefault(mNickName, nickName);

            String company = user.getCompany();
            setTextWithDefault(mCompany, company);

            String trueName = user.getTrueName();
            setTextWithDefault(mName, trueName);

            String industry = user.getIndustryName();
            setTextWithDefault(mIndustry,industry);

            String mobile = user.getMobile();
            setTextWithDefault(mMobile, mobile);
        }
        // Runs even when user is null, so the avatar is redrawn from the session either way.
        setAvatar();
    }

    /**
     * Shows the maka_setting_tips placeholder for null or empty content.
     */
    private static void setTextWithDefault(TextView textView, CharSequence content) {
        if(TextUtils.isEmpty(content)) {
            textView.setText(R.string.maka_setting_tips);
        } else {
            textView.setText(content);
        }
    }

    private void initIndustrySubscription() {
        mIndustrySubscription = RxBus.getInstance().subscribe(IndustryEvent.class, new Action1<IndustryEvent>() {
            @Override
            public void call(IndustryEvent industryEvent) {
                // Runs on the main thread through the scheduler passed below; null events are
                // ignored.
                if(industryEvent != null) {
                    setTextWithDefault(mIndustry, industryEvent.getIndustryName());
                }
            }
        }, AndroidSchedulers.mainThread());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Created lazily on the first click, and only while logged in; the same dialog is then
        // reused for every field.
        if(mModifyDialog == null && UserSession.isLoggedIn()) {
            mModifyDialog = new ModifyDialog(this);
        }
        switch (v.getId()) {
            case R.id.logout:
                // The logout itself happens in onRemindBoxRightButtonClick when the right button
                // is pressed.
                showRemindBox(new int[] {R.string.maka_no_logout, R.string.maka_logout}, R.string.maka_logout_message, -1);
                break;
            case R.id.avatar:
                // Opens the picker for one image with a 70dp square size; the crop result returns
                // through onNewIntent.
                SelectPictureActivity.open(this, 0, true, 1, ScreenUtil.dpToPx(70.0F), ScreenUtil.dpToPx(70.0F));
                break;
            case R.id.nick_name_box:
                // Each edit is offered only while the session has user info, prefilled with the
                // stored value.
                if(UserSession.getInstance().getUserInfo() != null) {
                    mModifyDialog.show(R.string.maka_nick_name, UserSession.getInstance().getUserInfo().getNickname());
                }
                break;
            case R.id.company_box:
                if(UserSession.getInstance().getUserInfo() != null) {
                    mModifyDialog.show(R.string.maka_company, UserSession.getInstance().getUserInfo().getCompany());
                }
                break;
            case R.id.name_box:
                if(UserSession.getInstance().getUserInfo() != null) {
                    mModifyDialog.show(R.string.maka_name, UserSession.getInstance().getUserInfo().getTrueName());
                }
                break;
            case R.id.mobile_box:
                if(UserSession.getInstance().getUserInfo() != null) {
                    mModifyDialog.show(R.string.maka_mobile, UserSession.getInstance().getUserInfo().getMobile());
                }
                break;
            case R.id.city_box:
                if(UserSession.getInstance().getUserInfo() != null) {
                    // Passes the current city label text.
                    CityChooseActivity.open(this, mCity.getText().toString());
                }
                break;
            case R.id.industry_box:
                if(UserSession.getInstance().getUserInfo() != null) {
                    IndustryActivity.start(this, 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRemindBoxRightButtonClick(int tag) {
        // The push id is read and removed before logout clears the session's user info.
        removePushId(UserSession.getInstance().getPushId());
        //clear userInfo
        UserSession.logout();
        HomeActivity.open(this, 3);
    }

    private void setAvatar() {
        UserDetailModel userInfo = UserSession.getInstance().getUserInfo();
        String avatar = userInfo != null ? userInfo.getAvatar() : null;
        // ProfileImageHelper.load runs on every call, whether or not an avatar value exists.
        new ProfileImageHelper(this).load();
        // Null or blank avatars load nothing. Relative paths are turned into a 70dp thumbnail URL
        // on the secure or plain base URL, and full URLs are used as they are.
        if(avatar != null && avatar.trim().length() != 0) {
            if(!TextUtil.isUrl(avatar)) {
                if(ApiConfig.isSecure()) {
                    avatar = HttpClient.thumbnailUrl(ApiConfig.secureBaseUrl + avatar, ScreenUtil.dpToPx(70.0F), ScreenUtil.dpToPx(70.0F));
                } else {
                    avatar = HttpClient.thumbnailUrl(ApiConfig.baseUrl + avatar, ScreenUtil.dpToPx(70.0F), ScreenUtil.dpToPx(70.0F));
                }
            }
            ImageLoader.with(this).load(avatar, mAvatar, ScreenUtil.dpToPx(70.0F), ScreenUtil.dpToPx(70.0F));
        }
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener onCancelListener) {
        // Created once, so the cancel listener from the first call stays in effect for later
        // calls.
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialog(this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(onCancelListener);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        // Safe to call before any show, since it checks that the dialog exists and is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The subscription and presenter are released before the base teardown.
        SubscriptionUtil.unsubscribe(mIndustrySubscription);
        mUserSettingPresenter.release();
        super.onDestroy();
    }
}
