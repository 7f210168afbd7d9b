/*
 * Saves an editor project and, for video projects, compiles it, linking the editor view, the
 * EditorModel and the upload and compose helpers. The purchase-aware entry points record
 * statistics, fill in a missing uid, start a ProjectManager save task on a thread pool, and then
 * check which materials need buying via subscribeSave. The resulting purchase list decides whether
 * to upload (saveWork), show the purchases, or go on to compile (saveProjectAndVideo, finishSave).
 * Uploads and compiles run on TaskRunner tasks whose callbacks read the flags the entry points
 * set: cancelled, exitOnSave, notifyOnFailure and showProgress. release() sets view and model to
 * null, and most callbacks check for this before touching them.
 */
package com.garlanex.app.postereditor.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.base.AppConfig;
import com.common.base.net.ResponseObserver;
import com.common.base.router.services.templates.MaterialPurchase;
import com.common.base.template.WaterMark;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.utils.RxSchedulers;
import com.common.base.utils.SLSUtil;
import com.common.base.utils.ThreadPools;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.materialstore.model.MaterialsModel;
import com.garlanex.app.materialstore.model.RecommendMusicDetail;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.api.ProjectManager;
import com.garlanex.app.postereditor.api.ProjectUploader;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.utils.TaskRunner;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.event.ProjectListRefreshEvent;
import com.garlanex.app.store.event.StoreRefreshEvent;
import com.blankj.utilcode.util.ActivityUtils;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.utils.MediaDownloader;
import com.garlanex.app.video.utils.TempFileUtil;
import com.garlanex.app.video.utils.compile.TimelineHolder;
import com.garlanex.app.videoedit.compose.VideoComposer;
import com.garlanex.app.video.utils.VideoUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 编辑器保存模块
 */
public class EditorSavePresenter implements ProjectManager.ProjectManagerCallback {
    /**
     * Serves both as the log tag and as the name of this presenter's TaskRunner.
     */
    private static final String TAG = "EditorSavePresenter";

    /**
     * Receives the compiled video path when a video save was not started from play.
     */
    public interface VideoPathListener {
        void onVideoPath(String videoPath);
    }

    /**
     * Implemented by the editor screen; it is held until release() sets it to null.
     */
    public interface EditorView {
        void setLoading(boolean isLoading);

        void showSaveResult(boolean isOk, String msg, boolean showToast, SLSUtil.Level level);

        void showWaterMark(WaterMark waterMark);

        void showPurchases(@NonNull List<MaterialPurchase> purchases);

        void showPosterTip();

        void navigateAfterSave();

        void showSaveLoading(boolean isLoading);

        void hideLoading();

        void exit();

        void setSaveProgress(int progress);

        String getProjectId();
    }

    /**
     * Public, and set to null by release().
     */
    public EditorModel model;
    public static final int LIMIT = 40000;
    /**
     * When true, a successful upload exits through view.exit() instead of navigating.
     */
    private boolean exitOnSave;
    /**
     * Set by cancelSave and reset at the start of save/checkAndSave. While it is true, saveWork
     * does not start, and an upload that finishes anyway is reported as cancelled.
     */
    private boolean cancelled;
    private final static String FLAG_ON = "1";


    /**
     * Package-private so VideoCompileCallback and CompileResultListener can read it.
     */
    EditorView view;
    ProjectData projectData;
    private EditorController editorHost;
    private TaskRunner taskRunner;
    /**
     * Decides whether the save callbacks show and hide the loading indicator; set by the entry
     * points.
     */
    boolean showProgress;
    /**
     * Last compiled video path: written by CompileResultListener and reported again when
     * finishSave skips the compile.
     */
    String videoPath;
    /**
     * Handle of the latest task, which cancelSave cancels. saveProjectAndVideo and finishSave read
     * a non-null value as a save that has already run.
     */
    private TaskRunner.Task saveTask;

    /**
     * Work data from the last upload or from loadProject; cleared by cancelSave.
     */
    private MyProjectModel projectModel;

    /**
     * Passed as showToast to showSaveResult. After a successful upload that does not exit, it also
     * selects navigateAfterSave.
     */
    boolean notifyOnFailure;
    VideoPathListener videoPathListener;

