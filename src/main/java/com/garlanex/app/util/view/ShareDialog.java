/*
 * Runs a bottom-anchored share dialog that hosts a ShareView. It fetches or caches function and
 * industry label lists and lets the user pick one in a LabelDialog. Save and share requests go
 * through SharePresenterView, which reports back through onUpdateSuccess or onUpdateFail. The
 * dialog then either opens home or shares at the chosen index. The context is cast to BaseActivity
 * throughout, so it must be one. The host activity forwards permission and activity results
 * through onRequestPermissionResult and startActivityForResult.
 */
package com.garlanex.app.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.common.base.template.bean.MyProjectModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.home.HomeNavigator;
import com.garlanex.app.model.createproject.ToCutModel;
import com.garlanex.app.model.homepage.GetLableResult;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.presenter.homepage.ILabelModel;
import com.garlanex.app.presenter.homepage.ILabelModelImle;
import com.garlanex.app.presenter.homepage.SharePresenterView;
import com.garlanex.app.presenter.homepage.ShareDialogCallback;
import com.garlanex.app.ui.homepage.QRCodeActivity;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.http.DataLoadCallback;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.myproject.ImageCache;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.share.ShareHelper;
import com.garlanex.app.view.createproject.view.LabelDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements LabelDialog.OnSelectLabel, ShareView.OnShareListener,
        ShareDialogCallback {
    /**
     * Type codes passed to getLabels to pick which label list is shown after loading.
     */
    private final int FUNTION = 0;
    private final int INDUSTRY = 1;
    private int mHeight;
    /** 上下文 */
    private Context mContext;
    /** 选择分类 */
    private LabelDialog mLabelDialog;
    private boolean mIsEdit;
    /**
     * -1 means no share index was given. onSaveOrShareProject sets it and onUpdateSuccess reads it
     * to choose between going home and sharing.
     */
    private int mIndex = -1;
    private ShareView mShareView;

    private ImageCache mImageLoader;
    private View mParentView;

    public boolean mEdited;
    public boolean mDescEdited;
    public boolean mTitleEdited;

    /** 功能分类 */
    private List<LabelModel> mFunctionLabels, mIndustryLabels;
    private ILabelModel mILabelModel;
    private LoadingDialog mDialogUtil;

    private MyProjectModel mMyProjectModel = null;

    private SharePresenterView mSharePresenterView;

    public ShareDialog(Context context, boolean isEdit) {
        super(context, R.style.maka_share_dialog_style);
        mILabelModel = new ILabelModelImle();
        mContext = context;
        mIsEdit = isEdit;
        mContext = context;
        // Registers this dialog as the presenter's listener, so save results come back to the
        // callbacks below.
        mSharePresenterView = new SharePresenterView((BaseActivity) mContext);
        mSharePresenterView.setFormListener(this);
        // Builds the view before any setter can be called, since every setter reaches into
        // mShareView.
        initView();

        String[] permissions = {
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        // The request is made only from an Activity, and only when either permission is missing.
        // The explanation dialog is dismissed when permission is granted or denied.
        if (context instanceof Activity && !PermissionsManager.getInstance().hasAllPermissions(context, permissions)) {
            // The loading dialog shows the explanation text while the system permission prompt is
            // up.
            mDialogUtil = new LoadingDialog(mContext);
            mDialogUtil.showWithMessage("Acme申请文件读写权限,以便您能够将图片、多媒体内容、文件上传到您的作品、头像或设计云盘中，或者将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务");
            // Results arrive through onRequestPermissionResult, which hands them to the manager so
            // it can run onGranted or onDenied.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) context, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    mDialogUtil.dismiss();
                }

                @Override
                public void onDenied(String permission) {
                    mDialogUtil.dismiss();
                }
            });
        }

    }

    public ShareHelper getShare() {
        return mShareView.getShare();
    }

    /**
     * A single LabelDialog is reused: the first call creates it and registers this dialog for
     * selections, and later calls only replace its data.
     */
    private void initLabelPop(List<LabelModel> models, String model) {
        if (mLabelDialog == null) {
            mLabelDialog = new LabelDialog(mContext, models, model);
            mLabelDialog.setmSelectLabel(this);
        } else {
            mLabelDialog.setListData(models, model);
        }
    }

    /**
     * The window spans the screen width at the bottom. Edit mode fills the screen height minus the
     * status bar and ignores outside taps. Otherwise the window is 260dp tall and an outside tap
     * cancels it.
     */
    private void initView() {
        mShareView = new ShareView(mContext);
        mShareView.setOnChangeImageListener(this);
        mShareView.setmPop(this);

        this.setContentView(mShareView);
        // 获取对话框当前的参数值
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes(); // 获取对话框当前的参数值
        params.width = DensityUtil.getScreenWidth(); // 宽度

        window.setBackgroundDrawableResource(R.drawable.maka_classify_bg);
        /* 设置生效的位置 */
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.maka_share_open);

        if (mIsEdit) {
            mHeight = DensityUtil.getScreenHeight() - DensityUtil.getStatusBarHeight(mContext.getResources());
            mShareView.showEdit();
            this.setCanceledOnTouchOutside(false);
        } else {
            mHeight = DensityUtil.dp2px(260.0F);
            this.setCanceledOnTouchOutside(true);
        }
        params.height = mHeight;
        // Width and height changes take effect only after the attributes are written back.
        window.setAttributes(params);
    }

    /**
     * A null or empty list shows a retry toast instead of an empty picker.
     */
    private void showLabel(List<LabelModel> models, String model) {
        if (models == null || models.size() == 0) {
            ToastUtil.showInfo(R.string.maka_exception_data_please_try);
            return;
        }
        initLabelPop(models, model);
        // Skips showing the picker while the host activity is finishing.
        if (!((BaseActivity) mContext).isFinishing()) {
            mLabelDialog.show();
        }
    }

    @Override
    public void OnJumpQrCode(String url) {
        QRCodeActivity.open((Activity) mContext, url);
    }

    @Override
    public void dismiss() {
        // Also hides the share view's own dialog, so both close together.
        super.dismiss();
        mShareView.hideDialog();
    }

    /**
     * Shows a progress dialog, then loads the labels URL. Both UI steps after loading are posted
     * to the main looper: closing the progress dialog and showing the picker.
     */
    public void getLabels(String model, int type) {
        ((BaseActivity) mContext).showProgressDialog();
        // The anonymous TypeToken subclass keeps the generic type BaseDataModel<GetLableResult>
        // for parsing.
        Type mType = new TypeToken<BaseDataModel<GetLableResult>>() {
        }.getType();
        HttpManager.getInstance().load(mType, HttpConfig.LABELS_URL, new DataLoadCallback<GetLableResult>() {

            @Override
            public void onLoadSuccess(BaseDataModel<GetLableResult> data) {
                Handler returnHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        ((BaseActivity) mContext).closeProgressDialog();
                    }
                };
                returnHandler.sendEmptyMessage(0);
                // Both lists must be non-empty. If either is missing, the whole response is
                // ignored and the cached lists are used.
                if (data != null && data.getData() != null && data.getData().getFunctionLabels() != null && data.getData().getFunctionLabels().size() > 0 && data.getData().getIndustryLabels() != null &&
                        data.getData().getIndustryLabels().size() > 0) {

                    mFunctionLabels = data.getData().getFunctionLabels();
                    mIndustryLabels = data.getData().getIndustryLabels();
                    LabelModel allLabel = new LabelModel();
                    allLabel.setId("0");
                    allLabel.setName(getContext().getResources().getString(R.string.maka_home_all_clasify));
                    // The "all" entry with id "0" goes first, and the list is saved with it. The
                    // industry paths below drop index 0 before display.
                    mIndustryLabels.add(0, allLabel);
                    mILabelModel.saveFunctionLabels(mFunctionLabels);
                    mILabelModel.saveIndustryLabels(mIndustryLabels);
                } else {
                    // The cache may hold nothing; showLabel then shows the retry toast.
                    mFunctionLabels = mILabelModel.loadFunctionLabels();
                    mIndustryLabels = mILabelModel.loadIndustryLabels();
                }

                Message message = new Message();
                if (type == INDUSTRY) {
                    // The first entry is removed from a copy, so mIndustryLabels keeps it.
                    List<LabelModel> labels = mIndustryLabels == null ? null : new ArrayList<>(mIndustryLabels);
                    if (labels != null && labels.size() > 0) labels.remove(0);
                    message.obj = labels;
                } else {
                    // Function labels are shown as stored, with no leading entry removed.
                    message.obj = mFunctionLabels;
                }
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        List<LabelModel> labelModels = (List<LabelModel>) msg.obj;
                        showLabel(labelModels, model);
                    }
                };
                handler.sendMessage(message);

            }
        });
    }

    /**
     * Forwards teardown to the share view; the host calls this when it is destroyed.
     */
    public void onDestory() {
        if (mShareView != null) {
            mShareView.onDestory();
        }
    }

    /**
     * The host activity must call this from its permission result handler, or the permission
     * callbacks never run.
     */
    public void onRequestPermissionResult(String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onSaveOrShareProject(int index, ShareView.Info mInfo) {
        // Stored for onUpdateSuccess, which runs after the presenter finishes the save.
        mIndex = index;
        mSharePresenterView.share(mInfo);
    }

    @Override
    public void onUpdateFail() {
        ToastUtil.showError(R.string.maka_save_fail);
        // Shows the dialog again after a failed save; show also resets the share view's image.
        show();
    }

    @Override
    public void onUpdateSuccess() {
        ((BaseActivity) mContext).closeProgressDialog();
        // With no index set, the share view gets the first try. If startNewGuideShare returns
        // false, the home tab opens with a success toast. The dialog is dismissed in every case.
        if (mIndex == -1) {
            if (!mShareView.startNewGuideShare()) {
                HomeNavigator.openTab(mContext, 0);
                JumpUtil jumpUtil = new JumpUtil();
                jumpUtil.openHome(mContext);
                ToastUtil.showInfo(R.string.maka_save_success);
            }
        } else {
            mShareView.shareProject(mIndex);
        }
        dismiss();
    }

    @Override
    public void onChangeImage(String path) {

    }

    @Override
    public void selectLabel(LabelModel name) {
        // Any label choice marks the dialog as edited.
        mEdited = true;
        // If the labels were never loaded, the cached function labels are used. contains() then
        // decides function or industry by LabelModel equality.
        if (mFunctionLabels == null) {
            mFunctionLabels = mILabelModel.loadFunctionLabels();
        }
        if (mFunctionLabels.contains(name)) {
            mShareView.setFunctionLabel(name);
        } else {
            mShareView.setIndustryLabel(name);
        }
    }

    public void setImageLoader(ImageCache mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    /* 一次性设置数据 */
    public void setShareData(ShareView.Share data) {
        // initData runs before setShareInfo on every call.
        mShareView.initData();
        mShareView.setShareInfo(data);
    }

    public void setShareImage(ToCutModel data) {
        mShareView.setCoverImage(data);
    }

    public void show(View mParentView) {
        // Only the first parent view passed in is kept; later ones are ignored.
        if (this.mParentView == null) {
            this.mParentView = mParentView;
        }
        show();
    }

    public void showFunction(String model) {
        mEdited = true;
        // The cache is tried before the network. getLabels is called only when neither memory nor
        // cache has function labels.
        if (mFunctionLabels == null) mFunctionLabels = mILabelModel.loadFunctionLabels();
        if (mFunctionLabels == null || mFunctionLabels.size() == 0) {
            getLabels(model, FUNTION);
        } else {
            showLabel(mFunctionLabels, model);
        }

    }

    public void showIndustry(String model) {
        if (mIndustryLabels == null) {
            mIndustryLabels = mILabelModel.loadIndustryLabels();
        }
        // The same cache-then-network order as showFunction. A non-empty stored list is assumed to
        // start with the "all" entry.
        if (mIndustryLabels == null || mIndustryLabels.size() == 0) {
            getLabels(model, INDUSTRY);
        } else {
            // Drops the leading "all" entry from a copy of the stored list before showing it.
            List<LabelModel> labels = new ArrayList<>(mIndustryLabels);
            labels.remove(0);
            showLabel(labels, model);
        }
    }

    /**
     * Passes the host's activity result to the share view's handler when one exists.
     */
    public void startActivityForResult(int requestCode, int resultCode, Intent data) {
        if (mShareView != null && mShareView.mShareOrLoad != null) {
            mShareView.mShareOrLoad.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void show() {
        // Shown only while the host activity is not finishing, and the share view's image is reset
        // after each show.
        if (!((BaseActivity) mContext).isFinishing()) {
            super.show();
            mShareView.reSetImage();
        }
    }

}
