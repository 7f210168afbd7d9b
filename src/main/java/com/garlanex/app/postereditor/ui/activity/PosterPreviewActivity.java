/*
 * Shows a saved or just-edited work in a WebView, lets the user change its background music and
 * barrage settings, and leads on to sharing or exporting it as video. The model arrives through a
 * sticky EventBus post, or from saved instance state, and is read in initData and onCreate;
 * applyModelToViews then lays out the screen and renderPreview loads the viewer page and injects
 * the work's JSON. Edits flow from onActivityResult into mEditorModel, then saveProject persists
 * it and syncEditsToJson rewrites mPreviewJson before rendering again. Sharing always re-fetches
 * the server record through fetchProject before shareProject opens the share screen. One
 * ProgressDialog is shared by page loads, saves, fetches and exports, so any dismissProgress call
 * closes it whichever step opened it.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.common.base.ClickTracker;
import com.common.base.net.ResponseObserver;
import com.common.base.router.services.templates.MaterialPurchase;
import com.common.base.template.WaterMark;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.utils.RxSchedulers;
import com.common.base.utils.SLSUtil;
import com.garlanex.app.JumpUtil;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.RedDotManager;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.common.dialog.CustomAlertDialog;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.h5editor.ui.activity.BarrageSettingActivity;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.purchase.MaterialsPurchaseActivity;
import com.garlanex.app.materialstore.ui.activity.MusicActivity;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.postereditor.api.ProjectManager;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.presenter.EditorSavePresenter;
import com.garlanex.app.postereditor.ui.fragment.SaveBottomDialogFragment;
import com.garlanex.app.postereditor.utils.BitmapLoadTask;
import com.garlanex.app.store.event.MemberEvent;
import com.garlanex.app.store.event.ProjectListRefreshEvent;
import com.garlanex.app.store.ui.activity.AbsWebViewActivity;
import com.garlanex.app.store.ui.activity.PosterShareActivity;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.crypto.HashUtils;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.prefs.PreferenceStore;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.export.ExportFileFactory;
import com.blankj.utilcode.util.ToastUtils;
import com.common.core.statusbar.StatusBarUtil;
import com.garlanex.core.config.AppConfig;
import com.garlanex.market.OpenRadarDialog;
import com.garlanex.user.data.user.DefaultUserRepo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EditorSavePresenter.EditorView so that presenter callbacks (loading sheet, save
 * progress, purchases) land in the methods near the end of the class.
 */
public class PosterPreviewActivity extends AbsWebViewActivity implements EditorSavePresenter.EditorView {

    private static final String PROJECT_KEY = "my_project";
    /**
     * Preference key for a counter that applyModelToViews raises by one each time it lays out an
     * editor model.
     */
    private static final String SAVE_COUNT_KEY = "save_count";
    private static final String PREVIEW_JSON_KEY = "key_preview_json";
    private static final String MUSIC_MATERIAL_ID_KEY = "musicMaterialId";

