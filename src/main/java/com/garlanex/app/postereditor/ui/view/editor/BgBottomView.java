/*
 * Lets the user pick a page background in the editor from four tab-switched panels: image, video,
 * colour and opacity settings, and texture. Every choice ends in EditorController.setAttributes
 * with parallel key and value arrays, plus clearVideoBg. Camera picks store an output Uri in a
 * field and launch the camera with request code 300 for images or 600 for video; the host must
 * pass the result to onActivityResult, which reads that field back. Captured or picked images are
 * uploaded through UserImageManager, and the returned URL is applied with a centred crop. Videos,
 * whether downloaded or captured, are handed to VideoCutActivity.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.blankj.utilcode.util.ToastUtils;
import com.common.base.log.EventTracker;
import com.garlanex.app.R;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.postereditor.ui.fragment.ImageUpgradeVipDialog;
import com.garlanex.app.postereditor.utils.BitmapUtils;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.utils.VideoUtils;
import com.garlanex.app.video.videocut.VideoCutActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 背景底部选择界面
 */
public class BgBottomView extends ConstraintLayout implements TextColorPickerBottomView.AlphaChangedListener, TextColorPickerBottomView.ColorPickedListener {

    /**
     * Set just before the image camera launches and read in onActivityResult for request code 300,
     * so it must still hold the same value when the result comes back.
     */
    private Uri cameraImageUri;
    /**
     * Set before the video camera launches; passed as EXTRA_OUTPUT and preferred over the result
     * Intent's data in onActivityResult for request code 600.
     */
    private Uri cameraVideoUri;

    /**
     * Each tab is paired with the panel below it; updateTabSelection marks the clicked tab and
     * shows its panel while hiding the other three pairs.
     */
    private TabTextView imageTab;
    private TabTextView videoTab;
    private TabTextView settingTab;
    private TabTextView textureTab;
    private BgImageBottomView imageBgView;
    private BgImageBottomView videoBgView;
    private TextColorPickerBottomView settingView;
    private MaterialItemBottomView textureView;

    /**
     * Subscription of the running image upload, disposed when the loading dialog is cancelled and
     * when the view leaves the window.
     */
    private Disposable uploadDisposable;
    /**
     * Running video download, or null; both download callbacks clear it so that cancelling the
     * progress dialog only cancels a task that is still live.
     */
    private AsyncTask downloadTask;
    private List<Material> materials;

    public BgBottomView(Context context) {
        super(context);
        initViews();
    }

