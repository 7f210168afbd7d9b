/*
 * Plays the video at an EditorModel's path and lets the user share it once the project is saved.
 * onCreate only binds views; initData then waits for an EditorModel on the app EventBus, stores
 * it, builds the VideoView and starts a purchase-materials lookup. The share button starts a save
 * through EditorSavePresenter, which calls back into this activity as its view to show purchase
 * and progress dialogs. Once saved, the project is either shared through ShareHelper or sent
 * straight to the share screen. Results from the screens started with codes 2002 and 2003 come
 * back through onActivityResult to continue the save.
 */
package com.garlanex.app.video.videopreview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.u0;
import com.common.base.net.ResponseObserver;
import com.common.base.router.services.templates.MaterialPurchase;
import com.common.base.template.WaterMark;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.utils.SLSUtil;
import com.common.base.utils.RxSchedulers;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.materialstore.purchase.MaterialsPurchaseActivity;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.presenter.EditorSavePresenter;
import com.garlanex.app.postereditor.service.UploadProjectService;
import com.garlanex.app.postereditor.ui.fragment.SaveBottomDialogFragment;
import com.garlanex.app.store.ui.activity.PosterShareActivity;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.video.utils.VideoUtils;
import com.garlanex.app.share.video.ShareHelper;
import com.garlanex.work.R;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 视频预览
 */
public class VideoPreviewLocalActivity extends AppCompatActivity implements EditorSavePresenter.EditorView, EditorSavePresenter.VideoPathListener {

    private RelativeLayout container;
    private ImageView backButton;
    private TextView shareText;

    private VideoView videoView;
    private String videoPath;
    private EditorModel editorModel;
    private MyProjectModel project;

    /**
     * Subscription made in initData for EditorModel events; disposed in onDestroy.
     */
    private Disposable modelSubscription;
    /**
     * Taken from onSubscribe of the purchase-material request so onDestroy can dispose it if the
     * request is still running.
     */
    private Disposable requestDisposable;

    private ProgressDialog progressDialog;
    /**
     * Created lazily in startSave or onActivityResult, each time with this activity as its view
     * and the current editorModel.
     */
    private EditorSavePresenter savePresenter;
    /**
     * Replaced on each setLoading call; hideLoading and setSaveProgress act on the latest
     * instance.
     */
    private SaveBottomDialogFragment saveDialog;
    private boolean pendingSave = false;

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void bindViews() {
        shareText = findViewById(R.id.tv_share);
        backButton = findViewById(R.id.iv_back);
        container = findViewById(com.garlanex.app.R.id.rl_video_container);
    }

    private void shareProject() {
        // Nothing can be shared until a save has filled project from
        // savePresenter.getProjectModel().
        if (project == null) {
            return;
        }
        videoView.pause();
        PosterShareActivity.launchWithImage(this, project, false, Uri.parse(project.getThumb()));

    }

