/*
 * Builds the share panel shown inside a share dialog. The panel holds platform buttons, copy-link
 * and QR actions, and an edit area for a project's title, description, cover, labels and open
 * flag. It holds two data sources: ShareParams for direct sharing and ShareInfo2 for editable
 * project info, and the link, QR and type lookups prefer ShareInfo2 when present.
 * showWithAnimation loads both sources. A platform click then goes either through submitShare,
 * which validates the fields, uploads a pending cover through UploadCallback and hands the result
 * to the ShareActionListener, or through performShare, which shares via ShareHelper and reports
 * back to onShareSuccess.
 */
package com.garlanex.app.presenter.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.garlanex.app.home.HomeNavigator;
import com.garlanex.app.model.createproject.ToCutModel;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.postereditor.utils.BitmapUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.feedback.AppStoreNavigator;
import com.garlanex.app.util.http.HttpClient;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.imagecache.ImageCallbacks;
import com.garlanex.app.util.remind.RemindAlertDialog;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.share.ShareHelper;
import com.garlanex.app.util.share.ShareCallback.ShareListener;
import com.garlanex.app.util.text.StringUtils;
import com.garlanex.app.util.view.NavigationBarView;
import com.garlanex.app.view.createproject.view.MakaBgImage;
import com.rey.material.widget.Switch;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享dialog视图
 */
