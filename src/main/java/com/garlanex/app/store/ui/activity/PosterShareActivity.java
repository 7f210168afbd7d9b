/*
 * Runs the share and settings page for one work: it reads the work from the launch extras, chooses
 * the poster or video layout, and lets the user edit the title and the description (40 characters
 * each) and change the cover. A share tap goes through `onViewClicked`. That path first syncs the
 * work, either directly or through the bound upload service, then runs `realClick`, which requests
 * write permission. `handleShareClick` then runs the chosen action at once or holds it as a
 * `PendingAction`. For maka works a held action needs a bound phone, and every held action needs a
 * content-risk check unless the text and verify status are already settled. The fields `project`,
 * `clickedView`, `pendingAction`, `verifyStatus` and the original title and description carry
 * state between these asynchronous steps. The page also exports HD video into the gallery, shows
 * VIP hints, and switches to a two-tab layout when an exported video already exists.
 */
package com.garlanex.app.store.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;


import butterknife.BindView;
import butterknife.OnClick;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.anthonycr.grant.PermissionsManager;
import com.bumptech.glide.Glide;
import com.common.base.MakaLogManagerNew;
import com.common.base.VerifyUtil;
import com.common.base.LogIdProvider.InstanceIdHelper;
import com.common.base.net.ResponseObserver;
import com.common.base.router.core.Router;
import com.common.base.router.services.templates.MaterialPurchase;
import com.common.base.router.services.webview.JumpProvider;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.utils.RxSchedulers;
import com.common.core.statusbar.StatusBarUtil;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.common.net.ApiClient;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.RedDotManager;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.common.imageloader.glide.tranform.RoundedCornersTransform;
import com.garlanex.app.common.webview.NewCommonWebViewActivity;
import com.garlanex.app.common.webview.WebViewFragmentNew;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.home.HomeNavigator;
import com.garlanex.app.materialstore.purchase.FontPurchaseActivity;
import com.garlanex.app.materialstore.purchase.MaterialsPurchaseActivity;
import com.garlanex.app.materialstore.purchase.data.MaterialsPurchaseRepository;
import com.garlanex.app.model.createproject.ToCutModel;
import com.garlanex.app.neteditor.MakaDownloadUtil;
import com.garlanex.app.newvideo.VideoExportPresenter;
import com.garlanex.app.permiss.PermissionUtil;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.api.ResponseResult;
import com.garlanex.app.postereditor.api.ResultCallback;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.mission.MyProjectDataMission;
import com.garlanex.app.postereditor.service.UploadProjectService;
import com.garlanex.app.postereditor.ui.activity.PhotoSelectActivity;
import com.garlanex.app.postereditor.ui.fragment.SaveBottomDialogFragment;
import com.garlanex.app.postereditor.ui.fragment.VerifyBottomDialog;
import com.garlanex.app.postereditor.ui.fragment.VerifyResultDialog;
import com.garlanex.app.share.presenter.PosterSharePresenter;
import com.garlanex.app.share.presenter.SharePresenter;
import com.garlanex.app.share.view.PosterShareView;
import com.garlanex.app.share.view.ShareView;
import com.garlanex.app.store.event.ProjectListRefreshEvent;
import com.garlanex.app.store.ui.fragment.LogoDialogFragment;
import com.garlanex.app.store.ui.fragment.PosterShareFragment;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.ActivityUtil;
import com.garlanex.app.util.WorkStatistics;
import com.garlanex.app.adapter.MakaBaseAdapter;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.HttpDownloader;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.imagecache.ImageCallbacks;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.io.stream.StreamCopier;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.video.export.ExportFileFactory;
import com.garlanex.app.view.createproject.view.MakaBgImage;
import com.garlanex.app.view.editor.ClearEditText;
import com.garlanex.core.config.AppConfig;
import com.garlanex.store.bean.FeedbackGuideInfo;
import com.garlanex.store.ui.dialog.HomePopupGate;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.vip.VipService;
import com.garlanex.user.db.bean.VipInfo;
import com.garlanex.work.CannotEditDialogFragment;
import com.garlanex.work.PhoneBindContract;
import com.garlanex.work.VerifyTokenCallback;
import com.garlanex.work.data.WorkRepository;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reachable through the router path. It serves as the view for the poster-share, share and
 * phone-bind presenters, and it is the touch listener that lets the description box scroll inside
 * the page.
 */
@Route(path = "/project/settingActivity")
public class PosterShareActivity extends BaseActivity implements PosterShareView, View.OnTouchListener, ShareView, PhoneBindContract.View {

    private static final String TAG = "PosterShareActivity";
    /**
     * Shows the description length as "n/40", updated by the watcher set up in `initView`.
     */
    @BindView(R.id.tv_poster_content_characters)
    TextView mCharacters;
    @BindView(R.id.ll_user_guide)
    LinearLayout mUserGuide;
    /**
     * Stub made visible by `showFontInfo` when the work has materials to buy, and hidden again
     * when the font purchase page returns RESULT_OK under request code 1000.
     */
    @BindView(R.id.font_info_view_stub)
    ViewStub mFontInfoViewStub;
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolbar;
    /**
     * Cover preview, reloaded after a crop result and by `showCoverImage`.
     */
    @BindView(R.id.iv_poster_share_image)
    MakaBgImage mImageView;
    @BindView(R.id.tv_poster_share_change_image)
    TextView mChangeImage;
    @BindView(R.id.et_poster_content_edit)
    EditText mEditContent;
    /**
     * Both web views go to `VideoExportPresenter` in `initView`, and to
     * `JumpUtil.bindProjectWebViews` when the save-image item is tapped.
     */
    @BindView(R.id.wv_video_1)
    WebView mVideoWebView1;
    @BindView(R.id.wv_video_2)
    WebView mVideoWebView2;
    @BindView(R.id.et_poster_title_edit)
    ClearEditText mEditTitle;
    @BindView(R.id.rl_poster_share_edit_content_layout)
    RelativeLayout mEditContentLayout;
    @BindView(R.id.share_preview)
    TextView sharePreview;
    /**
     * Extra keys shared by the two static launchers and `readIntentExtras`.
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_FROM_SETTING = "fromSetting";
    public static final String EXTRA_IMAGE = "image";
    /**
     * Current work model. `fetchProject`, `saveAndShare`, `saveProject`'s callbacks and
     * `onProjectSaved` each replace it with a newer copy, so code that captured an older reference
     * may see stale data.
     */
    private MyProjectModel project;
    /**
     * Blocking progress dialog for network loads, created lazily by `showDialog`. It is separate
     * from `exportDialog`, which only shows video export percentages.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog exportDialog;
    private PosterSharePresenter presenter;
    private SharePresenter shareHelper;
    private boolean fromSetting;
    private Uri imageUri;
    /**
     * Value of the "title" extra. When non-empty, `setToolbarTitle` uses it in place of every
     * mode-specific toolbar title.
     */
    private String titleOverride;
    /**
     * Baseline for the title last accepted by a risk check; together with `originalDescription` it
     * lets `handleShareClick` skip a new check when nothing was edited.
     */
    private String originalTitle;
    private String originalDescription;
    private LogoDialogFragment logoDialog;
    /**
     * Share action waiting to run. It is kept across the phone-binding detour and replayed by
     * `onBindPhoneSuccess`, or by the bind page result with request code 100.
     */
    private PendingAction pendingAction;
    private VerifyTokenCallback phoneBindPresenter;
    /**
     * Whether the user has a bound phone. It is set by the bind presenter callbacks and by the
     * bind page result, and it gates maka share actions in `handleShareClick`.
     */
    private boolean phoneBound;
    private Disposable permissionDisposable;
    private RxPermissions rxPermissions;
    private Disposable uploadSubscription;
    private Disposable eventSubscription;
    private CompositeDisposable disposables;
    private VideoExportPresenter videoExporter;
    private String editorType;
    /**
     * `serviceBound` tracks the live connection to `UploadProjectService`. `serviceBindRequested`
     * records that `bindService` was called, which `onDestroy` needs before it unbinds.
     */
    private boolean serviceBound = false;
    private boolean serviceBindRequested = false;
    private SaveBottomDialogFragment saveDialog;
    private UploadProjectService uploadService;
    /**
     * Set once a WeChat channel is chosen and pushed to `RedDotManager` on every share tap, so it
     * stays true for the rest of the page's life.
     */
    private boolean wechatShare = false; // 是否分享微信


    /**
     * True while the export progress is below 1. `handleShareClick` checks it so that a second HD
     * export cannot start, and cancelling the export dialog resets it.
     */
    private boolean exporting = false; // 是否正在导出

    LinearLayout promoteContainer;

    ImageView promoteImage;