    /**
     * Hands the project over through a sticky EventBus post rather than Intent extras; initData's
     * sticky subscription picks it up and then removes it. FLAG_ACTIVITY_NEW_TASK is required by
     * Android when the context is not an Activity, such as an application context.
     */
    public static void startPreview(Context context, MyProjectModel myProject) {
        Intent intent = new Intent(context, PosterPreviewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        EventBus.getInstance().postSticky(myProject);
        context.startActivity(intent);
    }

    /**
     * Opened for result with request code 3000, so finish() can return the edited title and any
     * chosen music to the editor. The model reaches this screen through the sticky post, which the
     * subscription in initData reads and clears.
     */
    public static void startPreviewFromEditor(Activity act, EditorModel editorModel) {
        Intent intent = new Intent(act, PosterPreviewActivity.class);
        intent.putExtra("project", editorModel);
        act.startActivityForResult(intent, 3000);

        EventBus.getInstance().postSticky(editorModel);
    }

    /**
     * Server-side record of the work; set from the sticky post, after a successful save, after
     * each fetchProject, or from restored state.
     */
    private MyProjectModel mProject;
    private ProgressDialog mProgressDialog;
    /**
     * Screen width in pixels, filled in applyModelToViews and used as the subsampling reference
     * when decoding preview bitmaps.
     */
    private int mScreenWidth;
    private BitmapLoadTask<Bitmap> mBitmapLoadTask;
    private ImageView mImg;
    private TextView mTitleText;

    private android.view.View mEndPage;
    private android.view.View mDeLogo;
    private android.view.View mOpenShare;

    /**
     * Membership flags: isVip means entrance level 2 or higher and isSuperVip level 4 or higher;
     * they decide the barrage icon, the end page and the logo button.
     */
    private boolean isVip;
    private boolean isSuperVip;
    private ImageView mBarrageIv;
    private ImageView mVip;
    private ImageView mSvip;
    private TextView mExport;

    /**
     * Shows the storage-permission rationale while the system permission dialog is up.
     */
    private LoadingDialog mTipHelper;
    private Disposable mEventDisposable;
    private Disposable mSaveDisposable;
    private Disposable mProjectDisposable;
    private Disposable mEditorDisposable;
    private View mBarrage;
    private ExportFileFactory mExportTaskFactory;
    private TextView mEdit;
    /**
     * Last music the picker returned; finish() hands it back to the caller when it is not null.
     */
    private MaterialsModel curMusic;
    /**
     * Bottom-sheet loading dialog created by setLoading and closed by hideLoading.
     */
    private SaveBottomDialogFragment mProgressDialogFragment;
    /**
     * Created lazily in onActivityResult for the cancelled-purchase case; setLoading's cancel
     * action uses it only when it exists.
     */
    private EditorSavePresenter mEditorPresenter;

    private Disposable mShareDisposable;
    private EditorModel mEditorModel;
    /**
     * Working copy of the work's JSON; syncEditsToJson and renderPreview rewrite it, and the
     * viewer page receives it through localView or getPdataJson.
     */
    private String mPreviewJson;

    /**
     * Once true, the hint chosen in the barrage settings wins: syncEditsToJson writes it into the
     * JSON and renderPreview stops reading the hint back from the JSON.
     */
    private boolean mBarrageEdited;

    /**
     * Replaced in applyModelToViews with the video or H5 viewer URL from AppConfig whenever an
     * editor model is present.
     */
    private String mViewUrl = "https://test5-viewer.example/k/APPLOCALS";
    private String mBarrageHint;
    private Disposable mLoadDisposable;
    private static final int REQUEST_CODE_BARRAGE = 23123;
    private Disposable mConvertDisposable;

    /**
     * Reads the VIP entrance twice with the same two A/B flags and compares levels. For example
     * level 3 gives isVip true and isSuperVip false, while level 4 makes both true. The icons are
     * refreshed afterwards so they match the new flags.
     */
    private void refreshVipState() {
        boolean inGroup = MakaConfigUtils.isInAbGroup("vip_position");
        boolean strengthenGroup = MakaConfigUtils.isInAbGroup("vip_strengthen_monthly_price");
        isVip = DefaultUserRepo.getInstance().getVipEntrance(inGroup, strengthenGroup).getLevel() >= 2;
        isSuperVip = DefaultUserRepo.getInstance().getVipEntrance(inGroup, strengthenGroup).getLevel() >= 4;
        refreshBarrageIcon();
        refreshVipIcons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The export factory hears the encoder's result through its own headless fragment.
        if (requestCode == 5100) {
            Logger.info("BaseActivity", "onActivityResult:resultCode=" + resultCode);
            if (resultCode == Activity.RESULT_OK && data != null) {
                curMusic = data.getParcelableExtra("musicModel");
                Logger.info("BaseActivity", "onActivityResult:music=" + curMusic);
                String musicName = "";
                String musicUrl = "";
                String musicMaterial = "";
                String musicType = "";
                String reportData = "";
                // A recommended track stores its material id as the music url, along with its type
                // and report data; a local track stores its path as the url and keeps the material
                // id apart. If curMusic is null, every field stays empty and the music is cleared.
                if (curMusic != null) {
                    if (curMusic.isRecommend()) {
                        musicName = curMusic.getTitle();
                        musicUrl = curMusic.getMaterialId();
                        musicType = curMusic.getType();
                        reportData = curMusic.getReportData();
                    } else {
                        musicName = curMusic.getTitle();
                        musicUrl = curMusic.getPath();
                        musicMaterial = curMusic.getMaterialId();
                    }
                }
                // The model is updated before saveProject, which persists mEditorModel and, on
                // success, calls syncEditsToJson so the preview plays the new track.
                mEditorModel.setMusicName(musicName);
                mEditorModel.setMusicUrl(musicUrl);
                mEditorModel.setMaterialId(musicMaterial);
                mEditorModel.setMusicType(musicType);
                mEditorModel.setMusicReportData(reportData);
                saveProject("修改背景音乐");
            }
        } else if (requestCode == REQUEST_CODE_BARRAGE && resultCode == Activity.RESULT_OK) {
            boolean isVip = data.getBooleanExtra(BarrageSettingActivity.EXTRA_VIP, false);
            boolean isAllow = data.getBooleanExtra(BarrageSettingActivity.EXTRA_ALLOW, false);
            boolean isOpen = data.getBooleanExtra(BarrageSettingActivity.EXTRA_OPEN, false);
            // Takes the VIP state the settings screen reports, replacing the value refreshVipState
            // computed.
            this.isVip = isVip;
            mEditorModel.setUseBarrage(isOpen);
            mEditorModel.setCanUserSend(isAllow);
            mEditorModel.setBarrageHint(data.getStringExtra(BarrageSettingActivity.EXTRA_HINT));
            // The hint is kept in both places; mBarrageEdited set next makes syncEditsToJson write
            // it into the JSON instead of keeping the JSON's own placeholder.
            mBarrageHint = data.getStringExtra(BarrageSettingActivity.EXTRA_HINT);
            mBarrageEdited = true;
            refreshBarrageIcon();
            saveProject("修改弹幕");
        } else if (requestCode == 2002) {
            // A completed purchase re-fetches the work and shares it; a cancelled one closes the
            // loading sheet and reports the cancel through the presenter, which is created here
            // first if none exists.
            if (resultCode == Activity.RESULT_OK) {
                loadProjectAndShare();
            } else {
                if (mEditorPresenter == null) {
                    mEditorPresenter = new EditorSavePresenter(null, this, mEditorModel);
                }
                hideLoading();
                mEditorPresenter.reportPurchaseCancel();
            }
        } else if (requestCode == 2003) {
            if (resultCode == RESULT_OK) {
                loadProjectAndShare();
            }
        } else if (requestCode == 2004) {
            // Code 2004 shares again whatever the result code is.
            loadProjectAndShare();
        } else if (requestCode == 101) {
            // Pushes the current model fields into the preview JSON and renders again, without
            // saving.
            syncEditsToJson();
        }

    }

    /**
     * Always fetches the latest record from the server before sharing, so the share screen gets
     * current data rather than the cached mProject. onComplete stays empty because fetchProject
     * already closes the progress dialog on completion; on error the dialog is closed here and a
     * failure toast is shown.
     */
    private void loadProjectAndShare() {
        fetchProject(new ProjectCallback() {
            @Override
            public void onProjectLoaded(MyProjectModel project) {
                mProject = project;
                shareProject(mProject);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {
                dismissProgress();
                ToastUtil.showError("分享失败");
            }
        });
    }

    /**
     * Each MemberEvent, a membership change, triggers a save with an empty tracking label so the
     * project is persisted again. It is called from applyModelToViews.
     */
    private void subscribeSaveEvent() {
        mSaveDisposable = EventBus.getInstance().subscribe(MemberEvent.class, new Consumer<MemberEvent>() {
            @Override
            public void accept(MemberEvent memberEvent) throws Exception {
                saveProject("");
            }
        });
    }

    /**
     * Persists mEditorModel on the io scheduler and handles the result on the main thread. The map
     * step returns the saved work data or null; in RxJava 2 a null from map turns into an error,
     * so a failed save ends in onError, which only closes the progress dialog. The name parameter
     * is used purely as the tracking label for the change.
     */
    private void saveProject(final String name) {
        Observable.just(mEditorModel)
                .map(new Function<EditorModel, MyProjectModel>() {
                    @Override
                    public MyProjectModel apply(EditorModel editorModel) throws Exception {
                        ProjectManager.SaveWorkTask savekTask = ProjectManager.getInstance().newSaveTask(mEditorModel, null);
                        if (savekTask.saveWork()) {
                            return savekTask.getWorkData();
                        } else {
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyProjectModel>() {
                    // onSubscribe runs on the subscribing thread, here the main thread, before the
                    // io work begins, so the dialog shows right away.
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgress();
                    }

                    @Override
                    public void onNext(MyProjectModel projectModel) {
                        // On success the change is tracked with its label, the fresh work record
                        // replaces mProject, and the edits are mirrored into the preview JSON.
                        if (projectModel != null) {
                            com.garlanex.app.util.EventTracker.track(mEditorModel, "modify", name);
                            mProject = projectModel;
                            syncEditsToJson();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        dismissProgress();
                    }
                });
    }

    private void noOp() {

    }

    /**
     * Exposed to the page's JavaScript as androidApi.getPdataJson through the
     * addJavascriptInterface call in initView, and so it runs on the WebView's bridge thread. It
     * returns only the data.pdata object of the preview JSON as text, and an empty string when
     * there is no editor model or the JSON cannot be parsed.
     */
    @JavascriptInterface
    public String getPdataJson() {
        if (mEditorModel == null) {
            return "";
        }
        try {
            JSONObject obj = new JSONObject(mPreviewJson);
            return obj.optJSONObject("data").optJSONObject("pdata").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports a share of the chosen track only when the model holds report data that is neither
     * empty nor "{}". A missing music type is sent as "qq". The response is ignored; the
     * disposable is kept only so onDestroy can dispose it.
     */
    public void reportMusicShare() {
        if (mEditorModel == null) {
            return;
        }
        String reportData = mEditorModel.getMusicReportData();
        if (TextUtils.isEmpty(reportData)) {
            return;
        }
        String musicType = mEditorModel.getMusicType() != null ? mEditorModel.getMusicType() : "qq";
        if (reportData != null && !reportData.equals("") && !reportData.equals("{}")) {
            MakaApplicationLike.getHttpApi().reportMusic(new HttpApi.MusicReportBody(musicType, "actionShare", reportData))
                    .compose(new HttpResultTransformer())
                    .subscribe(new HttpObserver<Object>() {
                        @Override
                        public void subscribe(@NotNull Disposable disposable) {
                            mShareDisposable = disposable;
                        }

                        @Override
                        public void completed() {

                        }

                        @Override
                        public void error(@NotNull Throwable throwable) {

                        }

                        @Override
                        public void next(Object o) {

                        }
                    });

        }
    }

    /**
     * Copies the music and barrage settings of mEditorModel into data.pdata of mPreviewJson and
     * then re-renders. Null model fields are written as empty strings. Any exception outside the
     * inner video block skips the write-back, so mPreviewJson stays as it was and nothing is
     * rendered again.
     */
    private void syncEditsToJson() {
        try {
            JSONObject obj = new JSONObject(mPreviewJson);
            JSONObject pdata = obj.optJSONObject("data").optJSONObject("pdata");
            JSONObject music = pdata.optJSONObject("music");
            // optInt gives 0 when version is missing, so a missing or zero version becomes 1, and
            // any other version is left unchanged.
            if (music.optInt("version") == 0) {
                music.put("version", 1);
            }

            music.put("name", mEditorModel.getMusicName() == null ? "" : mEditorModel.getMusicName());
            music.put("id", mEditorModel.getMusicUrl() == null ? "" : mEditorModel.getMusicUrl());
            music.put("material_id", mEditorModel.getMaterialId() == null ? "" : mEditorModel.getMaterialId());
            music.put("type", mEditorModel.getMusicType() == null ? "" : mEditorModel.getMusicType());
            music.put("reportData", mEditorModel.getMusicReportData() == null ? "" : mEditorModel.getMusicReportData());
            // When a music url is set, the old url entry is dropped; renderPreview, called at the
            // end, writes url again from the same music url.
            if (!TextUtils.isEmpty(mEditorModel.getMusicUrl() != null ? mEditorModel.getMusicUrl() : "")) {
                music.remove("url");
            }

            pdata.put("music", music);

            JSONObject bObj = pdata.optJSONObject("barrage");

            bObj.put("isUseBarrage", mEditorModel.isUseBarrage());
            bObj.put("canUserSend", mEditorModel.isCanUserSend());
            // Without a settings edit, the placeholder already in the JSON is kept.
            if (mBarrageEdited) {
                bObj.put("inputPlaceholder", mEditorModel.getBarrageHint());
            }

            pdata.put("barrage", bObj);


            //视频作品时,把所有页面的大小改为spec的宽高
            JSONArray pages = pdata.optJSONArray("json");

            // Only works whose edit type is video get their pages resized. For example, with a
            // spec of 1080x1920 every page's size becomes 1080x1920. The inner try means a page
            // without a size object stops the loop at that page, the earlier pages keep their new
            // size, and the rest of the sync still completes.
            if ("video".equals(mEditorModel.getEditType())) {
                try {
                    JSONObject spec = pdata.getJSONObject("spec");
                    int width = spec.getInt("width");
                    int height = spec.getInt("height");
                    // 遍历json,替换size的宽和高
                    for (int i = 0; i < pages.length(); i++) {
                        JSONObject page = pages.optJSONObject(i);
                        JSONObject size = page.getJSONObject("size");
                        size.put("width", width);
                        size.put("height", height);
                        page.put("size", size);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


            // Reached only if every step above succeeded; the new text becomes the working JSON
            // that renderPreview reads.
            mPreviewJson = obj.toString();
            renderPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_poster_preview;
    }

    @Override
    protected int getWebViewId() {
        return R.id.h5_webview;
    }

    @Override
    protected void initView() {
        EventTracker.getInstance().track("editor_work_preview", 0, "");
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mImg = findViewById(R.id.image);
        mTitleText = findViewById(R.id.title);
        mExport = findViewById(R.id.tv_preview_export);
        mEdit = findViewById(R.id.tv_preview_edit);
        mBarrageIv = findViewById(R.id.barrage_iv);
        mVip = findViewById(R.id.iv_vip_person);
        mSvip = findViewById(R.id.iv_vip_person1);
        mBarrage = findViewById(R.id.barrage);
        mEndPage = findViewById(R.id.end_page);
        mDeLogo = findViewById(R.id.de_logo);
        View openMusic = findViewById(R.id.open_music);
        mOpenShare = findViewById(R.id.open_share);
        // Opens the music picker for request code 5100; the choice comes back through
        // onActivityResult.
        openMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditorModel == null) {
                    return;
                }
                MusicActivity.Companion.launch(PosterPreviewActivity.this, mEditorModel, 5100, "");
            }
        });

        // Opens the end-page promotion for this work's event id; it does nothing until an editor
        // model has arrived.
        mEndPage.setOnClickListener(v -> {
            if (mEditorModel == null) {
                return;
            }
            ClickTracker.tracker.trackClick("h5_preview");
            ClickTracker.tracker.trackEvent("h5_preview_tail_off");
            new JumpUtil().openPageWithJsonTail(PosterPreviewActivity.this, false, "editor_preview_h5_endpagead", null, mEditorModel.getEventId());
        });

        mOpenShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(v);
            }
        });


        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.uikit_primary_color));
        // Marks the button selected, which exportVideo reads, then shares through
        // loadProjectAndShare; this button does not go through onExportClick.
        mExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setSelected(true);
                loadProjectAndShare();
            }
        });
        mTipHelper = new LoadingDialog(this);
        // Opens the barrage settings with the model's current values and the VIP flag; the result
        // comes back under REQUEST_CODE_BARRAGE.
        mBarrage.setOnClickListener(v -> {
            if (mEditorModel == null) {
                return;
            }
            com.garlanex.app.util.EventTracker.track(mEditorModel, "barrage", "打开弹幕设置");
            ClickTracker.tracker.trackClick("h5_preview");
            ClickTracker.tracker.trackEvent("h5_preview_barrage");
            BarrageSettingActivity.start(this, mEditorModel.isCanUserSend(), mEditorModel.isUseBarrage(),
                    isVip, mEditorModel.getBarrageHint(), REQUEST_CODE_BARRAGE);
        });
        refreshVipState();
        mWebView.addJavascriptInterface(this, "androidApi");
    }


    @Override
    protected void initData() {
        refreshVipState();
        mEditorDisposable = EventBus.getInstance().subscribeSticky(EditorModel.class, new Consumer<EditorModel>() {
            @Override
            public void accept(EditorModel editorModel) throws Exception {
                mEditorModel = editorModel;
                applyModelToViews();
                EventBus.getInstance().removeSticky(EditorModel.class);
            }
        });
        mProjectDisposable = EventBus.getInstance().subscribeSticky(MyProjectModel.class, new Consumer<MyProjectModel>() {
            @Override
            public void accept(MyProjectModel editorModel) throws Exception {
                mProject = editorModel;
                applyModelToViews();
                EventBus.getInstance().removeSticky(MyProjectModel.class);
            }
        });
        if (mProject != null || mEditorModel != null) {
            applyModelToViews();
        }
    }

    /**
     * Lays out the screen for whichever models are set. The editor-model branch renders the local
     * JSON through the viewer page; the project branch loads the project's own viewer URL. When
     * both are set, the project branch runs second and its visibility settings and page load win.
     */
    void applyModelToViews() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        boolean isVideo = false;
        if (mEditorModel != null) {
            // The value is the second category; fitWebViewToPage is called only when it is
            // non-empty, and that method itself acts only for video models.
            String first = mEditorModel.getSecondCategory();
            if (!TextUtils.isEmpty(first)) {
                fitWebViewToPage(mEditorModel.getPageWidth(), mEditorModel.getPageHeight());
            }
            mPreviewJson = mEditorModel.getJson();
            isVideo = "video".equals(mEditorModel.getType());
            AppConfig appConfig = AppConfig.getInstance();
            // Video works use the video viewer URL and others the H5 viewer; renderPreview loads
            // this URL.
            mViewUrl = isVideo ? appConfig.getVideoViewerUrl() : appConfig.getH5ViewerUrl();
            mExport.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            mOpenShare.setVisibility(isVideo ? View.GONE : View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            mImg.setVisibility(View.GONE);
            renderPreview();
            mEdit.setVisibility(View.GONE);
            mTitleText.setText("作品预览");

            // Raises the stored counter by one, for example from 4 to 5.
            int saveCount = PreferenceStore.getInt(this, SAVE_COUNT_KEY, 0);
            PreferenceStore.putInt(this, SAVE_COUNT_KEY, ++saveCount);

            // Non-video works show the end page unless the user is a super VIP; video works hide
            // sharing, the end page and the barrage button, and use the export button instead.
            if (!isVideo) {
                mEndPage.setVisibility(isSuperVip ? View.GONE : View.VISIBLE);
            } else {
                mOpenShare.setVisibility(View.GONE);
                mEndPage.setVisibility(View.GONE);
                mBarrage.setVisibility(View.GONE);
            }
        }
        if (mProject != null) {
            isVideo = "video".equals(mProject.getType());
            mExport.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            mOpenShare.setVisibility(isVideo ? View.GONE : View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            mImg.setVisibility(View.GONE);
            String first = mProject.getSecondaryCategoryId();
            if (!TextUtils.isEmpty(first)) {
                fitWebViewToPage(mProject.getPageWidth(), mProject.getPageHeight());
            }
            mTitleText.setText("作品预览");
            // Only an enable_edit value of 1 makes the edit button active.
            if (mProject.getEnable_edit() == 1) {
                mEdit.setEnabled(true);
                mEdit.setClickable(true);
            } else {
                mEdit.setEnabled(false);
                mEdit.setClickable(false);
            }
            if (!isVideo) {
                mEndPage.setVisibility(isSuperVip ? View.GONE : View.VISIBLE);
            } else {
                mOpenShare.setVisibility(View.GONE);
                mEndPage.setVisibility(View.GONE);
                mBarrage.setVisibility(View.GONE);
            }
            // A timestamp parameter is added to the viewer URL so each visit loads a fresh page.
            loadUrl(appendTimestamp(mProject.getViewerUrl()));
            // The edit button is hidden when the work was last updated on the client and its
            // secondary category is not "316"; otherwise it is shown.
            if (mProject.getUpdateDevice().equals("client") && !"316".equals(mProject.getSecondaryCategoryId())) {
                mEdit.setVisibility(View.GONE);
            } else {
                mEdit.setVisibility(View.VISIBLE);
            }
        }
        if (mProject != null || mEditorModel != null) {
            String type = mProject == null ? mEditorModel.getType() : mProject.getType();
            "poster".equals(type);
        }
        // Each layout pass subscribes to membership events again and stores the new disposable.
        subscribeSaveEvent();
    }

    /**
     * Writes the model's music fields and the logo flag into the preview JSON, then asks
     * EditorHelper for the paid materials the work uses. When that list arrives, it sets up the
     * logo and end-page buttons and loads the viewer page. With no JSON, or when EditorHelper
     * returns no observable, it stops and the page is not loaded again.
     */
    private void renderPreview() {
        if (mPreviewJson == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(mPreviewJson);
            JSONObject pdata = obj.optJSONObject("data").optJSONObject("pdata");
            JSONObject music = pdata.optJSONObject("music");
            music.put("name", mEditorModel.getMusicName() == null ? "" : mEditorModel.getMusicName());
            music.put("id", mEditorModel.getMusicUrl() == null ? "" : mEditorModel.getMusicUrl());
            music.put("url", mEditorModel.getMusicUrl() == null ? "" : mEditorModel.getMusicUrl());
            music.put("material_id", mEditorModel.getMaterialId() == null ? "" : mEditorModel.getMaterialId());
            music.put("type", mEditorModel.getMusicType() == null ? "" : mEditorModel.getMusicType());
            music.put("reportData", mEditorModel.getMusicReportData() != null ? mEditorModel.getMusicReportData() : "");


            // The page shows its logo only for users who are not super VIPs.
            JSONObject vipInfo = pdata.optJSONObject("vipInfo");
            if (vipInfo != null) {
                vipInfo.put("show_makalogo", !isSuperVip);
            }

            JSONObject bObj = pdata.optJSONObject("barrage");
            // Before any settings edit, the hint is read back from the JSON so it matches what the
            // work already holds.
            if (!mBarrageEdited) {
                mBarrageHint = bObj.optString("inputPlaceholder");
            }
            mPreviewJson = obj.toString();

            // Builds project data from the freshly written pdata and the page width, the input
            // EditorHelper needs to find paid materials.
            Observable purchaseObservable = EditorHelper.getPurchaseMaterials(DataFactory.createProjectData(null,
                    new JsonObject2(mPreviewJson).getObject("data").getObject("pdata"),
                    mEditorModel.getPageWidth()), mEditorModel);

            if (purchaseObservable == null) {
                return;
            }
            // Progress is shown on subscribe; it is closed by onFailure or, after the page loads,
            // by onPageLoaded.
            purchaseObservable.compose(RxSchedulers.ioScheduler())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            showProgress();
                        }
                    })
                    .subscribe(new ResponseObserver<List<MaterialPurchase>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mConvertDisposable = disposable;
                        }

                        @Override
                        public void onNext(List<MaterialPurchase> materialPurchases) {
                            //去水印
                            mDeLogo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    boolean isVideo = "video".equals(mEditorModel.getType());
                                    ClickTracker.tracker.trackClick("h5_preview");
                                    ClickTracker.tracker.trackEvent("h5_preview_dewatermark");
                                    JumpUtil jumpUtil = new JumpUtil();
                                    jumpUtil.openPageWithJsonTail(PosterPreviewActivity.this, false, "editor_preview_h5_endpagead", null, mEditorModel.getEventId());
                                }
                            });
                            // VIP state is recomputed here with both A/B flags false, unlike
                            // refreshVipState.
                            isVip = DefaultUserRepo.getInstance().getVipEntrance(false, false).getLevel() >= 2;
                            isSuperVip = DefaultUserRepo.getInstance().getVipEntrance(false, false).getLevel() >= 4;
                            // The remove-logo button is hidden for VIP or super VIP users and for
                            // works that already hide the logo.
                            if (isVip || isSuperVip || mEditorModel.isHideLogo()) {
                                mDeLogo.setVisibility(View.GONE);
                            } else {
                                mDeLogo.setVisibility(View.VISIBLE);
                            }
                            if (isSuperVip) {
                                mEndPage.setVisibility(View.GONE);
                            } else {
                                mEndPage.setVisibility(View.VISIBLE);
                            }

                            // For non-video works, any paid material in use loads the viewer with
                            // watermark=true. The JSON is injected only after the page has
                            // finished loading, because localView is defined by that page; JSON
                            // text is a valid JavaScript object literal, so it is passed in
                            // directly.
                            if (!"video".equals(mEditorModel.getEditType())) {
                                if (materialPurchases.size() > 0) {
                                    loadUrl(mViewUrl + "?watermark=true");
                                    if (MakaConfigUtils.isInAbGroup("H5_preview_vip_entry")) {
                                        "maka".equals(mEditorModel.getEditType());
                                    }

                                } else {
                                    loadUrl(mViewUrl);
                                }
                                addPageLoadFinishTask(() -> {
                                    mWebView.loadUrl("javascript:localView(" + mPreviewJson + ")");
                                });
                            } else {
                                if (!mViewUrl.startsWith("https:")) {
                                    mViewUrl = "https://u" + mEditorModel.getUid() + "." + mViewUrl + "/v/" + mEditorModel.getEventId() + "?mode=preview";
                                }
                                loadUrl(mViewUrl);

                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            dismissProgress();
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The same tag as the click tracking on this screen.
     */
    public String getPageTag() {
        return "h5_preview";
    }

    /**
     * Loads the work's detail from the server, identified by the editor model's uid and event id
     * or, failing that, by the project's uid and work id. With an empty event id it returns at
     * once and calls no callback. On success it closes the progress dialog before onComplete; on
     * error it leaves closing the dialog to the callback.
     */
    private void fetchProject(final ProjectCallback callback) {
        String uid = "";
        String eventId = "";
        if (mEditorModel != null) {
            uid = mEditorModel.getUid();
            eventId = mEditorModel.getEventId();
        } else if (mProject != null) {
            uid = mProject.getUid();
            eventId = mProject.getWorkId();
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        HttpApi.GetWorkDetailParam getWorkDetailParam = new HttpApi.GetWorkDetailParam(uid, eventId);
        MakaApplicationLike.getHttpApi().getWorkDetail(getWorkDetailParam)
                .compose(new HttpResultTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<MyProjectModel>() {
                    @Override
                    public void subscribe(@NotNull Disposable disposable) {
                        // The disposable is kept so startExport's cancel listener and onDestroy
                        // can stop the request.
                        mLoadDisposable = disposable;
                        showProgress();
                    }

                    @Override
                    public void error(@NotNull Throwable throwable) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void next(MyProjectModel myProjectModel) {
                        if (callback != null) {
                            callback.onProjectLoaded(myProjectModel);
                        }
                    }

                    @Override
                    public void completed() {
                        dismissProgress();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }

    /**
     * Callback for fetchProject: onProjectLoaded for the loaded record, onComplete after success,
     * and onError on a failed request.
     */
    private interface ProjectCallback {
        void onProjectLoaded(MyProjectModel project);

        void onComplete();

        void onError();
    }

    /**
     * Changes the icon only for VIP users with a model; it shows open or closed according to the
     * model's barrage flag, and otherwise leaves the icon as it is.
     */
    private void refreshBarrageIcon() {
        boolean inAbTestGroup = MakaConfigUtils.isInAbGroup("vip_position");
        if (isVip && mEditorModel != null) {
            if (mEditorModel.isUseBarrage()) {
                mBarrageIv.setImageResource(R.mipmap.barrage_open);
            } else {
                mBarrageIv.setImageResource(R.mipmap.barrage_close);
            }
        }
    }

    /**
     * In the "vip_position" A/B group both membership icons are swapped to the same image.
     */
    private void refreshVipIcons() {
        if (MakaConfigUtils.isInAbGroup("vip_position")) {
            //刷新VIP图标
            mVip.setImageResource(R.mipmap.vip_logo_person);
            mSvip.setImageResource(R.mipmap.vip_logo_person);
        }
    }

    private String appendTimestamp(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int consult = url.indexOf("?");
        long l = System.currentTimeMillis();
        url = consult > 0 ? url + "&v=" + l : url + "?v=" + l;
        return url;
    }

    /**
     * Reads the duration metadata, given in milliseconds as text, and parses it. If the file has
     * no duration entry, Long.valueOf throws NumberFormatException before release is reached.
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever meta = new MediaMetadataRetriever();
        meta.setDataSource(path);
        long duration = Long.valueOf(meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            meta.release();
        } catch (java.io.IOException ignored) {
            // SDK 33 declares it; the duration is already read
        }
        return duration;
    }

    // 插入 MediaStore
    private static Uri insertVideoIntoMediaStore(File videoFile) {
        if (videoFile == null) return null;

        Uri uri = null;
        Context context = MakaApplicationLike.getAppContext();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, videoFile.length());
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.DURATION, getVideoDuration(videoFile.getAbsolutePath()));

        uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // 通知媒体扫描
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return uri;
    }

    /**
     * Reports the music share, then opens the share screen with a copy of the editor's title,
     * first image, thumb and logo flag. The preview image is chosen in this order: the model's
     * share image, then the thumb, then an empty string. Without an editor model, the project's
     * own thumb is used. The refresh listener is disposed and subscribed again, so there is only
     * one at a time, and it keeps the editor title in step with the updated project.
     */
    private void shareProject(final MyProjectModel projectModel) {
        reportMusicShare();
        EventTracker.getInstance().trackProject(projectModel);
        EventTracker.getInstance().track("work_pre_share", 0, "");
        if (mEditorModel != null) {
            projectModel.setTitle(mEditorModel.getTitle());
            String shareImage = mEditorModel.getShareImage();
            // The first image is copied only when the project has none, the model has one, and the
            // second category is neither of the two excluded ones.
            if (!"dianshangsucai".equals(mEditorModel.getSecondCategory())
                    && !"weixinsucai".equals(mEditorModel.getSecondCategory())
                    && !TextUtils.isEmpty(mEditorModel.getFirstImage()) && TextUtils.isEmpty(projectModel.getFirstImage())) {
                projectModel.setFirstImage(mEditorModel.getFirstImage());
            }
            if (!TextUtils.isEmpty(mEditorModel.getThumb())) {
                projectModel.setThumb(mEditorModel.getThumb());
            }
            String thumb = TextUtils.isEmpty(projectModel.getThumb()) ? "" : projectModel.getThumb();
            projectModel.setHideLogo(mEditorModel.isHideLogo());
            PosterShareActivity.launchWithImage(this, projectModel, false, Uri.parse(TextUtils.isEmpty(shareImage) ? thumb : shareImage));
        } else {
            PosterShareActivity.launchWithImage(this, projectModel, false, Uri.parse(projectModel.getThumb()));
        }
        DisposableUtils.dispose(mEventDisposable);
        mEventDisposable = EventBus.getInstance().subscribe(ProjectListRefreshEvent.class, new Consumer<ProjectListRefreshEvent>() {
            @Override
            public void accept(ProjectListRefreshEvent projectListRefreshEvent) throws Exception {
                Logger.info("BaseActivity", "Poster PreView Activity accept work event from RxBus");
                MyProjectModel model = projectListRefreshEvent.getProject();
                if (model == null) {
                    return;
                }
                if (mEditorModel != null) {
                    mEditorModel.setTitle(model.getTitle());
                }

                mTitleText.setText("作品预览");
            }
        });
    }

    /**
     * Exports the cached project at once; otherwise it fetches the project first. Cancelling the
     * shared dialog during the fetch stops the request and enables the export button again.
     */
    private void startExport() {
        Logger.debug("BaseActivity", "onExportClick");
        if (mProject != null) {
            exportVideo(mProject);
        } else {
            Logger.debug("BaseActivity", "onExportClick: load project data");
            showProgress();
            fetchProject(new ProjectCallback() {
                @Override
                public void onProjectLoaded(MyProjectModel project) {
                    dismissProgress();
                    mProject = project;
                    exportVideo(mProject);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError() {
                    mExport.setEnabled(true);
                    dismissProgress();
                }
            });
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mExport.setEnabled(true);
                    if (mLoadDisposable != null && !mLoadDisposable.isDisposed()) {
                        mLoadDisposable.dispose();
                    }
                }
            });
        }
    }

    /**
     * An already exported file is shared right away without encoding again. Otherwise a new export
     * task is started with a fixed bit rate of 2048000. Cancelling the dialog cancels that task
     * and replaces any earlier cancel listener on the shared dialog.
     */
    private void exportVideo(final MyProjectModel project) {
        // 判断文件是否存在
        File projectVideo = ExportFileFactory.getExportFile(project);
        if (projectVideo != null && projectVideo.exists()) {
            Logger.debug("BaseActivity", "exportVideo: videoFile exists " + projectVideo);
            shareProject(project);
        } else {
            showProgress();
            mExportTaskFactory = ExportFileFactory.create(this, project);
            mExportTaskFactory.setBitRate(2048000);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mExport.setEnabled(true);
                    if (mExportTaskFactory != null) {
                        mExportTaskFactory.cancel();
                    }
                }
            });
            boolean chooseBestVideo = mExport.isSelected();
            mExportTaskFactory.setStatusListener(new ExportFileFactory.ExportStatusListener() {
                @Override
                public void onExportStart() {
                    Logger.debug("BaseActivity", "exportVideo: onExportStart ");
                    EventTracker.getInstance().trackExportStart();
                    dismissProgress();
                }

                @Override
                public void onExportComplete(File videoFile) {
                    mExport.setEnabled(true);
                    EventTracker.getInstance().track("dev_editor_export", System.currentTimeMillis(), "");
                    ToastUtil.showSuccess("导出成功");
                    // 插入到媒体库
                    insertVideoIntoMediaStore(videoFile);
                    shareProject(project);
                    Logger.debug("BaseActivity", "exportVideo: onExportComplete ");
                }

                @Override
                public void onExportFailed(String reason) {
                    mExport.setEnabled(true);
                    EventTracker.getInstance().track("dev_editor_export", System.currentTimeMillis(), "导出视频失败" + reason);
                    ToastUtil.showError(reason != null ? reason : "导出失败");
                    Logger.debug("BaseActivity", "exportVideo: onExportFailed " + reason);
                }
            }).start(this);
        }
    }

    /**
     * The progress is set to -1 on every call and the message is cleared.
     */
    private void showProgress() {
        mProgressDialog.show();
        mProgressDialog.setMessage("");
        mProgressDialog.setProgress(-1);
    }

    /**
     * Null-safe, and it dismisses only a dialog that is showing, so onDestroy and the error paths
     * can call it at any time.
     */
    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Goes down the same fetch-then-share path as the share button.
     */
    public void onShareClick(View view) {
        loadProjectAndShare();
    }

    /**
     * Opens the editor on the cached project record.
     */
    public void onEditClick(View view) {
        EditorHelper.openWork(this, mProject);
    }

    /**
     * Disables the button for 400 ms so repeated taps cannot start several exports. When write
     * permission is missing, the rationale tip stays on screen while the system asks and is closed
     * on either answer. The else branch makes the same request call without the tip. A denial
     * enables the button again and shows an alert; a grant goes on to startExport.
     */
    public void onExportClick(final View view) {
        view.setEnabled(false);
        // 防止连续点击
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 400L);
        if (!PermissionsManager.getInstance().hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            mTipHelper.showTip("示例App申请文件写入权限, 以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务");
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            mTipHelper.hideTip();
                            startExport();
                        }

                        @Override
                        public void onDenied(String permission) {
                            mTipHelper.hideTip();
                            view.setEnabled(true);
                            CustomAlertDialog dialog = new CustomAlertDialog(PosterPreviewActivity.this);
                            dialog.setMessage("导出失败！没有写SD卡的权限");
                            dialog.setPositiveButton(R.string.maka_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                }
                            }).show();
                        }
                    });
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            startExport();
                        }

                        @Override
                        public void onDenied(String permission) {
                            view.setEnabled(true);
                            CustomAlertDialog dialog = new CustomAlertDialog(PosterPreviewActivity.this);
                            dialog.setMessage("导出失败！没有写SD卡的权限");
                            dialog.setPositiveButton(R.string.maka_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                }
                            }).show();
                        }
                    });
        }
    }

    /**
     * Opens the remove-watermark page with the template id, name and categories as its payload.
     * The type comes from the project if present, otherwise from the editor model; the two types
     * compared here switch off the jump to templates.
     */
    public void onHideLogoClick(View view) {
        if (mProject == null && mEditorModel == null) {
            return;
        }
        String type = mProject == null ? mEditorModel.getType() : mProject.getType();
        boolean canToTemplate = !"maka".equals(type) && !"video".equals(type);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("template_id", mEditorModel.getTemplateId());
            jsonObject.put("template_name", mEditorModel.getTitle());
            jsonObject.put("first_template", mEditorModel.getCategory());
            jsonObject.put("second_template", mEditorModel.getSecondCategory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new JumpUtil().openPageWithJsonTail(PosterPreviewActivity.this, canToTemplate, "preview_dewatermark", jsonObject, null);
    }

    /**
     * Returns the edited title, plus the chosen music if any, as RESULT_OK, but only when an
     * editor model exists; otherwise the result is left as it was.
     */
    @Override
    public void finish() {
        if (mEditorModel != null) {
            Intent intent = new Intent();
            intent.putExtra("title", mEditorModel.getTitle());
            if (curMusic != null) {
                intent.putExtra("musicModel", curMusic);
            }
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Cancels the image task and disposes every subscription so that late callbacks cannot touch
     * this activity's views, then closes the dialog before the window goes away, which avoids a
     * leaked-window error.
     */
    @Override
    protected void onDestroy() {
        if (mBitmapLoadTask != null) {
            mBitmapLoadTask.cancel(true);
        }
        DisposableUtils.dispose(mEventDisposable);
        DisposableUtils.dispose(mSaveDisposable);
        DisposableUtils.dispose(mProjectDisposable);
        DisposableUtils.dispose(mEditorDisposable);
        DisposableUtils.dispose(mShareDisposable);
        DisposableUtils.dispose(mConvertDisposable);
        DisposableUtils.dispose(mLoadDisposable);
        dismissProgress();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the radar dialog only when the red-dot flag is set; onCreate clears that flag, so
        // this happens only if something sets it again before a resume.
        if (RedDotManager.isVisible() == true) {
            OpenRadarDialog.Companion.newInstance().show(getSupportFragmentManager(), "OpenRadarDialog");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores the models before super.onCreate runs, so anything that runs inside
        // super.onCreate already sees them. The preview report is sent only when at least one
        // model came back, and it carries works_id only when the project was restored.
        if (savedInstanceState != null) {
            EditorModel editorModel = savedInstanceState.getParcelable("model");
            MyProjectModel myProjectModel = savedInstanceState.getParcelable("project");
            if (editorModel != null || myProjectModel != null) {
                mEditorModel = editorModel;
                mProject = myProjectModel;
                HashMap<String, String> map = new HashMap<>();
                if (mProject != null)
                    map.put("works_id", mProject.getWorkId());
                com.common.base.log.EventTracker.with(SampleApplication.getInstance()).report("work_preview", map);
            }
        }
        super.onCreate(savedInstanceState);
        RedDotManager.setVisible(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on to PermissionsManager so the PermissionsResultAction callbacks in
        // onExportClick fire.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves both models under the keys onCreate reads back.
        super.onSaveInstanceState(outState);
        Logger.debug("BaseActivity", "onSaveInstanceState------------");
        if (mEditorModel != null) {
            outState.putParcelable("model", mEditorModel);
        }
        if (mProject != null) {
            outState.putParcelable("project", mProject);
        }
    }

    /**
     * Both the back button and the system back key go through close().
     */
    public void  onBackClick( View view) {
        close();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Reloads the page whenever the content view changes.
        getWebView().reload();
    }

    @Override
    protected void onPageLoaded(String url) {
        // Together with onPageStart, every page load shows the shared spinner from start to
        // finish.
        super.onPageLoaded(url);

        dismissProgress();
    }

    @Override
    protected void onPageStart(String url) {
        super.onPageStart(url);
        showProgress();
    }

    /**
     * Downloads the image into a file cache named by the hash of its URL and decodes it. The first
     * decode reads only the bounds. Subsampling is used only when the image is at least twice the
     * screen width: with a 1080-pixel screen, a 3300-pixel image gives 3300 / 1080 = 3 in integer
     * division, so one pixel in three is kept.
     */
    private void loadPreviewImage(String imageUrl) {
        mBitmapLoadTask = new BitmapLoadTask<Bitmap>(ApiUrl.buildUrl(imageUrl, -1)) {

            @Override
            protected File cacheFile(String imageUrl, int index) {
                File dir = CacheDirProvider.getInstance().getDir("image");
                return new File(dir, HashUtils.hash(imageUrl));
            }

            @Override
            protected Bitmap decodeBitmap(File file, int index) {
                if (file == null) {
                    return null;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                //返回为空
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                options.inJustDecodeBounds = false;
                if (options.outWidth >= mScreenWidth * 2) {
                    options.inSampleSize = (int) Math.ceil(options.outWidth / mScreenWidth);
                }
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onProgress(float progress, String total) {
                super.onProgress(progress, total);
            }

            // Shows the first decoded bitmap and clears the field, so onDestroy does not try to
            // cancel a task that has finished.
            @Override
            protected void onLoaded(HashMap<String, ? extends Bitmap> result) {
                super.onLoaded(result);
                if (result != null && result.size() > 0) {
                    ArrayList<? extends Bitmap> markBitmaps = new ArrayList<Bitmap>(result.values());
                    Bitmap src = markBitmaps.get(0);
                    if (src != null) {
                        mImg.setImageBitmap(src);
                    }
                }
                mBitmapLoadTask = null;
            }

            @Override
            public boolean isCacheEnabled() {
                return true;
            }
        };
        mBitmapLoadTask.start();
    }

    @Override
    public void exit() {
    }

    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        if (mProgressDialogFragment != null && mProgressDialogFragment.getDialog() != null) {
            if (mProgressDialogFragment.getDialog().isShowing()) {
                mProgressDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void showSaveResult(boolean success, String msg, boolean cancelable, SLSUtil.Level level) {
        ToastUtil.showInfo("保存成功");
    }

    @Override
    public void setRightButton(String url, String text, String icon) {

    }

    @Override
    public void showSaveLoading(boolean show) {
        navigateAfterSave();
    }

    /** Saving posters is switched off (poster flag): the work stays where it was. */
    @Override
    public void showPosterTip() {
        ToastUtils.showShort(R.string.poster_saved_hint);
    }

    /** Where the preview was opened from, for the save's report (as the editor reports it). */
    @Override
    public String getProjectId() {
        String from = getIntent().getStringExtra("from");
        return from == null ? "" : from;
    }

    @Override
    public void setSaveProgress(int progress) {
        if (mProgressDialogFragment != null && mProgressDialogFragment.getDialog() != null) {
            if (mProgressDialogFragment.getDialog().isShowing()) {
                mProgressDialogFragment.updateProgress(progress);
            }
        }
    }

    @Override
    public void showWaterMark(WaterMark waterMark) {
    }

    @Override
    public void navigateAfterSave() {
        loadProjectAndShare();
    }

    @Override
    public void setLoading(boolean showCancelButton) {
        if (mProgressDialogFragment != null) {
            mProgressDialogFragment.dismissAllowingStateLoss();
        }
        mProgressDialogFragment = SaveBottomDialogFragment.newInstance();
        mProgressDialogFragment.showDialog("分享准备中", "分享需要上传作品至服务器，预计30S左右，请耐心等待", getSupportFragmentManager(),
                () -> {
                    EditorSavePresenter presenter = mEditorPresenter;
                    if (presenter != null) {
                        presenter.cancelSave();
                    }
                });
    }

    @Override
    public void showPurchases(@NonNull List<MaterialPurchase> materialPurchases) {
        if (materialPurchases.isEmpty()) {
            loadProjectAndShare();
        } else {
            String pageTag = "video".equals(mEditorModel.getType()) ? "editor_preview_video_download_button" : "editor_preview_h5_share_button";
            MaterialsPurchaseActivity.Companion.launch(pageTag, this, mEditorModel.getEventId(), mEditorModel.getType(), materialPurchases, 2002, com.garlanex.app.util.EventTracker.buildParam(mEditorModel), "", "", "");
        }
    }

    /**
     * 动态调整webview中显示缩略图大小显示尺寸
     *
     * @param pic_w
     * @param pic_h
     */
    private void fitWebViewToPage(int pic_w, int pic_h) {
        // Only video editor models with a positive size are resized; pages at least as tall as the
        // screen leave the WebView's layout untouched.
        if (mEditorModel == null || !("video".equals(mEditorModel.getType()))) 
           return;
        if (pic_w <= 0 || pic_h <= 0)
            return;
        if (pic_h < DensityUtil.getScreenHeight()) {
            float ratio = 1.0f; //缩放比例
            float ratio_w = (DensityUtil.getScreenWidth() * 1.0f) / pic_w; //按照屏幕宽度缩放对应比例
            // Because pic_h is below the screen height here, ratio_h is always above 1, and the
            // smaller of the two ratios decides. E.g. on a 1080x2340 screen, a 540x960 page gives
            // ratio_w 2.0 and ratio_h 2.4375, so the WebView becomes 1080x1920.
            float ratio_h = (DensityUtil.getScreenHeight() * 1.0f) / pic_h;
            ratio = Math.min(ratio_w, ratio_h);
            //调整WebView的宽高
            mWebView.getLayoutParams().width = (int) (pic_w * ratio);
            mWebView.getLayoutParams().height = (int) (pic_h * ratio);
            mWebView.requestLayout();
        }
    }
}
