/*
 * After a poster work is saved, this screen shows the work in an embedded web view, downloads its
 * images, tracks download progress and then shows the share panel. When launched through start or
 * startWithImages, a one-shot global flag makes refreshVipView start the download; progress
 * arrives as LoadingProgressEvent broadcasts that initData subscribes to. Share taps first get
 * write permission and then pass a content-risk check, whose verdict is cached in verifyStatus so
 * later taps can skip the server call. The export-other button looks up a spec and opens an export
 * dialog. One lazily created ProgressDialog serves both share loading and spec lookups.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SPUtils;
import com.common.base.AppConfig;
import com.common.base.MakaLogManagerNew;
import com.common.base.RefTracker;
import com.common.base.LogIdProvider.InstanceIdHelper;
import com.common.base.log.EventTracker;
import com.common.base.router.core.RouterManager;
import com.common.base.router.services.webview.JumpProvider;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.share.presenter.PosterSharePresenter;
import com.garlanex.app.share.presenter.SharePresenter;
import com.garlanex.app.share.view.ShareView;
import com.garlanex.app.common.dialog.FiveStarDialog;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.h5editor.data.Spec;
import com.garlanex.app.h5editor.data.SpecDetail;
import com.garlanex.app.ui.own.ShowServiceDialogFragment;
import com.garlanex.app.neteditor.MakaDownloadUtil;
import com.garlanex.app.permiss.PermissionUtil;
import com.garlanex.app.postereditor.api.ResponseResult;
import com.garlanex.app.postereditor.api.ResultCallback;
import com.garlanex.app.postereditor.share.ExportTypeListAfterSavedDialogFragmentNew;
import com.garlanex.app.postereditor.share.SaveDialogAfterSaveProjectFragment;
import com.garlanex.app.postereditor.ui.fragment.VerifyBottomDialog;
import com.garlanex.app.postereditor.ui.fragment.VerifyResultDialog;
import com.garlanex.app.store.event.LoadingProgressEvent;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.garlanex.app.util.WorkShareLogger;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.view.BlueProgressView;
import com.garlanex.core.EventBus;
import com.garlanex.core.config.ServerConfig;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.db.bean.VipInfo;
import com.garlanex.work.CannotEditDialogFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.opencv.R;


/**
 * Registered under a router path so other modules can open it by path. As a ShareView, it receives
 * showDialog, hideDialog and the onShare result callbacks from the share presenters.
 */
@Route(path = "/project/posterSettingActivityNew")
public class PosterImportNewActivity extends BaseActivity implements ShareView {

    @BindView(2131296432)
    ImageView back;

    public void showMessage(String posterId) {

    }

    /**
     * Intent extra keys. EXTRA_DATA carries the MyProjectModel parcelable that initData reads;
     * startWithImages writes EXTRA_FROM_SETTING.
     */
    public static String EXTRA_FROM_SETTING = "fromSetting";
    public static String EXTRA_DATA = "data";

    private MyProjectModel project;//作品数据

    /**
     * Performs the per-channel shares. It is initialised in initData and released in onDestroy.
     */
    private SharePresenter shareHelper;
    /**
     * Runs the content-risk check before sharing and is detached in onDestroy.
     */
    private PosterSharePresenter presenter;
    private RxPermissions permissionClient;
    /**
     * Holds the loading-progress subscription so onDestroy can end it with clear.
     */
    private CompositeDisposable disposables;
    private JumpProvider jumpProvider;
    /**
     * Created on the first showDialog call and reused afterwards, so every showDialog and
     * hideDialog pair works on the same dialog.
     */
    private ProgressDialog progressDialog;

    @BindView(com.garlanex.app.R.id.tv_loading_text)
    TextView tvLoadingText;
    @BindView(2131299091)
    TextView tvProtocol;
    @BindView(com.garlanex.app.R.id.tv_loadig_tip)
    TextView tvLoadigTip;
    @BindView(com.garlanex.app.R.id.tv_load_success)
    TextView tvLoadSuccess;
    @BindView(com.garlanex.app.R.id.tv_no_super)
    TextView tvNoSuper;
    @BindView(2131299289)
    TextView tvVipName;
    @BindView(com.garlanex.app.R.id.vip_tip)
    LinearLayout vipTip;
    @BindView(com.garlanex.app.R.id.tv_my_work)
    TextView tvMyWork;
    @BindView(com.garlanex.store.R.id.toolbar)
    FrameLayout toolbar;
    @BindView(com.garlanex.search.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.garlanex.app.R.id.pb_progress)
    BlueProgressView pbProgress;
    @BindView(com.garlanex.app.R.id.tv_export_other)
    TextView tvExportOther;