    private boolean shareRequested;
    /**
     * Audit status from the last risk check: "1" lets actions run and "-1" shows the rejection
     * dialog. The starting "0" matches neither, so the first unchanged-text tap falls through to
     * the work's own audit status or to a new check.
     */
    private String verifyStatus = "0";
    private boolean shareVisible = true;
    private boolean hideShareButton = false;
    /**
     * Tab index from the "routerIndex" extra; `setupTabs` selects it on both the indicator and the
     * pager.
     */
    private int routerIndex = 0;
    /**
     * Value of the "from" extra. "web_editor" makes `initData` skip the font-info refresh and the
     * VIP check, and it is also passed on to purchase and upgrade pages.
     */
    String fromPage = "";
    /**
     * Set only by `setupTabs`. While non-null, `saveProjectInfo` reads the title and description
     * from it, and `onActivityResult` hands every result to it.
     */
    private PosterShareFragment shareFragment;
    /**
     * View of the latest share tap. It is stored before the asynchronous save or upload so that
     * `realClick` can replay it, and `handleShareClick` clears it when it finishes.
     */
    private View clickedView;
    /**
     * View saved when a maka share needs phone binding, replayed through `handleShareClick` once
     * binding succeeds.
     */
    private View bindClickView;

    JumpProvider jumpProvider;

    @Override
    protected void doSomethingBeforeContentView() {
        super.doSomethingBeforeContentView();
        // Reads the extras here so that `editorType` is already set when `getLayoutId` chooses
        // between the poster and video layouts.
        readIntentExtras();
    }


