/*
 * Shows a slide-up panel for sharing a project to social platforms, copying its link or opening
 * its QR code, and optionally for editing the project's title, description, cover, function and
 * industry labels. Callers pass in a ready Share, an editable Info, or both, through show,
 * setShareInfo and setInfo; getInfo copies the edited text back into the Info. A share tap with no
 * Share goes through upLoadImage, which uploads any loaded cover bitmap and then hands the Info to
 * OnShareListener.onSaveOrShareProject. With a Share, shareProject passes the platform to
 * ShareHelper, which reports back through onShareSuccess and onShareFail. The host context must be
 * a BaseActivity, and setmPop must be called before any click or text change, since many handlers
 * use the ShareDialog.
 */
package com.garlanex.app.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.home.HomeNavigator;
import com.garlanex.app.model.createproject.ToCutModel;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.presenter.starthome.PresenterMainView;
import com.garlanex.app.postereditor.utils.BitmapUtils;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.display.GuideViewLocator;
import com.garlanex.app.util.display.GuideViewLocator.GuideViewRect;
import com.garlanex.app.util.feedback.AppStoreNavigator;
import com.garlanex.app.util.http.HttpCallbacks;
import com.garlanex.app.util.http.HttpClient;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.imagecache.ImageCallbacks;
import com.garlanex.app.util.imagecache.ImageLoadRequest;
import com.garlanex.app.util.imagecache.ImageLoader2;
import com.garlanex.app.util.remind.RemindAlertDialog;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.share.ShareCallback;
import com.garlanex.app.util.share.ShareHelper;
import com.garlanex.app.util.text.StringUtils;
import com.garlanex.app.view.createproject.util.MakaUtil;
import com.garlanex.app.view.createproject.view.MakaBgImage;
import com.rey.material.widget.Switch;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Handles clicks for the share buttons, copy link, QR code, cover, label pickers and cancel, and
 * receives share results as ShareHelper's callback.
 */
public class ShareView extends LinearLayout implements View.OnClickListener, ShareCallback.ShareListener {

