/*
 * Bottom share dialog that wraps a MakaShareView and reacts to its share and label events.
 * initShareView builds one of two layouts: a full-screen edit mode, or a transparent overlay that
 * dismisses when the area outside the share view is tapped. When a share is requested, the
 * platform index is recorded and the presenter uploads the share info. On success, a stored index
 * shares to that platform, otherwise a success toast is shown, and the dialog is dismissed; on
 * failure it toasts and shows again. Function and industry label lists are shared with
 * LabelLoadCallback: they come from the fields, then labelProvider, then a network load, and feed
 * the LabelDialog. The context is cast to Activity throughout.
 */
package com.garlanex.app.presenter.homepage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.model.homepage.GetLableResult;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.ui.homepage.QRCodeActivity;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.share.ShareHelper;
import com.garlanex.app.view.createproject.view.LabelDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹窗
 */
public class MakaShareDialog extends Dialog implements LabelDialog.OnSelectLabel, MakaShareView.ShareActionListener, ShareDialogCallback {

    /**
     * Type codes passed to loadLabels; LabelLoadCallback treats 1 as industry labels and any other
     * value as function labels.
     */
    private final int functionType = 0;
    private final int industryType = 1;
    private Context context;
    private MakaSharePresenterView presenter;
    private LabelDialog labelDialog;
    private int dialogHeight;
    private MakaShareView shareView;
    private boolean fullScreen;
    private LoadingDialog permissionTipDialog;
    private ShareStartListener shareListener;
    /**
     * Holds -1 until onShareRequested stores a platform index; onUpdateSuccess uses it to choose
     * between a toast and performShare.
     */
    private int selectedIndex = -1;

    private View anchorView;

    /**
     * Package-private so LabelLoadCallback can fill these lists and the cache reference directly.
     */
    List<LabelModel> functionLabels;
    List<LabelModel> industryLabels;
    ILabelModel labelProvider;

    public boolean shareEnabled;

    public boolean labelSelected;// 用来标记是否点击了标签选项

    public boolean pendingShare;