public class MakaShareView extends LinearLayout implements View.OnClickListener, ShareListener {
    //分享模式，显示取消按钮
    public static final int C = 0;
    //编辑模式，显示项目编辑区
    public static final int D = 1;
    /**
     * Set when a ToCutModel cover finishes loading. While it is non-null, submitShare uploads it
     * before calling onShareRequested. UploadSuccessHandler clears it afterwards, and reset or
     * another project's info clears it too.
     */
    Bitmap coverBitmap = null;
    /**
     * The hosting dialog is dismissed before sharing or uploading and reopened by the upload error
     * handlers, so it must be set through setmPop before any click.
     */
    MakaShareDialog shareDialog;
    public LinearLayout shareBox;
    /**
     * onClick and the save button check this before calling submitShare or performShare, which
     * then use it without a null check.
     */
    ShareActionListener listener;
    /**
     * Holds a remote or empty cover string from setCoverImage and is handed to onChangeImage when
     * the thumbnail is tapped; local paths and cut models leave it unchanged.
     */
    private String coverUrl = "";
    private Activity activity;
    public ShareHelper shareHelper = null;
    /**
     * The first five ids line up with shareMedias indices 0 to 4 in onClick; index 5 is copy link
     * and index 6 is the QR code.
     */
    private int[] buttonIds = new int[]{R.id.weiChatFriend, R.id.weiChatCicle, R.id.qqFriend, R.id.qqZone, R.id.weibo,
            R.id.copyLink, R.id.twoMa};
    private LinearLayout editProjectHome = null;
    private LinearLayout shareTo = null;
    private Button cancelButton = null;
    private TextView numberText = null;
    private EditText descriptionEdit = null;
    private EditText nameEdit = null;
    private MakaBgImage thumbImage = null;
    private TextView functionText = null;
    private TextView industryText = null;
    private NavigationBarView navigationBar;
    private Switch openSwitch;
    private TextView openTitle;
    /**
     * Set through setShareInfo; while it is null, platform clicks go through submitShare instead
     * of performShare.
     */
    private ShareParams shareParams = null;
    /**
     * getInfo writes the current title and description into this object, and isNativeType,
     * jumpQrCode and copyLink prefer it over shareParams.
     */
    private ShareInfo2 shareInfo = null;
    private boolean visible = false;
    /**
     * Indexed by the platform button index that performShare receives.
     */
    private SHARE_MEDIA[] shareMedias = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SINA};
    /**
     * Set to C or D by performShare and read by onShareSuccess to decide whether the rating prompt
     * applies; reset to 0 at the end of a success that does not return early.
     */
    private int pendingAction = 0;
    private MakaPresenterMainView presenterMainView = null;
    private View unusedView;
    private LinearLayout unusedLayout;

    public MakaShareView(Context context) {
        super(context);
        // Runs before initViews; the context must be an Activity or the cast throws
        // ClassCastException.
        initActivity();
        initViews();
    }

    public MakaShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initActivity();
        initViews();
    }

    /**
     * A linkPath starting with "http" (any case) is used as the URL unchanged. Any other path is appended to
     * HttpConfig.baseUrl.
     */
    public static ShareParams toShareParams(ShareInfo2 shareInfo2) {
        ShareParams shareParams = new ShareParams();
        shareParams.description = shareInfo2.description;
        if (shareInfo2.linkPath.regionMatches(true, 0, "http", 0, 4)) {
            shareParams.url = shareInfo2.linkPath;
        } else {
            shareParams.url = HttpConfig.baseUrl + shareInfo2.linkPath;
        }
        shareParams.title = shareInfo2.title;
        shareParams.description = shareInfo2.description;
        // cover receives the coverUrl String, though the field accepts any Object.
        shareParams.cover = shareInfo2.coverUrl;
        shareParams.shareType = shareInfo2.shareType;
        return shareParams;

    }

    /**
     * 是否是原生分享，还是H5 分享
     *
     * @return 返回true 是原生，false  是H5
     */
    private boolean isNativeType() {
        String shareType;
        // shareInfo wins over shareParams; only the exact string "native" counts, so an empty or
        // differently cased type is treated as H5.
        if (shareInfo != null) {
            shareType = shareInfo.shareType;
        } else {
            shareType = shareParams.shareType;
        }
        boolean isNative = "native".equals(shareType);
        return isNative;
    }

    /**
     * 设置editeText监听事件
     */
    private void addTextWatchers() {
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the description marks the dialog as edited and rewrites the length
                // counter.
                shareDialog.labelSelected = true;
                shareDialog.pendingShare = true;
                // Up to 140 characters keeps the first colour; 141 or more switch to the other,
                // e.g. 145 characters shows "145/140" in the second colour.
                if (s.length() <= 140) {
                    numberText.setTextColor(0xffd8d8d8);
                } else {
                    numberText.setTextColor(0xffff0000);
                }
                numberText.setText(s.length() + "/140");
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Editing the title sets shareEnabled rather than pendingShare.
                shareDialog.labelSelected = true;
                shareDialog.shareEnabled = true;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * 显示打分评论dialog提示
     */
    private boolean showRemindDialog() {
        // Created lazily on first use and kept for later shares.
        if (presenterMainView == null) presenterMainView = new MakaPresenterMainView(activity);
        // Returns true when this is not the first shared project, which tells onShareSuccess to go
        // straight home; only the first share shows the rating prompt and returns false.
        if (!presenterMainView.isFirstShareProject()) {
            return true;
        }
        AppInfoUtils.logDebug("我要发生请求");
        final RemindAlertDialog alertDialog = new RemindAlertDialog(activity);
        alertDialog.setKeyListener(new RemindAlertDialog.OnDialogKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, int action, KeyEvent event) {
                // Back on the prompt opens home tab 2 and returns false, leaving the key
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    HomeNavigator.openTab(getContext(), 2);
                }
                return false;
            }
        });
        alertDialog.showData(new String[]{
                        "告诉大家还不错",
                        "找PIXO吐个槽"},
                "分享成功",
                "PIXO是否给你带来愉快的创作体验",
                -1,
                new RemindAlertDialog.OnRemindItemClickListener() {
                    @Override
                    public void onRemindItemClick(int which, int position) {
                        // Each item choice navigates home first; choice 0 then opens the app store
                        // page and choice 2 opens feedback.
                        navigateHome();
                        if (which == 0) {
                            AppInfoUtils.openAppStore(activity);
                        } else if (which == 2) {
                            AppStoreNavigator.openFeedback(activity);
                        }
                    }
                });
        return false;
    }

    /**
     * 跳转到主界面
     */
    private void navigateHome() {
        // Tab index 2 is the same tab the back-key handler in showRemindDialog opens.
        HomeNavigator.openTab(activity, 2);
    }

    public ImageView getImageView() {
        return thumbImage;
    }

    public ShareInfo2 getInfo() {
        // Returns null when no project info was set, which submitShare reports as a data error.
        if (shareInfo == null) {
            return null;
        }
        // Copies the edit fields into shareInfo itself, so the returned object is the stored one
        // and carries the latest text.
        if (descriptionEdit != null && descriptionEdit.getText() != null) {
            shareInfo.description = descriptionEdit.getText().toString();
        }
        if (nameEdit != null && nameEdit.getText() != null) {
            shareInfo.title = nameEdit.getText().toString();
        }

        return shareInfo;
    }

    public ShareHelper getShare() {
        return shareHelper;
    }

    @Override
    public void onClick(View view) {
        // Checks only the first five ids (length 7 minus 2); a match returns at once, so copy link
        // and QR are handled below.
        for (int i = 0; i < buttonIds.length - 2; i++) {
            if (view.getId() == buttonIds[i]) {
                if (listener != null) {
                    // Without direct share params the click goes through validation and a possible
                    // cover upload in submitShare; otherwise it shares at once.
                    if (shareParams == null) submitShare(i, getInfo());
                    else performShare(i);
                }
                return;
            }
        }
        // The cancel id dismisses the dialog and then still runs the chain below.
        if (view.getId() == R.id.cancel)
            shareDialog.dismiss();
        if (view.getId() == buttonIds[5]) {
            copyLink();
        } else if (view.getId() == buttonIds[6]) {
            jumpQrCode();
        } else if (view == cancelButton) {
        } else if (view == thumbImage) {
            if (listener != null) listener.onChangeImage(coverUrl);
        } else if (view == functionText) {
            // These read ids from shareInfo, so shareInfo must be set before the label texts are
            // tapped.
            shareDialog.selectLabelType(shareInfo.functionId);
        } else if (view == industryText) {
            shareDialog.showIndustryLabels(shareInfo.industryId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures each child with unlimited height and makes this view exactly as tall as the
        // tallest child plus vertical padding; e.g. children of 300 and 500 px with 10 px top and
        // bottom padding give 520 px.
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int measuredHeight = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (measuredHeight > max) max = measuredHeight;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY));
    }

    @Override
    public void onShareSuccess() {

        // D marks a share built from project info; if this is not the first share it goes home and
        // returns early, leaving pendingAction unchanged.
        if (pendingAction == D && showRemindDialog()) {
            navigateHome();
            return;
        }
        // Only native-type shares reach onShareFinished.
        if (isNativeType()) {
            onShareFinished();
        }

        pendingAction = 0;
    }


    private void onShareFinished() {
    }

    @Override
    public void onShareFail(String errorMessage) {
    }

    public void setData(ShareParams data) {
    }

    public void setCoverImage(Object url) {
        // A null object is treated as an empty string.
        if (url == null) {
            url = "";
        }
        if (url instanceof String) {
            String fileOrUrl = url.toString();
            // Remote URLs and the empty string are only remembered in coverUrl and are not drawn;
            // any other string is read as a local file path.
            if (fileOrUrl.contains("http") || fileOrUrl.length() == 0) {
                coverUrl = fileOrUrl;
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Two-pass decode: the first pass reads only the bounds, then the image is decoded
                // with a sample size chosen for a 70 dp square thumbnail to limit memory.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileOrUrl, opts);
                opts.inSampleSize = BitmapUtils.calculateInSampleSize(opts, DensityUtil.dpToPx(70.0F), DensityUtil.dpToPx(70.0F));
                opts.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(fileOrUrl, opts);
                thumbImage.setImageBitmap(bitmap);
            }
        } else if (url instanceof ToCutModel) {
            // Shows a placeholder until the cut model loads; the loaded bitmap becomes
            // coverBitmap, which makes the next submitShare upload it.
            thumbImage.setImageResource(R.drawable.maka_image_color_rect);
            thumbImage.setImageView((ToCutModel) url, new ImageCallbacks.ImageLoadCallback() {
                @Override
                public void onLoadImageOver(Bitmap bitmap) {
                    coverBitmap = bitmap;
                }
            });
        } else {
            // Any type other than String and ToCutModel throws.
            throw new IllegalArgumentException("传入的object对象只能是string 和 toCutModel");
        }
    }

    public void setFunctionLabel(LabelModel label) {
        // Creates an empty ShareInfo2 if none exists, so a label can be picked before project info
        // is set.
        if (shareInfo == null) {
            shareInfo = new ShareInfo2();
        }
        shareInfo.functionName = label.getName();
        shareInfo.functionId = label.getId();
        functionText.setText(label.getName());
    }

    public void setIndustryLabel(LabelModel label) {
        if (shareInfo == null) {
            shareInfo = new ShareInfo2();
        }
        shareInfo.industryName = label.getName();
        shareInfo.industryId = label.getId();
        industryText.setText(label.getName());
    }

    public void setInfo(ShareInfo2 info) {
        // A cover loaded for another project is not this one's.
        if (info != shareInfo)
            coverBitmap = null;
        shareInfo = info;
        // A null info clears shareInfo and leaves the fields showing their old values.
        if (info == null) {
            return;
        }
        setCoverImage(info.coverUrl);
        descriptionEdit.setText(info.description);
        // The counter starts at the description length, e.g. a 12-character description shows
        // "12/140"; a null description counts as 0.
        numberText.setText(new StringBuilder().append(info.description == null ? 0 : info.description.length()).append("/140").toString());
        // A null title is replaced with "" in the caller's object itself.
        if (info.title == null)
            info.title = "";
        nameEdit.setText(info.title);
        // Empty label names leave the current label text as it is.
        if (info.functionName != null && info.functionName.length() != 0)
            functionText.setText(info.functionName);
        if (info.industryName != null && info.industryName.length() != 0)
            industryText.setText(info.industryName);

        // openFlag 0 means closed; any other value turns the switch on.
        if (info.openFlag == 0) {
            openSwitch.setChecked(false);
            openTitle.setText(R.string.maka_project_close_tip);
        } else {
            openSwitch.setChecked(true);
            openTitle.setText(R.string.maka_project_open_tip);
        }
    }

    public void setOnChangeImageListener(ShareActionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置分享参数
     *
     * @param value 分享参数
     */
    public void setShareInfo(ShareParams value) {
        // Builds a fresh ShareHelper on each call with this view as its listener, so
        // onShareSuccess and onShareFail receive the results.
        initShareHelper();
        shareParams = value;
    }

    public void setmPop(MakaShareDialog mPop) {
        this.shareDialog = mPop;
    }

    /**
     * 跳转二维码界面
     */
    private void jumpQrCode() {
        if (listener != null) {
            // Prefers shareInfo's link built as in toShareParams, otherwise falls back to shareParams.url.
            String url = shareInfo != null ? toShareParams(shareInfo).url : shareParams.url;
            listener.OnJumpQrCode(url);
        }

    }

    private boolean validateParams() {
        // An empty URL fails validation; an empty description or title is filled with a default
        // text in shareParams itself.
        if (StringUtils.isEmpty(shareParams.url))
            return false;
        if (StringUtils.isEmpty(shareParams.description))
            shareParams.description = "这是我用pixo.example做的哦，有没有觉得很高大上啊~快来膜拜我！";
        if (StringUtils.isEmpty(shareParams.title))
            shareParams.title = "我的PIXO作品";
        return true;
    }

    /**
     * 拷贝链接
     */
    private void copyLink() {
        ShareInfo2 info = getInfo();
        // getInfo syncs the edited text first, and the link prefers shareInfo in the same way as
        // jumpQrCode.
        AppInfoUtils.copyText(info != null ? toShareParams(info).url : shareParams.url);
        ToastUtil.showToast(R.string.maka_copy_link_success);
    }

    private void initActivity() {
        activity = (Activity) getContext();
    }

    private void initShareHelper() {
        // Requires the context to be an Activity.
        shareHelper = new ShareHelper((Activity) getContext());
        shareHelper.setShareListener(this);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates the layout directly into this view, so the findViewById calls below resolve
        // against it.
        inflater.inflate(R.layout.view_share, this);

        //初始化导航dialog
        navigationBar = (NavigationBarView) findViewById(R.id.barView);
        navigationBar.getLeftView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        navigationBar.getTitle().setVisibility(View.GONE);
        // The navigation bar stays hidden until showEditMode.
        navigationBar.setVisibility(View.GONE);

        editProjectHome = (LinearLayout) findViewById(R.id.edit_project_home);
        shareTo = (LinearLayout) findViewById(R.id.shareTo);
        cancelButton = (Button) findViewById(R.id.cancel);
        numberText = (TextView) findViewById(R.id.number);
        descriptionEdit = (EditText) findViewById(R.id.description);
        nameEdit = (EditText) findViewById(R.id.name);
        thumbImage = (MakaBgImage) findViewById(R.id.thumb);
        functionText = (TextView) findViewById(R.id.function);
        industryText = (TextView) findViewById(R.id.industry);

        shareBox = (LinearLayout) findViewById(R.id.share_box);
        openSwitch = (Switch) findViewById(R.id.switch_open);
        openTitle = (TextView) findViewById(R.id.open_title);
        openSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean b) {
                // Writes openFlag on shareInfo, so shareInfo must be set before the switch is
                // toggled.
                shareDialog.labelSelected = true;
                if (b) {
                    shareInfo.openFlag = 1;
                    openTitle.setText(R.string.maka_project_open_tip);
                } else {
                    shareInfo.openFlag = 0;
                    openTitle.setText(R.string.maka_project_close_tip);
                }
            }
        });

        // Registers this view for every button id, including copy link and QR.
        for (int buttonId : buttonIds) {
            findViewById(buttonId).setOnClickListener(this);
        }
        thumbImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        industryText.setOnClickListener(this);
        functionText.setOnClickListener(this);

        addTextWatchers();

        // Touching a frame focuses the matching field and returns false, so the touch keeps being
        // dispatched.
        findViewById(R.id.frame_description).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusEdit(descriptionEdit);
                return false;
            }
        });
        findViewById(R.id.frame_title).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusEdit(nameEdit);
                return false;
            }
        });
    }

    //关闭shareHelper的dialog
    public void hideShareHelperDialog() {
        if (shareHelper != null) shareHelper.hideDialog();
    }

    /**
     * Drops both data sources and the loaded cover, and puts the label texts back to their default
     * tabs.
     */
    public void reset() {
        shareParams = null;
        shareInfo = null;
        // Clearing coverBitmap stops a stale cover from being uploaded on the next submitShare.
        coverBitmap = null;
        industryText.setText(R.string.maka_hangye_tab);
        functionText.setText(R.string.maka_function_tab);
        thumbImage.setImageBitmap(null);
    }

    public void refreshCover() {
        // Does nothing without shareInfo; otherwise reloads the cover from its current coverUrl.
        if (shareInfo != null)
            setCoverImage(shareInfo.coverUrl);
    }

    public void showEditMode() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shareBox.getLayoutParams();
        // Pushes the share box down 260 dp to make room for the edit area.
        lp.topMargin = AppInfoUtils.dpToPx(260.0F);
        shareBox.setLayoutParams(lp);

        editProjectHome.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        navigationBar.setVisibility(View.VISIBLE);
        navigationBar.getRightTextView().setVisibility(View.VISIBLE);
        navigationBar.getRightTextView().setText(R.string.maka_save_only);
        navigationBar.getRightView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save passes -1 as the action, which is not one of the platform indices, and
                // still goes through the submitShare checks.
                if (listener != null)
                    submitShare(-1, getInfo());
            }
        });
    }

    private void focusEdit(final EditText editText) {
        // Shows the keyboard, makes the field focusable, focuses it and selects all of its text.
        AppInfoUtils.showSoftInput(editText, null);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(0, editText.length());
    }

    public void onShareDialogShown() {
    }

    public void show(ShareParams shareParams, int action) {
        // Passes null info, so setInfo clears any earlier project info and only shareParams is
        // used.
        showWithAnimation(shareParams, null, action);

    }

    public void submitShare(final int action, ShareInfo2 info) {
        // The checks run in order: info present, title non-empty, description between 1 and 140
        // characters; the first failure shows its toast and stops.
        if (info == null) {
            ToastUtil.showToast(R.string.maka_exception_data);
            return;
        }
        if (nameEdit.getText() == null || nameEdit.getText().length() == 0) {
            ToastUtil.showToast(R.string.maka_please_input_title);
            return;
        }
        if (descriptionEdit.getText() == null || descriptionEdit.getText().length() == 0) {
            ToastUtil.showToast(R.string.maka_please_input_pingjia1);
            return;
        }
        if (descriptionEdit.getText() != null && descriptionEdit.getText().length() > 140) {
            ToastUtil.showToast(R.string.maka_you_input_max_140);
            return;
        }
        // The dialog is closed before the upload, and the upload error handlers show it again.
        shareDialog.dismiss();
        if (coverBitmap != null) {
            // With a loaded cover, UploadCallback calls onShareRequested after the upload with the
            // new URL; otherwise the listener is called at once with the info unchanged.
            HttpClient.getInstance().uploadImage("you", coverBitmap, new UploadCallback(this, info, action));
        } else {
            listener.onShareRequested(action, info);
        }
    }

    /**
     * 刷新当前视图的shareInfo,并以动画显示
     */
    public void showWithAnimation(ShareParams shareParams, ShareInfo2 info, final int action) {
        // Does nothing while the activity is finishing.
        if (activity.isFinishing())
            return;
        visible = true;
        // Stays invisible until the animation starts; it then turns visible and shows the edit
        // area for D or the cancel button for C, while other actions leave those views as they
        // were.
        setVisibility(INVISIBLE);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.template_view_move_up);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
                if (action == C) {
                    editProjectHome.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                } else if (action == D) {
                    editProjectHome.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                }


            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);
        // setShareInfo runs before setInfo, and both replace whatever the previous show left.
        setShareInfo(shareParams);
        setInfo(info);
    }

    public void hideWithAnimation() {
        visible = false;

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.template_view_move_down);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Becomes GONE only after the slide-down animation ends.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(anim);
    }

    //触发分享返回，则执行分享任务
    private void shareMedia(SHARE_MEDIA shareMedia) {
        // Validation may fill in a default title and description before ShareHelper gets the
        // values.
        if (!validateParams()) {
            ToastUtil.showToast(R.string.maka_exception_data_please_try);
            return;
        }
        shareHelper.share(shareMedia, shareParams.url, shareParams.description, shareParams.title, shareParams.cover);
    }

    public void performShare(final int index) {
        // Indices outside 0 to 5 are ignored without calling onShareStart.
        if (index >= shareMedias.length || index < 0) {
            return;
        }
        // onShareStart fires at once, while the share itself runs 500 ms later.
        listener.onShareStart();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no direct params, builds them from shareInfo and marks D; because
                // setShareInfo stores them, later clicks go straight to performShare until reset
                // or another show replaces them.
                if (shareParams == null) {
                    pendingAction = D;
                    setShareInfo(toShareParams(shareInfo));
                } else {
                    pendingAction = C;
                    setShareInfo(shareParams);
                }

                shareMedia(shareMedias[index]);
                // Dismisses the dialog after the share request has been handed to ShareHelper.
                shareDialog.dismiss();
            }
        }, 500);
    }


    /**
     * Callbacks from the panel: the QR link, share start, the validated share request with its
     * action index, and thumbnail taps with the current coverUrl.
     */
    public static interface ShareActionListener {
        void OnJumpQrCode(String url);

        void onShareStart();

        void onShareRequested(int index, MakaShareView.ShareInfo2 s);

        void onChangeImage(String url);
    }

    /**
     * Editable project share data; string fields default to "" and openFlag to 0.
     */
    public static class ShareInfo2 {
        public String coverUrl = "";
        public String description = "";
        public String title = "";
        public int openFlag;
        public String functionId = "";
        public String functionName = "";
        public String industryName = "";
        public String industryId = "";
        /**
         * May be absolute or relative to HttpConfig.baseUrl, as resolved in toShareParams.
         */
        public String linkPath = "";
        public String shareType = "";
    }

    /**
     * Direct share payload passed to ShareHelper; cover accepts any Object.
     */
    public static class ShareParams {
        public Object cover = "";
        public String shareType = "";
        public String title = "";
        public String description = "";
        public String url = "";
    }
}
