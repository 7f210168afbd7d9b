/*
 * Shows a bottom sheet of share buttons and shares a web link, an image link or a project to
 * social platforms, or copies the link, or shares it as a QR code image. newInstance packs the
 * content and a comma-separated list of platform keys into arguments, and onCreate reads them back
 * into fields. onViewCreated creates a SharePresenter and builds parallel lists of labels, icons,
 * platform types and SHARE_MEDIA values from those keys. When there is only one social key it
 * shares at once; otherwise it adds one button per key to llShare. Dismissing the sheet hides the
 * progress dialog and stops the presenter, and onDestroy releases the presenter.
 */
package com.garlanex.app.store.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.share.view.ShareView2;
import com.garlanex.app.share.presenter.SharePresenter;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.h5editor.utils.ImageSaveUtil;
import com.garlanex.app.store.base.fragment.BaseDialogFragment;
import com.garlanex.app.team.member.add.QrCodeHelper;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.share.ShareUtil;
import com.garlanex.work.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * des: 共享弹窗
 */
@Route(path = "/dialog/shareDialog")
public class MakaShareFragment extends BaseDialogFragment implements ShareView2, AdapterView.OnItemClickListener {

    private static final String TAG = "CommonShareFragment";


    /**
     * Argument keys that newInstance writes and onCreate reads back. newInstance writes every key
     * except KEY_PROJECT_MODEL, which onCreate reads only when something else has put it in the
     * arguments.
     */
    private static final String KEY_URL = "EXTRA_URL";
    private static final String KEY_THUMB_URL = "EXTRA_THUMB_URL";
    private static final String KEY_TITLE = "EXTRA_TITLE";
    private static final String KEY_DES = "EXTRA_DES";
    private static final String KEY_PROJECT_MODEL = "EXTRA_PROJECT_MODEL";
    private static final String KEY_PLATFORMS = "EXTRA_PLATFORMS";

    /**
     * 分享到微信好友
     */
    public static final String WEIXIN = "weixin";
    /**
     * 分享到微信朋友圈
     */
    public static final String WEIXIN_CIRCLE = "weixin_circle";
    /**
     * 分享到QQ
     */
    public static final String QQ = "qq";
    /**
     * 分享到QQ空间
     */
    public static final String QZONE = "qzone";
    /**
     * 分享到新浪
     */
    public static final String SINA = "sina";
    /**
     * 其他
     */
    public static final String OTHER = "other";
    /**
     * 复制链接
     */
    public static final String COPY_LINK = "copy_link";
    /**
     * 二维码
     */
    public static final String QR_CODE = "qr_code";
    /**
     * 全平台: 微信,朋友圈,QQ,QQ空间,新浪微博,其他
     */
    public static final String ALL_PLATFORMS = WEIXIN + "," + WEIXIN_CIRCLE + "," + QQ + "," + QZONE + "," + SINA + "," + OTHER;

    /**
     * Share content copied from the arguments in onCreate. Each field stays null when its key is
     * absent or when there are no arguments.
     */
    private String shareUrl;
    private String thumbUrl;
    private String shareTitle;
    private String shareDesc;
    /**
     * When non-null, a button click records a tracking event and calls shareProject, and the url,
     * thumbnail, copy-link and QR paths are not used.
     */
    private MyProjectModel projectModel;

    //分享按钮容器
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Created in initData, so it is null until onViewCreated has run, which is why onDestroy and
     * onDismiss check for null.
     */
    private SharePresenter sharePresenter;
    /**
     * Created on the first showDialog call and reused after that.
     */
    private ProgressDialog progressDialog;

    /**
     * Raw comma-separated keys from the arguments. initData splits them into platformKeys.
     */
    private String platformsArg;