    private void saveProject() {
        try {
            // The model's JSON must contain data.pdata; that object and the page width become
            // project data, whose purchasable materials are then looked up.
            JsonObject2 jsonObject2 = new JsonObject2(editorModel.getJson());
            Observable<List<MaterialPurchase>> observable = EditorHelper.getPurchaseMaterials(DataFactory.createProjectData(null, jsonObject2.getJSONObject("data").getJSONObject("pdata"), editorModel.getPageWidth()), editorModel);
            // A null observable means no lookup is made and no progress dialog appears.
            if (observable == null)
                return;
            // The progress dialog opens when the subscription starts, and both onNext and
            // onFailure dismiss it.
            observable.compose(RxSchedulers.<List<MaterialPurchase>>applySchedulers()).doOnSubscribe(new Consumer<Disposable>() {

                @Override
                public void accept(Disposable disposable) throws Exception {
                    showProgress();
                }
            }).subscribe(new ResponseObserver<List<MaterialPurchase>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    requestDisposable = disposable;
                }

                @Override
                public void onNext(List<MaterialPurchase> materialPurchases) {
                    dismissProgress();
                    materialPurchases.size();

                }

                @Override
                public void onFailure(Throwable throwable) {
                    dismissProgress();
                }
            });

        } catch (JSONException e) {
            // A JSONException from parsing or from the data or pdata lookups is only printed, and
            // no request is made.
            e.printStackTrace();
        }
    }


    private void showProgress() {
        // One dialog is reused across calls; each call makes it ignore outside touches and resets
        // its message to empty and its progress to -1.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setMessage("");
        progressDialog.setProgress(-1);
    }

    private void adjustVideoSize(String videoPath) {
        float aspectRatio = VideoUtils.getAspectRatio(videoPath);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // Only the exact float values 1 and 16/9 get a fixed size: width from u0.f() and height
        // equal to width times the ratio, so a width of 1080 with ratio 16/9 gives 1920. Any other
        // ratio fills the container.
        if (aspectRatio == 1 || aspectRatio == 16 / 9f) {
            params.width = u0.f();
            params.height = (int) (params.width * aspectRatio);
        } else {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        videoView.setLayoutParams(params);
    }


    private void initViews() {
        // finish() does not end this method, so it returns here to skip the setup that needs a
        // path.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        // Built in code and added to the container, which onDestroy empties.
        videoView = new VideoView(getApplicationContext());
        container.addView(videoView);

        if (!TextUtils.isEmpty(videoPath))
            adjustVideoSize(videoPath);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing starts with a save that includes upload.
                startSave(true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoView.setVideoPath(videoPath);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts on its own once the media is prepared.
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                return true;
            }
        });
    }


    private void startSave(boolean needUpload) {
        if (savePresenter == null) {
            savePresenter = new EditorSavePresenter(null, this, editorModel);
        }
        // needUpload is true from the share button and false when the save resumes after a
        // successful purchase.
        savePresenter.saveWithPosterCheck(editorModel.getEditType(), true, true, needUpload);
    }

    @Override
    public void hideLoading() {
        if (saveDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even after the activity state has
            // been saved.
            saveDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void setSaveProgress(int progress) {
        // Progress is applied only while the dialog is on screen; otherwise it is dropped.
        if (saveDialog != null && saveDialog.getDialog() != null && saveDialog.getDialog().isShowing()) {
            saveDialog.updateProgress(progress);
        }
    }

    @Override
    public void navigateAfterSave() {
        ShareHelper shareHelper = new ShareHelper();
        // Reads the saved project first, so shareProject, called from onSuccess, finds it
        // non-null.
        project = savePresenter.getProjectModel();
        shareHelper.share(project, new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess(String shareUrl) {
                shareProject();
                // After the share screen opens, posts an upload-progress value of 100 for this
                // model's event id.
                EventBus.getDefault().post(new UploadProjectService.UploadProgressEvent(editorModel.getEventId(), 100));
            }

            @Override
            public void onFailed() {

            }
        }, videoPath);
    }

    @Override
    public void showSaveResult(boolean success, String msg, boolean needRetry, SLSUtil.Level level) {

    }

    @Override
    public void showPosterTip() {

    }

    @Override
    public void onVideoPath(String videoPath) {
        // Stores the new path and reloads the view before telling the presenter the purchase
        // succeeded; this needs videoView to exist, which holds once initViews has run.
        this.videoPath = videoPath;
        videoView.setVideoPath(videoPath);
        savePresenter.onPurchaseSuccess();
    }

    @Override
    public void exit() {

    }

    protected void initData() {
        // All view setup and the materials lookup wait for the first EditorModel event. Until it
        // arrives videoView stays null, which is why onPause, onResume and onDestroy check it.
        modelSubscription = EventBus.getDefault().subscribe(EditorModel.class, new Consumer<EditorModel>() {
            @Override
            public void accept(EditorModel editorModel) throws Exception {
                VideoPreviewLocalActivity.this.editorModel = editorModel;
                videoPath = VideoPreviewLocalActivity.this.editorModel.getVideoPath();
                initViews();
                EventBus.getDefault().unsubscribe(EditorModel.class);
                saveProject();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2002: 素材购买, 2003: 登录
        if (requestCode == 2002) {
            // startSave runs first because it creates savePresenter when it is missing, and the
            // next line relies on that.
            if (resultCode == RESULT_OK) {
                startSave(false);
                savePresenter.setVideoPathListener(this);
                pendingSave = false;
            } else {
                // On a cancelled purchase the presenter may not exist yet, so it is created before
                // the loading dialog is hidden and the cancellation is reported.
                if (savePresenter == null) {
                    savePresenter = new EditorSavePresenter(null, this, editorModel);
                }
                hideLoading();
                savePresenter.reportPurchaseCancel();
            }
        } else if (requestCode == 2003) {
            // After a successful login, the presenter is registered for the video-path callback
            // and saves the project and video, and pendingSave is set.
            if (resultCode == RESULT_OK) {
                if (savePresenter == null) {
                    savePresenter = new EditorSavePresenter(null, this, editorModel);
                }
                savePresenter.setVideoPathListener(this);
                savePresenter.saveProjectAndVideo(this, false);
                pendingSave = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window and status-bar calls below run only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(getResources().getColor(com.garlanex.app.R.color.white));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.garlanex.app.R.layout.activity_video_preview_local);
        bindViews();
        // bindViews must run first so that initViews, triggered later from initData, finds the
        // container and buttons.
        initData();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
            // Listeners are cleared after stopping, so none of them runs against the destroyed
            // activity.
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
        }
        DisposableUtils.dispose(modelSubscription);
        container.removeAllViews();
        videoView = null;
        DisposableUtils.dispose(requestDisposable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void showPurchases(@NonNull List<MaterialPurchase> purchases) {
        // Request code 2002 routes the result to the purchase branch of onActivityResult.
        MaterialsPurchaseActivity.Companion.launch(
                "",
                this,
                editorModel.getEventId(),
                editorModel.getType(), purchases, 2002,
                EventTracker.buildParam(this.editorModel), "", "", "");
    }

    @Override
    public void showSaveLoading(boolean needUploadPoster) {

        // A true value shares through ShareHelper in navigateAfterSave; false takes the
        // presenter's project and opens the share screen at once.
        if (needUploadPoster) {
            navigateAfterSave();
        } else {
            project = savePresenter.getProjectModel();
            shareProject();
        }

    }

    @Override
    public void setLoading(boolean isLoading) {
        // Whatever the value of isLoading, any existing dialog is dismissed and a new one is
        // shown, whose cancel action cancels the save when a presenter exists.
        if (saveDialog != null) {
            saveDialog.dismissAllowingStateLoss();
        }
        saveDialog = SaveBottomDialogFragment.newInstance();
        saveDialog.showDialog("分享准备中", "分享需要上传作品至服务器，预计30S左右，请耐心等待",
                getSupportFragmentManager(), () -> {
                    if (savePresenter != null) {
                        savePresenter.cancelSave();
                    }
                });
    }

    @Override
    public void showWaterMark(WaterMark mark) {

    }

    @Override
    public String getProjectId() {
        // The same fixed identifier is returned for every project.
        return "new_video_preview";
    }
}