    /**
     * True when the user repo reports at least one VIP. Together with isUnlockWork, it decides
     * which panel refreshVipView shows.
     */
    private boolean isVip;
    @BindView(com.garlanex.app.R.id.tv_export_retry)
    TextView tvExportRetry;

    @BindView(com.garlanex.app.R.id.tv_vip_name1)
    TextView tvVipName1;
    @BindView(com.garlanex.app.R.id.vip_status_new)
    TextView vipStatusNew;
    @BindView(com.garlanex.app.R.id.tv_vip_name2)
    TextView tvVipName2;
    @BindView(com.garlanex.app.R.id.tv_vip_name3)
    TextView tvVipName3;
    @BindView(com.garlanex.app.R.id.tv_vip_new)
    TextView tvVipNew;
    @BindView(com.garlanex.app.R.id.cl_web)
    ConstraintLayout clWeb;

    @BindView(com.garlanex.app.R.id.title_share)
    TextView titleShare;
    @BindView(com.garlanex.app.R.id.share_layout)
    LinearLayout shareLayout;
    @BindView(com.garlanex.app.R.id.ll_no_super)
    LinearLayout llNoSuper;
    @BindView(com.garlanex.app.R.id.item_share_to_wechat_friend)
    LinearLayout itemShareToWechatFriend;
    @BindView(com.garlanex.app.R.id.item_share_to_wechat_circle)
    LinearLayout itemShareToWechatCircle;
    @BindView(com.garlanex.app.R.id.item_share_to_qq_friend)
    LinearLayout itemShareToQqFriend;
    @BindView(com.garlanex.app.R.id.item_share_to_qzone)
    LinearLayout itemShareToQzone;
    @BindView(com.garlanex.app.R.id.item_share_to_sinaweibo)
    LinearLayout itemShareToSinaweibo;
    @BindView(com.garlanex.app.R.id.wv_image)
    WebView wvImage;
    @BindView(com.garlanex.app.R.id.line)
    View line;
    @BindView(com.garlanex.app.R.id.container_downloading)
    ConstraintLayout containerDownloading;
    @BindView(com.garlanex.app.R.id.container_share)
    ConstraintLayout containerShare;
    @BindView(com.garlanex.app.R.id.ll_vip_new)
    LinearLayout llVipNew;
    private io.reactivex.disposables.Disposable loadingSubscription;
    private io.reactivex.disposables.Disposable exportSubscription;

    /**
     * True if the caller passed is_buy or the user has any VIP. It picks the download scale (2
     * against 0.75), the export button label and the VIP flag given to the export dialog.
     */
    private boolean isBuy = false;

    private String[] imagePaths;

    /**
     * Read from the isUnlockWork extra. When true, the non-VIP notice stays hidden even for users
     * without a VIP.
     */
    private boolean isUnlockWork = false;