    public BgBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BgBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only the four tab views trigger a switch; clicks from any other view that shares this
     * listener are ignored.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((v == imageTab) || (v == videoTab) || (v == settingTab) || (v == textureTab)) {
                updateTabSelection(v);
            }
        }
    };

    private void initViews() {
        // Inflates into this view, so every findViewById below depends on this call coming first.
        inflate(getContext(), R.layout.layout_bg_bottom, this);

        imageTab = findViewById(R.id.tv_image);
        videoTab = findViewById(R.id.tv_video);
        settingTab = findViewById(R.id.tv_setting);
        textureTab = findViewById(R.id.tv_texture);
        imageBgView = findViewById(R.id.layout_image_bg);
        videoBgView = findViewById(R.id.layout_video_bg);
        settingView = findViewById(R.id.layout_setting);
        textureView = findViewById(R.id.layout_texture);

        imageTab.setOnClickListener(tabClickListener);
        videoTab.setOnClickListener(tabClickListener);
        settingTab.setOnClickListener(tabClickListener);
        textureTab.setOnClickListener(tabClickListener);

        int showColor = ContextCompat.getColor(getContext(), R.color.light_blue);
        imageTab.setOnShowColor(showColor);
        videoTab.setOnShowColor(showColor);
        settingTab.setOnShowColor(showColor);
        textureTab.setOnShowColor(showColor);

        settingView.setAlphaChangedListener(this);
        settingView.setColorPickedListener(this);

        // Seeds the slider with the current page's opacity, so a controller with a current page
        // must exist when this view is constructed.
        settingView.setOpacity(EditorHelper.getController(getContext()).getCurrentPage().getOpacity());
        materials = new ArrayList<>();
        initTextureSelector();
        // The panels are set up before the visibility branch below; initVideoBackground decides
        // whether the video tab exists at all.
        initImageBackground();
        initVideoBackground();

        settingView.hideHeader();

        // Picks the panel shown first. In the poster editor activity the image tab is removed and
        // settings open. A new-video project opens on video with image, settings and texture
        // hidden. Otherwise image opens with video, settings and texture hidden.
        if (getContext() instanceof PosterEditorActivity) {
            imageTab.setVisibility(GONE);
            imageBgView.setVisibility(GONE);
            settingTab.setIsShow(true);
            settingView.setVisibility(View.VISIBLE);
        } else if (EditorHelper.getController(getContext()).isNewVideo()) {
            videoTab.setIsShow(true);
            videoBgView.setVisibility(VISIBLE);

            imageBgView.setVisibility(GONE);
            settingView.setVisibility(GONE);
            textureView.setVisibility(GONE);
        } else {
            imageTab.setIsShow(true);
            videoBgView.setVisibility(GONE);
            imageBgView.setVisibility(View.VISIBLE);

            settingView.setVisibility(View.GONE);
            textureView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化视频背景选择器
     */
    private void initVideoBackground() {
        // The video tab and its panel are only wired up for new-video projects; in every other
        // case the tab is hidden.
        if (EditorHelper.getController(getContext()).isNewVideo()) {
            videoTab.setVisibility(VISIBLE);
            videoBgView.setData(true);
            videoBgView.setOnImageItemClickListener(new BgImageBottomView.OnImageItemClickListener() {
                @Override
                public void onImageSelected(String path, boolean isVideoPath) {
                    // "camera" is the panel's entry for shooting a new clip rather than a real
                    // path.
                    if ("camera".equals(path)) {
                        // 拍摄视频
                        cameraVideoUri = getVideoCameraOut();
                        requestCameraAndLaunch(true);
                    } else if (isVideoPath) {
                        openVideoCut(path);
                    } else {
                        // Any other entry is treated as a resource file id, downloaded first and
                        // then sent to the cut screen.
                        downloadVideoBackground(path);
                    }
                }
            });
        } else {
            videoTab.setVisibility(GONE);
        }
    }

    /**
     * 初始化图像背景选择器
     */
    private void initImageBackground() {
        imageBgView.setData(false);
        imageBgView.setOnImageItemClickListener(new BgImageBottomView.OnImageItemClickListener() {
            @Override
            public void onImageSelected(String path, boolean isVideoPath) {
                if ("camera".equals(path)) {
                    // 拍摄图像
                    cameraImageUri = getCameraOut();
                    if (cameraImageUri != null) {
                        requestCameraAndLaunch(false);
                    }
                } else if (isVideoPath) {
                    // Entries flagged with isVideoPath go through uploadImage first; other paths
                    // are applied as the background directly.
                    uploadImage(path);
                } else {
                    applyPictureBackground(path);
                }
            }
        });
    }


    /**
     * 下载视频背景
     */
    private void downloadVideoBackground(String fileId) {
        // The controller is captured once so that both callbacks close the progress dialog of the
        // same controller.
        final EditorController controller = EditorHelper.getController(getContext());
        downloadTask = ProjectFiles.download(ApiUrl.getResourceUrl(fileId), new ResourceCallback<File>() {
            @Override
            public void onComplete(File file) {
                downloadTask = null;
                controller.getCallbacks().dismissProgress();

                // A null file and an empty absolute path are both reported as a failed download.
                if (file == null) {
                    ToastUtil.show(R.string.text_video_donwload_failed);
                } else {
                    String videoPath = file.getAbsolutePath();
                    if (TextUtils.isEmpty(videoPath)) {
                        ToastUtil.show(R.string.text_video_donwload_failed);
                    } else {
                        openVideoCut(videoPath);
                    }
                }
            }

            @Override
            public void onError(String message, int code) {
                downloadTask = null;
                controller.getCallbacks().dismissProgress();
                ToastUtil.show(message);
            }
        });

        // The progress dialog is shown after the download has started, and cancelling it cancels
        // the task with interruption allowed.
        controller.getCallbacks().showProgress(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (downloadTask != null)
                    downloadTask.cancel(true);
            }
        });
    }

    /**
     * 打开视频裁剪界面
     */
    private void openVideoCut(String videoPath) {
        // Without a controller nothing happens. A page already holding 3 or more videos gets a
        // toast instead of the cut screen.
        if (EditorHelper.getController(getContext()) == null) {
            return;
        }
        if (EditorHelper.getController(getContext()).getVideoCount() >= 3) {
            ToastUtils.showShort("一页最多只能添加3个视频");
            return;
        }
        Intent intent = new Intent(getContext(), VideoCutActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("action", 0);
        // Casting the context means this view must live in an Activity.
        VideoCutActivity.start(((Activity) getContext()), intent);
    }

    /**
     * 拍摄图片时获取保存照片的文件Uri
     */
    public Uri getCameraOut() {
        // Uses the app-specific external DCIM folder, which is null when external storage is
        // unavailable; the folder is created if it is missing.
        File dcim = getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dcim == null || (!dcim.exists() && !dcim.mkdirs())) {
            ToastUtil.showWarning("文件异常");
            return null;
        }
        // The name has a resolution of one second, so two captures within the same second share
        // one file, and an existing file is reused rather than replaced.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = timeStampFormat.format(new Date());
        File outFile = new File(dcim, "IMG_" + filename + ".jpg");

        if (!outFile.exists()) {
            try {
                // A failure to create the file is only printed, and the Uri is still returned.
                outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(outFile);
    }


    public Uri getVideoCameraOut() {
        // The clip goes into the public Downloads folder as <millis>.mp4; onActivityResult later
        // rebuilds the path from the Uri's last segment, so the name must stay a bare file name in
        // that folder.
        File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + System.currentTimeMillis() + ".mp4");
        if (!outFile.exists()) {
            outFile.getParentFile().mkdirs();
        } else {
            if (outFile.exists()) {
                outFile.delete();
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(outFile);
        } else {
            return FileProvider.getUriForFile(getContext(), "com.garlanex.app.fileprovider", outFile);
        }
    }

    /**
     * 打开拍摄的界面进行相机请求
     */
    private void requestCameraAndLaunch(final boolean isVideCamera) {
        // Runtime permissions exist only from Android M. If either camera or storage is missing,
        // both are requested. A denial does nothing, so the capture is silently skipped; below M
        // the camera launches straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = getContext().checkSelfPermission(Manifest.permission.CAMERA);
            int hasStoragePermission = getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED || hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) getContext(),
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                if (isVideCamera) {
                                    launchVideoCapture();
                                } else {
                                    launchImageCapture();
                                }
                            }

                            @Override
                            public void onDenied(String permission) {
                            }
                        });
            } else {
                if (isVideCamera) {
                    launchVideoCapture();
                } else {
                    launchImageCapture();
                }
            }
        } else {
            if (isVideCamera) {
                launchVideoCapture();
            } else {
                launchImageCapture();
            }
        }
    }

    private void launchImageCapture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Rebuilds a content Uri from the stored file path so the camera app can write to it; a
        // null cameraImageUri here would throw before the try block.
        Uri outputUri = FileProvider.getUriForFile(getContext(), "com.garlanex.app.fileprovider", new File(cameraImageUri.getPath()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Request code 300 must match the image branch of onActivityResult.
        try {
            ((Activity) getContext()).startActivityForResult(intent, 300);
        } catch (Exception e) {
            e.printStackTrace();
            if (outputUri != null) {
                // If no camera activity can be started, the placeholder entry behind the content
                // Uri is deleted before the failure toast.
                getContext().getContentResolver().delete(outputUri, null, null);
            }
            ToastUtil.show(R.string.msg_failed_get_image);
        }
    }

    private void launchVideoCapture() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraVideoUri);
            // Lets the camera app write to cameraVideoUri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Below Lollipop the grant flags on the Intent do not reach the EXTRA_OUTPUT Uri, so
            // write and read access is granted to every activity that can handle the capture
            // Intent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                List<ResolveInfo> resInfoList = getContext().getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, cameraVideoUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            ((Activity) getContext()).startActivityForResult(intent, 600);
        } catch (Exception e) {
            // Launch failures are only logged; the user gets no message.
            e.printStackTrace();
        }
    }

    /**
     * Called by the host with the request codes used above: 300 for a photo and 600 for a video.
     * Any other code is ignored.
     */
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 300) {
            if (cameraImageUri != null) {
                final String filePath = cameraImageUri.getPath();

                // 按照拍摄角度旋转图片
                int digree = BitmapUtils.readRotationDegree(filePath);
                if (filePath == null || digree == 0) {
                    uploadImage(filePath);
                } else {
                    final LoadingDialog loadingDialog = new LoadingDialog(getContext());
                    // Both success and error upload the same path, so a failed rotation still
                    // uploads the unrotated file. Cancelling the dialog disposes the chain and
                    // skips the upload.
                    final Disposable disposable = Observable.just(filePath)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .doOnNext(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                    bitmap = BitmapUtils.rotate(digree, bitmap);
                                    BitmapUtils.save(bitmap, filePath,
                                            Bitmap.CompressFormat.PNG, 95);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    loadingDialog.hide();
                                    uploadImage(filePath);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    loadingDialog.hide();
                                    uploadImage(filePath);
                                }
                            });
                    loadingDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (!disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }
                    });
                    loadingDialog.show();
                }
            } else {
                ToastUtil.show(R.string.msg_failed_get_image);
            }
        } else if (requestCode == 600) {
            // The Uri stored before launch wins; the result Intent's data is only used when no Uri
            // was stored.
            Uri videoUri = cameraVideoUri != null ? cameraVideoUri : (data != null ? data.getData() : null);
            if (videoUri == null) {
                return;
            }
            // Rebuilds the file path from the Uri's last segment, for example a Uri ending in
            // 12345.mp4 maps to Downloads/12345.mp4; if no such file exists nothing happens.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + videoUri.getLastPathSegment();
            if (!new File(path).exists()) {
                return;
            }
            // The clip is registered through VideoUtils before the cut screen opens, and
            // openVideoCut still applies the three-video limit.
            VideoUtils.addVideo(getContext(), path);
            openVideoCut(path);
        }
    }

    /**
     * 上传图片
     */
    public void uploadImage(String path) {

        // Only GIFs are size-checked, with a case-insensitive extension test: more than 5 * 1024 *
        // 1024 = 5,242,880 bytes is rejected. A GIF whose file does not exist skips the check.
        if (path.toLowerCase().endsWith(".gif")) {
            File file = new File(path);
            if (file.exists()) {
                if (file.length() > 5 * 1024 * 1024) {
                    ToastUtil.showWarning("Gif图片过大");
                    return;
                }
            }
        }

        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        // Uploads into the image panel's background folder, or folder 0 when that panel is null.
        UserImageManager.addImageAsync(path, imageBgView == null ? 0 : imageBgView.getBgFolderId())
                .subscribe(new Observer<BaseDataModel<UserImageManager.UserImage>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in a field so that both the dialog cancel and onDetachedFromWindow
                        // can stop the upload.
                        uploadDisposable = d;
                        loadingDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                DisposableUtils.dispose(uploadDisposable);
                            }
                        });
                    }

                    @Override
                    public void onNext(BaseDataModel<UserImageManager.UserImage> paramK) {
                        loadingDialog.hide();
                        // A response with null data opens the VIP upgrade dialog instead of
                        // applying anything; this needs an AppCompatActivity context. A null
                        // response only closes the dialog.
                        if (null != paramK) {
                            if (null != paramK.getData()) {
                                UserImageManager.UserImage image = paramK.getData();
                                applyPictureBackground(image.url);
                            } else {
                                ImageUpgradeVipDialog.newInstance().show(((AppCompatActivity) getContext()).getSupportFragmentManager());
                            }
                        }
                        loadingDialog.hide();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.hide();
                        ToastUtil.showWarning("图片上传失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // The dialog is shown after subscribing, so its cancel listener is already set when the
        // user can cancel it.
        loadingDialog.show();
    }

    private void initTextureSelector() {
        textureView.setData(3, 35);
        textureView.setOnMaterialSelectedListener(material -> {
            String path = material.getPath();

            // Keys and values are matched by index. A texture resets position and size to 0, sets
            // the type "texture" and the texture path, clears the colour and sets opacity to 1.
            String[] cmds = new String[]{"bgpicleft", "bgpictop", "bgpicwidth", "bgpicheight", "bgpictype", "bgpic", "bgcolor", "opacity"};
            Object[] values = new Object[]{0, 0, 0, 0, "texture", path, "", 1};

            EditorController controller = EditorHelper.getController(getContext());
            // Any video background is cleared before the texture attributes are written.
            controller.clearVideoBg();
            controller.setAttributes(cmds, values);

            EditorModel editorModel = EditorHelper.getController(getContext()).getEditorModel();
            // The analytics event is sent only when an editor model exists; it records the texture
            // path and the work's local id.
            if (editorModel != null) {
                HashMap<String, String> data = new HashMap<>();
                data.put("background_texture_id", path);
                data.put("works_id", editorModel.getLocalId());
                EventTracker.getInstance(SampleApplication.getInstance()).onEvent("edit_background_img", data);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running upload so that its callbacks no longer run against a detached view.
        DisposableUtils.dispose(uploadDisposable);
    }

    /**
     * Each tab's selected state and its panel's visibility come from the same comparison, so
     * exactly the clicked pair is shown.
     */
    private void updateTabSelection(View selectedTab) {
        // update tab selection state
        imageTab.setIsShow(selectedTab == imageTab);
        imageBgView.setVisibility(selectedTab == imageTab ? View.VISIBLE : View.GONE);

        videoTab.setIsShow(selectedTab == videoTab);
        videoBgView.setVisibility(selectedTab == videoTab ? VISIBLE : GONE);

        settingTab.setIsShow(selectedTab == settingTab);
        settingView.setVisibility(selectedTab == settingTab ? View.VISIBLE : View.GONE);

        textureTab.setIsShow(selectedTab == textureTab);
        textureView.setVisibility(selectedTab == textureTab ? View.VISIBLE : View.GONE);
    }

    /**
     * 透明度改变
     */
    @Override
    public void onAlphaChanged(float alpha) {
        // Only opacity changes, but any video background is cleared first.
        String[] operates = new String[]{"opacity"};
        Object[] values = new Object[]{alpha};
        EditorController controller = EditorHelper.getController(getContext());
        controller.clearVideoBg();
        controller.setAttributes(operates, values);
    }

    /**
     * 使用背景
     */
    private void applyPictureBackground(final String path) {
        // Crops the image to the page's aspect ratio around its centre. For example, a 1000x500
        // image on a 750x1000 page has ratio 2 > 0.75, so cutHeight = 500, cutWidth = 500/1000*750
        // = 375, left = (1000-375)/2 = 312.5, giving the area (312.5, 0, 687.5, 500).
        ProjectFiles.getImageSize(path, new ResourceCallback<Rect>() {
            @Override
            public void onComplete(Rect value) {
                //图片比例
                float licRatio = ((float) value.width()) / value.height();

                PageData pageData = EditorHelper.getController(getContext()).getCurrentPage();
                float pageWidth = pageData.getPageWidth();
                float pageHeight = pageData.getPageHeight();
                float pageRatio = pageWidth / pageHeight;

                RectF area;
                // A wider image keeps its full height and trims the left and right sides equally.
                if (licRatio > pageRatio) {     // 图片比列大于页面比例，按照页面比例截取
                    float cutHeight = value.height();
                    float cutWidth = cutHeight / pageHeight * pageWidth;
                    float left = (value.width() - cutWidth) / 2f;
                    area = new RectF(left, 0, left + cutWidth, cutHeight);
                } else {    // 图片比列小于于页面比例，按照页面比例截取
                    float cutWidth = value.width();
                    float cutHeight = cutWidth / pageWidth * pageHeight;
                    float cutTop = (value.height() - cutHeight) / 2f;
                    area = new RectF(0, cutTop, cutWidth, cutTop + cutHeight);
                }
                // The crop, which is in image pixels, is passed to EditorHelper.mapRect with the
                // image and page sizes, and the result is what gets stored.
                area = EditorHelper.mapRect(value.width(), value.height(), pageWidth, pageHeight, area);

                String[] strings = new String[]{"bgpicleft", "bgpictop", "bgpicwidth", "bgpicheight", "bgpictype", "bgpic", "bgcolor", "opacity"};
                // Sets the type "picture", clears the colour and resets opacity to 1, using the
                // same key order as the texture path.
                Object[] objects = new Object[]{area.left, area.top, area.width(), area.height(), "picture", path, "", 1};
                EditorController controller = EditorHelper.getController(getContext());
                controller.setAttributes(strings, objects);
                controller.clearVideoBg();

                // Records both the background action and a material-use event for the image path,
                // followed by an analytics event when an editor model exists.
                com.garlanex.app.util.EventTracker.trackAction(controller.getEditorModel(), "使用背景");
                com.garlanex.app.util.EventTracker.trackMaterialUse(EditorHelper.getController(getContext()).getEditorModel(), "背景", "图片", path, 0, "", false, "");

                EditorModel editorModel = EditorHelper.getController(getContext()).getEditorModel();
                if (editorModel != null) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("background_img_id", path);
                    data.put("works_id", editorModel.getLocalId());
                    EventTracker.getInstance(SampleApplication.getInstance()).onEvent("edit_background_img", data);
                }
            }

            @Override
            public void onError(String message, int code) {
                // A failure to read the image size only shows the message, and the background
                // stays unchanged.
                ToastUtil.show(message);
            }
        });
    }

    /**
     * 颜色变化
     */
    @Override
    public void onColorPicked(int color) {
        // Switches to a plain colour by clearing the picture path and setting the type "bgcolor";
        // position, size and opacity are not touched.
        String[] strings = new String[]{"bgcolor", "bgpic", "bgpictype"};
        Object[] objects = new Object[]{ColorUtils.toColorString(color), "", "bgcolor"};
        EditorController controller = EditorHelper.getController(getContext());
        controller.clearVideoBg();
        controller.setAttributes(strings, objects);


        com.garlanex.app.util.EventTracker.trackAction(controller.getEditorModel(), "使用背景");
        // The same colour string is used for the analytics event and the material-use record.
        String stringColor = ColorUtils.toColorString(color);
        EditorModel editorModel = EditorHelper.getController(getContext()).getEditorModel();
        if (editorModel != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("background_color_id", stringColor);
            data.put("works_id", editorModel.getLocalId());
            EventTracker.getInstance(SampleApplication.getInstance()).onEvent("edit_background_img", data);
        }
        com.garlanex.app.util.EventTracker.trackMaterialUse(EditorHelper.getController(getContext()).getEditorModel(), "背景", "颜色", stringColor, 0, "", false, "");
    }
}
