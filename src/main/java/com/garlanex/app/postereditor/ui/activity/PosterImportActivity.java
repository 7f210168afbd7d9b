/*
 * Shows a finished poster (a first-page image, or a web viewer when the editor version is "7") and
 * lets the user rename it, save or export it, or share it. Save and spec export run at once, but
 * every share option is wrapped in a PendingAction and passes a content-review gate first. The
 * gate uses the cached verifyStatus and the project's audit status, and otherwise calls
 * PosterPresenter.checkContent. initData reads the project from the intent, and when fromSetting
 * is set it fetches the work detail before calling refreshContent. The static start methods set
 * the AppConfig auto-export flag, which refreshContent consumes once, and every network
 * subscription goes into disposables, which onDestroy clears.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.base.AppConfig;
import com.common.base.router.core.RouterManager;
import com.common.base.router.services.webview.JumpProvider;
import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.google.gson.Gson;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.dialog.FiveStarDialog;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.dialog.DialogUtil;
import com.garlanex.app.h5editor.data.Spec;
import com.garlanex.app.h5editor.data.SpecDetail;
import com.garlanex.app.home.HomeNavigator;
import com.garlanex.app.neteditor.MakaDownloadUtil;
import com.garlanex.app.permiss.PermissionUtil;
import com.garlanex.app.poster.presenter.PosterPresenter;
import com.garlanex.app.poster.view.ShareView;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.api.ProjectManager;
import com.garlanex.app.postereditor.api.ResponseResult;
import com.garlanex.app.postereditor.api.ResultCallback;
import com.garlanex.app.postereditor.mission.MyProjectDataMission;
import com.garlanex.app.postereditor.share.ExportTypeListAfterSavedDialogFragment;
import com.garlanex.app.postereditor.share.SaveDialogAfterSaveProjectFragment;
import com.garlanex.app.postereditor.share.view.ExportTypeItemView;
import com.garlanex.app.share.presenter.SharePresenter;
import com.garlanex.app.postereditor.ui.fragment.VerifyBottomDialog;
import com.garlanex.app.postereditor.ui.fragment.VerifyResultDialog;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.util.ActivityUtil;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.MaxLengthFilter;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.core.config.ServerConfig;
import com.garlanex.store.bean.FeedbackGuideInfo;
import com.garlanex.store.ui.dialog.HomePopupGate;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.db.bean.VipInfo;
import com.garlanex.work.CannotEditDialogFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首先需要进行内容重审，再进行分享或保存
 */
@Route(path = "/project/posterSettingActivity")
public class PosterImportActivity extends BaseActivity implements ShareView, SaveDialogAfterSaveProjectFragment.SaveResultListener {