    @Override
    protected void initData() {
        // The order matters: project must be read from the intent before refreshVipView runs,
        // because that method returns early without a project and also starts the auto download.
        super.initData();
        Log.e("xxx", "initData()");

        // Either the launching screen's is_buy flag or any VIP on the account counts as bought, so
        // a purchase made just before opening counts even before the VIP list updates.
        isBuy = getIntent().getBooleanExtra("is_buy", false) ||
                DefaultUserRepo.getInstance().getUserVips().size() > 0;
        presenter = new PosterSharePresenter(this, null);
        shareHelper = new SharePresenter(this, this);
        shareHelper.init();
        permissionClient = new RxPermissions(this);
        disposables = new CompositeDisposable();
        // Resolved from the router by path. It opens VIP pages, the editor and the tvMyWork
        // action.
        jumpProvider = (JumpProvider) RouterManager.getInstance().build("/provider/jumpProvider").navigation();
        project = getIntent().getParcelableExtra(EXTRA_DATA);

        isUnlockWork = getIntent().getBooleanExtra("isUnlockWork", false);
        // Stores the work title in the global AppConfig so code outside this screen can read it.
        AppConfig.INSTANCE.setWorkTitle(project.getTitle());
        HashMap<String, Object> params = new HashMap<>();
        params.put("work_type", project.getType());
        params.put("work_specs", project.getSpec());
        EventTracker.track("share_page", params, new int[0]);

        /**
         * 添加数据
         */
        imagePaths = getIntent().getStringArrayExtra(PosterImagePreviewSavedActivity.extraPath);

        // Unlike isBuy, this ignores the intent flag and looks only at the user's VIP list.
        isVip = !DefaultUserRepo.getInstance().getUserVips().isEmpty();
        refreshVipView();

        // ioToMain delivers each event on the main thread, which lets the consumer change views
        // directly.
        loadingSubscription = EventBus.getInstance().toObservable(LoadingProgressEvent.class)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<LoadingProgressEvent>() {
                    @Override
                    public void accept(final LoadingProgressEvent loadingProgressEvent) throws Exception {
                        // Every event, whatever its value, shows the progress bar and hides the
                        // retry and customer buttons.
                        pbProgress.setVisibility(View.VISIBLE);
                        findViewById(com.garlanex.app.R.id.ll_import_btn_container).setVisibility(View.GONE);
                        // The bar only moves forward and ignores anything up to 40. For events of
                        // 30, 55, 50 and 80, the bar and text show 55 and then 80; 30 and 50
                        // change nothing.
                        if (loadingProgressEvent.getProgress()>40
                                && loadingProgressEvent.getProgress()>pbProgress.getProgress()) {
                            pbProgress.setProgress(loadingProgressEvent.getProgress());
                            tvLoadingText.setText("生成作品中  " + loadingProgressEvent.getProgress() + "%");
                        }

                        // Completion switches the downloading container for the share container
                        // and retitles the toolbar. The count text appears only for more than one
                        // image: a size of 3 reads "已保存至相册(3张）", while a size of 1 keeps the
                        // layout's own text.
                        if (loadingProgressEvent.getProgress()>=100){
                            tvLoadSuccess.setVisibility(View.VISIBLE);
                            if (loadingProgressEvent.getSize()>1){
                                tvLoadSuccess.setText("已保存至相册(" + loadingProgressEvent.getSize() + "张）");
                            }

                            // Users who have not bought see the export button labelled with the HD
                            // download string; buyers keep the layout text.
                            if (!isBuy){
                                tvExportOther.setText(getString(com.garlanex.app.R.string.download_hd));
                            }

                            tvExportOther.setVisibility(View.VISIBLE);
                            containerShare.setVisibility(View.VISIBLE);
                            tvTitle.setText("分享作品");
                            containerDownloading.setVisibility(View.GONE);

                        }
                        // A progress of -99 is handled as a failure. It reveals the retry and
                        // customer buttons and installs their listeners again on each failure
                        // event.
                        if (loadingProgressEvent.getProgress() == -99) {
                            tvLoadingText.setText("生成作品出错");
                            tvLoadigTip.setText("当前网络较慢，请调整后重试");
                            hasFailed = true;
                            failCount = 0;
                            pbProgress.setVisibility(View.GONE);
                            findViewById(com.garlanex.app.R.id.ll_import_btn_container).setVisibility(View.VISIBLE);
                            // Retry restores the waiting state and calls downloadPoster, which
                            // resets hasFailed before requesting permission again.
                            tvExportRetry.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pbProgress.setVisibility(View.VISIBLE);
                                    findViewById(com.garlanex.app.R.id.ll_import_btn_container).setVisibility(View.GONE);
                                    tvLoadigTip.setText("作品将保存到您的手机相册，请耐心等待");
                                    downloadPoster();
                                }
                            });
                            // Opens the messaging app's customer-service chat only when that app
                            // is installed and reports at least the required API level. The chat
                            // URL comes from the SPUtils key app_open_wx_chat_url, with a fixed
                            // fallback. In every other case, ShowServiceDialogFragment is shown
                            // instead.
                            findViewById(com.garlanex.app.R.id.tv_customer).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IWXAPI api = WXAPIFactory.createWXAPI(SampleApplication.getInstance(), "YOUR_WECHAT_APP_ID");
                                    if (api.isWXAppInstalled()) {
                                        if (api.getWXAppSupportAPI() >= 671090490) {
                                            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                                            req.corpId = "YOUR_WECHAT_CORP_ID";
                                            req.url = SPUtils.getInstance().getString("app_open_wx_chat_url",
                                                    "https://work.weixin.qq.com/kfid/YOUR_KF_ID");
                                            api.sendReq(req);
                                        }else {
                                            new ShowServiceDialogFragment().show(getSupportFragmentManager(), "ShowServiceDialog");
                                        }
                                    }else{
                                        new ShowServiceDialogFragment().show(getSupportFragmentManager(), "ShowServiceDialog");
                                    }
                                }
                            });
                        }

                    }
                });

        // Added to the composite so onDestroy can stop progress updates from reaching destroyed
        // views.
        disposables.add(loadingSubscription);
    }

    /**
     * Reset when a -99 failure event arrives; hasFailed is cleared again each time downloadPoster
     * starts.
     */
    int failCount=0;
    boolean hasFailed=false;

    @Override
    protected int getLayoutId() {
        return com.garlanex.app.R.layout.activity_poster_import_new;
    }

    /**
     * Created along with the activity on the main thread, so tasks posted to it run on the UI
     * thread.
     */
    Handler handler = new Handler();

    /**
     * Results for two request codes go to the Tencent SDK's result handler, whose listener only
     * logs. Another code goes to UMShareAPI. Every other code is ignored after super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==10104||requestCode==10103){
            Tencent.onActivityResultData(requestCode,resultCode,data,new IUiListener(){
                @Override
                public void onCancel() {
                    Log.e("xx", "-onCancel");
                }

                @Override
                public void onComplete(Object response) {
                    Log.e("xx:", "QQ分享成功");
                }

                @Override
                public void onError(UiError uiError) {
                    Log.e("xx", "-onError");
                }

                @Override
                public void onWarning(int i) {
                    Log.e("xx", "-onWarning");
                }
            });
        }else if (requestCode==10001){
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * All six share items come here. The share itself runs only from the write-permission
     * callback, because the images must be written to storage.
     */
    @Override
    @OnClick({com.garlanex.app.R.id.item_share_to_wechat_friend,
            com.garlanex.app.R.id.item_share_to_wechat_circle,
            com.garlanex.app.R.id.item_share_to_qq_friend,
            com.garlanex.app.R.id.item_share_to_qzone,
            com.garlanex.app.R.id.item_share_to_sinaweibo,
            com.garlanex.app.R.id.item_share_to_more})
    public void onClick(final View view) {
        PermissionUtil.requestWrite(this, () -> {
            handleShareClick(view);
            return null;
        });
    }

    /**
     * Each branch builds a deferred action instead of sharing right away, so the same action can
     * run at once or after the risk check. Channels map to shareHelper indexes 0 to 4. The "more"
     * item shows no loader and uses shareMore. An unknown view id returns without doing anything.
     */
    private void handleShareClick(View view) {
        ShareAction2 shareAction;
        switch (view.getId()) {
            case com.garlanex.app.R.id.item_share_to_wechat_friend:
                shareAction = () -> {
                    showShareLoading();
                    shareHelper.share(0, project);
                    reportShareAnalytics("微信好友");
                };
                break;
            case com.garlanex.app.R.id.item_share_to_wechat_circle:
                shareAction = () -> {
                    showShareLoading();
                    shareHelper.share(1, project);
                    reportShareAnalytics("微信朋友圈");
                };
                break;
            case com.garlanex.app.R.id.item_share_to_qq_friend:
                shareAction = () -> {
                    showShareLoading();
                    shareHelper.share(2, project);
                    reportShareAnalytics("QQ好友");
                };
                break;
            case com.garlanex.app.R.id.item_share_to_qzone:
                shareAction = () -> {
                    showShareLoading();
                    shareHelper.share(3, project);
                    reportShareAnalytics("QQ空间");
                };
                break;
            case com.garlanex.app.R.id.item_share_to_sinaweibo:
                shareAction = () -> {
                    showShareLoading();
                    shareHelper.share(4, project);
                    reportShareAnalytics("新浪微博");
                };
                break;
            case com.garlanex.app.R.id.item_share_to_more:
                shareAction = () -> {
                    // The null check here only guards the title; the shareMore call still gets the
                    // project as given.
                    String title = project == null ? "" : project.getTitle();
                    shareHelper.shareMore(title, project);
                    reportShareAnalytics("其他");
                };
                break;
            default:
                shareAction = null;
                break;
        }
        if (shareAction == null) {
            return;
        }

        // 已有审核结果时直接分享或提示，否则先做作品审核
        String title = project.getTitle();
        // The cached verdict is consulted only when the work has a non-empty title; an untitled
        // work always goes to the server check. On a fresh screen verifyStatus is "0", so a
        // project whose own audit status is "1" shares at once without a server call.
        if (title != null && !title.equals("")) {
            if (verifyStatus.equals("1")) {
                shareAction.invoke();
                return;
            }
            if (verifyStatus.equals("-1")) {
                VerifyResultDialog.show(this, project.getWorkId(), () -> {
                    editWork();
                    return 0;
                });
                return;
            }
            if (project.getAuditStatus().equals("1")) {
                shareAction.invoke();
                return;
            }
        }
        // The bottom dialog stays open while the check runs; both callbacks dismiss it.
        VerifyBottomDialog verifyDialog = VerifyBottomDialog.show(this, () -> 0);
        // Copied into a final local so the anonymous callback can capture it.
        final ShareAction2 action = shareAction;
        // On error the dialog closes and an error toast is shown. On success the
        // verdict is cached, "-1" opens the result dialog with an edit option, and any other
        // status shares at once.
        presenter.checkContentRisk(project, "", new ResultCallback<HttpApi.RiskCheckResult>() {

            @Override
            public ResponseResult onError(String message, int errorCode) {
                verifyDialog.dismiss();
                ToastUtil.showRes(com.garlanex.app.R.string.maka_exception_data_please_try);
                return null;
            }

            @Override
            public ResponseResult onSuccess(HttpApi.RiskCheckResult data) {
                verifyDialog.dismiss();
                verifyStatus = data.getAuditStatus();
                if (data.getAuditStatus().equals("-1")) {
                    VerifyResultDialog.show(PosterImportNewActivity.this, project.getWorkId(), () -> {
                        PosterImportNewActivity.this.editWork();
                        return 0;
                    });
                } else {
                    action.invoke();
                }
                return null;
            }
        });
    }

    /**
     * Maps the Chinese channel label to a share-type code for the trackers. "其他" matches no
     * branch, so "more" shares report an empty share_type. The work id is reported together with
     * that type.
     */
    private void reportShareAnalytics(String typeDescription) {
        WorkShareLogger.log(project, "在线分享", "编辑器", typeDescription);
        com.garlanex.app.h5editor.utils.EventTracker.getInstance().setShareWork(project);
        String shareTypeValue = "";
        if ("微信朋友圈".equals(typeDescription)) {
            shareTypeValue = "wechat_moment";
        } else if ("微信好友".equals(typeDescription)) {
            shareTypeValue = "wechat_friend";
        } else if ("QQ好友".equals(typeDescription)) {
            shareTypeValue = "qq";
        } else if ("QQ空间".equals(typeDescription)) {
            shareTypeValue = "qzone";
        } else if ("新浪微博".equals(typeDescription)) {
            shareTypeValue = "weibo";
        }
        com.garlanex.app.h5editor.utils.EventTracker.getInstance().reportShareType(shareTypeValue);
        HashMap<String, String> params = new HashMap<>();
        params.put("work_id", project.getWorkId());
        params.put("share_type", shareTypeValue);
        EventTracker.getInstance(SampleApplication.getInstance()).onEvent("work_share", params);
    }

    /**
     * Back finishes the screen. The export-other button starts the spec lookup that leads to the
     * export dialog.
     */
    @OnClick({R.id.back, com.garlanex.app.R.id.tv_export_other})
    public void onToolBarClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case com.garlanex.app.R.id.tv_export_other:
                exportWithSpec();
                break;
        }
    }

    /**
     * 直接导出画质
     * getSize 尺寸
     * getSpec 规格
     */
    private void exportWithSpec(){
        // The lookup key is chosen in order: a non-zero spec uses getSpecById; otherwise size,
        // falling back to sizeId, uses getSpecDetailBySizeId. For example, spec 0, size 0 and
        // sizeId 12 queries size 12. When spec and both sizes are 0, the method returns with no
        // dialog and no message.
        int spec = project.getSpec();
        int size = project.getSize();
        if (size==0){
            size = project.getSizeId();
        }
        if (spec==0){
            if (size==0){
                return;
            }
            // The loader is not cancelable, because showDialog gets a null listener. It closes in
            // showExportDialog on success or in error on failure.
            showDialog(null);
            MakaApplicationLike.getHttpApi().getSpecDetailBySizeId(size).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                        @Override
                        public void next(BaseDataModelV5<SpecDetail> t) {
                            showExportDialog(t.getData().getSpec());
                        }

                        @Override
                        public void subscribe(@NotNull io.reactivex.disposables.Disposable d) {
                        }

                        @Override
                        public void error(@NotNull Throwable e) {
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                            Logger.e("BaseActivity", "打开编辑器失败", e);
                            ToastUtil.showRes(com.garlanex.app.R.string.maka_exception_data_please_try);
                            hideDialog();
                        }

                        @Override
                        public void completed() {
                        }
                    });
        }else{
            showDialog(null);
            MakaApplicationLike.getHttpApi().getSpecById(spec).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                        @Override
                        public void next(BaseDataModelV5<SpecDetail> t) {
                            showExportDialog(t.getData().getSpec());
                        }

                        @Override
                        public void subscribe(@NotNull io.reactivex.disposables.Disposable d) {
                        }

                        @Override
                        public void error(@NotNull Throwable e) {
                            e.printStackTrace();
                            CrashReport.postCatchedException(e);
                            Logger.e("BaseActivity", "打开编辑器失败", e);
                            ToastUtil.showRes(com.garlanex.app.R.string.maka_exception_data_please_try);
                            hideDialog();
                        }

                        @Override
                        public void completed() {
                        }
                    });
        }
    }

    /**
     * The dialog can be cancelled only when a listener is passed. Share loading passes one, so
     * back cancels with a toast; spec lookups pass null, so the user cannot dismiss them.
     */
    @Override
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(cancelListener != null);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    @Override
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        RefTracker.INSTANCE.setObjectInstId("");
        RefTracker.INSTANCE.setEventId("");
        if (presenter != null) {
            presenter.detachView();
        }
        if (shareHelper != null) {
            shareHelper.release();
        }
        disposables.clear();
        wvImage.destroy();
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.INSTANCE.setSource("work_save");
        Log.e("xxx-onResume", AppConfig.INSTANCE.getSource() + "");
        AppConfig.INSTANCE.setNeedRefresh(false);
    }

    /**
     * Returns without touching any view when there is no project. Otherwise it loads the preview,
     * runs the one-shot auto download, switches between the non-VIP notice and the VIP tip, and
     * wires the protocol and my-work links.
     */
    public void refreshVipView() {
        if (project == null) {
            return;
        }
        // The viewer page needs JavaScript, DOM storage and database storage. File and content
        // access are enabled for local resources.
        wvImage.getSettings().setJavaScriptEnabled(true);
        wvImage.getSettings().setAllowFileAccess(true);
        wvImage.getSettings().setAllowContentAccess(true);
        wvImage.getSettings().setDomStorageEnabled(true);
        wvImage.getSettings().setDatabaseEnabled(true);

        // A wide viewport with overview mode makes the page scale to fit the view's width.
        wvImage.getSettings().setUseWideViewPort(true);
        wvImage.getSettings().setLoadWithOverviewMode(true);

        // The preview URL is the viewer base, then a fixed multiposter path, then the user id and
        // work id.
        wvImage.loadUrl(ServerConfig.getInstance().getViewerBaseUrl() + "mk-viewer-7/multiposter/"
                + project.getUid() + "/" + project.getWorkId());

        // The auto-download flag is set by start and startWithImages and consumed once. It is
        // cleared right after, so a later call to this method does not download again.
        if (AppConfig.INSTANCE.isAutoDownload()) {
            downloadPoster();
        }

        AppConfig.INSTANCE.setAutoDownload(false);

        // Shown to users who have no VIP and have not unlocked the work. Clicking the notice opens
        // the VIP page.
        if (!isVip && !isUnlockWork) {
            vipTip.setVisibility(View.GONE);
            llNoSuper.setVisibility(View.VISIBLE);
            tvNoSuper.setVisibility(View.VISIBLE);

            final TextView vipName2 = (TextView) findViewById(com.garlanex.app.R.id.tv_vip_new);
            final TextView vipName1 = (TextView) findViewById(com.garlanex.app.R.id.tv_vip_name);
            String string = tvNoSuper.getText().toString();

            SpannableString spannableString = new SpannableString(string);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    jumpProvider.openPageWithJsonTail(PosterImportNewActivity.this, true, "work_share_bottom_grafic", null, project.getWorkId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, string.length() - 8, string.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1A87FF")), string.length() - 8, string.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), string.length() - 8, string.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNoSuper.setText(spannableString);
            // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
            tvNoSuper.setMovementMethod(LinkMovementMethod.getInstance());

            // Team members in the named A/B group see enterprise wording. Setting a plain String
            // here replaces the spannable, so none of this text is clickable.
            if (DefaultUserRepo.getInstance().isInTeam() && MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price")) {
                tvNoSuper.setText("您不是企业VIP，只能使用含水印的作品");
                vipName1.setText("企业VIP特权");
                findViewById(com.garlanex.app.R.id.tv_vip_name2).setVisibility(View.GONE);
                findViewById(com.garlanex.app.R.id.tv_vip_name3).setVisibility(View.GONE);
                ((TextView) findViewById(com.garlanex.app.R.id.tv_vip_name1)).setText("全场模版和素材免费用");

            } else {
                // Both labels come from JumpUtil's senior-or-person VIP label, the second with
                // "特权" added.
                String jumpName = new JumpUtil().getVipLabel(JumpProvider.VipName.senior_or_person);
                vipName1.setText(jumpName);
                vipName2.setText(jumpName + "特权");
            }
        } else {
            // VIP users see the VIP tip. Unlocked works hide the share title with INVISIBLE, which
            // keeps its space in the layout.
            if (!isUnlockWork) {
                vipTip.setVisibility(View.VISIBLE);
            } else {
                titleShare.setVisibility(View.INVISIBLE);
            }

            TextView tvVipName = (TextView) findViewById(com.garlanex.app.R.id.tv_vip_name);
            VipInfo highestUserVip = DefaultUserRepo.getInstance().getHighestUserVip();
            // Without a highest VIP, the label keeps its layout text.
            if (highestUserVip != null) {
                tvVipName.setText(highestUserVip.getCustomerVipName());
            }

            llNoSuper.setVisibility(View.GONE);
        }

        // Sends a watermark-removal show event on every call, whichever panel is shown.
        com.garlanex.app.h5editor.utils.EventTracker.getInstance().trackEvent("export_dewatermark", "show");

        // Opens the content audit criteria page under the wap base URL in an in-app web view.
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String h5Server = ServerConfig.getInstance().getWapBaseUrl();
                CommonWebViewActivity.open(PosterImportNewActivity.this, h5Server + "nwap/auditCriteria", false);
            }
        });

        tvMyWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpProvider.logout(PosterImportNewActivity.this);
            }
        });
    }

    /**
     * Closes the share loader. The result is reported, and the rating dialog shown after 1000 ms,
     * only while some activity is on top.
     */
    @Override
    public void onShareSuccess() {
        hideDialog();
        if (ActivityUtils.getTopActivity() != null) {
            com.garlanex.app.h5editor.utils.EventTracker.getInstance().reportShareResult(project.getType(), project.getWorkId(), true, "");
            FiveStarDialog.showDelayed(this, 1000);
        }
    }

    /**
     * Reports the failure message under the same on-top check as a success.
     */
    @Override
    public void onShareFail(String msg) {
        hideDialog();
        if (ActivityUtils.getTopActivity() != null) {
            com.garlanex.app.h5editor.utils.EventTracker.getInstance().reportShareResult(project.getType(), project.getWorkId(), false, msg);
        }
    }

    @Override
    public void onShareCancel() {
        hideDialog();
    }

    /**
     * A deferred share, so that handleShareClick can run it at once or from the risk-check
     * callback.
     */
    interface ShareAction2 {
        void invoke();
    }

    /**
     * Reached from the "-1" verdict dialog. A work that cannot be edited shows the project's own
     * explanation text; otherwise the editor opens with work_preview and work_edit as source tags.
     */
    private void editWork() {
        if (!project.isEditable()) {
            CannotEditDialogFragment.newInstance(project.getNotSupportCopywriting())
                    .show(getSupportFragmentManager(), "CannotEditDialogFragment");
        } else {
            jumpProvider.openProject(PosterImportNewActivity.this, project,
                    "work_preview", "work_edit", false, false);
        }
    }

    /**
     * "0" means no verdict yet. It changes only on a successful risk check and lasts as long as
     * this activity.
     */
    private String verifyStatus = "0";

    /**
     * The click log is sent right away, outside the permission callback, so it is recorded whether
     * or not permission is granted. The download itself starts only from the callback.
     */
    private void downloadPoster() {

        hasFailed = false;

        PermissionUtil.requestWrite(this, () -> {

            // DownloadStartTask runs 150 ms later on the main-thread handler, after downloadPic
            // has been called.
            handler.postDelayed(new DownloadStartTask(this), 150);
            // Buyers download at scale 2 and everyone else at 0.75, both as png.
            double screenScaleRate = 0.75;
            if (isBuy) {
                screenScaleRate = 2;
            }
            MakaDownloadUtil.INSTANCE.downloadPic(PosterImportNewActivity.this,
                    project.getUid(), project.getWorkId(), "png", screenScaleRate);

            return null;
        });

        // LinkedHashMap keeps the keys in insertion order for logNew.
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("event_type", "click");
        params.put("object_type", "editor_to_preview_download_btn");
        params.put("object_id", project.getWorkId());
        params.put("parent_type", "editor_page");
        params.put("parent_id", "editor_page");
        params.put("page_type", "editor_page");
        params.put("page_id", "editor_page");
        params.put("page_inst_id", InstanceIdHelper.getInstance().getInstanceId("editor_page"));
        params.put("object_inst_id", RefTracker.INSTANCE.getObjectInstId());
        params.put("parent_inst_id",  InstanceIdHelper.getInstance().getInstanceId("editor_page"));
        params.put("event_id", RefTracker.INSTANCE.getEventId());
        MakaLogManagerNew.INSTANCE.logNew(params);

    }

    @Override
    protected void onStop() {
        // Closes any loader so it does not stay up once the screen is no longer visible, for
        // example while a share target is in front.
        super.onStop();
        hideDialog();
    }

    /**
     * The auto-download flag is set before the launch, so the new screen's refreshVipView starts
     * the download once.
     */
    public static void start(Activity activity,
                               MyProjectModel project) {
        AppConfig.INSTANCE.setAutoDownload(true);
        Intent intent = new Intent(activity, PosterImportNewActivity.class);
        intent.putExtra(EXTRA_DATA, project);
        activity.startActivity(intent);
    }

    public static void startWithImages(Activity activity,
                                       boolean isSaveTo,
                                       MyProjectModel project,
                                       boolean fromSetting ,
                                       String... paths) {
        // Same flag as in start; the image paths are read in initData as imagePaths.
        AppConfig.INSTANCE.setAutoDownload(true);
        Intent intent = new Intent(activity, PosterImportNewActivity.class);
        // initData reads the paths and the project; the save-to flag is also written but is not
        // read in this screen.
        intent.putExtra(PosterImagePreviewSavedActivity.EXTRA_IS_SAVE_TO, isSaveTo);
        intent.putExtra(PosterImagePreviewSavedActivity.extraPath, paths);
        intent.putExtra(EXTRA_DATA, project);
        intent.putExtra(EXTRA_FROM_SETTING, fromSetting);
        activity.startActivity(intent);
    }

    private void showExportDialog(Spec spec) {
        // Closes the spec-lookup loader before the export choices appear.
        hideDialog();
        ExportTypeListAfterSavedDialogFragmentNew export = ExportTypeListAfterSavedDialogFragmentNew
                .newInstance(project, spec, new SaveDialogAfterSaveProjectFragment.SaveResultListener() {

                    @Override
                    public void onSaveResult(boolean isSuccess) {
                    }
                });
        // The isBuy flag decides which export options need a VIP; when one does, the VIP page
        // opens with the same source tag the non-VIP notice uses.
        export.setVip(isBuy);
        export.setVipListener(new ExportTypeListAfterSavedDialogFragmentNew.VipRequiredListener() {
            @Override
            public void onVipRequired() {
                jumpProvider.openPageWithJsonTail(PosterImportNewActivity.this, true, "work_share_bottom_grafic",
                        null, project.getWorkId());

            }
        });
        export.show(getSupportFragmentManager(), "ExportTypeListDialogFragment");
    }

    /**
     * The loader can be cancelled and toasts "分享失败" when cancelled. A fresh Handler hides it after
     * 2000 ms, and the share callbacks may hide it sooner; hiding twice does nothing.
     */
    public void showShareLoading() {
        showDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ToastUtil.showText("分享失败");
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        }, 2000);
    }

}
