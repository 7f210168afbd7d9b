/*
 * A tabbed settings panel for an image element, with replace and setting tabs and, for some
 * project types, an animation tab. The replace tab offers a camera button and three entries. Each
 * entry obtains the ImagePagerBottomView from EditorViewProvider, opens it on a given tab and
 * hands it the listeners stored here. A camera capture checks runtime permissions, creates a
 * timestamped file, registers it with MediaStore and starts the capture activity with request code
 * 400. processCapturedImage later reads the file path that launchCamera kept in cameraUri, rotates
 * the image if needed and passes the path to the phone listener. Tab switching picks one of two
 * animation panes depending on whether the edit type is "new_video".
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.ui.view.AnimationNoHeaderBottomView;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.utils.BitmapUtils;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.videoanim.VideoAnimatorConfigBottomView;
import com.garlanex.app.view.editor.EditorViewProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImagePagerSettingBottomView extends LinearLayout {

    @BindView(R.id.header)
    BottomTabHeader header;

    @BindView(R.id.camera)
    ImageView camera;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.iv_public)
    TextView ivPublic;
    @BindView(R.id.mine)
    TextView mine;

    @BindView(R.id.replace_layout)
    LinearLayout replaceLayout;
    @BindView(R.id.layout_setting)
    ImageSettingBottomView layoutSetting;
    @BindView(R.id.layout_animation)
    AnimationNoHeaderBottomView layoutAnimation;
    @BindView(R.id.layout_animation1)
    VideoAnimatorConfigBottomView layoutAnimation1;
    /**
     * Reassigned on each entry click to whatever the provider returns.
     */
    ImagePagerBottomView imagePager;

    /**
     * A file URI of the latest capture target; it stays null until launchCamera gets past creating
     * the directory.
     */
    private Uri cameraUri;
    MyImageBottomView.OnImageUrlSelectedListener imageSelectedListener;
    PictureCateInfoBottomView.CatePictureSelectListener cateSelectedListener;
    /**
     * Starts as a no-op lambda, so processCapturedImage can call it before any setter runs; the
     * category and my-image listeners start as null and are passed on as they are.
     */
    private MobileFolderGridBottomView.ImageSelectListener phoneSelectedListener = local -> {};

    public ImagePagerSettingBottomView(Context context) {
        this(context, null);
    }

    /**
     * Indexed by showTab. The strings also match the tab titles that onTabClicked reads back from
     * the tab tags.
     */
    private final String[] tabTitles = new String[] {"替换", "设置", "动画"};

    /**
     * The replace tab is added as the initially selected one; ButterKnife.bind finds the generated
     * _ViewBinding class for this view.
     */
    private void initTabs() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_image_tab_setting, this);
        ButterKnife.bind(this, this);

        header.addTab("替换", this::onTabClicked, true);
        header.addTab("设置", this::onTabClicked, false);

        String type = EditorHelper.getController(getContext()).getProjectData().getEditType();
        // The animation tab is added only for the "maka", "video" and "new_video" edit types.
        boolean insertAnimation = "maka".equals(type) || "video".equals(type) || "new_video".equals(type);
        if(insertAnimation) {
            header.addTab("动画", this::onTabClicked, false);
        }
        // The new-video animator pane starts on the element's "element_anim" value when an element
        // is selected.
        JSONData jsonData = EditorHelper.getController(getContext()).getCurrentElement();
        if(jsonData != null) {
            layoutAnimation1.setDefaultPosition(jsonData.getAttrs().getStr("element_anim"));
        }
    }

    /**
     * Uses an exact match, so this is the only type that routes the animation tab to
     * layoutAnimation1.
     */
    private boolean isNewVideoEditType() {
        String type = EditorHelper.getController(getContext()).getProjectData().getEditType();
        return type.equals("new_video");
    }

    /**
     * The photo goes into the app's DCIM directory under its external files dir.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // If the directory is missing and cannot be created, a toast is shown and cameraUri keeps
        // its previous value.
        if (!externalDir.exists() && !externalDir.mkdirs()) {
            ToastUtil.showToast("文件异常");
            return;
        }
        // The name has one-second resolution, so two captures within the same second reuse the
        // same file.
        String cameraPhotoName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File cameraPhotoFile = new File(externalDir, cameraPhotoName);

        // A failure to create the file is only printed, and launching continues.
        if (!cameraPhotoFile.exists()) {
            try {
                cameraPhotoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Register the photo file in the media store
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.Media.DATA, cameraPhotoFile.getAbsolutePath());
        // The camera writes through this content URI, while cameraUri keeps the plain file path
        // for processCapturedImage.
        Uri capturePhotoUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraUri = Uri.fromFile(cameraPhotoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, capturePhotoUri);
        // The context must be an Activity, because the result for request code 400 comes back to
        // it; a failure to start is only printed.
        try {
            ((Activity) getContext()).startActivityForResult(intent, 400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and above, if either camera or storage permission is missing, both are requested;
     * the camera launches only on grant, and a denial does nothing. Below API 23 the permissions
     * are granted at install, so it launches directly.
     */
    private void requestCameraCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int rcamera = getContext().checkSelfPermission(
                    Manifest.permission.CAMERA);
            int rWRITE_EXTERNAL_STORAGE = getContext().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (rcamera != PackageManager.PERMISSION_GRANTED || rWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED)
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                        (Activity) getContext(),
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                launchCamera();
                            }

                            @Override
                            public void onDenied(String permission) {
                            }
                        });
            else
                launchCamera();
        } else {
            launchCamera();
        }
    }

    /**
     * The three source entries differ only in the picker tab they open: mobile opens 0, mine opens
     * 1 and iv_public opens 2.
     */
    @OnClick({R.id.camera, R.id.mobile, R.id.iv_public, R.id.mine})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.camera:
                requestCameraCapture();
                break;
            case R.id.mobile: {
                imagePager = (ImagePagerBottomView) EditorViewProvider.getInstance(getContext()).getView(ImagePagerBottomView.class);
                imagePager.setIndex(0);
                MobileFolderGridBottomView pagerGridLayout = imagePager.findViewById(R.id.layout_phone_pager);
                // Every entry sets request code 100 on the phone grid, whichever tab is opened.
                pagerGridLayout.setRequestCameraCode(100);
                // The listeners stored at this moment are passed on; a later setter call reaches
                // the picker only on the next entry click.
                imagePager.setOnCatePictureSelectedListener(cateSelectedListener);
                imagePager.setOnMyImageSelectedListener(imageSelectedListener);
                imagePager.setPhonePictureSelectedListener(phoneSelectedListener);
                break;
            }
            case R.id.iv_public: {
                imagePager = (ImagePagerBottomView) EditorViewProvider.getInstance(getContext()).getView(ImagePagerBottomView.class);
                imagePager.setIndex(2);
                MobileFolderGridBottomView pagerGridLayout = imagePager.findViewById(R.id.layout_phone_pager);
                pagerGridLayout.setRequestCameraCode(100);
                imagePager.setOnCatePictureSelectedListener(cateSelectedListener);
                imagePager.setOnMyImageSelectedListener(imageSelectedListener);
                imagePager.setPhonePictureSelectedListener(phoneSelectedListener);
                break;
            }
            case R.id.mine: {
                imagePager = (ImagePagerBottomView) EditorViewProvider.getInstance(getContext()).getView(ImagePagerBottomView.class);
                imagePager.setIndex(1);
                MobileFolderGridBottomView pagerGridLayout = imagePager.findViewById(R.id.layout_phone_pager);
                pagerGridLayout.setRequestCameraCode(100);
                imagePager.setOnCatePictureSelectedListener(cateSelectedListener);
                imagePager.setOnMyImageSelectedListener(imageSelectedListener);
                imagePager.setPhonePictureSelectedListener(phoneSelectedListener);
                break;
            }
        }
    }

    /**
     * The null check lets this run after unbind has cleared the field.
     */
    public void setOnAnimatorSelectedListener(VideoAnimatorConfigBottomView.AnimatorSelectListener listener) {
        if(layoutAnimation1 != null) {
            layoutAnimation1.setOnAnimatorSelectedListener(listener);
        }
    }

    /**
     * Only stored here; it takes effect when an entry click passes it to the picker.
     */
    public void setOnCatePictureSelectedListener(PictureCateInfoBottomView.CatePictureSelectListener listener) {
        cateSelectedListener = listener;
    }

    public void setOnMyImageSelectedListener(MyImageBottomView.OnImageUrlSelectedListener listener) {
        imageSelectedListener = listener;
    }

    public void setOnVisibilityChangedListener(VideoAnimatorConfigBottomView.VisibilityListener listener) {
        if(layoutAnimation1 != null) {
            layoutAnimation1.setOnVisibilityChangedListener(listener);
        }
    }

    public void setPhonePictureSelectedListener(MobileFolderGridBottomView.ImageSelectListener listener) {
        phoneSelectedListener = listener;
    }

    public ImagePagerSettingBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The tab title is read from the view's tag, and each pane is shown only when its title
     * matches.
     */
    private void onTabClicked(View view) {
        String title = (String) view.getTag();
        replaceLayout.setVisibility("替换".equals(title) ? VISIBLE : GONE);
        layoutSetting.setVisibility("设置".equals(title) ? VISIBLE : GONE);
        boolean animation = "动画".equals(title);
        // Other edit types use the AnimationNoHeaderBottomView pane and reload its animations on
        // every selection; new_video uses the animator pane instead.
        if(!isNewVideoEditType()) {
            layoutAnimation1.setVisibility(GONE);
            layoutAnimation.setVisibility(animation ? VISIBLE : GONE);
            if(animation) {
                layoutAnimation.loadAnimations();
            }
        } else {
            layoutAnimation.setVisibility(GONE);
            layoutAnimation1.setVisibility(animation ? VISIBLE : GONE);
        }
    }

    public ImagePagerSettingBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabs();
    }

    /**
     * The same visibility rules as onTabClicked, keyed by index, and the header is also updated;
     * an index outside 0 to 2 throws from tabTitles.
     */
    public void showTab(int index) {
        header.setShowTitle(tabTitles[index]);
        replaceLayout.setVisibility(index == 0 ? VISIBLE : GONE);
        layoutSetting.setVisibility(index == 1 ? VISIBLE : GONE);
        boolean animation = index == 2;
        if(!isNewVideoEditType()) {
            layoutAnimation1.setVisibility(GONE);
            layoutAnimation.setVisibility(animation ? VISIBLE : GONE);
            if(animation) {
                layoutAnimation.loadAnimations();
            }
        } else {
            layoutAnimation.setVisibility(GONE);
            layoutAnimation1.setVisibility(animation ? VISIBLE : GONE);
        }
    }

    /**
     * Needs cameraUri from an earlier launchCamera in this instance; without it, the method only
     * shows a failure toast.
     */
    public void processCapturedImage() {
        if (cameraUri != null) {
            String rotationFile = cameraUri.getPath();
            // When the rotation is 0 the file is reported at once, with no decode.
            int rotate = BitmapUtils.readRotation(rotationFile);
            if (rotationFile != null && rotate != 0) {
                LoadingDialog dialog = new LoadingDialog(getContext());
                // Decoding, rotating and saving run on the io scheduler while a loading dialog is
                // shown; the result is delivered on the main thread.
                Disposable disposable = Observable.just(rotationFile).subscribeOn(Schedulers.io()).doOnNext(path -> {
                    Bitmap bitmap = BitmapFactory.decodeFile(rotationFile);
                    Bitmap newBmp = BitmapUtils.rotateBitmap(rotate, bitmap);
                    // The rotated bitmap overwrites the same path as PNG, and Bitmap.compress
                    // ignores the quality value for PNG.
                    BitmapUtils.saveBitmap(newBmp, rotationFile, Bitmap.CompressFormat.PNG, 95);
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(path -> {
                    dialog.dismiss();
                    phoneSelectedListener.onImageSelected(rotationFile);
                }, path -> {
                    dialog.dismiss();
                    phoneSelectedListener.onImageSelected(rotationFile);
                });
                // Cancelling the dialog disposes the chain, so the listener is not called for that
                // capture.
                dialog.setOnCancelListener(dialogInterface -> {
                    if(!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                });
                dialog.show();
            } else {
                phoneSelectedListener.onImageSelected(rotationFile);
            }
        } else {
            ToastUtil.showToast(R.string.msg_failed_get_image);
        }
    }
}