    /**
     * Subscription of the latest purchase check, disposed by release().
     */
    private Disposable disposable;

    public EditorSavePresenter(EditorController editorController, EditorView editorView, EditorModel model) {
        this.model = model;
        this.view = editorView;

        // Parses the data/pdata object of the model JSON at page width. On any failure projectData
        // stays null, and save/checkAndSave later take it from the controller.
        try {
            JsonObject2 json = new JsonObject2(model.getJson());
            projectData = DataFactory.createProjectData(null,
                    json.getObject("data").getObject("pdata"), model.getPageWidth());
        } catch (Exception ignored) {
        }

        this.editorHost = editorController;
        // Runs saveWork and finishSave, whereas saveProjectAndVideo uses the controller's runner.
        this.taskRunner = new TaskRunner(TAG);
    }

    /**
     * Does nothing unless a music name is set. Otherwise it resolves the music source, and for an
     * mp3 or wav source it starts a download into a new temp file and records that file as the
     * model's local music path. It is called from background compile steps, because
     * resolveMusicPath may block on the network.
     */
    final void prepareMusic() {
        if (!TextUtils.isEmpty(model.getMusicName())) {
            String musicUrl = model.getMusicUrl();
            MaterialsModel materialsModel = new MaterialsModel();
            materialsModel.setMaterialId(model.getMaterialId());
            materialsModel.setTitle(model.getMusicName());
            materialsModel.setPath(musicUrl);
            materialsModel.setType(model.getMusicType());
            materialsModel.setReportData(model.getMusicReportData());
            // An empty url, or one ending in .mp3, counts as not recommended; for example, x.m4a
            // is recommended.
            materialsModel.setRecommend(!TextUtils.isEmpty(musicUrl) && !musicUrl.endsWith(".mp3"));
            String musicPath = resolveMusicPath(materialsModel.getMusicId(), materialsModel.getType(), materialsModel.isRecommend(), materialsModel.getPath());
            // Only the ending picks the temp type: mp3 gives an mp3 temp file, wav gives a wav
            // one, and anything else gives an empty string, so no download starts.
            String localPath = musicPath.endsWith("mp3") ? TempFileUtil.createTempPath("mp3") : musicPath.endsWith("wav") ? TempFileUtil.createTempPath("wav") : "";
            if (!localPath.isEmpty()) {
                MediaDownloader.getInstance().download(localPath, musicPath);
                model.setMusicLocalPath(localPath);
            }
        }
    }

    /**
     * Builds a ProjectManager save task off the main thread. It uses split images when the spec
     * has more than one page and skips the cover for the new_video edit type.
     */
    private void runProjectSave() {
        ThreadPools.getInstance().getExecutor().execute(() -> {
            ProjectManager.SaveWorkTask saveWorkTask = ProjectManager.getInstance().newSaveTaskWithImages(model, null, new String[]{null});
            saveWorkTask.setUseSplitImages(model.getSpecDetail().getMaxPage() > 1);
            saveWorkTask.setSkipCover("new_video".equals(model.getEditType()));
        });
    }