    /**
     * Modes for show: SHOW_ONLY_SHARE hides the edit section and shows the cancel button, and
     * SHOW_SHARE_AND_EDIT does the reverse. mType reuses these values to mark whether a share was
     * built from an Info.
     */
    public static final int SHOW_ONLY_SHARE = 0;
    public static final int SHOW_SHARE_AND_EDIT = 1;
    public static final String DESCRIPTOR = "com.umeng.share";
    /**
     * Set by shareProject and read by onShareSuccess to decide whether to show the rating prompt.
     */
    private int mType;
    private PresenterMainView mMainView;
    // 分享平台集合
    private SHARE_MEDIA[] mShares = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SINA};
    /**
     * A new helper is created on each setShareInfo call, so this stays null until a Share has been
     * applied.
     */
    public ShareHelper mShareOrLoad;
    private boolean mIsShow;
    /**
     * The hosting dialog. It is dismissed before sharing or uploading, shown again when an upload
     * fails, and its edit flags are set by the text watchers and the switch.
     */
    private ShareDialog mPop;
    private LinearLayout mEditProject;
    private LinearLayout mShareTo;
    public LinearLayout mBoxShareLayout;
    private Button mButton;// cancel
    private TextView mNum;// 字符数量
    private EditText mEditText;// description
    private EditText mTitleTextView;// title
    private MakaBgImage mImageView;// thumb
    private TextView mFunction, mIndustry;
    private ImageLoader2 mImageLoaders;
    private BaseActivity mActivity;
    private OnShareListener mOnShareListener = null;
    private NavigationBarView mBarView;
    private Switch mIsOpen;
    private TextView mOpenTitle;
    /**
     * Share button ids in the same order as mShares, so a button's index picks its platform: index
     * 2 (qqFriend) maps to QQ. The last two, copyLink and twoMa, have no platform and are handled
     * separately in onClick.
     */
    private int[] mResid = new int[]{R.id.weiChatFriend, R.id.weiChatCicle, R.id.qqFriend, R.id.qqZone, R.id.weibo, R.id.copyLink, R.id.twoMa};
    /**
     * The last remote or empty cover URL loaded by setCoverImage, passed to onChangeImage as the
     * old URL. Local file paths do not update it.
     */
    private String mUrl = "";
    /**
     * When null, a share tap takes the save-and-upload path instead of sharing directly.
     */
    private Share mShare = null;
    /**
     * Editable project data. The label setters create it if none exists.
     */
    private Info mInfo = null;
    /**
     * Set when a ToCutModel cover finishes rendering. While non-null, upLoadImage uploads it
     * before saving. It is cleared after a successful upload, by initData, and when a different
     * Info is set.
     */
    private Bitmap mCoverBitmap = null;
    private View mShareMainView = null;
    private LinearLayout mNewGuideShareItemLinearLayout = null;

    /**
     * Both constructors inflate the layout. The context must be a BaseActivity, or the cast in
     * init throws ClassCastException.
     */
    public ShareView(Context context) {
        super(context);

        init();
        initView();
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        initView();
    }

    /**
     * Builds a Share from an Info, so info and its projectid must be non-null. A projectid
     * starting with "http" at index 0 is used as the URL as it is; otherwise it is appended to
     * HttpConfig.baseUrl. For example, "abc123" becomes baseUrl + "abc123", and "xhttp" also gets
     * the prefix.
     */
    public static Share getShare(Info info) {
        Share share = new Share();
        share.content = info.text;
        if (info.projectid.indexOf("http") == 0) {
            share.url = info.projectid;
        } else {
            share.url = HttpConfig.baseUrl + info.projectid;
        }
        share.title = info.title;
        share.content = info.text;
        share.image = info.imageUrl;
        share.qrCodeUrl = info.qrCodeUrl;
        return share;
    }

    private void init() {
        mActivity = (BaseActivity) getContext();
        mImageLoaders = new ImageLoader2();
    }

    /**
     * Registering this view as the callback routes share results to onShareSuccess and
     * onShareFail. The context must be an Activity.
     */
    private void initShare() {
        mShareOrLoad = new ShareHelper((Activity) getContext());
        mShareOrLoad.setCallback(this);
    }

    private void initView() {
        // Inflating into this view attaches the layout, which every findViewById below depends on.
        LayoutInflater.from(getContext()).inflate(R.layout.view_share, this);

        mBarView = (NavigationBarView) findViewById(R.id.barView);
        mBarView.getLeftView().setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPop.dismiss();
            }
        });
        mBarView.getTitle().setVisibility(View.GONE);
        // The bar stays hidden until showEdit reveals it.
        mBarView.setVisibility(GONE);

        mEditProject = (LinearLayout) findViewById(R.id.edit_project_home);
        mShareTo = (LinearLayout) findViewById(R.id.shareTo);
        mButton = (Button) findViewById(R.id.cancel);
        mNum = (TextView) findViewById(R.id.number);
        mEditText = (EditText) findViewById(R.id.description);
        mTitleTextView = (EditText) findViewById(R.id.name);
        mImageView = (MakaBgImage) findViewById(R.id.thumb);
        mFunction = (TextView) findViewById(R.id.function);
        mIndustry = (TextView) findViewById(R.id.industry);
        mBoxShareLayout = (LinearLayout) findViewById(R.id.share_box);
        mIsOpen = (Switch) findViewById(R.id.switch_open);
        mOpenTitle = (TextView) findViewById(R.id.open_title);
        // Toggling writes 1 or 0 into mInfo.isOpen and marks the dialog as edited, so mInfo must
        // be set before the user can reach the switch.
        mIsOpen.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(Switch arg0, boolean open) {
                mPop.mEdited = true;
                if (open) {
                    mInfo.isOpen = 1;
                    mOpenTitle.setText(R.string.maka_project_open_tip);
                } else {
                    mInfo.isOpen = 0;
                    mOpenTitle.setText(R.string.maka_project_close_tip);
                }
            }
        });

        // Registers all seven ids, including copy link and QR code, which onClick tells apart by
        // id.
        for (int i = 0; i < mResid.length; i++) {
            findViewById(mResid[i]).setOnClickListener(this);
        }
        mImageView.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mIndustry.setOnClickListener(this);
        mFunction.setOnClickListener(this);
        listenerTextView();
        // A touch anywhere in the frame focuses its field. Returning false lets the touch carry on
        // to normal handling.
        findViewById(R.id.frame_description).setOnTouchListener(new android.view.View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showInput(mEditText);
                return false;
            }
        });
        findViewById(R.id.frame_title).setOnTouchListener(new android.view.View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showInput(mTitleTextView);
                return false;
            }
        });
    }

    private void goPingfengMaka() {
    }

    /**
     * Places the guide overlay over newGuideView1 inside shareMain, 10dp higher and 18dp further
     * left. The second guide is placed 20px below the item's height. This needs a finished layout,
     * because getHeight returns 0 before one.
     */
    private void setShareNewGuideView() {

        mShareMainView = findViewById(R.id.shareMain);

        mNewGuideShareItemLinearLayout = (LinearLayout) findViewById(R.id.newGuideShareItemView);
        GuideViewRect rect = GuideViewLocator.locate(mShareMainView.findViewById(R.id.newGuideView1), mShareMainView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNewGuideShareItemLinearLayout.getLayoutParams();
        lp.topMargin = rect.top - AppInfoUtils.dpToPx(10.0F);
        lp.leftMargin = rect.left - AppInfoUtils.dpToPx(18.0F);

        mNewGuideShareItemLinearLayout.setLayoutParams(lp);

        View shareViewNewGuide = findViewById(R.id.shareViewNewGuide);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) shareViewNewGuide.getLayoutParams();
        int height = mShareMainView.findViewById(R.id.newGuideView1).getHeight();
        lp1.topMargin = height + 20;
        shareViewNewGuide.setLayoutParams(lp1);

        LinearLayout l = (LinearLayout) mNewGuideShareItemLinearLayout
                .findViewById(R.id.newGuideView1);
        // The overlay's children also route taps through onClick, which matches them by id.
        for (int i = 0; i < l.getChildCount(); i++) {
            l.getChildAt(i).setOnClickListener(this);
        }

        mNewGuideShareItemLinearLayout.setVisibility(View.VISIBLE);
        shareViewNewGuide.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the keyboard, then focuses the field and selects all of its text, so typing replaces
     * it.
     */
    private void showInput(EditText editView) {
        AppInfoUtils.showSoftInput(editView, null);
        editView.setFocusable(true);
        editView.setFocusableInTouchMode(true);
        editView.requestFocus();
        editView.setSelection(0, editView.length());
    }

    public void onDestory() {
    }

    /**
     * Two-button prompt. Only position 2 opens the store rating page.
     */
    private void showRemind() {
        new RemindAlertDialog(mActivity).showData(new String[]{"以后再说", "去评分"}, "分享成功",
                "为Pagely评分，让更多人使用Pagely吧!", -1, new RemindAlertDialog.OnRemindItemClickListener() {

                    @Override
                    public void onRemindItemClick(int position, int pos2) {
                        if (position == 2) {
                            AppInfoUtils.rateApp(mActivity);
                        }
                    }
                });
    }

    /**
     * 分享后处理用户评分提示
     */
    private boolean showShareRemind() {
        // Returns true when no prompt is due, and onShareSuccess then opens the project list
        // itself. Returns false when the dialog is shown, because the dialog then handles
        // navigation.
        if (mMainView == null) {
            mMainView = new PresenterMainView(mActivity);
        }
        // When obtainPrefs is true, the prompt appears. Every button opens the project list,
        // position 0 also opens the store rating and position 2 opens the feedback page.
        if (mMainView.obtainPrefs()) {
            AppInfoUtils.logMessage("我要发生请求");
            RemindAlertDialog alert = new RemindAlertDialog(mActivity);
            alert.setKeyListener(new RemindAlertDialog.OnDialogKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, int event, KeyEvent ce) {
                    // Back also opens home tab 2. Returning false leaves the dialog's normal key
                    // handling in place.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        HomeNavigator.open(getContext(), 2);
                    }

                    return false;
                }
            });
            alert.showData(new String[]{"告诉大家还不错", "找Pagely吐个槽"}, "分享成功",
                    "Pagely是否给你带来愉快的创作体验", -1, new RemindAlertDialog.OnRemindItemClickListener() {

                        @Override
                        public void onRemindItemClick(int position, int pos2) {
                            startMyProjects();
                            if (position == 0) {
                                AppInfoUtils.rateApp(mActivity);
                            } else if (position == 2) {
                                AppStoreNavigator.openFeedback(mActivity);
                            }
                        }
                    });
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the same home tab, 2, that the back key opens in showShareRemind.
     */
    private void startMyProjects() {

        HomeNavigator.open(mActivity, 2);
    }

    /**
     * Needs mShare and mShareOrLoad to be set, which setShareInfo does. A Share without a URL
     * shows a toast instead of sharing.
     */
    private void startShare(SHARE_MEDIA platform) {
        boolean ret = checkShare();
        if (ret) {
            mShareOrLoad.share(platform, mShare.url, mShare.content, mShare.title, mShare.image);
        } else {
            ToastUtil.showToast(R.string.maka_exception_data_please_try);
        }
    }

    /**
     * 校验分享数据，内容和标题为空时补上默认值
     */
    private boolean checkShare() {
        // The defaults are written into mShare itself, so they stay for later shares. The image is
        // not checked.
        if (StringUtils.isEmpty(mShare.url)) {
            return false;
        }
        if (StringUtils.isEmpty(mShare.content)) {
            mShare.content = "这是我用Pagely.example做的哦，有没有觉得很高大上啊~快来膜拜我！";
        }
        if (StringUtils.isEmpty(mShare.title)) {
            mShare.title = "我的Pagely作品";
        }
        return true;
    }

    /**
     * The loop covers the first five ids (mResid.length - 2 = 5), which are the platform buttons
     * only. Without a listener the tap is ignored, but the method still returns.
     */
    @Override
    public void onClick(View v) {
        // 分享按钮
        for (int i = 0; i < (mResid.length - 2); i++) {
            if (v.getId() == mResid[i]) {
                if (mOnShareListener != null) {
                    // With no Share, the edited Info is validated and saved first, and the index
                    // goes along to onSaveOrShareProject. Otherwise the share starts at once.
                    if (mShare == null) {
                        upLoadImage(i, getInfo());
                    } else {
                        shareProject(i);
                    }
                }
                return;
            }
        }

        // The cancel view is mButton, so the mButton branch below also matches and adds nothing.
        if (v.getId() == R.id.cancel) {
            mPop.dismiss();
        }
        if (v.getId() == mResid[5]) {
            copyLink();

        } else if (v.getId() == mResid[6]) {
            JumpToMa();
        } else if (v == mButton) {

        } else if (v == mImageView) {
            if (mOnShareListener != null) {
                mOnShareListener.onChangeImage(mUrl);
            }
        } else if (v == mFunction) {
            // Both pickers open with the current id, so mInfo must be non-null.
            mPop.showFunction(mInfo.funtionId);
        } else if (v == mIndustry) {
            mPop.showIndustry(mInfo.industryId);
        }
    }

    private void JumpToMa() {
        // Nothing happens without a Share, even when an Info is set.
        if (mOnShareListener != null && mShare != null) {
            String url;
            if (mInfo != null) {
                // With project info the QR points at the project link built as in getShare rather
                // than the share URL, matching copyLink.
                url = getShare(mInfo).url;
            } else {
                url = mShare.url;
            }
            mOnShareListener.OnJumpQrCode(url);
        }

    }

    /**
     * Prefers the URL built from the edited Info and falls back to mShare.url, so one of them must
     * be set. The success toast shows whichever URL was copied.
     */
    private void copyLink() {
        String url = "";
        Info info = getInfo();
        if (info != null) {
            url = getShare(info).url;
        } else {
            url = mShare.url;
        }
        AppInfoUtils.copyToClipboard(url);
        ToastUtil.showToast(R.string.maka_copy_link_success);
    }

    /**
     * start新手引导设置
     */
    protected boolean startNewGuideShare() {
        return false;
    }

    @Override
    public void onShareFail(String arg0) {
        if (startNewGuideShare()) {
        }
    }

    /**
     * After success, a share built from an Info (mType SHOW_SHARE_AND_EDIT) may show the rating
     * prompt. If none is due, the project list opens and the method returns before mType is reset.
     */
    @Override
    public void onShareSuccess() {

        if (mType == SHOW_SHARE_AND_EDIT) {
            if (showShareRemind()) {
                startMyProjects();
                return;
            }
        }

        if (isShareMaka()) {
            goPingfengMaka();
        }
        // Resets the mode to SHOW_ONLY_SHARE.
        mType = 0;
    }

    /**
     * 检查二维码地址是否为 native
     */
    private boolean isShareMaka() {
        String url;
        if (mInfo != null) {
            url = mInfo.qrCodeUrl;
        } else {
            url = mShare.qrCodeUrl;
        }
        return "native".equals(url);
    }

    /**
     * 监听输入变化
     */
    private void listenerTextView() {
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPop.mEdited = true;
                mPop.mDescEdited = true;
                // The counter turns red past the limit: 141 characters shows "141/140" in red,
                // while 140 stays grey. upLoadImage rejects anything over 140.
                if (s.length() <= 140) {
                    mNum.setTextColor(0xFFD8D8D8);
                } else {
                    mNum.setTextColor(Color.RED);
                }
                mNum.setText(s.length() + "/140");
            }
        });

        mTitleTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                mPop.mEdited = true;
                mPop.mTitleEdited = true;
            }
        });
    }

    /**
     * Plays the slide-down animation and switches to GONE only when it ends, so the panel stays
     * visible while it moves.
     */
    public void close() {
        mIsShow = false;
        Animation ta = AnimationUtils.loadAnimation(getContext(), R.anim.template_view_move_down);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        this.startAnimation(ta);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * 隐藏dialog
     */
    public void hideDialog() {
        // Does nothing until a Share has created the helper.
        if (mShareOrLoad != null) {
            mShareOrLoad.hideDialog();
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Clears the project, share and cover state, and resets the labels and thumbnail. The
        // title and description fields keep their text.
        mInfo = null;
        mShare = null;
        mCoverBitmap = null;
        mIndustry.setText(R.string.maka_hangye_tab);
        mFunction.setText(R.string.maka_function_tab);
        mImageView.setImageBitmap(null);
    }

    public void reSetImage() {
        if (mInfo != null) {
            setCoverImage(mInfo.imageUrl);
        }
    }

    /**
     * Null counts as an empty string. A string containing "http", or an empty one, loads through
     * the image loader at 70dp, with the default image used for empty. Other strings are read as
     * local file paths. A ToCutModel renders into the thumbnail and keeps the result for upload.
     * Any other type throws IllegalArgumentException.
     */
    public void setCoverImage(Object o) {
        if (o == null) {
            o = "";
        }
        if (o instanceof String) {
            String url = o.toString();
            if (url.contains("http") || url.length() == 0) {
                ImageLoadRequest request = new ImageLoadRequest();
                request.context = mActivity;
                request.url = url.length() == 0 ? "https://cdn.pagely.example/images/default.jpg" : url;
                request.imageView = mImageView;
                request.placeholderResId = R.drawable.maka_image_color_rect;
                request.width = DensityUtil.dpToPx(70.0F);
                request.height = DensityUtil.dpToPx(70.0F);
                mImageLoaders.loadImage(request);
                mUrl = url;
            } else {
                // Two-pass decode: the first pass reads only the bounds, which lets BitmapUtils
                // pick an inSampleSize for 70dp, and the second pass decodes the reduced bitmap.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(url, options);
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, DensityUtil.dpToPx(70.0F), DensityUtil.dpToPx(70.0F));
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                mImageView.setImageBitmap(bitmap);
            }

        } else if (o instanceof ToCutModel) {
            // The placeholder shows until rendering finishes and the callback stores the bitmap.
            mImageView.setImageResource(R.drawable.maka_image_color_rect);
            mImageView.setImageView((ToCutModel) o, new ImageCallbacks.ImageLoadCallback() {

                @Override
                public void onLoadImageOver(Bitmap bitmap) {
                    mCoverBitmap = bitmap;
                }
            });
        } else {
            throw new IllegalArgumentException("传入的object对象只能是string 和 toCutModel");
        }
    }

    /**
     * Creates an Info if none exists, so a label can be picked before setInfo. Stores the name and
     * id and shows the name. item must be non-null.
     */
    public void setFunctionLabel(LabelModel item) {
        if (mInfo == null) {
            mInfo = new Info();
        }
        mInfo.funtion = item.getName();
        mInfo.funtionId = item.getId();
        mFunction.setText(item.getName());
    }

    public void setIndustryLabel(LabelModel item) {
        if (mInfo == null) {
            mInfo = new Info();
        }
        mInfo.industry = item.getName();
        mInfo.industryId = item.getId();
        mIndustry.setText(item.getName());
    }

    /**
     * Passing null clears mInfo but leaves the fields showing their old text. A null title is
     * replaced with "" on the caller's object. Empty labels keep whatever the labels showed
     * before.
     */
    public void setInfo(Info info) {
        // A cover loaded for another project is not this one's.
        if (info != mInfo) {
            mCoverBitmap = null;
        }
        mInfo = info;
        if (info == null) {
            return;
        }
        setCoverImage(info.imageUrl);
        mEditText.setText(info.text);
        mNum.setText(((info.text == null ? 0 : info.text.length()) + "/140"));
        if (info.title == null) {
            info.title = "";
        }
        mTitleTextView.setText(info.title);
        if (info.funtion != null && info.funtion.length() != 0) {
            mFunction.setText(info.funtion);
        }
        if (info.industry != null && info.industry.length() != 0) {
            mIndustry.setText(info.industry);
        }
        // 0 means closed, and any other value shows the switch as open.
        if (info.isOpen == 0) {
            mIsOpen.setChecked(false);
            mOpenTitle.setText(R.string.maka_project_close_tip);
        } else {
            mIsOpen.setChecked(true);
            mOpenTitle.setText(R.string.maka_project_open_tip);
        }
    }

    /**
     * Returns the stored object itself after copying in the current title and description, or null
     * when there is none.
     */
    public Info getInfo() {
        if (mInfo == null) {
            return null;
        }
        if (mEditText != null && mEditText.getText() != null) {
            mInfo.text = mEditText.getText().toString();
        }
        if (mTitleTextView != null && mTitleTextView.getText() != null) {
            mInfo.title = mTitleTextView.getText().toString();
        }
        return mInfo;
    }

    public void setOnChangeImageListener(OnShareListener listener) {
        mOnShareListener = listener;
    }

    /**
     * 设置分享源url和内容
     * 
     * @param share
     */
    public void setShareInfo(Share share) {
        // The ShareHelper is recreated before the share is stored. share may be null, as when show
        // runs without one.
        initShare();
        mShare = share;
    }

    public void setData(Share share) {

    }

    public void setmPop(ShareDialog pop) {
        mPop = pop;
    }

    /**
     * onSaveOrShareProject receives a platform index from 0 to 4, or -1 from the save-only button.
     * onChangeImage receives mUrl.
     */
    public interface OnShareListener {

        void onChangeImage(String oldUrl);

        void onSaveOrShareProject(int index, Info info);

        void OnJumpQrCode(String urlToQR);

    }

    /**
     * Indexes outside 0 to 5 (mShares.length) are ignored. Without a Share, one is built from
     * mInfo, which must then be set, and the mode is marked so success can prompt for a rating.
     * Otherwise the existing Share is applied again, which renews the helper.
     */
    public void shareProject(int shareType) {

        if (shareType >= mShares.length || shareType < 0) {
            return;
        }
        if (mShare == null) {
            mType = SHOW_SHARE_AND_EDIT;
            setShareInfo(ShareView.getShare(mInfo));
        } else {
            mType = SHOW_ONLY_SHARE;
            setShareInfo(mShare);
        }
        startShare(mShares[shareType]);
        mPop.dismiss();
    }

    /**
     * 不带项目信息显示
     * 
     * @param shareInfo
     * @param type
     */
    public void show(Share shareInfo, int type) {
        // The null Info makes setInfo clear any previous project.
        show(shareInfo, null, type);
    }

    public void showEdit() {
        // Moves the share box 260dp down to make room for the edit section, and turns the bar's
        // right button into save-only, which saves with index -1.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBoxShareLayout.getLayoutParams();
        lp.topMargin = AppInfoUtils.dpToPx(260.0F);
        mBoxShareLayout.setLayoutParams(lp);

        mEditProject.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.GONE);
        mBarView.setVisibility(VISIBLE);
        mBarView.getRightTextView().setVisibility(VISIBLE);
        mBarView.getRightTextView().setText(R.string.maka_save_only);
        mBarView.getRightView().setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mOnShareListener != null) {
                    upLoadImage(-1, getInfo());
                }
            }
        });

    }

    /**
     * Checks run in order: Info present, title non-empty, description 1 to 140 characters. Each
     * failure shows a toast and returns with the dialog still open. The listener must be non-null.
     * On success the progress dialog is not closed here.
     */
    public void upLoadImage(final int shareType, final Info info) {
        if(info == null) {
            ToastUtil.showToast(R.string.maka_exception_data);
            return;
        }
        if (mTitleTextView.getText() == null || mTitleTextView.getText().length() == 0) {
            ToastUtil.showToast(R.string.maka_please_input_title);
            return;
        }
        if (mEditText.getText() == null || mEditText.getText().length() == 0) {
            ToastUtil.showToast(R.string.maka_please_input_pingjia1);
            return;
        } else {
            if (mEditText.getText() != null && mEditText.getText().length() > 140) {
                ToastUtil.showToast(R.string.maka_you_input_max_140);
                return;
            }
        }
        mPop.dismiss();
        mActivity.showProgressDialog();
        // With a cover bitmap, the bitmap is uploaded first. Success stores the returned URL in
        // info.imageUrl before calling the listener, and each failure closes the progress dialog
        // and shows the panel again so the user can retry.
        if (mCoverBitmap != null) {
            HttpClient.getInstance().uploadImage("you", mCoverBitmap, new HttpCallbacks.HttpCallbackListener() {

                @Override
                public void onUpLoadOver(String url, int i, int length, int position) {
                    Message message = new Message();
                    message.obj = url;

                    // Posting through a Handler on the main looper runs the view and listener work
                    // on the UI thread, whichever thread delivers the upload callback.
                    new Handler(Looper.getMainLooper()) {

                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            info.imageUrl = MakaUtil.getImageUrl(msg.obj.toString());
                            mOnShareListener.onSaveOrShareProject(shareType, info);
                            mCoverBitmap = null;
                        }

                        ;
                    }.sendMessage(message);
                }

                @Override
                public void onKeyError() {
                    new Handler(Looper.getMainLooper()) {

                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            ToastUtil.showToast(R.string.maka_upLoadImage_fails);
                            mActivity.closeProgressDialog();
                            mPop.show();
                        }

                        ;
                    }.sendMessage(new Message());
                }

                @Override
                public void onDataError() {
                    new Handler(Looper.getMainLooper()) {

                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            ToastUtil.showToast(R.string.maka_upLoadImage_fails);
                            mActivity.closeProgressDialog();
                            mPop.show();
                        }

                        ;
                    }.sendMessage(new Message());
                }

                @Override
                public void onUploadError() {
                    new Handler(Looper.getMainLooper()) {

                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            ToastUtil.showToast(R.string.maka_upLoadImage_fails);
                            mActivity.closeProgressDialog();
                            mPop.show();
                        }

                        ;
                    }.sendMessage(new Message());
                }
            });
        } else {
            mOnShareListener.onSaveOrShareProject(shareType, info);
        }
    }

    public void show(Share share, Info info, final int type) {
        // Returns before anything changes once the activity is finishing.
        if (mActivity.isFinishing()) {
            // activity已经被调用了finish
            return;
        }
        mIsShow = true;
        // Stays invisible until the animation starts, then shows the sections for the type; other
        // type values leave the sections as they are. The Share and Info are applied right away,
        // before the animation starts.
        setVisibility(INVISIBLE);
        Animation ta = AnimationUtils.loadAnimation(getContext(), R.anim.template_view_move_up);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
                if (type == SHOW_ONLY_SHARE) {
                    mEditProject.setVisibility(View.GONE);
                    mButton.setVisibility(View.VISIBLE);
                } else if (type == SHOW_SHARE_AND_EDIT) {
                    mEditProject.setVisibility(View.VISIBLE);
                    mButton.setVisibility(View.GONE);
                }
            }
        });

        this.startAnimation(ta);
        setShareInfo(share);
        setInfo(info);
    }

    /**
     * Fields default to "" so the empty checks in checkShare work. image is an Object and is
     * passed as it is to ShareHelper.
     */
    public static class Share {

        public String qrCodeUrl = "";
        public String url = "";
        public Object image = "";
        public String title = "";
        public String content = "";
    }

    /**
     * isOpen 0 means closed and any other value means open. projectid is either a full URL or a
     * path that getShare appends to baseUrl.
     */
    public static class Info {

        public String imageUrl = "";
        public String text = "";
        public String title = "";
        public String funtionId = "";
        public String funtion = "";
        public String industry = "";
        public String industryId = "";
        public String projectid = "";
        public String qrCodeUrl = "";
        public int isOpen;
    }

    /**
     * Returns null until setShareInfo has run.
     */
    public ShareHelper getShare() {
        return mShareOrLoad;
    }
}