    /**
     * 社交平台(不排序)
     * see {@link #WEIXIN}
     * see {@link #WEIXIN_CIRCLE}
     * see {@link #QQ}
     * see {@link #QZONE}
     * see {@link #SINA}
     */
    private String[] platformKeys;
    /**
     * These lists are filled by initData, and addShareItems reads entry i for button i.
     */
    private List<String> platformNames;
    private List<Integer> platformIcons;
    private List<Integer> platformTypes;
    private List<SHARE_MEDIA> shareMedias;

    /**
     *
     * @param url 分享链接(优先级高,和 [thumbUrl] 冲突)
     * @param thumbUrl 图片链接(优先级低,和 [url] 冲突)
     * @param title 标题
     * @param des 描述
     * @param shareTypes 分享平台,多个平台用逗号分隔
     *                   see {@link #WEIXIN}
     *                   see {@link #WEIXIN_CIRCLE}
     *                   see {@link #QQ}
     *                   see {@link #QZONE}
     *                   see {@link #SINA}
     * @return MakaShareFragment
     */
    public static MakaShareFragment newInstance(String url, String thumbUrl, String title, String des, String shareTypes){
        // The values travel through the arguments Bundle rather than fields, so they are restored
        // when the system re-creates the fragment.
        MakaShareFragment fragment = new MakaShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_THUMB_URL, thumbUrl);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_DES, des);
        bundle.putString(KEY_PLATFORMS, shareTypes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment was built without newInstance, every
        // share field stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareUrl = bundle.getString(KEY_URL);
            thumbUrl = bundle.getString(KEY_THUMB_URL);
            shareTitle = bundle.getString(KEY_TITLE);
            shareDesc = bundle.getString(KEY_DES);
            platformsArg = bundle.getString(KEY_PLATFORMS);
            projectModel = bundle.getParcelable(KEY_PROJECT_MODEL);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so llShare is already bound when addShareItems adds
        // buttons to it.
        initData();

    }

    private void initData() {
        // The presenter receives this fragment as its ShareView2, the interface that declares
        // showDialog, hideDialog and onShareSuccess.
        sharePresenter = new SharePresenter(getActivity(), this);
        sharePresenter.init();

        platformNames = new ArrayList<>();
        platformIcons = new ArrayList<>();
        platformTypes = new ArrayList<>();
        shareMedias = new ArrayList<>();
        if (!TextUtils.isEmpty(platformsArg)){
            // For example, "weixin,qq,copy_link" gives three keys, which become three buttons in
            // that order.
            platformKeys = platformsArg.split(",");
        }

        // platformNames, platformIcons and shareMedias get one entry per recognised key, in key
        // order (shareMedias holds null for keys that are not social platforms).
        // platformTypes gets entries only for the five social platforms, so its indices match the
        // buttons only while those keys come first.
        for (String key : platformKeys) {
            // A key that matches no case adds nothing to any list.
            switch (key) {

                case WEIXIN:
                    platformNames.add(getString(com.garlanex.app.R.string.text_share_wechat));
                    platformIcons.add(com.garlanex.app.R.drawable.icon_weixin);
                    shareMedias.add(SHARE_MEDIA.WEIXIN);
                    platformTypes.add(0);
                    break;
                case WEIXIN_CIRCLE:
                    platformNames.add(getString(com.garlanex.app.R.string.text_share_friend_circle));
                    platformIcons.add(com.garlanex.app.R.drawable.icon_pyq);
                    shareMedias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                    platformTypes.add(1);
                    break;
                case QQ:
                    platformNames.add(getString(com.garlanex.app.R.string.text_share_qq));
                    platformIcons.add(com.garlanex.app.R.drawable.icon_qq);
                    shareMedias.add(SHARE_MEDIA.QQ);
                    platformTypes.add(2);
                    break;
                case QZONE:
                    platformNames.add(getString(com.garlanex.app.R.string.text_share_qq_zone));
                    platformIcons.add(com.garlanex.app.R.drawable.icon_qq_zone);
                    shareMedias.add(SHARE_MEDIA.QZONE);
                    platformTypes.add(3);
                    break;
                case SINA:
                    platformNames.add(getString(com.garlanex.app.R.string.text_share_sina));
                    platformIcons.add(com.garlanex.app.R.drawable.icon_weibo);
                    shareMedias.add(SHARE_MEDIA.SINA);
                    platformTypes.add(4);
                    break;
                case OTHER:
                    platformNames.add(getString(com.garlanex.app.R.string.text_other));
                    platformIcons.add(com.garlanex.app.R.drawable.icon_other);
                    // OTHER has no SHARE_MEDIA, so its click goes to shareToOther and never reads
                    // shareMedias.
                    shareMedias.add(null);
                    break;
                case COPY_LINK:
                    platformNames.add(getString(com.garlanex.app.R.string.maka_copy_link));
                    platformIcons.add(com.garlanex.app.R.drawable.icon_copy_link);
                    shareMedias.add(null);
                    break;
                case QR_CODE:
                    platformNames.add(getString(com.garlanex.app.R.string.maka_two_ma));
                    platformIcons.add(com.garlanex.app.R.drawable.icon_qrcode);
                    shareMedias.add(null);
                    break;
            }

        }
        // A single key skips the chooser: the progress dialog is turned off and shareMedias.get(0)
        // is shared at once. This applies only when that single key is one of the five social
        // platforms; the others add no SHARE_MEDIA and are shown as a button instead.
        if (platformKeys.length == 1 && !shareMedias.isEmpty() && shareMedias.get(0) != null) {
            //不显示对话弹窗,直接分享
            sharePresenter.setShowDialog(false);
            sharePresenter.share(shareMedias.get(0),shareUrl,shareTitle,shareDesc,thumbUrl);
        } else {
            addShareItems();
        }
    }

    private void addShareItems() {
        // Every icon is sized to the first icon's minimum size. For example, if the first icon is
        // 96x96 and a later one is 120x120, the later one is still drawn at 96x96.
        int iconWidth = 0;
        int iconHeight = 0;
        // The loop counts platformKeys while it indexes platformNames and platformIcons, so each
        // key must be one of the eight recognised constants.
        for (int i = 0; i < platformKeys.length; i++) {
            // A final copy, so each anonymous listener captures its own button index and not the
            // loop variable.
            final int itemPosition = i;
            // Because the parent is null, the item's root layout params from XML are not applied,
            // and llShare gives it default params in addView.
            View view = getLayoutInflater().inflate(com.garlanex.app.R.layout.main_item_share, null);
            TextView shareItemTextView = (TextView) view.findViewById(R.id.action_item_text_view);
            shareItemTextView.setText(platformNames.get(i));

            Drawable drawable = getResources().getDrawable(platformIcons.get(i));
            if (iconWidth == 0 || iconHeight == 0) {
                iconWidth = drawable.getMinimumWidth();
                iconHeight = drawable.getMinimumHeight();
            }
            // Bounds must be set by hand because setCompoundDrawables, unlike
            // setCompoundDrawablesWithIntrinsicBounds, draws using the drawable's current bounds.
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            shareItemTextView.setCompoundDrawables(null, drawable, null, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dispatched by display name, matched against the same string
                    // resources initData used to build platformNames.
                    if (projectModel != null) {
                        // In project mode the OTHER button does nothing. Each other button is
                        // tracked and shared with its platformTypes value, which is 0 to 4 for
                        // WEIXIN through SINA as added in initData.
                        String platformName = platformNames.get(itemPosition);
                        //只统计我的作品列表
                        if (!getString(com.garlanex.app.R.string.text_other).equals(platformName)) {
                            EventTracker.trackShare(projectModel, "在线分享", "我的作品", platformName);
                            sharePresenter.shareProject(platformTypes.get(itemPosition), projectModel);
                        }
                    } else {
                        String platformName = platformNames.get(itemPosition);
                        if (getString(com.garlanex.app.R.string.text_other).equals(platformName)){
                            sharePresenter.shareToOther(shareTitle, shareUrl);
                        }else if (platformName.equals(getString(com.garlanex.app.R.string.maka_copy_link))){
                            AppInfoUtils.copyToClipboard(shareUrl);
                            ToastUtil.show("已复制至粘贴板");

                        }else if (platformName.equals(getString(com.garlanex.app.R.string.maka_two_ma))){

                            // Renders shareUrl as a QR bitmap whose size comes from the sw_px_240
                            // dimension, saves it and shares the saved file. A null or empty path
                            // means saving failed.
                            String filePath = ImageSaveUtil.saveBitmap(QrCodeHelper.Companion.createQrCode(shareUrl, getResources().getDimensionPixelSize(com.garlanex.app.R.dimen.sw_px_240)));

                            if (filePath == null || filePath.isEmpty()) {
                                ToastUtil.show("保存二维码失败");
                            } else {
                                File file = new File(filePath);
                                // requireActivity throws if the fragment is no longer attached
                                // when the button is tapped.
                                ShareUtil.shareFile2Platform(requireActivity(), file, null);
                            }




                        }else {
                            // The image branch runs only when there is no web link. When both are
                            // set, the link is shared and thumbUrl is passed along as its
                            // thumbnail.
                            if (TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(thumbUrl)) {
                                //分享图片链接,而非网页链接
                                sharePresenter.shareImage(shareMedias.get(itemPosition), shareTitle, thumbUrl);
                            } else {
                                sharePresenter.share(shareMedias.get(itemPosition), shareUrl, shareTitle, shareDesc, thumbUrl);
                            }

                        }

                    }
                }
            });
            // Buttons are appended in key order, so button i matches entry i of the lists.
            llShare.addView(view);
        }
    }

    @OnClick(com.garlanex.app.R.id.iv_cancel)
    public void onClick(){
        // Dismissing the dialog leads to onDismiss, which hides the progress dialog and stops the
        // presenter.
        getDialog().dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog with the fragment's theme, sets the maka_share_open window
        // animation and anchors the window to the bottom of the screen.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(com.garlanex.app.R.style.maka_share_open);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.garlanex.app.R.layout.fragment_maka_share, container, false);
        // Binds llShare and the cancel click through MakaShareFragment_ViewBinding. The returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sharePresenter != null) {
            // This runs after onDestroyView, so the presenter outlives the view and is released
            // last.
            sharePresenter.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the progress dialog and stops the presenter before the base class handles the
        // dismissal.
        hideDialog();
        if (sharePresenter != null) {
            sharePresenter.stop();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same routing as a button click without a project, except that it tracks every click,
        // passes projectModel as it is, and has no copy-link or QR branches.
        String platformName = platformNames.get(position);
        EventTracker.trackShare(projectModel, "在线分享", "我的作品", platformName);
        if (getString(com.garlanex.app.R.string.text_other).equals(platformName)){
            sharePresenter.shareToOther(shareTitle, shareUrl);
        }else{
            if (TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(thumbUrl)){
                //分享图片链接,而非网页链接
                sharePresenter.shareImage(shareMedias.get(position), shareTitle, thumbUrl);
            }else{
                sharePresenter.share(shareMedias.get(position), shareUrl, shareTitle, shareDesc, thumbUrl);
            }
        }
    }

    @Override
    public void onShareFail(String description) {

    }

    @Override
    public void onShareSuccess() {
        // Closing the sheet on success goes through onDismiss, which stops the presenter.
        getDialog().dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Relies on sharePresenter having been set in onViewCreated, which comes before onStop in
        // the lifecycle.
        sharePresenter.stop();
    }

    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        // The dialog is built once with the first cancel listener. Later calls reuse it and ignore
        // the listener they pass in.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(cancelListener);
        }
        // Showing only when the dialog is hidden means repeated calls never open a second window.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