    /**
     * Uploads the project with ProjectUploader on this presenter's runner. The callbacks read
     * showProgress, notifyOnFailure and exitOnSave as they are when the callback fires, not when
     * the task was queued.
     */
    private void saveWork() {
        if (cancelled) {
            return;
        }
        if (this.view == null) {
            return;
        }

        // Start time passed to every trackSave call of this run.
        final long time = System.currentTimeMillis();
        // Captured because inside the anonymous callback, this refers to the callback rather than
        // the presenter.
        EditorSavePresenter edit = this;
        saveTask = this.taskRunner.execute(
                new TaskRunner.TaskCallback<EditorSavePresenter, Boolean>() {
                    // Filled in doInBackground and read later in onResult.
                    String message;
                    int resultCode;
                    MyProjectModel workData;

                    @Override
                    public void onCancel() {
                        if (view == null) {
                            return;
                        }
                        view.showSaveResult(false, "保存已经取消", notifyOnFailure, SLSUtil.Level.warning);
                        if (showProgress) view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view == null) {
                            return;
                        }
                        Logger.error(TAG, "编辑器保存数据失败", e);
                        if (showProgress) view.hideLoading();
                        EventTracker.getInstance().trackSave(time, "编辑器", false, e.toString(), model.isNewWork());
                        ToastUtil.showToast("保存出错，请重试");
                    }

                    @Override
                    public Boolean doInBackground(EditorSavePresenter... params) {
                        // Checked again because release() may have run after the task was queued.
                        if (model == null || view == null) {
                            return false;
                        }
                        final ProjectUploader uploader = new ProjectUploader(
                                params[0].model, edit, ProjectManager.getInstance(), editorHost);
                        uploader.setMultiPage(model.getSpecDetail().getMaxPage() > 1);
                        boolean result = uploader.upload();
                        message = uploader.getResultMessage();
                        resultCode = uploader.getResultCode();
                        workData = uploader.getWorkData();
                        // Also published on the presenter so getProjectModel returns the uploaded
                        // work.
                        projectModel = workData;
                        return result;
                    }

                    @Override
                    public void onResult(@Nullable Boolean result) {
                        if (view == null) {
                            return;
                        }
                        // A cancel that arrives after the upload has finished still wins: the
                        // result is dropped and reported as cancelled.
                        if (cancelled) {
                            if (showProgress) {
                                view.hideLoading();
                            }
                            view.showSaveResult(false, "保存已经取消", notifyOnFailure, SLSUtil.Level.warning);
                            return;
                        }
                        if (result != null && result) {
                            Logger.info(TAG, "保存作品成功");
                            EventTracker.getInstance().trackSave(time, "编辑器", true, "", model.isNewWork());
                            // Later trackSave calls therefore report this work as not new.
                            model.setNewWork(false);
                            EventBus.getInstance().post(new StoreRefreshEvent());
                            // Refreshes the list for the work's type, or all lists when no work
                            // data came back.
                            EventBus.getInstance().post(new ProjectListRefreshEvent(
                                    workData, workData == null ? "all" : workData.getType()));

                            // exitOnSave takes precedence. With neither flag set, the view stays
                            // in the editor.
                            if (exitOnSave) {
                                view.exit();
                            } else if (notifyOnFailure) {
                                view.navigateAfterSave();
                            }
                        } else {
                            // The uploader's own message is preferred; the generic failure text is
                            // used only when it gave none.
                            if (message != null) {
                                ToastUtil.showToast(message);
                                EventTracker.getInstance().trackSave(time, "编辑器", false, message, model.isNewWork());
                            } else {
                                Logger.error(TAG, "保存失败, result = " + result + "msg = " + message);
                                ToastUtil.showToast("保存失败，请重试");
                                EventTracker.getInstance().trackSave(time, "编辑器", false, "保存失败", model.isNewWork());
                            }
                        }
                        if (showProgress) {
                            view.hideLoading();
                        }
                        // Runs after either branch; the message is empty because the toasts above
                        // already carry the text.
                        view.showSaveResult(result, "", notifyOnFailure, SLSUtil.Level.debug);
                    }
                }, this);
    }

    /**
     * Same preparation as checkAndSave, but the purchase list goes to view.showPurchases after
     * progress 10 rather than to a callback. An upload starts here only when subscribeSave has no
     * purchase check to run.
     */
    public void save() {
        if (this.view == null) {
            return;
        }
        EventTracker.getInstance().reset();
        final EditorModel editorModel = model;

        //统计收集到的点
        final EditorStatistics statistics = EditorStatistics.getInstance();
        statistics.reportSave(editorModel, view.getProjectId());

        // A model without a uid gets the logged-in user's uid before the upload.
        if (editorModel != null && TextUtils.isEmpty(editorModel.getUid())) {
            String uid = UserManager.getInstance().getUid();
            editorModel.setUid(uid);
        }

        // Fallback for when the constructor could not parse project data; the purchase check takes
        // projectData as input.
        if (this.projectData == null && this.editorHost != null) {
            this.projectData = this.editorHost.getProjectData();
        }
        // A new attempt clears an earlier cancel so that saveWork can run again.
        this.cancelled = false;
        runProjectSave();
        subscribeSave(editorModel,
                throwable -> {
                    if (showProgress) {
                        view.hideLoading();
                    }
                    view.showSaveResult(false, "编辑器保存时检查数据出错：" + (throwable != null ? throwable.getMessage() : ""), notifyOnFailure, SLSUtil.Level.warning);
                    ToastUtil.showToast("保存出错，请重试");
                },
                materialPurchases -> {
                    onSaveProgress(10);
                    view.showPurchases(materialPurchases);
                }
        );
    }

    public MyProjectModel getProjectModel() {
        return this.projectModel;
    }

    /**
     * Stops the pending purchase check and cuts the links that callbacks test before updating the
     * view or model.
     */
    public void release() {
        this.view = null;
        this.model = null;
        DisposableUtils.dispose(this.disposable);
    }

    /**
     * Ends in saveAndNotify(true, true), so results are toasted and loading is shown.
     */
    public void saveSilently() {
        saveWithAutoExit(true);
    }

    /**
     * Called once the needed materials are bought. It goes straight to the upload without checking
     * purchases again, and stays in the editor after success.
     */
    public void onPurchaseSuccess() {
        if (this.view == null) {
            return;
        }
        Logger.info(TAG, "购买素材成功");
        this.exitOnSave = false;
        if (showProgress) {
            this.view.setLoading(true);
        }
        onSaveProgress(10);
        saveWork();
    }

    public void setVideoPathListener(VideoPathListener videoPathListener) {
        this.videoPathListener = videoPathListener;
    }

    /**
     * isExit is forwarded as showProgress, and notifyOnFailure is fixed to true.
     */
    public void saveWithAutoExit(boolean isExit) {
        saveAndNotify(true, isExit);
    }

    /**
     * Flags the cancel for saveWork's callbacks, cancels the running task and drops the work data.
     */
    public void cancelSave() {
        this.cancelled = true;
        if (this.saveTask != null) {
            this.saveTask.cancel();
        }
        this.projectModel = null;
    }

    /**
     * Reports a work_save event, then runs the purchase check and branches on the list, the scene
     * and isExit.
     */
    public void saveWithPosterCheck(String scene, boolean notifyOnFailure, boolean showProgress, boolean isExit) {
        if (view == null) {
            return;
        }

        AppConfig.CONFIG.recordEvent("work_save");

        this.notifyOnFailure = notifyOnFailure;
        this.exitOnSave = false;

        this.showProgress = showProgress;

        checkAndSave(purchases -> {
            // Example: with scene poster, poster flag 1 and nothing to buy, only the tip is shown
            // and no upload starts.
            if (purchases.isEmpty() || !isExit) {
                if ("poster".equals(scene) && AppConfig.CONFIG.getPosterFlag() == 1) {
                    view.showPosterTip();
                } else {
                    saveWork();
                    if (this.showProgress) {
                        this.view.setLoading(true);
                    }
                    onSaveProgress(10);
                }
            } else {
                if (isExit) {
                    this.view.showPurchases(purchases);
                } else {
                    saveWork();
                    if (this.showProgress) {
                        this.view.setLoading(true);
                    }
                }
            }
        });
    }

    /**
     * Uses a blocking Retrofit execute, so it must run off the main thread. It returns the track
     * url, or the initial empty string when the id is empty, the response is unsuccessful, the
     * body has no data, or an IOException occurs.
     */
    private String fetchMusicUrl(String musicId, String type) {
        String musicUrl = "";
        if (TextUtils.isEmpty(musicId)) {
            return musicUrl;
        }
        Call<ResponseBody> call = MakaApplicationLike.getHttpApi().getRecommendMusic(musicId, type);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                String jsonStr = response.body().string();
                BaseDataModelV5<RecommendMusicDetail> baseDataModelV5 = GsonProvider.getGson().fromJson(jsonStr,
                        new TypeToken<BaseDataModelV5<RecommendMusicDetail>>() {
                        }.getType());
                if (baseDataModelV5 != null && baseDataModelV5.getData() != null) {
                    return baseDataModelV5.getData().getMusic().getUrl();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return musicUrl;
    }

    /**
     * An empty purchase list uploads at once. Otherwise the purchases are shown and no upload
     * starts here.
     */
    public void saveAndNotify(boolean notifyOnFailure, boolean showProgress) {
        if (this.view == null) {
            return;
        }
        this.notifyOnFailure = notifyOnFailure;
        this.exitOnSave = false;
        this.showProgress = showProgress;
        checkAndSave(purchases -> {
            if (purchases.isEmpty()) {
                saveWork();
                onSaveProgress(10);
            } else {
                this.view.showPurchases(purchases);
            }
        });
    }

    /**
     * Shared preparation for the purchase-aware entry points; the purchase list is handed to
     * purchaseCallback. When there is no purchase check, subscribeSave uploads directly and the
     * callback is not called.
     */
    private void checkAndSave(PurchaseCallback purchaseCallback) {
        if (view == null) {
            return;
        }
        EventTracker.getInstance().reset();
        final EditorModel editorModel = model;

        //统计收集到的点
        final EditorStatistics statistics = EditorStatistics.getInstance();
        statistics.reportSave(editorModel, view.getProjectId());

        if (editorModel != null && TextUtils.isEmpty(editorModel.getUid())) {
            String uid = UserManager.getInstance().getUid();
            editorModel.setUid(uid);
        }

        if (this.projectData == null && this.editorHost != null) {
            this.projectData = this.editorHost.getProjectData();
        }
        this.cancelled = false;
        runProjectSave();
        subscribeSave(editorModel,
                throwable -> {
                    if (showProgress) {
                        view.hideLoading();
                    }
                    view.showSaveResult(false, "编辑器保存时检查数据出错：" + (throwable != null ? throwable.getMessage() : ""), notifyOnFailure, SLSUtil.Level.warning);
                    ToastUtil.showToast("保存出错，请重试");
                },
                purchaseCallback::onPurchases
        );
    }

    /**
     * A null observable means there is nothing to check, so the upload runs at once. Otherwise the
     * check runs through RxSchedulers.ioThread, and its list or error goes to the consumers.
     * Exceptions thrown by the consumers are printed, not rethrown.
     */
    private void subscribeSave(EditorModel editorModel, Consumer<Throwable> errorConsumer, Consumer<List<MaterialPurchase>> nextConsumer) {
        Observable<List<MaterialPurchase>> boughtList = EditorHelper.getPurchaseMaterials(projectData, editorModel);
        if (boughtList == null) {
            saveWork();
        } else {
            Consumer<Disposable> showLoading = disposable -> {
            };
            boughtList.compose(RxSchedulers.ioThread())
                    .doOnSubscribe(showLoading)
                    .subscribe(new ResponseObserver<List<MaterialPurchase>>() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            try {
                                errorConsumer.accept(throwable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so that release() can dispose the check.
                            disposable = d;
                        }

                        @Override
                        public void onNext(List<MaterialPurchase> materialPurchases) {
                            try {
                                nextConsumer.accept(materialPurchases);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Page images are synced before the purchase check and the compile. Purchases only set
     * isPurchase for the composer; they do not stop the save.
     */
    public void saveAndCompile(Context context) {
        editorHost.syncPageImages();
        checkAndSave(purchases -> {
            if (purchases.isEmpty()) {
                saveProjectAndVideo(false, context);
            } else
                saveProjectAndVideo(true, context);
        });
    }

    /**
     * Uploads and, for a new video, builds a composer on the controller's runner. If a task
     * already exists, neither happens.
     */
    private void saveProjectAndVideo(boolean isPurchase, final Context context) {
        if (editorHost == null || view == null) return;

        final long time = System.currentTimeMillis();
        view.setLoading(true);

        EditorSavePresenter edit = this;

        // A task from an earlier run counts as already saved: the view exits, or with
        // notifyOnFailure it gets work data and hides the save loading.
        if (saveTask != null) {
            if (showProgress) {
                view.hideLoading();
            }
            if (exitOnSave) {
                view.exit();
            } else if (notifyOnFailure) {
                // Takes work data from an uploader without calling upload, when none was kept.
                if (projectModel == null) {
                    projectModel = new ProjectUploader(model, edit, ProjectManager.getInstance(), editorHost).getWorkData();
                }

                view.showSaveLoading(false);
            }
            return;
        }
        saveTask = editorHost.getTaskRunner().execute(
                new TaskRunner.TaskCallback<EditorSavePresenter, Boolean>() {
                    String message;
                    int resultCode;
                    MyProjectModel workData;
                    private VideoComposer composer;

                    @Override
                    public void onCancel() {
                        if (editorHost == null || view == null) {
                            return;
                        }
                        view.showSaveResult(false, "保存已经取消", notifyOnFailure, SLSUtil.Level.warning);
                        if (showProgress) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public Boolean doInBackground(EditorSavePresenter... params) {
                        if (editorHost == null || view == null) return false;

                        // A clean project needs neither compile nor upload, so the task succeeds
                        // at once and onResult goes on to refresh and exit.
                        final boolean isCompile = editorHost.isDirty();

                        if (!isCompile) {
                            return true;
                        }

                        boolean isReady = true;
                        // Only new videos get a composer. When the project is not ready, the
                        // upload still runs but the task returns false.
                        if (editorHost.isNewVideo()) {
                            isReady = VideoUtils.isReady(projectData);
                            prepareMusic();
                            composer = new VideoComposer(projectData, model, context, isPurchase);
                        }

                        final ProjectUploader uploader = new ProjectUploader(
                                params[0].model, edit, ProjectManager.getInstance(), editorHost);
                        uploader.setMultiPage(model.getSpecDetail().getMaxPage() > 1);
                        boolean result = uploader.upload();

                        // Dirty is cleared only when both readiness and the upload succeeded, so a
                        // failed attempt compiles again next time.
                        if (isReady && result) {
                            editorHost.setDirty(false);
                        }
                        message = uploader.getResultMessage();
                        resultCode = uploader.getResultCode();
                        workData = uploader.getWorkData();
                        projectModel = workData;

                        return isReady && result;
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (editorHost == null || view == null) {
                            return;
                        }
                        Logger.error(TAG, "编辑器保存数据失败", e);
                        if (showProgress) view.hideLoading();
                        EventTracker.getInstance().trackSave(time, "编辑器", false, e.toString(), model.isNewWork());
                        ToastUtil.showToast("保存出错，请重试");
                    }

                    @Override
                    public void onResult(@Nullable Boolean result) {
                        if (editorHost == null || view == null) {
                            return;
                        }
                        // On success the project list is refreshed. A new video exits only when
                        // exitOnSave is set, and other projects exit at once; for example, a new
                        // video with exitOnSave false stays open.
                        if (result != null && result) {
                            EventBus.getInstance().post(new ProjectListRefreshEvent(
                                    workData, workData == null ? "all" : workData.getType()));

                            if (editorHost.isNewVideo()) {
                                if (exitOnSave) {
                                    if (workData != null) {
                                        // The exit waits for the compose to end, whether it
                                        // succeeds or fails.
                                        composer.setCallback(new VideoComposer.Callback() {
                                            @Override
                                            public void onSuccess(String videoPath) {
                                                view.exit();
                                            }

                                            @Override
                                            public void onFailed() {
                                                view.exit();
                                            }
                                        });
                                    } else {
                                        view.exit();
                                    }
                                }
                            } else {
                                view.exit();
                            }
                        }
                    }
                }, this);
    }

    public void reportPurchaseCancel() {
        EditorStatistics.getInstance().reportEvent("material_check_fail", "3001", "用户自己取消");
    }

    /**
     * Flushes tracked editor events, syncs page images and makes sure project data exists, then
     * runs the purchase check. The check's list only sets isPurchase for finishSave, and its
     * errors are ignored.
     */
    public void saveAsVideo(Context context, boolean isFromPlay) {
        EventTracker.getInstance().setEditor(this.model);
        EventTracker.getInstance().flush();

        if (editorHost != null) {
            editorHost.syncPageImages();
        }

        // A cancelSave made earlier stops the video save here.
        if (cancelled) {
            return;
        }

        // Same parse as the constructor; on failure the video save is abandoned after printing the
        // exception.
        if (this.projectData == null) {
            try {
                this.projectData = DataFactory.createProjectData(null,
                        new JsonObject2(model.getJson()).getObject("data").getObject("pdata"), this.model.getPageWidth());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        // VideoCompileCallback.onCancel reads this flag to decide whether to hide loading.
        this.showProgress = true;

        runProjectSave();

        subscribeSave(model,
                throwable -> {
                },
                materialPurchases -> {
                    if (materialPurchases.size() > 0) {
                        finishSave(context, true, isFromPlay);
                    } else {
                        finishSave(context, false, isFromPlay);
                    }
                    onSaveProgress(10);
                }
        );
    }

    /**
     * With a task already recorded and a clean model, nothing is recompiled, and the stored
     * videoPath is reported just as CompileResultListener would report it.
     */
    private void finishSave(final Context context, boolean isPurchase, boolean isFromPlay) {
        if (this.saveTask != null && !model.isDirty()) {
            view.hideLoading();
            if (ActivityUtils.getTopActivity() != null) {
                try {
                    EventTracker.getInstance().trackVideoEvent("new_video", model.getEventId(), true);
                } catch (Exception e) {
                }
            }
            model.setVideoPath(videoPath);
            view.showSaveResult(true, "保存成功", notifyOnFailure, SLSUtil.Level.debug);

            if (isFromPlay) {
                TimelineHolder.compileVideo(videoPath, model);
            } else {
                if (videoPathListener != null) {
                    videoPathListener.onVideoPath(videoPath);
                }
            }
        } else {
            // Replaces saveTask, so cancelSave now cancels the compile.
            this.saveTask = taskRunner.execute(new VideoCompileCallback(this, context, isPurchase, isFromPlay), this);
        }
    }

    /**
     * Returns a non-empty path unchanged. Otherwise a recommended track's url is fetched over the
     * network.
     */
    private String resolveMusicPath(String musicId, String type, boolean isRecommend, String path) {
        if (path != null && !path.isEmpty()) {
            return path;
        }
        String musicPath;
        if (isRecommend) {
            musicPath = fetchMusicUrl(musicId, type);
        } else {
            musicPath = path == null || path.isEmpty() ? "" : path;
            // Example: musicId a.mp3 with an empty type becomes ApiUrl.getFullUrl("a.mp3"); with a
            // type set, the result stays empty.
            if (musicId.endsWith(".mp3") && TextUtils.isEmpty(type)) {
                musicPath = ApiUrl.getFullUrl(musicId);
            } else if (path != null && path.endsWith(".mp3")) {
                musicPath = ApiUrl.getFullUrl(path);
            }
        }
        return musicPath;
    }

    /**
     * Result of loadProject: true once the work data is stored.
     */
    public interface LoadCallback {
        void onResult(boolean result);
    }

    /**
     * Receives the list from checkAndSave; callers treat an empty list as nothing to buy.
     */
    public interface PurchaseCallback {
        void onPurchases(List<MaterialPurchase> materialPurchases);
    }

    /**
     * Requests the watermark on the io scheduler and passes its data to the view on the main
     * thread; failures are ignored.
     */
    public void fetchWaterMark(String uid, String projectId) {
        MakaApplicationLike.getHttpApi().checkWatermark(uid, projectId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(new ResponseObserver<BaseDataModelV5<WaterMark>>() {
                    @Override
                    public void onNext(@NonNull BaseDataModelV5<WaterMark> waterMarkBaseDataModelV5) {
                        view.showWaterMark(waterMarkBaseDataModelV5.getData());
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });

    }

    /**
     * Loads the work detail for the current uid; the result is reported through callback.
     */
    public void loadProject(final LoadCallback callback, String projectId) {
        String uid = UserManager.getInstance().getUid();
        MakaApplicationLike.getHttpApi().getWorkDetail(new HttpApi.GetWorkDetailParam(uid, projectId))
                .compose(new HttpResultTransformer<MyProjectModel>())
                .subscribe(new HttpObserver<MyProjectModel>() {

                    @Override
                    public void subscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void error(@NotNull Throwable e) {
                        callback.onResult(false);
                    }

                    @Override
                    public void next(MyProjectModel myProjectModel) {
                        // Stored before the callback so the caller can read it through
                        // getProjectModel.
                        projectModel = myProjectModel;
                        callback.onResult(true);
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    @Override
    public void onSuccess(MyProjectModel model) {

    }

    /**
     * Passes the percent straight to the view, so view must not be null when this is called.
     */
    @Override
    public void onSaveProgress(int percent) {
        this.view.setSaveProgress(percent);
    }

    @Override
    public void onFailureWithMessage(int resultCode, String message) {

    }
}