    @BindView(R.id.home)
    TextView home;
    @BindView(R.id.edit_title)
    EditText editTitle;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.option_layout)
    LinearLayout optionLayout;
    @BindView(R.id.save_layout)
    LinearLayout saveLayout;
    @BindView(R.id.share_layout)
    LinearLayout shareLayout;
    @BindView(R.id.item_share_to_wechat_friend)
    LinearLayout itemShareToWechatFriend;
    @BindView(R.id.item_share_to_wechat_circle)
    LinearLayout itemShareToWechatCircle;
    @BindView(R.id.item_share_to_qq_friend)
    LinearLayout itemShareToQqFriend;
    @BindView(R.id.item_share_to_qzone)
    LinearLayout itemShareToQzone;
    @BindView(R.id.item_share_to_sinaweibo)
    LinearLayout itemShareToSinaweibo;
    @BindView(R.id.other_layout)
    LinearLayout otherLayout;
    @BindView(R.id.more_layout)
    LinearLayout moreLayout;
    @BindView(R.id.title_share)
    TextView titleShare;
    @BindView(R.id.first_img)
    ImageView firstImg;//webview除外的预览图法
    @BindView(R.id.no_super)
    TextView noSuper;
    @BindView(R.id.vip_tip)
    View vipTip;
    @BindView(R.id.vip_status_new)
    View vipBtn;

    @BindView(R.id.bg_title)
    View bgTitle;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.ll_vip_new)
    View vipLayout;

    @BindView(R.id.v_touch)
    View mVtouch;
    @BindView(R.id.ll_user_guide)
    LinearLayout mUserGuide;

    @BindView(R.id.import_result)
    View resultLayout;
    @BindView(R.id.import_result_iv)
    ImageView importResultIv;
    @BindView(R.id.import_result_tv)
    TextView importResultTv;

    @BindView(R.id.webViewer)
    WebView mViewerWv;

    Gson gson = new Gson();
    private PosterPresenter posterPresenter;
    private SharePresenter shareHelper;
    private boolean vipUser;
    /**
     * Only index 0 is read, for the preview and for GIF detection; the array length only decides
     * the multi-page flag passed to the share helper.
     */
    private String[] imageUrls; //海报页面的图片地址
    private MyProjectModel project; // 编辑器的数据
    private ProgressDialog progressDialog;
    /**
     * Intent extra keys shared by the static start methods and initData.
     */
    public static String fromSettingKey = "fromSetting";
    public static String dataKey = "data";
    private RxPermissions permissions;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private JumpProvider jumpProvider;
    private boolean fromSetting;

    /**
     * Cached review result: "0" until checked, "1" passed, "-1" failed. It is overwritten by each
     * checkContent response and lives as long as the activity, so a later share with an unchanged
     * title reuses it instead of asking the server again.
     */
    private String verifyStatus = "0";//预检状态

    @Override
    @OnClick({R.id.save_layout, R.id.other_layout, R.id.item_share_to_wechat_friend, R.id.item_share_to_wechat_circle, R.id.item_share_to_qq_friend, R.id.item_share_to_qzone, R.id.item_share_to_sinaweibo, R.id.more_layout})
    public void onClick(final View view) {
        // Every option, save included, runs only inside the write-permission callback; the lambda
        // returns null to satisfy the callback's return type.
        PermissionUtil.requestWrite(this, () -> {
            onShareOptionClick(view);
            return null;
        });
    }

    /**
     * Save and spec export run directly, with no review. The share cases only build a
     * PendingAction here and leave running it to the review gate below, so each share body runs at
     * most once per click.
     */
    private void onShareOptionClick(View view) {
        PendingAction pendingAction = null;
        switch (view.getId()) {
            case R.id.save_layout:
                saveImage();
                break;
            case R.id.other_layout:
                openSpecEditor();
                break;
            case R.id.item_share_to_wechat_friend:
                pendingAction = () -> {
                    showShareProgress();
                    // The channel index 0 to 4 passed to share matches the label given to
                    // reportShare in the same case.
                    shareHelper.share(0, project);
                    reportShare("微信好友");
                };
                break;
            case R.id.item_share_to_wechat_circle:
                pendingAction = () -> {
                    showShareProgress();
                    shareHelper.share(1, project);

                    reportShare("微信朋友圈");
                };
                break;
            case R.id.item_share_to_qq_friend:
                pendingAction = () -> {
                    showShareProgress();
                    shareHelper.share(2, project);

                    reportShare("QQ好友");
                };
                break;
            case R.id.item_share_to_qzone:
                pendingAction = () -> {
                    showShareProgress();
                    shareHelper.share(3, project);

                    reportShare("QQ空间");
                };
                break;
            case R.id.item_share_to_sinaweibo:
                pendingAction = () -> {
                    showShareProgress();
                    shareHelper.share(4, project);

                    reportShare("新浪微博");
                };
                break;
            case R.id.more_layout:
                pendingAction = () -> {
                    // A null project gives an empty share title instead of a null one.
                    String title = project == null ? "" : project.getTitle();
                    shareHelper.shareMore(title, project);

                    reportShare("其他");
                };
                break;
        }

        // Only share actions reach the gate; for save and other options pendingAction stays null.
        if (pendingAction != null) {
            // 执行分享逻辑前进行预检查
            String curTitle = editTitle.getText().toString().trim();
            // The trimmed field is compared with the stored title: "Spring " against "Spring"
            // counts as unedited and may skip the check, while any real edit always goes to
            // checkContent with the new title.
            if (project.getTitle() != null && project.getTitle().equals(curTitle)) {
                // 未进行编辑，验证作品状态
                // 审核中或审核通过流程不变，审核不通过弹框提示
                if (verifyStatus.equals("1")) {
                    // 通过内容审核，直接执行分享或保存
                    pendingAction.invoke();
                    return;
                } else if (verifyStatus.equals("-1")) { // 审核失败
                    VerifyResultDialog.show(this, project.getWorkId(), () -> {
                        openEditor();
                        return 0;
                    });
                    return;
                } else {
                    // With no cached verdict ("0" or any other value), the project's own audit
                    // status decides, and only "1" skips the check; every other value falls
                    // through to checkContent.
                    if (project.getAuditStatus().equals("1")) {
                        pendingAction.invoke();
                        return;
                    }
                }
            }
            // The bottom dialog stays up while checkContent runs and is dismissed in both the
            // error and success callbacks.
            VerifyBottomDialog verifyDialog = VerifyBottomDialog.show(this, () -> 0);
            // pendingAction is assigned in several switch cases, so it is not effectively final;
            // this copy is what the anonymous callback can capture.
            PendingAction finalPendingAction = pendingAction;
            // 进行内容审核
            posterPresenter.checkContent(project, curTitle, new ResultCallback<HttpApi.RiskCheckResult>() {
                @Override
                public ResponseResult onError(String msg, int errorCode) {
                    verifyDialog.dismiss();
                    ToastUtil.show(R.string.maka_exception_data_please_try);
                    return null;
                }

                @Override
                public ResponseResult onSuccess(HttpApi.RiskCheckResult result) {
                    verifyDialog.dismiss();
                    // The status is cached before branching, so the next click with an unchanged
                    // title takes the fast path at the top.
                    verifyStatus = result.getAuditStatus();
                    // Only "-1" blocks the share; any other status, "0" included, runs the
                    // deferred action.
                    if (result.getAuditStatus().equals("-1")) {
                        // 验证失败
                        VerifyResultDialog.show(PosterImportActivity.this, project.getWorkId(), () -> {
                            openEditor();
                            return 0;
                        });
                    } else {
                        finalPendingAction.invoke();
                    }

                    return null;
                }
            });
        }
    }

    /**
     * 统计分享事件
     *
     * @param type
     */
    private void reportShare(String type) {
        // Sends the share to three trackers. The label is mapped to a share type code, and "其他"
        // matches no branch and is reported with an empty type; for example "QQ空间" gives "qzone",
        // which is logged along with the work id under "work_share".
        EventTracker.track(project, "在线分享", "编辑器", type);
        com.garlanex.app.h5editor.utils.EventTracker.getInstance().setShareWork(project);

        String shareType = "";
        if ("微信朋友圈".equals(type)) {
            shareType = "wechat_moment";
        } else if ("微信好友".equals(type)) {
            shareType = "wechat_friend";
        } else if ("QQ好友".equals(type)) {
            shareType = "qq";
        } else if ("QQ空间".equals(type)) {
            shareType = "qzone";
        } else if ("新浪微博".equals(type)) {
            shareType = "weibo";
        }
        com.garlanex.app.h5editor.utils.EventTracker.getInstance().reportShareType(shareType);

        HashMap<String, String> params = new HashMap<>();
        params.put("work_id", project.getWorkId()); //作品id
        params.put("share_type", shareType);  //分享方式
        com.common.base.log.EventTracker.get(SampleApplication.getInstance()).log("work_share", params);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poster_import;
    }

    /**
     * Fills the screen from project and imageUrls, so it must run after both are set; initData
     * calls it directly, or from the work-detail callback. It returns early with no project,
     * leaving the views hidden as initData set them.
     */
    public void refreshContent() {
        if (project == null) {
            return;
        }
        shareHelper.setMultiPage(imageUrls != null && imageUrls.length > 1);
        editTitle.setOnEditorActionListener((v, actionId, event) -> false);
        // Titles are capped at 40 characters by MaxLengthFilter.
        editTitle.setFilters(new InputFilter[]{new MaxLengthFilter(40)});
        editTitle.setText(project.getTitle());
        editTitle.setSelection(editTitle.length());
        editTitle.setImeActionLabel("保存", EditorInfo.IME_ACTION_DONE);
        editTitle.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editTitle.setMaxLines(1);
        // Done or Enter writes the field into the project and pushes it to the server through
        // saveProject. Because project now holds the new title, a later share counts it as
        // unedited.
        editTitle.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                AppInfoUtils.hideKeyboard(editTitle);
                project.setTitle(editTitle.getText().toString());
                saveProject(project);
                return true;
            }
            return false;
        });

        // 判断是不是新版编辑器
        if ("7".equals(project.getEditorVersion())) {
            firstImg.setVisibility(View.GONE);
            mViewerWv.setVisibility(View.VISIBLE);
            // Posting defers the work until the WebView has been laid out, so its width is known.
            mViewerWv.post(() -> {
                Log.d("makalog", "mData " + project.getViewerUrl());
                Math.round((float) mViewerWv.getWidth() / project.getPageWidth() * 100.0F);
                // The overlay consumes every touch, so the preview cannot be scrolled or tapped.
                mVtouch.setOnTouchListener((v, event) -> true);
                mViewerWv.loadUrl(project.getViewerUrl());
            });
        } else {
            firstImg.setVisibility(View.VISIBLE);
            mViewerWv.setVisibility(View.GONE);

            if (imageUrls != null) {
                // URLs matching the user/poster pattern go through ApiUrl.getImageUrl with size 0
                // before loading; any other URL is loaded as it is.
                if (imageUrls[0].matches(".*user.*poster.*")) {
                    ImageLoader.with(this).load(ApiUrl.getImageUrl(imageUrls[0], 0)).into(firstImg);
                } else {
                    ImageLoader.with(this).load(imageUrls[0]).into(firstImg);
                }
            }
        }
        Log.e("xxx", "saveImage()");
        // The flag is set by startWithImages and startFromProject and consumed once. It is cleared right
        // after, so a second refreshContent call does not export again.
        if (AppConfig.INSTANCE.isAutoExport()) {
            saveImage();
        }
        AppConfig.INSTANCE.setAutoExport(false);

        // VIP users get the VIP badge named after their highest VIP, and non-VIP users get the
        // watermark notice and upgrade prompt.
        if (vipUser) {
            vipLayout.setVisibility(View.GONE);
            vipTip.setVisibility(View.VISIBLE);
            TextView tvVipTitle = findViewById(2131299289);
            VipInfo highestUserVip = DefaultUserRepo.getInstance().getHighestUserVip();
            if (highestUserVip != null) {
                tvVipTitle.setText(highestUserVip.getCustomerVipName());
            }
            noSuper.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
            vipTip.setVisibility(View.GONE);

            noSuper.setVisibility(View.VISIBLE);
            TextView tvVipNew = findViewById(R.id.tv_vip_new);
            TextView tvVipTitle = findViewById(2131299289);
            // Team members get enterprise VIP wording only when the "vip_strengthen_monthly_price"
            // config is enabled; everyone else gets the label returned by JumpUtil.
            if (DefaultUserRepo.getInstance().isInTeam() && MakaConfigUtils.isEnabled("vip_strengthen_monthly_price")) {
                noSuper.setText("您不是企业VIP，只能使用含水印的作品");
                tvVipTitle.setText("企业VIP特权");
                findViewById(R.id.tv_vip_name2).setVisibility(View.GONE);
                findViewById(R.id.tv_vip_name3).setVisibility(View.GONE);
                TextView tvVipName1 = findViewById(R.id.tv_vip_name1); //企业VIP权益之一
                tvVipName1.setText("全场模版和素材免费用");
            } else {
                String vipName = new JumpUtil().getVipLabel(JumpProvider.VipName.senior_or_person);
                noSuper.setText("您不是" + vipName + "，只能使用含水印的作品");
                tvVipTitle.setText(vipName);
                tvVipNew.setText(vipName + "特权");
            }
        }
        com.garlanex.app.h5editor.utils.EventTracker.getInstance().trackEvent("export_dewatermark", "show");
        // Opens the VIP page with this work's id; it reads project when tapped, so it sees any
        // project replaced later.
        vipBtn.setOnClickListener(v ->
                new JumpUtil().openPageWithJsonTail(PosterImportActivity.this, true, "work_share_bottom_grafic", null, project.getWorkId()));
        mUserGuide.setOnClickListener(view1 -> {
            CommonWebViewActivity.open(PosterImportActivity.this,
                    ServerConfig.getInstance().getWebHost() + "nwap/auditCriteria", false);
        });
    }

    /**
     * Passes a non-null listener, so this progress dialog can be cancelled, and cancelling shows a
     * share-failed toast.
     */
    public void showShareProgress() {
        showDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                ToastUtil.show("分享失败");
            }
        });
    }

    /**
     * Order matters: the presenters, disposables and jumpProvider must exist before any request or
     * click, and project must come from the intent before the tracking below reads its type and
     * spec.
     */
    @Override
    protected void initData() {
        super.initData();
        Log.e("xxx", "initData()");

        posterPresenter = new PosterPresenter(this, this);
        shareHelper = new SharePresenter(PosterImportActivity.this, PosterImportActivity.this);
        shareHelper.init();
        permissions = new RxPermissions(this);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        jumpProvider = (JumpProvider) RouterManager.getInstance().build("/provider/jumpProvider").navigation();
        project = getIntent().getParcelableExtra(dataKey);

        firstImg.setVisibility(View.GONE);
        mViewerWv.setVisibility(View.GONE);
        mViewerWv.getSettings().setJavaScriptEnabled(true);
        mViewerWv.getSettings().setAllowFileAccess(true);
        mViewerWv.getSettings().setAllowContentAccess(true);
        mViewerWv.getSettings().setDomStorageEnabled(true);
        mViewerWv.getSettings().setDatabaseEnabled(true);
        mViewerWv.getSettings().setUseWideViewPort(true);
        mViewerWv.getSettings().setLoadWithOverviewMode(true);

        EventTracker.track(project, "AutoDownload", "编辑器", "");

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("work_type", project.getType());
        properties.put("work_specs", project.getSpec());
        com.common.base.log.EventTracker.report("share_page", properties, new int[0]);

        fromSetting = getIntent().getBooleanExtra(fromSettingKey, false);
        if (!fromSetting) {
            imageUrls = getIntent().getStringArrayExtra(PosterImagePreviewSavedActivity.extraPath);
            // Any VIP at all counts as a VIP user.
            vipUser = !DefaultUserRepo.getInstance().getUserVips().isEmpty();
            refreshContent();
        } else {
            // A no-op but non-null listener keeps the loading dialog cancellable.
            showDialog(di -> {
            });
            // The detail is fetched and then handed to the project JSON consumer on the io
            // scheduler, and the result switches to the main thread only for the UI work in next.
            MakaApplicationLike.getHttpApi()
                    .getWorkDetail(new HttpApi.GetWorkDetailParam(project.getUid(), project.getWorkId()))
                    .compose(new HttpResultTransformer())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnNext(MyProjectDataMission.getMyProjectJsonDataConsumer())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<MyProjectModel>() {

                        @Override
                        public void next(MyProjectModel model) {
                            project = model;
                            Log.e("xxx-isHideLogo", model.isHideLogo() + "");
                            vipUser = !DefaultUserRepo.getInstance().getUserVips().isEmpty();

                            // For other versions the "json" array in pdata only sets the number of
                            // pages; only slot 0 is filled, with the first image. A three-page
                            // poster gives a length-3 array, which turns on the multi-page flag.
                            if (!"7".equals(model.getEditorVersion())) {
                                try {
                                    JSONObject jsonObject = new JSONObject(model.getPdata());
                                    JSONArray jsonArray = jsonObject.optJSONArray("json");
                                    imageUrls = new String[jsonArray.length()];
                                    imageUrls[0] = project.getFirstImage();
                                    hideDialog();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d("makalog", "new data step2");
                                hideDialog();
                            }

                            refreshContent();
                        }

                        @Override
                        public void error(@NonNull Throwable e) {
                            // On failure only the dialog is hidden; refreshContent is not called,
                            // so both preview views stay hidden.
                            hideDialog();
                        }

                        @Override
                        public void completed() {
                        }

                        @Override
                        public void subscribe(@NonNull io.reactivex.disposables.Disposable d) {
                            // Collected so onDestroy can cancel the request.
                            disposables.add(d);
                        }
                    });
        }

    }

    // 海报页面保存图片
    private void saveImage() {
        // The Handler is bound to the thread that calls saveImage, which is the UI thread for
        // click and refreshContent callers. The delayed dialog therefore runs there too.
        Handler handler = new Handler();

        // Version "7" works are downloaded as a PNG through MakaDownloadUtil; other works get the
        // export-type dialog after a 100 ms delay.
        PermissionUtil.requestWrite(this, () -> {

            if ("7".equals(project.getEditorVersion())) {

                MakaDownloadUtil.INSTANCE.downloadPic(this, project.getUid(), project.getWorkId(), "png");

            } else {
                handler.postDelayed(() -> {
                    ProjectManager.clearEditingPosterId();

                    // A fragment shown after the activity has saved its state makes the
                    // FragmentManager throw, so the dialog is skipped unless the activity is at
                    // least STARTED.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        String firstImageUrl = imageUrls != null && imageUrls.length >= 1 ? imageUrls[0] : "";
                        // The check ignores case: "a.GIF" selects GIF_HIGH, and an empty or
                        // missing first URL selects PNG.
                        boolean isGif = firstImageUrl.toLowerCase().endsWith("gif");
                        SaveDialogAfterSaveProjectFragment dialogFragment =
                                SaveDialogAfterSaveProjectFragment.newInstance(project,
                                        isGif ? ExportTypeItemView.ExportType.GIF_HIGH : ExportTypeItemView.ExportType.PNG,
                                        this);
                        dialogFragment.show(getSupportFragmentManager(), "ExportTypeListDialogFragment");
                    }
                }, 100);

            }
            return null;
        });
    }

    @Override
    public void onReady() {

    }

    /**
     * Shows a short-lived result dialog and also fills in the inline result row on the page
     * itself.
     */
    @Override
    public void showSaveResult(boolean result) {
        AppCompatDialog dialog = new AppCompatDialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save_result, null);
        ImageView resultIv = view.findViewById(R.id.result_ic);
        TextView resultTxtTv = view.findViewById(R.id.result_tx);
        TextView resultSubTv = view.findViewById(R.id.result_sub);
        if (result) {
            ImageLoader.with(this).loadResource(R.mipmap.ic_share_success).into(resultIv);
            resultTxtTv.setText("保存成功");
            resultSubTv.setText("作品已保存至手机相册");
            importResultIv.setVisibility(View.VISIBLE);
            importResultTv.setVisibility(View.VISIBLE);
            importResultIv.setImageResource(R.mipmap.ic_success);

            // The watermark wording appears only when the user is not a VIP and the watermark is
            // not hidden in AppConfig.
            if (!vipUser && !AppConfig.INSTANCE.isHideWatermark()) {
                importResultTv.setText("带水印作品已保存至相册");
            } else {
                importResultTv.setText("作品已保存至相册");
            }
            // The rating prompt is offered after a successful save only.
            FiveStarDialog.showDelayed(this, 1000);
        } else {
            ImageLoader.with(this).loadResource(R.mipmap.ic_share_unsuccess).into(resultIv);
            resultTxtTv.setText("保存失败");
            resultSubTv.setText("请手动保存图片");
            importResultIv.setVisibility(View.VISIBLE);
            importResultTv.setVisibility(View.VISIBLE);
            importResultIv.setImageResource(R.mipmap.ic_fail);
            importResultTv.setText("保存失败");
        }
        dialog.setContentView(view);
        dialog.show();
        // The result dialog closes itself after 500 ms.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    DialogUtil.dismiss(dialog);
                }
            }
        }, 500);
    }

    /*-------------用在弹窗提示中--------------*/
    @Override
    public void showDialog(DialogInterface.OnCancelListener listener) {
        // A single ProgressDialog is created lazily and reused, so showDialog and hideDialog
        // always act on the same instance.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // A null listener makes the dialog non-cancellable, as saveProject and openSpecEditor use
        // it; a non-null listener makes it cancellable.
        progressDialog.setCancelable(listener != null);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
    }

    @Override
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /*-------------弹窗提示-End---------------*/

    @Override
    public void showHome(String param) {
        home.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHome(String param) {
        home.setVisibility(View.GONE);
    }

    /**
     * Setting auto-export before starting makes the new screen export as soon as refreshContent
     * runs. The path varargs become the imageUrls read in initData when fromSetting is false.
     */
    public static void startWithImages(Activity context, boolean hasMember, MyProjectModel project, boolean fromSetting, String... path) {
        AppConfig.INSTANCE.setAutoExport(true);
        Intent intent = new Intent(context, PosterImportActivity.class);
        intent.putExtra(PosterImagePreviewSavedActivity.extraMember, hasMember);
        intent.putExtra(PosterImagePreviewSavedActivity.extraPath, path);
        intent.putExtra(dataKey, project);
        intent.putExtra(fromSettingKey, fromSetting);
        context.startActivity(intent);
        Log.e("xxx", "open1()");
    }

    /**
     * Always passes fromSetting true, so the screen fetches the work detail instead of reading
     * image paths.
     */
    public static void startFromProject(Activity mContext, MyProjectModel model) {
        AppConfig.INSTANCE.setAutoExport(true);
        Intent intent = new Intent(mContext, PosterImportActivity.class);
        intent.putExtra(dataKey, model);
        intent.putExtra(fromSettingKey, true);
        mContext.startActivity(intent);
        Log.e("xxx", "open2()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.INSTANCE.setGuideStep("work_save");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 与 QQ 空间分享的回调
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onCancel() {
                    Log.e("xx", "-onCancel");
                }

                @Override
                public void onComplete(Object arg0) {
                    Log.e("xx:", "QQ分享成功");
                }

                @Override
                public void onError(UiError arg0) {
                    Log.e("xx", "-onError");
                }

                @Override
                public void onWarning(int arg0) {
                    Log.e("xx", "-onWarning");
                }
            });
        } else if (requestCode == 10001) {
            // Request code 10001 is forwarded to UMShareAPI.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A share call held back until the review gate lets it run, either at once or from the
     * checkContent callback.
     */
    interface PendingAction {
        void invoke();
    }

    /**
     * Pushes the current title, with the category, description and thumb, to the server. Works
     * whose version is not "7" and whose enable_edit is 0 return before any request.
     */
    public void saveProject(MyProjectModel project) {
        Log.d("makalog", "modify step1");
        //不支持更新作品名
        if (!"7".equals(project.getEditorVersion()) && project.getEnable_edit() == 0) {
            return;
        }
        Log.d("makalog", "modify step2");
        // The dialog cannot be cancelled here; it closes in completed or error.
        showDialog(null);
        MakaApplicationLike.getHttpApi()
                .editWork(new HttpApi.EditWorkByIdParam(project.getWorkId(),
                        project.getSecondaryCategoryId(),
                        project.getTitle(),
                        project.getDescription(),
                        project.getThumb()))
                .compose(new HttpResultTransformer())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<String>() {
                    @Override
                    public void next(String s) {
                        ToastUtil.showSuccess("保存成功");
                    }

                    @Override
                    public void error(@NotNull Throwable throwable) {
                        // Errors are only logged, with no message shown to the user.
                        hideDialog();
                        // 不提示
                        String msg = "save poster failed, message = " + throwable.getMessage();
                        Logger.e("BaseActivity", msg);
                    }

                    @Override
                    public void completed() {
                        hideDialog();
                    }

                    @Override
                    public void subscribe(@NotNull io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }
                });
    }

    /**
     * 打开定规格导出弹窗
     *
     * @param spec
     */
    private void openExportDialog(Spec spec) {
        // Closes the progress dialog opened by openSpecEditor before showing the export fragment,
        // which reports back through this activity.
        hideDialog();
        ExportTypeListAfterSavedDialogFragment dialog =
                ExportTypeListAfterSavedDialogFragment.newInstance(project, spec, this);
        dialog.show(getSupportFragmentManager(), "ExportTypeListDialogFragment");
    }

    /**
     * 定规格
     */
    private void openSpecEditor() {
        // The spec id is tried first. Otherwise the size comes from getSize, falling back to
        // getSizeId when that is 0: spec 0, size 0 and sizeId 12 fetch the detail for size 12.
        // When both are 0, nothing happens.
        int spec = project.getSpec();
        int sizeId = project.getSize();
        if (sizeId == 0) {
            sizeId = project.getSizeId();
        }

        if (spec != 0) {
            // 获取后打开下载弹窗
            showDialog(null);
            MakaApplicationLike.getHttpApi()
                    .getSpecById(spec)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                        @Override
                        public void next(BaseDataModelV5<SpecDetail> specDetailBaseDataModelV5) {
                            openExportDialog(specDetailBaseDataModelV5.getData().getSpec());
                        }

                        @Override
                        public void error(@NotNull Throwable throwable) {
                            hideDialog();
                            throwable.printStackTrace();
                            CrashReport.postCatchedException(throwable);
                            String msg = "打开编辑器失败";
                            Logger.e("BaseActivity", msg, throwable);
                            ToastUtil.show(R.string.maka_exception_data_please_try);
                        }

                        @Override
                        public void completed() {
                        }

                        @Override
                        public void subscribe(@NotNull io.reactivex.disposables.Disposable d) {
                            disposables.add(d);
                        }
                    });
        } else if (sizeId != 0) {
            showDialog(null);
            MakaApplicationLike.getHttpApi()
                    .getSpecDetailBySizeId(sizeId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                        @Override
                        public void next(BaseDataModelV5<SpecDetail> specDetailBaseDataModelV5) {
                            openExportDialog(specDetailBaseDataModelV5.getData().getSpec());
                        }

                        @Override
                        public void error(@NotNull Throwable throwable) {
                            hideDialog();
                            throwable.printStackTrace();
                            CrashReport.postCatchedException(throwable);
                            String msg = "打开编辑器失败";
                            Logger.e("BaseActivity", msg, throwable);
                            ToastUtil.show(R.string.maka_exception_data_please_try);
                        }

                        @Override
                        public void completed() {
                        }

                        @Override
                        public void subscribe(@NotNull io.reactivex.disposables.Disposable d) {
                            disposables.add(d);
                        }
                    });
        }
    }

    /**
     * 跳转编辑器
     */
    private void openEditor() {
        // Works that cannot be edited get an explanation dialog using the project's copy; the
        // others open in the editor from the work preview.
        if (!project.isEditable()) {
            CannotEditDialogFragment.newInstance(project.getNotSupportCopywriting())
                    .show(getSupportFragmentManager(), "CannotEditDialogFragment");
        } else {
            // 跳转到编辑器
            jumpProvider.openProject(PosterImportActivity.this, project, "work_preview", "work_edit", false, false);
        }
    }

    @OnClick({R.id.back, R.id.home})
    public void onToolBarClick(View v) {
        // Back and home both leave through posterPresenter.exitPage with the same page name, and
        // differ only in the boolean flag.
        switch (v.getId()) {
            case R.id.back:
                if (null != posterPresenter)
                    posterPresenter.exitPage("work_share_page", true);
                break;

            case R.id.home:
                if (null != posterPresenter)
                    posterPresenter.exitPage("work_share_page", false);
                break;
        }
    }

    @Override
    public void onMessageLoaded(String msg) {
        return;
    }

    /**
     * Closes the share progress. The result is tracked and the rating prompt shown only while
     * ActivityUtil reports a top activity.
     */
    @Override
    public void onShareSuccess() {
        hideDialog();
        if (ActivityUtil.getTopActivity() != null) {
            com.garlanex.app.h5editor.utils.EventTracker.getInstance().reportShareResult(project.getType(), project.getWorkId(), true, "");
            FiveStarDialog.showDelayed(this, 1000);
        }
    }

    @Override
    public void onDataLoadStart() {

    }

    @Override
    public void onDataLoadEnd() {

    }

    @Override
    public void onRefreshed() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onProjectUpdated(MyProjectModel project, boolean remote) {
    }

    @Override
    public void onFeedbackGuideLoaded(FeedbackGuideInfo info) {
    }

    @Override
    public void onCountLoaded(Integer count) {
    }

    @Override
    public void onPairLoaded(String name, String content) {
    }

    @Override
    public void onTextLoaded(String text) {

    }

    @Override
    public void onTextPairLoaded(String k, String v) {

    }

    @Override
    public void onUrlLoaded(String url) {
        return;
    }

    @Override
    public void onIndexLoaded(int n) {
    }

    @Override
    public void onNameLoaded(String name) {
    }

    @Override
    public void onCodeLoaded(int p) {

    }

    @Override
    public void onLabelLoaded(String text) {

    }

    @Override
    public void onKeyLoaded(String key) {

    }

    @Override
    public void onValueLoaded(String value) {

    }

    @Override
    public void onLevelLoaded(int p) {

    }

    /**
     * Mirrors onShareSuccess: closes the progress and reports the failure with its message when a
     * top activity exists.
     */
    @Override
    public void onShareFail(String error) {
        hideDialog();
        if (ActivityUtil.getTopActivity() != null) {
            com.garlanex.app.h5editor.utils.EventTracker.getInstance().reportShareResult(project.getType(), project.getWorkId(), false, error);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hiding on stop keeps a progress dialog from staying on screen after the activity is
        // hidden.
        hideDialog();
    }

    /**
     * Detaching the presenters and clearing disposables comes before super.onDestroy, so no
     * pending request calls back into views that are gone; the WebView is destroyed here as well.
     */
    @Override
    protected void onDestroy() {
        //解绑
        if (posterPresenter != null) {
            posterPresenter.detachView();
        }
        if (shareHelper != null) {
            shareHelper.release();
        }
        disposables.clear();
        mViewerWv.destroy();
        super.onDestroy();
    }


    @Override
    public void onBackOrHome(boolean finish, boolean goHome) {
        // finish true shows the home popup gate; otherwise goHome true acts as back, and false
        // hides the keyboard, opens home tab 0 and calls jumpProvider.logout.
        if (finish) {
            HomePopupGate.show(getApplicationContext(), getSupportFragmentManager(), "work_share_page");
        } else {
            if (goHome) {
                onBackPressed();
            } else {
                AppInfoUtils.hideKeyboard(editTitle);
                HomeNavigator.open(this, 0);
                jumpProvider.logout(this);
            }
        }
    }

}