    /**
     * The Activity cast in the presenter construction means a non-Activity context throws before
     * the instanceof check further down is reached.
     */
    public MakaShareDialog(Context context, boolean fullScreen) {
        super(context, R.style.maka_share_dialog_style);
        this.context = context;
        this.fullScreen = fullScreen;
        labelProvider = new ILabelModelImle();
        this.context = context;
        this.presenter = new MakaSharePresenterView((Activity) this.context);
        this.presenter.setListener(this);
        initShareView();

        String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (context instanceof Activity) {
            // The tip dialog is shown only when at least one of the two permissions is missing,
            // and it is dismissed on grant or on any denial.
            if (!PermissionsManager.getInstance().hasAllPermissions(context, permissions)) {
                permissionTipDialog = new LoadingDialog(this.context);
                permissionTipDialog.showTip("示例应用申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务");
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) context, permissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        permissionTipDialog.dismissTip();
                    }

                    @Override
                    public void onDenied(String permission) {
                        permissionTipDialog.dismissTip();
                    }
                });
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (shareView != null) {
            shareView.hideShareHelperDialog();
        }
    }

    /**
     * @param fullScreen 是否采用全屏展示
     */
    public MakaShareDialog(Context context, boolean fullScreen, List<String> shareinfo) {
        // Same setup as the other constructor, but no permission tip or request is made.
        super(context, R.style.maka_share_dialog_style);
        this.context = context;
        this.fullScreen = fullScreen;
        labelProvider = new ILabelModelImle();
        this.context = context;
        this.presenter = new MakaSharePresenterView((Activity) this.context);
        this.presenter.setListener(this);
        initShareView();

        String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    }


    public void setShareInfo(MakaShareView.ShareParams shareParams) {
        // Resets first so state from a previous share does not carry over to the new parameters.
        shareView.reset();
        shareView.setShareInfo(shareParams);
    }


    @Override
    public void onChangeImage(String tips) {

    }

    @Override
    public void OnJumpQrCode(String url) {
        QRCodeActivity.open((Activity) context, url);
    }

    public void showFromView(View anchorview) {
        //第一次使用传进来的View，可多次使用
        if (anchorView == null)
            anchorView = anchorview;

        show();
    }

    @Override
    public void onUpdateFail() {
        ToastUtil.show(R.string.maka_save_fail);
        // Shows the dialog again so the user can retry after the failed save.
        show();
    }

    @Override
    public void onUpdateSuccess() {
        if (selectedIndex == -1) {
            ToastUtil.show(R.string.maka_save_success);
        } else {
            shareView.performShare(selectedIndex);
        }

        dismiss();
    }

    /**
     * Opens the function label picker. Labels come from the field if set, otherwise from the
     * provider; if still empty, a network load of type 0 shows the dialog when it completes.
     */
    public void selectLabelType(String label) {
        labelSelected = true;

        if (functionLabels == null)
            functionLabels = labelProvider.getFunctionLabels();

        if (functionLabels == null || functionLabels.size() == 0) {
            loadLabels(label, functionType);
        } else {
            showLabelDialog(functionLabels, label);
        }
    }

    @Override
    public void selectLabel(LabelModel label) {
        labelSelected = true;

        // Function labels read from the provider are used whole (only industry lists carry the
        // "all" entry); a label not found in them is treated as an industry label.
        if (functionLabels == null) {
            functionLabels = labelProvider.getFunctionLabels();
        }
        // contains relies on LabelModel equality, so a label equal to one in the function list is
        // treated as a function label.
        if (functionLabels.contains(label)) {
            shareView.setFunctionLabel(label);
        } else {
            shareView.setIndustryLabel(label);
        }
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing Activity would attach it to a window that is going
        // away, so the call is skipped.
        if (((Activity) context).isFinishing())
            return;
        super.show();
        // Posting defers onShareDialogShown until the view has been attached and laid out after
        // show.
        shareView.post(new Runnable() {
            @Override
            public void run() {
                shareView.onShareDialogShown();
            }
        });
    }

    private void initShareView() {
        shareView = new MakaShareView(context);
        shareView.setOnChangeImageListener(this);
        shareView.setmPop(this);
        View shareBoxView = shareView.findViewById(R.id.share_box);
        // Bottom padding equals the navigation bar height, because the window is laid out beneath
        // the navigation bar by the system UI flags set below.
        shareBoxView.setPadding(shareBoxView.getPaddingLeft(), shareBoxView.getPaddingTop(), shareBoxView.getPaddingRight(), DensityUtil.getNavigationBarHeight(context.getResources()));
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        if (fullScreen) {
            setContentView(shareView);
            window.setGravity(Gravity.BOTTOM);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            // In overlay mode the share view sits at the bottom of a full-size container, and a
            // click on the container dismisses the dialog.
            setContentView(R.layout.layout_share_dialog);

            ((ConstraintLayout) findViewById(R.id.container)).addView(shareView);
            ((ConstraintLayout.LayoutParams) shareView.getLayoutParams()).bottomToBottom = R.id.container;
            ((ConstraintLayout) findViewById(R.id.container)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            window.setGravity(Gravity.BOTTOM);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawableResource(R.drawable.maka_classify_bg);
        window.setWindowAnimations(R.style.maka_share_open);

        if (fullScreen) {
            // Full-screen height is the screen minus the status bar. For example, a 2340 px screen
            // with an 80 px status bar gives 2260.
            dialogHeight = DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight(context.getResources());
            shareView.showEditMode();
            setCanceledOnTouchOutside(false);
        } else {
            setCanceledOnTouchOutside(true);
            dialogHeight = WindowManager.LayoutParams.MATCH_PARENT;
            // Overrides the background set above so the area around the share view is see-through
            // in overlay mode.
            window.setBackgroundDrawableResource(R.drawable.transparent);
        }

        // This value replaces the height set in either branch above; the earlier assignments do
        // not take effect on their own.
        params.height = dialogHeight;
        window.setAttributes(params);


        // From Lollipop, content is drawn behind transparent status and navigation bars, and from
        // P it also extends into short-edge display cutouts. Older versions use translucent bar
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(attributes);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);//设置导航栏背景色透明

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void resetShare() {
        if (shareView != null) {
            shareView.reset();
        }
    }

    /**
     * Opens the industry label picker. This follows the same field, then provider, then network
     * order as selectLabelType, but loads with type 1.
     */
    public void showIndustryLabels(String label) {
        if (industryLabels == null) {
            industryLabels = labelProvider.getIndustryLabels();
        }
        // Drops the leading "all" entry (id "0") once, whichever load filled the list.
        if (industryLabels != null && industryLabels.size() > 0 && "0".equals(industryLabels.get(0).getId())) {
            industryLabels.remove(0);
        }

        // An empty list here can result from removing the "all" entry from a list that held only
        // that entry, which then triggers a network load.
        if (industryLabels == null || industryLabels.size() == 0) {
            loadLabels(label, industryType);
        } else {
            showLabelDialog(industryLabels, label);
        }

    }

    public interface ShareStartListener {
        void startShare();
    }

    public void setShareStartListener(ShareStartListener listener) {
        this.shareListener = listener;
    }

    /**
     * All channel views are hidden first. The four social buttons become INVISIBLE and keep their
     * space, while weibo, copyLink and twoMa become GONE. Only the keys present in channels are
     * made visible again. For example, ["wechat", "sina"] shows weiChatFriend and weibo. Unknown
     * keys are ignored, and copyLink and twoMa stay hidden.
     */
    public void setShareChannels(List<String> channels) {
        List<View> childList = new ArrayList<>();
        childList.add(findViewById(R.id.weiChatCicle));
        childList.add(findViewById(R.id.weiChatFriend));
        childList.add(findViewById(R.id.qqZone));
        childList.add(findViewById(R.id.qqFriend));
        childList.add(findViewById(R.id.weibo));
        childList.add(findViewById(R.id.copyLink));
        childList.add(findViewById(R.id.twoMa));
        for (View view : childList) {
            if (view.getId() == R.id.weiChatCicle || view.getId() == R.id.weiChatFriend || view.getId() == R.id.qqZone || view.getId() == R.id.qqFriend)
                view.setVisibility(View.INVISIBLE);
            else
                view.setVisibility(View.GONE);
        }
        for (String key : channels) {
            switch (key) {
                case "wechat_timeline":
                    findViewById(R.id.weiChatCicle).setVisibility(View.VISIBLE);
                    break;
                case "wechat":
                    findViewById(R.id.weiChatFriend).setVisibility(View.VISIBLE);
                    break;
                case "qzone":
                    findViewById(R.id.qqZone).setVisibility(View.VISIBLE);
                    break;
                case "qq":
                    findViewById(R.id.qqFriend).setVisibility(View.VISIBLE);
                    break;
                case "sina":
                    findViewById(R.id.weibo).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    final void showLabelDialog(List<LabelModel> labelModels, String label) {
        // Empty data shows a warning instead of an empty picker.
        if (labelModels == null || labelModels.size() == 0) {
            ToastUtil.showWarning(context.getString(R.string.maka_exception_data_please_try));
            return;
        }
        // The dialog's data is updated even when the Activity is finishing; only the show call is
        // skipped.
        updateLabelDialog(labelModels, label);
        if (((Activity) context).isFinishing())
            return;
        labelDialog.show();
    }

    public ShareHelper getShareHelper() {
        return shareView.getShare();
    }

    public void loadLabels(String label, int type) {
        // The anonymous TypeToken subclass keeps the generic type, so the response is parsed as
        // BaseDataModel<GetLableResult>.
        Type typeResponse = new TypeToken<BaseDataModel<GetLableResult>>() {
        }.getType();
        HttpManager.getInstance().request(typeResponse, HttpConfig.GET_LABELS, new LabelLoadCallback(this, type, label));
    }

    private void updateLabelDialog(List<LabelModel> labelModels, String label) {
        // The LabelDialog is created once with this dialog as its selection listener and is reused
        // with new data afterwards.
        if (labelDialog == null) {
            labelDialog = new LabelDialog(context, labelModels, label);
            labelDialog.setmSelectLabel(this);
        } else {
            labelDialog.setListData(labelModels, label);
        }
    }

    @Override
    public void onShareRequested(int platform, MakaShareView.ShareInfo2 shareInfo2) {
        // The index is stored before the upload so onUpdateSuccess can share to this platform once
        // the presenter reports success.
        selectedIndex = platform;
        presenter.shareTo(shareInfo2);
    }

    @Override
    public void onShareStart() {
        if (shareListener != null) {
            shareListener.startShare();
        }
    }

    /**
     * Passes activity results to the share view's ShareHelper when both exist; the host Activity
     * has to call this for share results to reach it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareView != null) {
            ShareHelper share = shareView.shareHelper;
            if (share != null) {
                share.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
