/*
 * Shows a bottom-sheet dialog that exports a project as JPG, PNG, GIF or PDF, shows a simulated
 * percentage while the work runs, and then reports the result to a SaveResultListener or offers a
 * retry. onViewCreated sets the DOWNLOADING state, and onStart then starts the timer-driven
 * progress, which picks an export method by exportType. Image and GIF exports start and bind
 * SavePosterImageService, send it a registration message that carries a reply Messenger, and wait
 * for codes 3 or 4 in MessageHandler. PDF exports fetch a download URL over HTTP and hand the
 * downloaded file to the system share sheet. onExportFinished stops the timer and moves the state
 * to SUCCEED or FAILED after a short pause.
 */
package com.garlanex.app.postereditor.share;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.common.base.template.bean.MyProjectModel;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.neteditor.GetDownloadUrlModel;
import com.garlanex.app.postereditor.service.SavePosterImageService;
import com.garlanex.app.postereditor.share.view.ExportTypeItemView;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.MainThreadHelper;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.file.FileUtil;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.text.StringUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SaveDialogAfterSaveProjectFragment extends BottomSheetDialogFragment {


    /**
     * Called from updateState without a null check, so it must be set before an export ends.
     */
    private SaveResultListener resultListener;

    /**
     * DOWNLOADING while an export runs; SUCCEED and FAILED are only reached through updateState,
     * and the retry button acts only in FAILED.
     */
    private State state;

    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;
    private TextView progressView;
    private TextView progressSubView;
    private TextView cancelView;
    private TextView backView;
    private TextView continueView;

    private ExportTypeItemView.ExportType exportType;
    private MyProjectModel project;
    private LoadingDialog permissionDialog;
    /**
     * Simulated percentage, from 0 up to about 99, advanced on the main thread by the timer task.
     */
    private double progress;
    /**
     * Non-null only while the simulated progress runs. onExportFinished treats null as "run
     * already ended", and onStart uses it to decide whether progress must start.
     */
    private Timer timer;
    /**
     * Kept so onDetach can cancel a PDF download that is still in flight.
     */
    private PdfDownloader pdfDownloader;

    /**
     * Set and cleared within one startProgress call, so it is null again before the export request
     * is sent; the early return in startProgress depends on this.
     */
    private ResultCallback callback;

    /**
     * Lets unbindExportService call unbindService only once per binding; it is set both when
     * binding is requested and when the connection arrives.
     */
    private boolean serviceBound = false;
    /**
     * Reply channel handed to the service; status messages from the service are handled by
     * MessageHandler.
     */
    private Messenger messenger = new Messenger(new MessageHandler(this));
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            // Wraps the binder and sends a what=1 message whose replyTo lets the service post its
            // status codes back to this fragment; a failed send is only logged.
            Messenger msg = new Messenger(service);
            Message message = Message.obtain(null, 1);
            message.replyTo = messenger;
            try {
                msg.send(message);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays until unbindService, so serviceBound is kept for
            // unbindExportService.
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Ends one export run. A null timer means the run has already ended, so a second success or
     * failure report is ignored. The 200 ms delay lets a successful run show 100% before
     * updateState closes the dialog.
     */
    private void onExportFinished(boolean success) {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
        if (success) {
            progressView.setText("100%");
        }
        new Handler().postDelayed(() -> updateState(success ? State.SUCCEED : State.FAILED), 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_export_bottom_dialog, container, false);
    }

    @Override
    public void onDetach() {
        // Stops the timer and any PDF download so no callback touches views after the fragment
        // leaves, then drops the service binding.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (pdfDownloader != null) {
            pdfDownloader.cancel();
            pdfDownloader = null;
        }
        super.onDetach();
        unbindExportService();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Makes the sheet container transparent so the corners of the white rounded background set
        // in onViewCreated show through.
        View parent = getDialog().getWindow().findViewById(R.id.design_bottom_sheet);
        Drawable background = new ColorDrawable(Color.TRANSPARENT);
        parent.setBackground(background);

        // On first show, onViewCreated has set DOWNLOADING but no timer exists yet, so progress
        // and the export start here; a timer that is already running is not started twice.
        if (state == State.DOWNLOADING && timer == null) {
            startProgress();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // White background with 12 dp radii on the top-left and top-right corners only; the array
        // holds x,y radius pairs clockwise from top-left.
        GradientDrawable rootBackground = new GradientDrawable();
        rootBackground.setColor(Color.WHITE);
        float corner = DensityUtil.dpToPx(12f);
        rootBackground.setCornerRadii(new float[]{
                corner, corner,
                corner, corner,
                0, 0,
                0, 0,});
        view.setBackground(rootBackground);

        titleView = view.findViewById(R.id.title);
        descriptionView = view.findViewById(R.id.text_titile_des);
        imageView = view.findViewById(R.id.image);
        progressView = view.findViewById(R.id.progress);
        progressSubView = view.findViewById(R.id.progress1);
        cancelView = view.findViewById(R.id.cancel_action);
        backView = view.findViewById(R.id.back);
        continueView = view.findViewById(R.id.continue_edit);

        // Both buttons get pill-shaped backgrounds with a 22 dp radius; the second drawable goes
        // on the retry button.
        GradientDrawable cancelBackground = new GradientDrawable();
        cancelBackground.setColor(Color.parseColor("#EEF1F4"));
        cancelBackground.setCornerRadius(DensityUtil.dpToPx(22f));
        cancelView.setBackground(cancelBackground);

        GradientDrawable continuBackground = new GradientDrawable();
        continuBackground.setColor(Color.parseColor("#187CEA"));
        continuBackground.setCornerRadius(DensityUtil.dpToPx(22f));
        backView.setBackground(continuBackground);

        // The state is set so updateState shows the progress layout; the export itself waits for
        // onStart.
        bindClickListeners();
        state = State.DOWNLOADING;
        updateState(state);
    }

    private void bindClickListeners() {
        // Cancel drops the binding before dismissing, so the service no longer reports to a
        // closing dialog.
        cancelView.setOnClickListener(v -> {
            unbindExportService();
            dismissAllowingStateLoss();
        });
        continueView.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        // Retry acts only after a failure. It restores the progress layout and runs startProgress
        // again, which gets past the guard because the callback was cleared on the previous run.
        backView.setOnClickListener(v -> {
            if (state == State.FAILED) {
                state = State.DOWNLOADING;
                updateState(state);
                startProgress();
            }
        });
    }

    /**
     * The values are stored directly on the instance; the arguments bundle stays empty.
     */
    public static SaveDialogAfterSaveProjectFragment newInstance(MyProjectModel project,
                                                                 ExportTypeItemView.ExportType exportType,
                                                                 SaveResultListener resultListener) {

        Bundle args = new Bundle();
        SaveDialogAfterSaveProjectFragment fragment = new SaveDialogAfterSaveProjectFragment();
        fragment.exportType = exportType;
        fragment.project = project;
        fragment.resultListener = resultListener;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the state and toggles views: DOWNLOADING shows the percentage and cancel, while the
     * other states show the description, retry and continue. SUCCEED reports true and closes the
     * dialog; FAILED reports false and shows the retry texts. Once the fragment has no context
     * this does nothing, so a delayed call that arrives after detach is dropped.
     */
    private void updateState(State state) {
        if (getContext() == null) {
            return;
        }
        this.state = state;
        descriptionView.setVisibility(state == State.DOWNLOADING ? View.GONE : View.VISIBLE);
        backView.setVisibility(state == State.DOWNLOADING ? View.GONE : View.VISIBLE);
        continueView.setVisibility(state == State.DOWNLOADING ? View.GONE : View.VISIBLE);
        progressView.setVisibility(state == State.DOWNLOADING ? View.VISIBLE : View.GONE);
        progressSubView.setVisibility(state == State.DOWNLOADING ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(state == State.DOWNLOADING ? View.VISIBLE : View.GONE);
        if (state == State.DOWNLOADING) {
            titleView.setText("正在为您导出作品");
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_share_export));
        } else if (state == State.SUCCEED) {
            resultListener.onSaveResult(true);
            dismissAllowingStateLoss();
        } else if (state == State.FAILED) {
            resultListener.onSaveResult(false);
            titleView.setText("作品导出失败");
            descriptionView.setText("作品导出失败了，请重新导出");
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.ic_share_unsuccess));
            backView.setText("重新导出");
        }
    }

    /**
     * Starts timing, resets the shown percentage to 0, schedules a tick every 100 ms, then runs
     * the export through callback.
     */
    private void startProgress() {
        EventTracker.getInstance().startTiming();
        if (callback != null) {
            return;
        }
        progressView.setText("0%");
        timer = new Timer();
        progress = 0;
        // Simulated progress that slows down as it approaches 99%
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so each tick is posted to the main
                // thread, where progress and the view are touched.
                MainThreadHelper.runOnMainThread(() -> {
                    // Trace: 60 ticks of 1 reach 60 after about 6 s, and 60 ticks of 0.5 reach 90
                    // after about 12 s. Steps of 0.1 then climb until the value passes 99 after
                    // about 21 s, where growth stops. floor keeps the shown number at whole
                    // percents.
                    if (progress < 60) {
                        progress += 1;
                    } else if (progress < 90) {
                        progress += 0.5;
                    } else if (progress < 99) {
                        progress += 0.1;
                    }
                    int percent = (int) Math.floor(progress);
                    progressView.setText(String.format("%d", percent) + "%");
                });
            }
        };
        timer.schedule(task, 100, 100);
        // It is invoked right away with true; false would mark the run as failed. callback is
        // cleared before the export call so a later retry gets past the guard above. An exportType
        // outside these five starts no export, and the progress keeps running.
        callback = success -> {

            if (!success) {
                updateState(State.FAILED);
                return;
            }
            callback = null;
            if (exportType == ExportTypeItemView.ExportType.JPG) {
                exportJpg();
            } else if (exportType == ExportTypeItemView.ExportType.PNG) {
                exportPng();
            } else if (exportType == ExportTypeItemView.ExportType.PDF) {
                // PDF uses the project's own page size rather than fixed dimensions.
                exportPdf(project.getPageWidth(), project.getPageHeight(), false);
            } else if (exportType == ExportTypeItemView.ExportType.GIF) {
                exportGif();
            } else if (exportType == ExportTypeItemView.ExportType.GIF_HIGH){
                exportGifHigh();
            }
        };
        callback.onResult(true);
    }

    /**
     * Both GIF variants use 720 by 1280 and differ only in the gifHight flag sent to the service.
     */
    private void exportGifHigh(){
        exportGifFile(720, 1280, true);
    }
    private void exportGif() {
        exportGifFile(720, 1280, false);
    }

    /**
     * There are two paths. Without write permission, an explanation dialog is shown and the
     * permission is requested; a denial closes the dialog and fails the run. With the permission
     * already held, the same request is made without the dialog. On grant, the service is started
     * and then bound.
     */
    private void exportGifFile(int width, int height, boolean gifHight) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Activity activity = getActivity();
        if (!PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionDialog = new LoadingDialog(activity);
            permissionDialog.show("Acme设计申请文件读写权限, 以便您能够将图片、多媒体内容、文件上传到您的作品、头像或设计云盘中，"
                    + "或者将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务");
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {

                @Override
                public void onGranted() {
                    permissionDialog.dismissTip();
                    // With no project nothing is sent, and the progress keeps running.
                    if (project == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SavePosterImageService.class);
                    intent.putExtra("data", project);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("extra_save_gif", true);
                    intent.putExtra("extra_save_gif_high", gifHight);
                    // Starting the service first keeps it alive after unbindExportService; binding
                    // triggers onServiceConnected, which registers the reply Messenger.
                    activity.startService(intent);
                    activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                }

                @Override
                public void onDenied(String permission) {
                    permissionDialog.dismissTip();
                    onExportFinished(false);
                    ToastUtil.show("保存失败！因为没有读写SD卡权限\n"
                            + "请在系统权限设置中找到Acme开启存储权限");
                }
            });
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {

                @Override
                public void onGranted() {
                    if (project == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SavePosterImageService.class);
                    intent.putExtra("data", project);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("extra_save_gif", true);
                    intent.putExtra("extra_save_gif_high", gifHight);
                    activity.startService(intent);
                    activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                }

                @Override
                public void onDenied(String permission) {
                    ToastUtil.show("保存失败！因为没有读写SD卡权限\n"
                            + "请在系统权限设置中找到Acme开启存储权限");
                }
            });
        }
    }

    /**
     * Requests a PDF download URL for the work id and size on the io scheduler, handles the reply
     * on the main thread, downloads the file under the project title and shares it. Success goes
     * to sharePdf, which dismisses the dialog without calling onExportFinished, so resultListener
     * is not told of it. A missing URL, a failed download or an HTTP error ends the run as failed.
     */
    private void exportPdf(int width, int height, boolean isPreview) {
        String id = project.getWorkId();
        String title = project.getTitle();
        // The context captured here is the one sharePdf uses later, after the download finishes.
        Context context = getContext();
        MakaApplicationLike.getHttpApi().getPdfDownloadUrl(id, width, height, isPreview)
                .compose(new HttpResultTransformer())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<GetDownloadUrlModel.Data>() {
                    @Override
                    public void subscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void next(GetDownloadUrlModel.Data model) {
                        if (model == null || model.getUrl() == null) {
                            onExportFinished(false);
                            return;
                        }

                        String url = model.getUrl();

                        pdfDownloader = new PdfDownloader(url, title, getContext());
                        pdfDownloader.setOnResultListener((success, path) -> {
                            if (success) {
                                sharePdf(context, path);
                            } else {
                                onExportFinished(false);
                            }
                        });
                        pdfDownloader.start();
                    }

                    @Override
                    public void error(@NotNull Throwable e) {
                        onExportFinished(false);
                    }

                    @Override
                    public void completed() {

                    }
                });
    }

    /**
     * Returns quietly on a null context or empty path. If the file exists, it opens a chooser that
     * sends it as application/pdf through a content Uri from FileUtil; FLAG_ACTIVITY_NEW_TASK lets
     * a non-Activity context start it. The dialog is dismissed even when the file is missing or
     * the chooser fails to open.
     */
    public void sharePdf(Context context, String pdfPath) {

        if (context == null || StringUtils.isEmpty(pdfPath)) {
            return;
        }

        File file = new File(pdfPath);

        if (file.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            Uri shareUri = getFileUri(context, file);
            String shareType = "application/pdf";
            intent.setType(shareType);
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            try {
                context.startActivity(Intent.createChooser(intent, file.getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dismissAllowingStateLoss();

    }

    private static Uri getFileUri(Context context, File file) {

        return FileUtil.getUriForFile(context, file);
    }

    /**
     * PNG uses 4725 by 8400 and is sent with save_jpg false and save_local true.
     */
    private void exportPng() {
        exportImage(4725, 8400, false);
    }

    /**
     * JPG uses 720 by 1280 and is sent with save_jpg true and save_local false.
     */
    private void exportJpg() {
        exportImage(720, 1280, true);
    }

    /**
     * Same permission paths as exportGifFile, but the intent carries save_jpg and its inverse
     * save_local instead of the GIF flags.
     */
    private void exportImage(int width, int height, boolean isJpg) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Activity activity = getActivity();
        if (!PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionDialog = new LoadingDialog(activity);
            permissionDialog.show("Acme设计申请文件读写权限, 以便您能够将图片、多媒体内容、文件上传到您的作品、头像或设计云盘中，"
                    + "或者将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务");
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {

                @Override
                public void onGranted() {
                    permissionDialog.dismissTip();
                    if (project == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SavePosterImageService.class);
                    intent.putExtra("data", project);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("save_jpg", isJpg);
                    intent.putExtra("save_local", !isJpg);
                    activity.startService(intent);
                    activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                }

                @Override
                public void onDenied(String permission) {
                    permissionDialog.dismissTip();
                    onExportFinished(false);
                    ToastUtil.show("保存失败！因为没有读写SD卡权限\n"
                            + "请在系统权限设置中找到Acme开启存储权限");
                }
            });
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {

                @Override
                public void onGranted() {
                    if (project == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), SavePosterImageService.class);
                    intent.putExtra("data", project);
                    intent.putExtra("width", width);
                    intent.putExtra("height", height);
                    intent.putExtra("save_jpg", isJpg);
                    intent.putExtra("save_local", !isJpg);
                    activity.startService(intent);
                    activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    serviceBound = true;
                }

                @Override
                public void onDenied(String permission) {
                    ToastUtil.show("保存失败！因为没有读写SD卡权限\n"
                            + "请在系统权限设置中找到Acme开启存储权限");
                }
            });
        }
    }

    /**
     * Unbinds only while a binding is recorded, so repeated calls from cancel, onDetach and
     * MessageHandler unbind only once; getActivity must still return the host here.
     */
    private void unbindExportService() {
        if (serviceBound) {
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Gets true when an image or GIF export succeeds and false on each failure, including repeated
     * failures after retries.
     */
    public interface SaveResultListener {

        void onSaveResult(boolean success);
    }

    private enum State {
        DOWNLOADING,
        SUCCEED,
        FAILED
    }

    /**
     * Hook through which startProgress starts the export chosen by exportType.
     */
    private interface ResultCallback {

        void onResult(boolean success);
    }

    /**
     * Holds the fragment weakly so queued service replies do not keep a dismissed fragment in
     * memory; once the fragment is collected, messages are dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<SaveDialogAfterSaveProjectFragment> fragmentRef;

        public MessageHandler(SaveDialogAfterSaveProjectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            SaveDialogAfterSaveProjectFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // 3: export succeeded, 4: export failed
            switch (msg.what) {
                // Code 2 is accepted and ignored.
                case 2:
                    break;
                case 3:
                    // Each outcome unbinds first, then logs the export event with an empty or
                    // failure detail, then ends the run.
                    fragment.unbindExportService();
                    EventTracker.getInstance().trackEvent("dev_editor_export", System.currentTimeMillis(), "");
                    fragment.onExportFinished(true);
                    break;
                case 4:
                    fragment.unbindExportService();
                    EventTracker.getInstance().trackEvent("dev_editor_export", System.currentTimeMillis(), "导出图片失败");
                    fragment.onExportFinished(false);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }
}