    @Override
    protected void initView() {
        // Sets up the toolbar, the input limits, the upload-progress listener, the video exporter
        // and a background audio fetch. It reads `project` and `editorType`, which
        // `readIntentExtras` filled earlier.
        StatusBarUtil.setStatusBarMode(this, false, true);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        jumpProvider = (JumpProvider) Router.getInstance().build("/provider/jumpProvider").navigation();
        this.disposables = new CompositeDisposable();
        // When the provider reports that the work is blocked for this user, an overlay covers the
        // share buttons and an upgrade button opens a two-button dialog whose confirm button opens
        // the "busi" page.
        jumpProvider.addActivityShowListener("works", project.getWorkId(), new JumpProvider.ActivityShowListener() {
            @Override
            public void booleanShow(VipService.ActivityShowBean show) {
                if (show.getShow()) {
                    findViewById(R.id.tv_update_member).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_unable).setVisibility(View.VISIBLE);
                    //让底层的按钮点击事件失效
                    findViewById(R.id.view_unable).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    findViewById(R.id.tv_update_member).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpProvider.showDialogWithButtons(PosterShareActivity.this, show.getTitle(), show.getMessage(), "再想想", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    jumpProvider.openPageWithData(PosterShareActivity.this, "busi", fromPage, null, null);
                                }
                            });
                        }
                    });
                    // In the video layout the overlay's top margin is set to the top of the
                    // WeChat-moment item's grandparent, so the title area above it stays usable.
                    if (getLayoutId() == R.layout.activity_poster_share_video) {
                        View desVew = findViewById(R.id.item_share_to_wechat_circle);
                        int height = ((View) desVew.getParent().getParent()).getTop();
                        //显示在title之下
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.view_unable).getLayoutParams();
                        params.setMargins(0, height, 0, 0);

                    }
                } else {
                    findViewById(R.id.tv_update_member).setVisibility(View.GONE);
                    findViewById(R.id.view_unable).setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.tv_buy_super_vip).setVisibility(View.GONE);
        findViewById(R.id.view_gray_line).setVisibility(View.GONE);

        // The HD-video save item is hidden for "new_video" works.
        if ("new_video".equals(editorType)) {
            findViewById(R.id.item_save_hd_video).setVisibility(View.GONE);
        }

        promoteImage = (ImageView) findViewById(R.id.iv_promote_container);
        promoteContainer = (LinearLayout) findViewById(R.id.ll_promote_container);

        mToolbar.setRightText("我的作品");
        mToolbar.getRightTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mToolbar.getRightTitle().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Back and "my works" both ask the presenter first. The answer comes back through
        // `onLeaveCheck`, where goBack true goes back and false saves with isFromSetting true.
        mToolbar.setOnBackListener(v -> presenter.onLeavePage("work_share_page", true));
        mToolbar.setOnRightTextListener(v -> presenter.onLeavePage("work_share_page", false));

        exportDialog = new ProgressDialog(this);
        // Both fields are capped at 40 characters, which keeps the counter below within range.
        mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        mEditTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        mEditTitle.setText((project != null && project.getTitle() != null) ? project.getTitle() : "");
        // The baseline texts start as the work's own title and description, with null turned into
        // "", so an untouched page counts as unchanged in `handleShareClick`.
        originalTitle = (project != null && project.getTitle() != null) ? project.getTitle() : "";
        mEditTitle.setSelection(mEditTitle.length());
        originalDescription = (project != null && project.getDescription() != null) ? project.getDescription() : "";
        mEditContent.setText((project != null && project.getDescription() != null) ? project.getDescription() : "");
        mEditContent.setSelection(mEditContent.length());

        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length, for example 12 characters as "12/40". The guard only
                // skips lengths above 40, which the filter already blocks.
                int texLen = s.length();
                if (texLen <= 40) {
                    mCharacters.setText(texLen + "/40");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditContent.setOnTouchListener(this);

        // 处理上传进度 获取到100%时重新拉取作品更新状态
        eventSubscription = EventBus.getDefault().subscribe(UploadProjectService.UploadProgressEvent.class, new Consumer<UploadProjectService.UploadProgressEvent>() {
            @Override
            public void accept(UploadProjectService.UploadProgressEvent event) throws Exception {
                if (project.getWorkId().equals(event.eventId)) {
                    if (event.progress >= 100) {
                        fetchProject(FLAG_REFRESH_UI);
                    }
                }
            }
        });

        sharePreview.setOnClickListener(v -> showSharePreview());
        mUserGuide.setOnClickListener(v -> CommonWebViewActivity.open(this,
                AppConfig.getInstance().getH5BaseUrl() + "nwap/auditCriteria", false));

        // The exporter reports progress as a fraction. For example, 0.37 shows "37%" and keeps
        // `exporting` true, while exactly 1 clears it.
        videoExporter = new VideoExportPresenter(this, this.mVideoWebView1, this.mVideoWebView2, new VideoExportPresenter.OnProgressListener() {
            @Override
            public void progress(float progress) {
                if (progress != 1) {
                    exportDialog.setMessage((int) (progress * 100) + "%");
                    exporting = true;
                } else {
                    exportDialog.setMessage((int) (progress * 100) + "%");
                    exporting = false;
                }
            }

            @Override
            public void finish(float progress) {
                // On finish the dialog closes and the saved file is copied into the gallery's DCIM
                // folder through `onVideoExported`.
                exportDialog.setMessage((int) (progress * 100) + "%");
                exportDialog.dismiss();
                ToastUtil.showToast("导出完成");
                File file = videoExporter.getMSavedFile();
                file.getAbsolutePath();
                onVideoExported(file);
                exporting = false;
            }
        }, project);
        // Only "video" works have their viewer URL prepared ahead of export.
        if ("video".equals(project.getType())) {
            videoExporter.prepare(project.getViewerUrl());
        }

        // 获取背景音
        new Thread(() -> {
            try {
                JSONObject data = null;
                // Without pdata the JSON is downloaded. If the work has no JSON URL, one is built
                // from uid, work id and version; for example, uid "u1", id "w9", version 3 give
                // "user/u1/event/w9/w9_v3.json" before `getFullUrl`.
                if (project.getPdata() == null) {
                    String workId = project.getWorkId();
                    String url = project.getJsonUrl();
                    if (TextUtils.isEmpty(url)) {
                        String uid = project.getUid();
                        url = ApiUrl.getFullUrl(String.format(Locale.ENGLISH,
                                "user/%s/event/%s/%s_v%d.json", uid, workId, workId, project.getVersion()));
                    }

                    String jsonString = HttpDownloader.getString(url, 10);
                    JSONObject json = new JSONObject(jsonString);
                    // The downloaded body holds pdata as a string under "data", so it is parsed a
                    // second time to reach the music object.
                    jsonString = json.optJSONObject("data").optString("pdata");
                    data = new JSONObject(jsonString);
                } else {
                    //更新project的pdata
                    MyProjectDataMission.getMyProjectJsonDataToMyProjectModel(project, true);
                    data = new JSONObject(project.getPdata());
                }
                JSONObject music = data.getJSONObject("music");
                // The music "url" is used when present, otherwise its "id", and the result is
                // turned into a full URL.
                String path = music.optString("url", music.optString("id"));
                String url = ApiUrl.getFullUrl(path);
                if (!TextUtils.isEmpty(url)) {
                    // The audio is downloaded only when the cache file is missing. It is written
                    // to a ".tmp" sibling and renamed afterwards, so an interrupted download never
                    // leaves a partial file that the exists check would accept.
                    File target = ExportFileFactory.getAudioFile(url);
                    if (!target.exists()) {
                        InputStream stream = HttpDownloader.getStream(url, 30);
                        File temp = new File(target.getAbsolutePath() + ".tmp");
                        StreamCopier.copy(stream, new FileOutputStream(temp));
                        temp.renameTo(target);
                    }
                    videoExporter.setAudioPath(target.getAbsolutePath());
                }
            } catch (Exception e) {
                // 背景音获取失败时忽略
            }
        }).start();

        // Maka works opened with share_visibility false hide all three share areas.
        if ("maka".equals(editorType) && !shareVisible) {
            // 隐藏分享入口
            findViewById(R.id.ll_share_tips_container).setVisibility(View.GONE);
            findViewById(R.id.ll_share_container_top).setVisibility(View.GONE);
            findViewById(R.id.ll_share_container_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The presenters are built before any loading, because `fetchProject`, `showVipInfo` and
        // the share taps all call through them.
        presenter = new PosterSharePresenter(this, this);
        shareHelper = new SharePresenter(this, this);
        phoneBindPresenter = new VerifyTokenCallback(WorkRepository.getInstance(), project.getSecondaryCategoryId());
        phoneBindPresenter.attachView(this);
        rxPermissions = new RxPermissions(this);

        // The bind state is checked early so that `phoneBound` is usually known before the first
        // share tap; the answer arrives through `setPhoneBound` or `onPhoneAlreadyBound`.
        phoneBindPresenter.checkBindState();
        presenter.attachView(this);
        presenter.initProject(project);
        presenter.initMode(project, fromSetting);
        presenter.loadWorkDetail(project);
        shareHelper.init();

        exporting = false;
        // Pages opened from "web_editor" refetch the work without `showFontInfo` and skip the VIP
        // check; every other source does both.
        if (!"web_editor".equals(fromPage)) {
            fetchProject(FLAG_REFRESH_UI);
            presenter.checkVipState(project);
        } else {
            fetchProject(FLAG_NONE);
        }
        presenter.loadShareConfig();
    }

    @Override
    protected int getLayoutId() {
        // 非 maka 类型的作品使用视频分享布局
        if ("maka".equals(editorType)) {
            return R.layout.activity_poster_share;
        }
        return R.layout.activity_poster_share_video;
    }

    /**
     * 拉取作品数据并重新设置界面
     *
     * @param action 处理类型
     */
    private void fetchProject(int action) {
        // Does nothing without a work. Otherwise it shows the blocking dialog, fetches the latest
        // detail, replaces `project`, and switches between the tabbed and single layouts.
        if (project == null) {
            return;
        }
        showDialog(null);
        ApiClient.getInstance().create(HttpApi.class).getWorkDetailWithUid(project.getUid(), project.getWorkId())
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<MyProjectModel>() {
            @Override
            public void onNext(MyProjectModel item) {
                hideDialog();
                // Only FLAG_REFRESH_UI looks up purchasable materials, and it uses the fresh item.
                if (action == FLAG_REFRESH_UI) {
                    showFontInfo(item);
                }
                project = item;
                boolean videoExported = false;
                // The tabbed layout needs a maka work exported as video (flag 1) with a non-empty
                // export URL and an editor version of at least 7. For example, "7" gives tabs,
                // while "6" or an unparsable value (which becomes 0) keeps the single layout; a
                // null version also keeps it.
                if (project.getEditorVersion() != null) {
                    int editorVersion;
                    try {
                        editorVersion = Integer.parseInt(project.getEditorVersion());
                    } catch (Exception e) {
                        e.printStackTrace();
                        editorVersion = 0;
                    }
                    videoExported = "maka".equals(editorType) &&
                            project.getExportAsVideo() == 1 && project.getVideoExportUrl() != null
                            && !project.getVideoExportUrl().isEmpty() && editorVersion >= 7;
                }
                if (videoExported) {
                    setupTabs();
                } else {
                    findViewById(R.id.cl_container).setVisibility(View.GONE);
                    findViewById(R.id.rl_container).setVisibility(View.VISIBLE);
                }
                //埋点
                HashMap<String, String> params = new LinkedHashMap<>();
                params.put("event_type", "click");
                params.put("object_type", "editor_to_preview_share_btn");
                params.put("object_id", item.getWorkId());
                params.put("parent_type", "editor_page");
                params.put("parent_id", "editor_page");
                params.put("page_type", "editor_page");
                params.put("page_id", "editor_page");
                params.put("page_inst_id", InstanceIdHelper.getInstance().getInstanceId("editor_page"));
                params.put("object_inst_id", "");
                params.put("parent_inst_id", InstanceIdHelper.getInstance().getInstanceId("editor_page"));
                params.put("event_id", "");
                MakaLogManagerNew.INSTANCE.logNew(params);
            }

            @Override
            public void onFailure(Throwable e) {
                hideDialog();
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    private void fetchPurchaseMaterials(String fromCode) {
        // Requests the materials this work still needs to buy. A non-empty list opens the purchase
        // page with request code 2002, and a cancelled result for that code closes this page in
        // `onActivityResult`.
        MaterialsPurchaseRepository.Companion.newInstance().getAllNeedPurchaseMaterialsNewEditor(fromCode)
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new HttpObserver<List<MaterialPurchase>>() {
                    @Override
                    public void subscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void next(List<MaterialPurchase> list) {
                        hideDialog();

                        // An empty list only hides the dialog and leaves the user on this page.
                        if (list.size() > 0) { // 有需要购买的素材时跳转购买页
                            MaterialsPurchaseActivity.Companion.launch(fromPage, PosterShareActivity.this,
                                    project.getWorkId(), editorType, list,
                                    2002,
                                    WorkStatistics.getFromCode(project), "", project.getTemplateId(), "");
                        }
                    }

                    @Override
                    public void error(@NonNull Throwable e) {
                        hideDialog();
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    /**
     * Action flags for `fetchProject`. FLAG_NONE only refreshes the model and layout, while
     * FLAG_REFRESH_UI also runs `showFontInfo`.
     */
    private static final int FLAG_NONE = 0;

    private static final int FLAG_REFRESH_UI = 1;


    private JVerifyUIConfig defaultVerifyConfig() {
        // Passed as the second config to `setCustomUIWithConfig`, built with builder defaults
        // only.
        return new JVerifyUIConfig.Builder()
                .build();
    }

    /**
     * 构建授权界面参数
     */
    private JVerifyUIConfig customVerifyConfig() {
        // Builds the one-tap login screen: hidden transparent nav bar, logo, number, slogan, login
        // button and privacy row, laid out with fixed vertical offsets, plus a custom loading view
        // and a close button.
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        //自定义加载动画
        ImageView loadingView = new ImageView(this);
        loadingView.setImageResource(R.drawable.umcsdk_load_dot_white);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingLayoutParams);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.umcsdk_anim_loading);

        // Close button added as a custom view at the top right with 24 px top and right margins;
        // the true flag passed to `addCustomView` is as the SDK defines it.
        ImageView closeButtonView = new ImageView(this);
        closeButtonView.setImageResource(R.mipmap.work_ic_close_jverification);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeLayoutParams.setMargins(0, 24, 24, 0);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonView.setLayoutParams(closeLayoutParams);

        // `setPrivacyState(false)` leaves the privacy checkbox unticked by default.
        builder.setNavHidden(true)//关闭当前页面的导航栏
                .setNavTransparent(true)//导航栏透明
                .setStatusBarColorWithNav(true)
                .setStatusBarDarkMode(true)
                //logo
                .setLogoImgPath("work_img_logo")//自定义logo
                .setLogoWidth(147)
                .setLogoHeight(55)
                .setLogoHidden(false)
                .setLogoOffsetY(84)
                //手机号码
                .setNumberColor(0xFF222222)//号码字体颜色
                .setNumberSize(29)
                .setNumFieldOffsetY(216)
                //slogan
                .setSloganTextColor(0xFF999999)
                .setSloganTextSize(11)
                .setSloganOffsetY(253)
                //登录按钮
                .setLogBtnImgPath("work_shape_jverification_login")//登录按钮背景
                .setLogBtnText("本机号码一键登录")//登录按钮文字
                .setLogBtnTextColor(0xFFFFFFFF)//登录按钮文字颜色
                //登录按钮偏移
                .setLogBtnOffsetY(300)
                .setLogBtnWidth(311)
                .setLogBtnHeight(48)
                //协议
                .setAppPrivacyColor(0xFF999999, 0xFF1785FF)
                .setPrivacyText("同意", "并授权Vexora获取本机号码\n国家网络安全法规定，内容发布需绑定实名手机号")
                .setCheckedImgPath("umcsdk_check_image")//协议页面的checkbox的图标
                .setUncheckedImgPath("umcsdk_uncheck_image")
                .setPrivacyTextCenterGravity(true)//协议文字居中
                .setPrivacyState(false)//协议页面的checkbox默认勾选状态
                .setPrivacyOffsetY(28)
                .setLoadingView(loadingView, loadAnimation)//自定义加载框
                .addCustomView(closeButtonView, true, null);//自定义关闭按钮
        return builder.build();
    }

    public static void launch(Activity context, MyProjectModel mMyProjectModel, boolean fromSetting, int position) {
        // Clears pdata on the caller's own model before parceling, so the caller's object loses it
        // too. `initView` later refreshes pdata because it is no longer null.
        Intent intent = new Intent(context, PosterShareActivity.class);
        Bundle bundle = new Bundle();
        //传递的时候去除pdata
        if (mMyProjectModel != null) {
            mMyProjectModel.setPdata("");
        }

        bundle.putParcelable(PosterShareActivity.EXTRA_DATA, mMyProjectModel);
        bundle.putBoolean(PosterShareActivity.EXTRA_FROM_SETTING, fromSetting);
        bundle.putInt(PosterShareActivity.EXTRA_POSITION, position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    public static void launchWithImage(Context context, MyProjectModel myProject, boolean fromSetting, Uri uri) {
        // Same as `launch`, but it carries an image URI instead of a position. It adds
        // FLAG_ACTIVITY_NEW_TASK for non-Activity contexts, which Android requires when starting
        // an activity outside an activity task.
        Intent intent = new Intent(context, PosterShareActivity.class);
        Bundle bundle = new Bundle();
        if (myProject != null) {
            myProject.setPdata("");
        }
        bundle.putParcelable(PosterShareActivity.EXTRA_DATA, myProject);
        bundle.putBoolean(PosterShareActivity.EXTRA_FROM_SETTING, fromSetting);
        bundle.putParcelable(PosterShareActivity.EXTRA_IMAGE, uri);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private void readIntentExtras() {
        // Without extras every field keeps its default. With extras `editorType` comes from the
        // work's type, or "maka" when no work was passed, and a share-page event with the work
        // type and spec is logged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            project = extras.getParcelable(EXTRA_DATA);
            editorType =
                    project == null ? "maka" : project.getType();
            String mTestType = "mType=" + editorType;
            if ("danye640".equals(editorType)) {
                editorType = "maka";
            }
            fromSetting = extras.getBoolean(EXTRA_FROM_SETTING);
            shareVisible = extras.getBoolean("share_visibility", true);
            imageUri = extras.getParcelable(EXTRA_IMAGE);
            titleOverride = extras.getString("title");
            fromPage = extras.getString("from");
            routerIndex = extras.getInt("routerIndex", 0);
            hideShareButton = extras.getBoolean("hideShareBtn", false);
            HashMap<String, Object> data = new HashMap<>();
            data.put("work_type", project.getType());
            data.put("work_specs", project.getSpec());
            com.common.base.log.EventTracker.logEvent("share_page", data, new int[0]);
        }
    }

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
    public void onLogoRemoved() {
        if (logoDialog != null) {
            logoDialog.dismissAllowingStateLoss();
        }

        onDefaultAction();
    }


    @Override
    public void onBindPhoneFailed() {
        ToastUtil.showToast(this, "手机号绑定失败，请重试", 0);
    }

    @Override
    public void onBindPhoneSuccess() {
        ToastUtil.showToast(this, "绑定成功", 0);
        phoneBound = true;

        if (pendingAction != null) {
            handleShareClick(bindClickView);
        }
    }

    @Override
    public void setPhoneBound(boolean bound) {
        phoneBound = bound;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareFragment != null) {
            shareFragment.handleActivityResult(requestCode, resultCode, data);
            return;
        }

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (shareHelper.getVideoExportHelper() != null) {
            shareHelper.getVideoExportHelper().onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 123 && resultCode == RESULT_OK) { // 切换海报图片
            int imageWidth = data.getIntExtra("imageWidth", 0);
            int imageHeight = data.getIntExtra("imageHeight", 0);
            String remotePath = data.getStringExtra("remote_path");
            RectF imageRect = data.getParcelableExtra("imageRect");
            RectF cropRect = data.getParcelableExtra("cropRect");
            String imageRectText = "imageRect" + imageRect;
            String cropRectText = "cropRect=" + cropRect;
            String imageWidthText = "imageWidth" + imageWidth;
            String imageHeightText = "imageHeight" + imageHeight;
            String remotePathText = "onActivityResult: " + remotePath;
            // Maps the crop rect back to source pixels, then builds a crop-and-resize URL with the
            // values truncated to ints. For example, left 10.7, top 20, width 300, height 300 give
            // "crop,x_10,y_20,w_300,h_300/resize,w_200".
            RectF src = EditorHelper.computeRectTransform(imageWidth, imageHeight, cropRect.width(), cropRect.height(),
                    imageRect.left, imageRect.top, imageRect.width(), imageRect.height());
            String newUrl = String.format(Locale.ENGLISH, "%s?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d/resize,w_200",
                    remotePath, (int) src.left, (int) src.top, (int) src.width(), (int) src.height());
            // The new cover goes to both presenters and is saved at once with isFromSetting false
            // before the preview reloads.
            presenter.setCoverUrl(newUrl);
            shareHelper.setCoverUrl(newUrl);
            saveProjectInfo(false);
            ImageLoader
                    .with(this)
                    .load(ApiUrl.getImageUrl(newUrl, -1, -1))
                    .transform(new RoundedCornersTransform(6))
                    .into(mImageView);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // Returning RESULT_OK from the bind page counts as bound and replays the held share
            // action, as `onBindPhoneSuccess` does.
            phoneBound = true;

            if (pendingAction != null) {
                handleShareClick(bindClickView);
            }

        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            mFontInfoViewStub.setVisibility(View.GONE);
        } else if (requestCode == 2002) {
            // For the materials purchase page, only a cancelled result closes this page; other
            // results keep it open.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    /**
     * Marks that a share link request is in flight; `onShareLinkLoaded` clears it again.
     */
    public void onShareLinkRequesting() {
        shareRequested = true;
    }

    @Override
    public void onCreateToolbarMode() {
        // Turns on editing of the title and description and makes the right toolbar text
        // clickable.
        int color = getResources().getColor(R.color.black);
        mToolbar.setRightTextColor(R.color.uikit_primary_color);
        mToolbar.setRightTextClickable(true);
        mEditTitle.setTextColor(color);
        mEditTitle.setEnabled(true);
        mEditContent.setTextColor(color);
        mEditContent.setEnabled(true);
    }

    public void onShareImageChanged(String newUrl) {

    }

    @Override
    public void onLoadFailed(String msg) {

    }

    @Override
    public void showShareInfo(String title, String description) {
        setToolbarTitle(getString(R.string.text_share_works));
        mChangeImage.setVisibility(View.VISIBLE);
        mEditTitle.setText(title);
        mEditTitle.setSelection(mEditTitle.length());
        mEditContent.setText(description);
        mEditContent.setSelection(mEditContent.length());
    }


    @Override
    public void showSettingInfo(String title, String description) {
        setToolbarTitle(getString(R.string.text_setting));
        mChangeImage.setVisibility(View.VISIBLE);
        mEditTitle.setText(title);
        mEditTitle.setSelection(mEditTitle.length());
        mEditContent.setText(description);
        mEditContent.setSelection(mEditContent.length());
    }

    @Override
    public void showShareCoverOnly(String title) {
        setToolbarTitle(getString(R.string.text_share_works));
        mChangeImage.setVisibility(View.GONE);
        mEditContentLayout.setVisibility(View.GONE);
        mEditTitle.setText(title);
        mEditTitle.setSelection(mEditTitle.length());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void showSettingTitle(String title) {
        setToolbarTitle(getString(R.string.text_setting));
        mEditTitle.setText(title);
        mEditTitle.setSelection(mEditTitle.length());
    }

    @Override
    public void showShareTitle(String title) {
        setToolbarTitle(getString(R.string.text_share_works));
        mEditTitle.setText(title);
        mEditTitle.setSelection(mEditTitle.length());
    }

    @Override
    public void showSettingCoverOnly(String title) {
        setToolbarTitle(getString(R.string.text_setting));
        mChangeImage.setVisibility(View.GONE);
        mEditContentLayout.setVisibility(View.GONE);
        mEditTitle.setText(title);
        mEditTitle.setSelection(mEditTitle.length());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void onShareSuccess() {
        Logger.log(TAG, "Poster Share Success");
        if (ActivityUtil.getTopActivity() != null) {
            EventTracker.getInstance().reportShareResult(editorType, project.getWorkId(), true, "");
        }
    }

    @Override
    public void onShareFail(String errorMsg) {
        Logger.log(TAG, "Poster Share Fail");
        if (ActivityUtil.getTopActivity() != null) {
            EventTracker.getInstance().reportShareResult(editorType, project.getWorkId(), false, errorMsg);
        }
    }

    public void onShareLinkLoaded(String shareLink) {
        shareRequested = false;
    }

    public void onImageDownloaded() {
    }

    @Override
    public void showVipInfo(int returnCode) {
        TextView marketTextView = findViewById(R.id.tv_vip_name1);

        if (MakaConfigUtils.isInAbGroup("vip_position")) {
            marketTextView.setText("商家版会员特权");
        }

        if (returnCode == 0) {

            // Team users in this A/B group see the enterprise texts and lose the second and third
            // VIP labels.
            if (DefaultUserRepo.getInstance().isInTeam() && MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price")) {
                findViewById(R.id.tv_vip_name2).setVisibility(View.GONE);
                findViewById(R.id.tv_vip_name3).setVisibility(View.GONE);
                marketTextView.setText("企业旗舰VIP特权");

                ((TextView) findViewById(R.id.no_super)).setText("您不是企业旗舰VIP，只能使用带有Logo和尾页的作品");
            }

            TextView noSuperTextView = (TextView) findViewById(R.id.no_super);
            noSuperTextView.setVisibility(View.VISIBLE);
            if (MakaConfigUtils.isInAbGroup("vip_position")) {
                noSuperTextView.setText(getResources().getString(R.string.share_no_merchant_vip));}


            findViewById(R.id.vip_tip).setVisibility(View.VISIBLE);
        } else if (returnCode == 8) {
            findViewById(R.id.cv_super_vip).setVisibility(View.GONE);
            findViewById(R.id.vip_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.no_super).setVisibility(View.GONE);
            TextView tv = ((TextView) findViewById(R.id.tv_buy_super_vip));
            tv.setVisibility(View.VISIBLE);
            VipInfo vip = DefaultUserRepo.getInstance().getHighestUserVip();
            if (vip != null) {
                String vipName = vip.getCustomerVipName();
                // The highlight runs from the first occurrence of the VIP name through its length.
                // For example, a name found at index 4 with length 4 colours characters 4 to 8.
                // Maka works name the end page and other works name the watermark.
                String target = "maka".equals(editorType)
                        ? "尾页" : "水印";
                String result = String.format(getResources().getString(R.string.share_delogo), vipName, target);
                SpannableStringBuilder style = new SpannableStringBuilder(result);
                int start = result.indexOf(vipName);
                int end = vipName.length() + start;
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB300")), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tv.setText(style);
            }
        }
    }

    public void onVipCodeLoaded(int returnCode) {

    }

    public void showFeedbackGuide(FeedbackGuideInfo feedbackGuideInfo) {

    }

    @Override
    public void setPromoteVisibility(int visibility) {
        if (promoteContainer != null) {
            promoteContainer.setVisibility(visibility);
        }
    }

    @Override
    public void showPromoteImage(String url) {
        if (promoteImage != null) {

            Glide.with(this).load(url).into(promoteImage);
        }
    }

    @Override
    public void setFissionEntryJumpClickListener(String url) {
        if (promoteContainer != null) {
            promoteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 有推广权限时打开推广页，否则提示升级会员
                    jumpProvider.addBooleanCallback(new JumpProvider.BooleanCallback() {
                        @Override
                        public void onBooleanResult(boolean isBooleanValue) {
                            if (!isBooleanValue) {
                                jumpProvider.showDialogWithButtons(PosterShareActivity.this, "升级会员？", "创建推广，您需要升级到商业版会员以上", "再想想", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        jumpProvider.openPageWithData(PosterShareActivity.this, "busi", fromPage, null, null);
                                    }
                                });
                            } else {
                                NewCommonWebViewActivity.open(PosterShareActivity.this, url);
                            }
                        }
                    });
                }
            });

        }
    }


    private void showCutImage(ToCutModel data) {
        // Shows a placeholder drawable first and then lets the cover view load the cut model; the
        // loaded bitmap is not used here.
        if (mImageView != null) {
            mImageView.setImageResource(R.drawable.maka_image_color_rect);
            String urlImage = "image:" + data.getUrl();

            mImageView.setImageView(data, new ImageCallbacks.ImageLoadCallback() {
                @Override
                public void onLoadImageOver(Bitmap b) {

                }
            });
        }
    }

    public void saveProjectInfo(boolean isFromSetting) {
        // Takes the title and description from the tab fragment when present, otherwise from this
        // page's fields, trims them, and writes only non-empty values into the work before
        // `updateProjectInfo`. An empty field keeps the stored text.
        String title = mEditTitle.getText().toString().trim();
        if (shareFragment != null) {
            try {
                title = shareFragment.getTitleEditText().getText().toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(title)) {
            project.setTitle(title);
        }
        String description = mEditContent.getText().toString().trim();
        if (shareFragment != null) {
            try {
                description = shareFragment.getContentEditText().getText().toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(description)) {
            project.setDescription(description);
        }
        presenter.updateProjectInfo(project, isFromSetting);
    }

    /**
     * An exported video of this page or of its fragment goes into the gallery's DCIM folder.
     */
    public static void onVideoExported(File file) {
        Context context = MakaApplicationLike.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MakaDownloadUtil.INSTANCE.copyFileToDCIMDir(context, file.getAbsolutePath(), file.getName(), new Function2<Boolean, String, Unit>() {
                @Override
                public Unit invoke(Boolean success, String path) {
                    return null;
                }
            });
        } else {
            MakaDownloadUtil.INSTANCE.copyFileToDCIMDirBelowQ(context, file.getAbsolutePath(), new Function2<Boolean, String, Unit>() {
                @Override
                public Unit invoke(Boolean success, String path) {
                    return null;
                }
            });
        }
    }

    public static Uri insertVideoToMediaStore(File file) {
        // Returns null for a null file. Otherwise it inserts a video row with name, MIME type,
        // path, size, added time in seconds (milliseconds divided by 1000, so 5,500 ms becomes 5)
        // and duration, then broadcasts a media scan for the new URI.
        if (file == null) {
            return null;
        }

        Context context = MakaApplicationLike.getAppContext();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.DURATION, getVideoDuration(file));
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return uri;

    }

    static long getVideoDuration(File path) {
        // Returns 0 for a missing file. It falls back to 10,000 ms when the metadata can't be
        // read, and also below GINGERBREAD_MR1. The retriever is released in `finally` whether or
        // not the read succeeded.
        if (!path.exists()) {
            return 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path.getAbsolutePath());
                return Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                return 10 * 1000;
            } finally {
                try {
                    mmr.release();
                } catch (Exception e) {
                }
            }
        } else {
            return 10 * 1000;
        }
    }


    private void handleShareClick(View v) {
        // The title is written into the work before the null check, so even a null view updates
        // it.
        String title = mEditTitle.getText().toString().trim();
        project.setTitle(title);
        if (v == null) {
            return;
        }
        // Save-image, copy-link, buy-VIP, hide-logo and change-image run at once. The HD export,
        // the share channels, QR, link and "more" become a `PendingAction` that must pass the
        // gates below.
        PendingAction action = null;
        switch (v.getId()) {
            case R.id.et_poster_content_edit:
            case R.id.et_poster_title_edit:
                break;
            case R.id.item_save_image:
                new JumpUtil().bindProjectWebViews(project, PosterShareActivity.this, mVideoWebView1, mVideoWebView2);
                break;
            case R.id.ll_save_image:
                // For posters this saves the image. For other types the save button copies the
                // link instead.
                if ("poster".equals(editorType)) {
                    presenter.saveImage(null, project, fromSetting);
                } else {
                    presenter.copyLink(project);
                }
                break;
            case R.id.item_save_hd_video:
            case R.id.tv_save_hd_video:
                // `exporting` is read when the action runs, not when the tap happens, so a replay
                // after binding still sees any export that has started since.
                action = () -> {
                    if (!exporting) {
                        exportVideo();
                    }
                };
                break;
            case R.id.item_share_to_wechat_friend:
                action = () -> {
                    wechatShare = true;
                    RedDotManager.setWechatShare(wechatShare);
                    // `shareHelper` takes channel indexes 0 to 4: WeChat friend, WeChat moments,
                    // QQ friend, Qzone, Weibo.
                    shareHelper.share(0, project);
                    reportShareChannel("微信好友");
                };
                break;
            case R.id.item_share_to_wechat_circle:
                action = () -> {
                    wechatShare = true;
                    RedDotManager.setWechatShare(wechatShare);
                    shareHelper.share(1, project);
                    reportShareChannel("微信朋友圈");
                };
                break;
            case R.id.item_share_to_qq_friend:
                action = () -> {
                    shareHelper.share(2, project);
                    reportShareChannel("QQ好友");
                };
                break;
            case R.id.item_share_to_qzone:
                action = () -> {
                    shareHelper.share(3, project);
                    reportShareChannel("QQ空间");
                };
                break;
            case R.id.item_share_to_sinaweibo:
                action = () -> {
                    shareHelper.share(4, project);
                    reportShareChannel("新浪微博");
                };
                break;
            case R.id.item_share_to_qr:
                action = () -> {
                    presenter.shareQrCode(project);
                    reportShareChannel("扫码分享");
                };
                break;
            case R.id.item_share_to_link:
                action = () -> {
                    presenter.copyLink(project);
                    reportShareChannel("复制链接");
                };
                break;
            case R.id.tv_buy_super_vip:
                presenter.buySuperVip(!"maka".equals(editorType), project.getWorkId());
                break;
            case R.id.ll_video_hide_logo:
            case R.id.ll_h5_hide_logo:
                presenter.hideLogo();
                break;
            case R.id.item_share_more:
                action = () -> {
                    // Posters and videos open the general share sheet with the current title;
                    // other types fall back to the QR share.
                    if ("poster".equals(editorType) ||
                            "video".equals(editorType)) {
                        shareHelper.shareMore(title, project);
                        reportShareChannel("其他");
                    } else {
                        presenter.shareQrCode(project);
                        reportShareChannel("扫码分享");
                    }
                };
                break;
            case R.id.tv_poster_share_change_image: {
                //重新选择一张图片
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                Intent keyIntent = new Intent();
                // A ratio of 1.0 asks for a square crop; the picked image returns under request
                // code 123.
                keyIntent.putExtra("cropRatio", 1.0f); //图片切割比例
                intent.putExtra("crop-intent", keyIntent);
                startActivityForResult(intent, 123);
                break;
            }
            default:
                break;
        }

        RedDotManager.setWechatShare(wechatShare);

        // Every tap overwrites the held action, and a tap that only runs directly stores null.
        pendingAction = action;
        final PendingAction finalActionSet = action;


        if (pendingAction != null) {

            // Maka works need a bound phone before any held action runs; other types go straight
            // to the text checks.
            if (phoneBound || !"maka".equals(editorType)) {
                String newTitle = mEditTitle.getText().toString().trim();
                String newDescription = mEditContent.getText().toString().trim();
                // With the text unchanged since the last check, a stored "1" runs the action at
                // once and "-1" shows the rejection dialog, which leads to the editor. Otherwise
                // the work's own audit status "1" runs it; anything else falls through to a new
                // check.
                if (newTitle.equals(originalTitle) && newDescription.equals(originalDescription)) {
                    if (verifyStatus.equals("1")) {
                        finalActionSet.invoke();
                        clickedView = null;
                        return;
                    } else if (verifyStatus.equals("-1")) {
                        clickedView = null;
                        VerifyResultDialog.show(PosterShareActivity.this, project.getWorkId(), () -> {
                            openEditor();
                            return 0;
                        });
                        return;
                    } else if (project.getAuditStatus().equals("1")) {
                        finalActionSet.invoke();
                        return;
                    }

                }
                // The bottom dialog stays up while the concatenated title and description are
                // checked. For example, "Sale" and "Today" are sent as "SaleToday".
                VerifyBottomDialog dialog = VerifyBottomDialog.show(this, () -> {
                    return 0;
                });

                presenter.checkContentRisk(project, newTitle + newDescription, new ResultCallback<HttpApi.RiskCheckResult>() {
                    @Override
                    public ResponseResult onError(String msg, int code) {
                        // On error the dialog closes and an error toast is shown. The pending
                        // action does not run and the baseline stays unchanged.
                        dialog.dismiss();
                        ToastUtil.show(R.string.maka_exception_data_please_try);
                        return null;
                    }

                    @Override
                    public ResponseResult onSuccess(HttpApi.RiskCheckResult checkResult) {
                        dialog.dismiss();
                        // A successful check stores the status and moves the baseline to the
                        // checked text, so an identical tap later skips the network call.
                        verifyStatus = checkResult.getAuditStatus();
                        originalTitle = newTitle;
                        originalDescription = newDescription;
                        if (checkResult.getAuditStatus().equals("-1")) {
                            VerifyResultDialog.show(PosterShareActivity.this, project.getWorkId(), () -> {
                                openEditor();
                                return 0;
                            });
                        } else {
                            finalActionSet.invoke();
                        }
                        return null;
                    }
                });
            } else {
                // The view is kept for the replay after binding, which starts with the storage
                // permission request.
                bindClickView = v;
                requestStoragePermission();
            }

        }
        clickedView = null;
    }

    private void openEditor() {
        // "danye" works go to the provider with the work id. Other works open the editor only when
        // they are editable; otherwise the cannot-edit dialog shows the work's explanation text.
        if (editorType.equals("danye")) {
            jumpProvider.saveUserId(PosterShareActivity.this, project.getWorkId());
        } else {
            if (!project.isEditable()) {
                CannotEditDialogFragment.newInstance(project.getNotSupportCopywriting())
                        .show(getSupportFragmentManager(), "CannotEditDialogFragment");
            } else {
                jumpProvider.openProject(PosterShareActivity.this, project, "work_preview", "work_edit", false, false);
            }
        }
    }

    /**
     * A deferred share step, so one tap can wait for binding or a risk check.
     */
    interface PendingAction {
        void invoke();
    }

    interface ResultListener {
        void onResult(boolean value);
    }

    /**
     * Refetches the work before exporting, sets the bitrate to 8000 × 1024 = 8,192,000, and makes
     * cancelling the dialog clear `exporting`. The subscription goes into `disposables`, so
     * `onDestroy` cancels it.
     */
    private void exportVideo() {
        ApiClient.getInstance().create(HttpApi.class).getWorkDetailWithUid(project.getUid(), project.getWorkId())
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<MyProjectModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(MyProjectModel item) {
                item.setBitRate(8000 * 1024);
                exportDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exporting = false;
                    }
                });
                shareHelper.exportVideo(item, PosterShareActivity.this, videoExporter, exportDialog);
                com.garlanex.app.util.EventTracker.trackShare(item, "下载/导出分享", "编辑器", "MP4-HD");
            }

            @Override
            public void onFailure(Throwable e) {
                hideDialog();
            }
        });
    }


    /**
     * 请求存储权限后再进行一键登录绑定手机号
     */
    private void requestStoragePermission() {
        // Without an `RxPermissions` instance it goes straight to the bind page. Granted storage
        // permission tries one-tap verification, while a denial or an error falls back to the bind
        // page.
        RxPermissions permissions = rxPermissions;
        if (permissions == null) {
            openPhoneBind();
            return;
        }
        permissionDisposable = permissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe((Consumer<Boolean>) granted -> {
                    if (granted) {
                        startPhoneVerify();
                    } else {
                        openPhoneBind();
                    }
                }, (Consumer<Throwable>) error -> {
                    openPhoneBind();
                });
    }

    private void startPhoneVerify() {
        // Falls back to the bind page when the verification SDK is not initialized or not usable
        // on this device, and also on any exception thrown here.
        try {
            if (!JVerificationInterface.isInitSuccess() || !JVerificationInterface.checkVerifyEnable(this)) {
                openPhoneBind();
                return;
            }

            JVerifyUIConfig config = customVerifyConfig();
            JVerifyUIConfig evnConfig = defaultVerifyConfig();
            // The position logged with both events comes from a shared tracking property and
            // defaults to "unknown".
            final String finalPosition = (String) com.common.base.log.EventTracker.getProperty("phone_binding_position", "unknown");
            try {
                JSONObject params = new JSONObject();
                params.put("position", finalPosition);
                params.put("info_type", "极光");
                com.common.base.log.EventTracker.logJsonEvent("phone_bound_show", params, new int[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VerifyUtil.getInstance().setStartTime(System.currentTimeMillis());
            JVerificationInterface.setCustomUIWithConfig(config, evnConfig);
            JVerificationInterface.loginAuth(this, (code, token, operator) -> {
                String result = "code = " + code + ", token=" + token + ", operator=" + operator;
                // Measures the time since the start mark set just before `loginAuth`, and logs it
                // with the result code.
                int stageTime = VerifyUtil.getInstance().getElapsedTime();
                result = "显示激光认证页面所需时间 " + stageTime;
                try {
                    JSONObject params = new JSONObject();
                    params.put("stay_time", stageTime);
                    params.put("position", finalPosition);
                    params.put("info_type", "极光");
                    params.put("isSuccess", code == 6000);
                    params.put("code", code);
                    com.common.base.log.EventTracker.logJsonEvent("phone_bound_submit", params, new int[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code 6000 is treated as success and its token goes to the bind presenter. Any
                // other code opens the bind page after a 200 ms timer, on completion.
                if (code == 6000) {
                    phoneBindPresenter.bindPhone(token);
                } else {
                    Observable.timer(200L, TimeUnit.MILLISECONDS).doOnComplete(() ->
                            openPhoneBind()
                    ).subscribe((Consumer<Long>) tick -> {
                    }, (Consumer<Throwable>) error -> {
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            openPhoneBind();
        }
    }

    private void openPhoneBind() {
        // Request code 100 comes back to `onActivityResult`, where RESULT_OK marks the phone as
        // bound.
        BindPhoneActivity.startForResult(this, 4, 100);
    }

    private void setupTabs() {
        // Replaces the single layout with two pages, the share fragment and a web page of the
        // exported video, and wires up their own back and "my works" buttons.
        findViewById(R.id.cl_container).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_container).setVisibility(View.GONE);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLeavePage("work_share_page", false);
            }
        });
        TextView userGuide = findViewById(R.id.tv_user_guide_link);

        List<Fragment> fragments = new ArrayList<>();
        // The share fragment gets the same launch extras as this page, and from now on it receives
        // all activity results and supplies the texts for `saveProjectInfo`.
        shareFragment = PosterShareFragment.Companion.newInstance(getIntent().getExtras());
        fragments.add(shareFragment);
        WebViewFragmentNew fragment = WebViewFragmentNew.newInstance(project.getVideoExportUrl(), false, false);
        fragment.setHideShareBtn(hideShareButton);
        fragments.add(fragment);

        ViewPager viewPager = findViewById(R.id.viewPager);
        // Both adapters count the same list, so the pager and the title bar keep the same number
        // of pages.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    userGuide.setTextColor(Color.parseColor("#1A87FF"));
                } else {
                    userGuide.setTextColor(Color.parseColor("#1A87FF"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        MagicIndicator indicator = findViewById(R.id.mi_title_selector);

        indicator.setBackground(null);
        indicator.setBackgroundColor(getResources().getColor(R.color.white));

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The first title starts bold on white and the second starts plain with no
                // background. The selected and deselected callbacks then switch only the bold
                // weight, since the colours match in both states.
                CommonPagerTitleView titleView = new CommonPagerTitleView(PosterShareActivity.this);
                titleView.setContentView(R.layout.activity_poster_share_magic_item);

                TextView textView = titleView.findViewById(R.id.title_text);
                if (index == 0) {
                    textView.setText("分享作品");
                    textView.getPaint().setFakeBoldText(true);
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    textView.setText("视频分享");
                    textView.getPaint().setFakeBoldText(false);
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setBackground(null);
                }
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        textView.getPaint().setFakeBoldText(false);
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setBackgroundColor(getResources().getColor(R.color.white));
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        textView.getPaint().setFakeBoldText(true);
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);

        // The title row is hidden, and the fragment's own toolbar shown, only when the list holds
        // a single page.
        if (fragments.size() == 1) {
            findViewById(R.id.cl_title_container).setVisibility(View.GONE);
        }

        if (fragments.size() > 0 && fragments.get(0) instanceof PosterShareFragment) {
            ((PosterShareFragment) fragments.get(0)).setToolbarVisible(fragments.size() <= 1);
        }

        // The navigator and the pager are both moved to `routerIndex`, so the highlighted title
        // matches the opening page.
        navigator.onPageSelected(routerIndex);
        viewPager.setCurrentItem(routerIndex);
    }

    /**
     * Logs the share channel and then maps the Chinese channel label to a short report name.
     * Labels outside the five social channels, such as QR, link or other, report "".
     */
    private void reportShareChannel(String channel) {
        com.garlanex.app.util.EventTracker.trackShare(project, "在线分享", "编辑器", channel);
        EventTracker.getInstance().setShareWork(project);
        String name = "";
        if ("微信朋友圈".equals(channel)) {
            name = "wechat_moment";
        } else if ("微信好友".equals(channel)) {
            name = "wechat_friend";
        } else if ("QQ好友".equals(channel)) {
            name = "qq";
        } else if ("QQ空间".equals(channel)) {
            name = "qzone";
        } else if ("新浪微博".equals(channel)) {
            name = "weibo";
        } else {
            name = "";
        }
        EventTracker.getInstance().reportShareType(name);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Keeps the bound upload service and continues the pending share through `saveAndShare`. A
        // disconnect only clears `serviceBound`.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UploadProjectService.LocalBinder binder = (UploadProjectService.LocalBinder) service;
            uploadService = binder.getService();
            saveAndShare();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };


    private void saveAndShare() {
        // Returns when no service is connected. The service's copy of the work wins if it has one.
        // A queued upload shows a progress sheet and waits for the event. Otherwise, unchanged
        // texts go straight to `realClick`, and changed texts are saved through the presenter
        // first.
        if (uploadService == null) {
            return;
        }
        MyProjectModel model = uploadService.getProjectModel(project.getWorkId());
        if (model != null) {
            project = model;
            saveProject();
        } else if (uploadService.isEventQueued(project.getWorkId())) {
            showSaveDialog();
            // The previous listener is disposed first so that repeated taps don't stack progress
            // handlers.
            DisposableUtils.dispose(uploadSubscription);
            uploadSubscription = EventBus.getDefault().subscribe(UploadProjectService.UploadProgressEvent.class, event -> {
                if (project.getWorkId().equals(event.eventId)) {
                    // Progress below 100 updates the sheet, for example 45 shows 45. At 100 the
                    // sheet closes and the service's finished model goes on through `saveProject`.
                    if (event.progress < 100) {
                        updateSaveProgress(event.progress);
                    } else {
                        dismissSaveDialog();
                        project = uploadService.getProjectModel(project.getWorkId());
                        saveProject();
                    }
                }
            });
        } else {
            String title = mEditTitle.getText().toString().trim();
            String desc = mEditContent.getText().toString().trim();
            String oldTitle = project.getTitle();
            String oldDesc = project.getDescription();
            if (oldTitle.equals(title) && oldDesc.equals(desc)) {
                realClick(clickedView);
            } else {
                presenter.saveProject(project, new ResultCallback<MyProjectModel>() {
                    @Override
                    public ResponseResult onError(String msg, int code) {
                        return null;
                    }

                    @Override
                    public ResponseResult onSuccess(MyProjectModel myProjectModel) {
                        project = myProjectModel;
                        saveProject();
                        return null;
                    }
                });
            }
        }
    }

    public void saveProject() {
        // Returns when there is no work. Unchanged title and description go straight to
        // `realClick`. Changed ones are written into the work and saved with isFromSetting false,
        // and `onProjectSaved`, when it receives a model, continues with `realClick`.
        if (project == null) {
            return;
        }
        String title = mEditTitle.getText().toString().trim();
        String desc = mEditContent.getText().toString().trim();
        String oldTitle = project.getTitle();
        String oldDesc = project.getDescription();
        if (oldTitle.equals(title) && oldDesc.equals(desc)) {
            realClick(clickedView);
        } else {
            project.setTitle(title);
            project.setDescription(desc);
            saveProjectInfo(false);
        }
    }

    public void updateSaveProgress(int progress) {
        // Updates only while the sheet is showing; otherwise the progress value is dropped.
        if (saveDialog != null && saveDialog.getDialog() != null
                && saveDialog.getDialog().isShowing()) {
            saveDialog.updateProgress(progress);
        }
    }

    public void dismissSaveDialog() {
        if (saveDialog != null && saveDialog.getDialog() != null
                && saveDialog.getDialog().isShowing()) {
            saveDialog.dismissAllowingStateLoss();
        }
    }

    public void showSaveDialog() {
        // Creates a new sheet on each call and replaces the reference that `updateSaveProgress`
        // and `dismissSaveDialog` use.
        saveDialog = SaveBottomDialogFragment.newInstance();
        saveDialog.showDialog("分享准备中",
                "分享需要上传作品至服务器，预计30S左右，请耐心等待",
                getSupportFragmentManager(), () -> {

                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // `shareHelper` is paused on stop as well as on pause.
        shareHelper.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The static `cutModel` is shown on the next main-loop turn; nothing happens when it is
        // null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cutModel != null) {
                    showCutImage(cutModel);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shareHelper != null) {
            shareHelper.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard for both fields before the normal back handling.
        AppInfoUtils.hideKeyboard(mEditTitle);
        AppInfoUtils.hideKeyboard(mEditContent);
        super.onBackPressed();
    }

    @Override
    public void openMyWorks() {
        AppInfoUtils.hideKeyboard(mEditTitle);
        AppInfoUtils.hideKeyboard(mEditContent);
        // Posts a list-refresh event with the current work before the provider's `logout` call.
        EventBus.getDefault().post(new ProjectListRefreshEvent(project, editorType));
        jumpProvider.logout(this);
    }

    /**
     * Static cut model read in `onNewIntent`; being static, it outlives this instance.
     */
    public static ToCutModel cutModel;
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        presenter.detachView();
        shareHelper.release();
        phoneBindPresenter.detach();
        disposables.clear();
        DisposableUtils.dispose(uploadSubscription);
        DisposableUtils.dispose(eventSubscription);
        if (permissionDisposable != null) {
            permissionDisposable.dispose();
        }
        // Unbinding happens only after bindService was called, since an unbind without a bind throws.
        if (serviceBindRequested) {
            unbindService(serviceConnection);
            serviceBindRequested = false;
            serviceBound = false;
        }
        super.onDestroy();
    }

    public void onSaveStarted() {

    }

    public void onMiniProgramShared() {

    }

    public void showPreCardSticking(Integer preCardSticking) {

    }

    @Override
    public void onLeaveCheck(boolean showVipPopup, boolean goBack) {
        if (showVipPopup) {
            HomePopupGate.show(getApplicationContext(), getSupportFragmentManager(), "work_share_page");
        } else if (goBack) {
            onBackPressed();
        } else {
            saveProjectInfo(true);
        }
    }

    @Override
    public void onProjectSaved(MyProjectModel model, boolean exit) {
        if (model != null) {
            project = model;
            realClick(clickedView);
        }
        if (exit) {
            AppInfoUtils.hideKeyboard(mEditTitle);
            AppInfoUtils.hideKeyboard(mEditContent);
            HomeNavigator.open(this, 0);
            jumpProvider.logout(this);
        }
        EventBus.getDefault().post(new ProjectListRefreshEvent(project, editorType));
    }

    public void setMonetize(boolean isMonetize) {

    }

    public void onLiveStateChanged(boolean live) {

    }

    public void onSaveFinished() {

    }

    public void showAuthContent(@NotNull String authContent, boolean isMonetize) {

    }

    public void showTip(@NotNull String text) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onShareCancel() {

    }

    public void onWorkDeleted() {

    }

    public void onShareStarted() {

    }

    public void onShareFinished() {

    }

    @Override
    public void onDefaultAction() {
        shareRequested = true;
        presenter.refreshProject(project);
    }

    public void onVideoViewReady() {

    }

    @Override
    public void showCoverImage(String webVideoBgUrl) {
        // A random background colour shows under the cover until the 200×200 image loads.
        mImageView.setBackgroundColor(MakaBaseAdapter.getRandomColor());
        ImageLoader
                .with(this)
                .load(ApiUrl.getImageUrl(webVideoBgUrl, 200, 200))
                .transform(new RoundedCornersTransform(6))
                .into(mImageView);
    }

    private void setToolbarTitle(String title) {
        // A non-empty override from the launch extras beats the mode title given by the caller.
        if (TextUtils.isEmpty(titleOverride)) {
            mToolbar.setTitle(title);
        } else {
            mToolbar.setTitle(titleOverride);
        }
    }

    private void showSharePreview() {
        // Previews the share card with the current trimmed texts and the work's thumb, falling
        // back to its first image when the thumb is empty. A tap on the close view dismisses the
        // dialog.
        AppCompatDialog dialog = new AppCompatDialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dialog_share_preview, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView descriptionView = (TextView) view.findViewById(R.id.des);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        String title = mEditTitle.getText().toString().trim();
        String description = mEditContent.getText().toString().trim();
        titleView.setText(title);
        descriptionView.setText(description);
        String thumb = project.getThumb();
        String imageUrl = TextUtils.isEmpty(thumb) ? project.getFirstImage() : thumb;
        ImageLoader
                .with(this)
                .load(ApiUrl.getImageUrl(imageUrl, -1, -1))
                .transform(new RoundedCornersTransform(3))
                .into(iconView);
        view.findViewById(2131296674).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void checkMaterialsPurchase() {
        // Returns when there is no work. It refetches the work, fills its pdata on an IO thread,
        // builds project data from that pdata to list the materials still to buy, and opens the
        // purchase page with request code 2002 on the main thread.
        if (project == null) {
            return;
        }
        showDialog(null);
        ApiClient.getInstance().create(HttpApi.class).getWorkDetailWithUid(project.getUid(), project.getWorkId())
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .doOnNext(MyProjectDataMission.getMyProjectJsonDataConsumer()).observeOn(Schedulers.io())
                .flatMap(new Function<MyProjectModel, ObservableSource<List<MaterialPurchase>>>() {
                    @Override
                    public ObservableSource<List<MaterialPurchase>> apply(MyProjectModel model) throws Exception {
                        return EditorHelper.getPurchaseMaterialsByIds(DataFactory.createProjectData(null,
                                new JsonObject2(model.getPdata()), 100), model.getTemplateId(), model.getWorkId());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<List<MaterialPurchase>>() {
                    @Override
                    public void subscribe(@NotNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void next(List<MaterialPurchase> list) {
                        hideDialog();
                        MaterialsPurchaseActivity.Companion.launch(fromPage, PosterShareActivity.this,
                                project.getWorkId(), editorType, list,
                                2002,
                                WorkStatistics.getFromCode(project), "", project.getTemplateId(), "");
                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void error(@NotNull Throwable e) {

                    }
                });
    }


    private void showFontInfo(MyProjectModel model) {
        // Asks the editor helper for the purchasable materials of the given model and returns
        // early when it gives no observable.
        Observable<List<MaterialPurchase>> observable = EditorHelper.getWorkPurchaseMaterials((ProjectData) null,
                model, model.getWorkId());

        if (observable == null) {
            return;
        }
        observable.compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<List<MaterialPurchase>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<MaterialPurchase> list) {
                // Only a non-empty list shows the stub, and a tap on its layout opens the font
                // purchase page with request code 1000 and the same list.
                if (!list.isEmpty()) {
                    if (findViewById(R.id.font_info_view_stub) != null) {
                        findViewById(R.id.font_info_view_stub).setVisibility(View.VISIBLE);
                    }
                    findViewById(R.id.font_info_layout).setOnClickListener((View v) -> {

                        FontPurchaseActivity.Companion.start(PosterShareActivity.this, project.getWorkId(), list, 1000);

                    });

                }
            }


            @Override
            public void onFailure(Throwable e) {

            }
        });

    }


    @OnClick({R.id.et_poster_title_edit, R.id.et_poster_content_edit, 2131299069, 2131298754,
            R.id.item_share_to_wechat_circle, R.id.item_share_to_wechat_friend,
            R.id.item_share_to_qq_friend, R.id.item_share_to_qzone,
            R.id.item_share_to_sinaweibo, R.id.item_share_more,
            R.id.item_share_to_link, R.id.item_share_to_qr,
            R.id.item_save_hd_video, R.id.item_save_image})
    public void onViewClicked(View view) {
        // Stores the tapped view for the replay, then chooses how to sync the work first. Setting
        // mode, and types other than maka or video, save directly. A connected upload service goes
        // to `saveAndShare`. Otherwise the service is bound and `onServiceConnected` continues.
        clickedView = view;
        if (fromSetting
                || !("maka".equals(editorType) ||
                "video".equals(editorType))) {
            saveProject();
        } else if (uploadService != null && serviceBound) {
            saveAndShare();
        } else {
            Intent intent = new Intent(this, UploadProjectService.class);
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            serviceBindRequested = true;
        }
    }

    public void realClick(View view) {
        // Requests write permission and then runs the share logic for the view; the lambda returns
        // null to satisfy its function type.
        PermissionUtil.requestWrite(this, () -> {
            handleShareClick(view);
            return null;
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.et_poster_content_edit && canScrollText(mEditContent)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    // 判断输入框内容是否可以滚动
    private boolean canScrollText(EditText view) {
        // The hidden height is the text layout's height minus the visible content height. For
        // example, a layout of 600 in a 300-high view with 20 px padding on each side gives 600 −
        // 260 = 340. A zero result returns false, and so does a short text at offset 0, such as
        // 100 − 260 = −160.
        int offset = view.getScrollY();
        int height = view.getLayout().getHeight()
                - (view.getHeight() - view.getCompoundPaddingTop()
                - view.getCompoundPaddingBottom());

        if (height == 0) {
            return false;
        }
        return offset > 0 || offset < height - 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to `PermissionsManager` so that its pending requests are
        // notified.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onPhoneAlreadyBound() {
        // The bind presenter reports an existing binding, so maka share actions can skip the
        // binding step.
        phoneBound = true;
    }
}
