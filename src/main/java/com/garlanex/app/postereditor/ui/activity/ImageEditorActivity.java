/*
 * Lets the user crop an image from a local or http Uri, either to a rectangle (aspect mode) or to
 * a shape, with an extra blur-edge step that follows shape mode. initView reads the launch extras,
 * finds the three fragments and starts loading. A remote Uri is downloaded first, then
 * LoadImageTask decodes it off the main thread and feeds the cutout fragment, and the shape
 * fragment when shape crop is enabled. The shared editMode field drives the tab selection, the
 * toolbar's right text and what finishing does. Aspect mode returns rectangles in the result
 * intent at once; blur mode saves the bitmap as a PNG, uploads it, and returns the local file Uri
 * and the remote key.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.common.imagecrop.ImageCropDecoder;
import com.garlanex.app.common.platform.oss.OssUploader;
import com.garlanex.app.common.platform.oss.UploadParam;
import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.ui.fragment.BlurImageFragment;
import com.garlanex.app.postereditor.ui.fragment.CutoutImageFragment;
import com.garlanex.app.postereditor.ui.fragment.ShapeImageFragment;
import com.garlanex.app.postereditor.utils.DimenUtils;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.RxSchedulers;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.remind.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;

public class ImageEditorActivity extends BaseActivity {
    public static final String EXTRA_CROP_RATIO = "cropRatio";
    public static final String EXTRA_REMOTE_PATH = "remote_path";
    public static final String EXTRA_ENABLE_SHAPE_CROP = "enableShapeCrop";
    public static final String EXTRA_SHAPE_CROP = "shapeCrop";
    public static final String EXTRA_SHAPE_CROP_SHAPE_ID = "shapeCrop_shapeId";

    /**
     * Result keys; the result intent is a copy of the launching intent, so launch extras such as
     * the remote path come back with these added.
     */
    public static final String EXTRA_IMAGE_RECT = "imageRect";
    public static final String EXTRA_CROP_RECT = "cropRect";
    public static final String EXTRA_SOURCE_URI = "sourceUri";
    public static final String EXTRA_IMAGE_WIDTH = "imageWidth";
    public static final String EXTRA_IMAGE_HEIGHT = "imageHeight";

    private static final String TAG = "ImageEditorActivity";
    /**
     * Values of editMode; MODE_BLUR is entered only from MODE_SHAPE, and back returns from it to
     * MODE_SHAPE.
     */
    private static final int MODE_ASPECT = 0;
    private static final int MODE_SHAPE = 1;
    private static final int MODE_BLUR = 2;

    private Uri sourceUri;
    /**
     * Initial crop rectangle from the launch extras; it is the cutout fragment's default rect when
     * no ratio is given, and the shape fragment's start rect when starting in shape mode.
     */
    private RectF cropRect = null;
    private boolean shapeCropEnabled;
    private Disposable disposable;

    private CutoutImageFragment cutoutFragment;
    private ShapeImageFragment shapeFragment;
    private BlurImageFragment blurFragment;
    private View aspectButton;
    private View shapeButton;
    private View blurButton;
    private View tabIndicator;
    private View cutoutTypeLayout;

    /**
     * Size of the decoded image bounds, set in LoadImageTask.onPostExecute and returned in the
     * aspect-mode result.
     */
    private int imageWidth;
    private int imageHeight;
    private int editMode;
    /**
     * Stays -1 when the extra is absent; only a value above 0 makes the cutout fragment use a
     * fixed ratio.
     */
    private float cropRatio;
    private LoadingDialog loadingDialog;
    private AlertDialog messageDialog;

    private MakaToolbar toolbar;
    /**
     * Remote path from the launch extras, copied into the saved ShapeCrop's picId.
     */
    private String remotePath;


    /**
     * Returns the longer screen side in pixels, used as the decode size limit; for example a
     * 1080x2340 display gives 2340 whatever the orientation.
     */
    private int getMaxScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return Math.max(dm.heightPixels, dm.widthPixels);
    }


    /**
     * Builds the result for the current mode; from the toolbar this runs only in aspect or blur
     * mode, because in shape mode the toolbar opens the blur step instead.
     */
    private void finishWithCropResult() {
        if (editMode == MODE_ASPECT) {
            RectF imageRect = cutoutFragment.getImageDisplayRect();
            RectF cropInScreen = cutoutFragment.getCropInScreen();
            // With no crop rect the image rect is returned as is; otherwise, for example, an image
            // shown at 50,120 with the crop at 30,100 is returned at 20,20.
            if (cropInScreen != null) {
                //将左上角移动到0，0
                imageRect.offset(-cropInScreen.left, -cropInScreen.top);
            }
            Intent intent = new Intent(getIntent());
            // Removes any incoming shape crop so the caller reads this as a plain rectangle crop.
            intent.removeExtra(EXTRA_SHAPE_CROP);
            intent.putExtra(EXTRA_IMAGE_RECT, imageRect);
            intent.putExtra(EXTRA_CROP_RECT, cropInScreen);
            intent.putExtra(EXTRA_SOURCE_URI, sourceUri);
            intent.putExtra(EXTRA_IMAGE_WIDTH, imageWidth);
            intent.putExtra(EXTRA_IMAGE_HEIGHT, imageHeight);
            setResult(RESULT_OK, intent);
            finish();
        } else if (editMode == MODE_SHAPE) {
            Bitmap bitmap = shapeFragment.getSourceBitmap(0);
            saveShapeCutoutImage(bitmap);
        } else if (editMode == MODE_BLUR) {
            // Blur mode saves the blurred bitmap asynchronously; the activity finishes only after
            // the save and upload succeed.
            Bitmap bitmap = blurFragment.getBlurredBitmap(0);
            saveShapeCutoutImage(bitmap);
        }
    }

    /**
     * Shows the cutout fragment over the shape fragment; the blur fragment is not touched here,
     * since it is hidden whenever this tab can be clicked.
     */
    private void showAspectCropMode() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(cutoutFragment);
        ft.hide(shapeFragment);
        // commitAllowingStateLoss lets the switch go through even if the state has already been
        // saved, instead of throwing.
        ft.commitAllowingStateLoss();
        editMode = MODE_ASPECT;
        aspectButton.setSelected(true);
        shapeButton.setSelected(false);
        blurButton.setVisibility(View.GONE);
        // Posted so the button and indicator have been laid out before their positions are read;
        // for example left 40, width 200 and indicator width 60 give 40 + 100 - 30 = 110.
        tabIndicator.post(new Runnable() {
            @Override
            public void run() {
                tabIndicator.setTranslationX(aspectButton.getLeft() + aspectButton.getWidth() / 2 - tabIndicator.getWidth() / 2);
            }
        });
        toolbar.setRightText(getResources().getString(R.string.text_edit_done));
    }

    private void showShapeCropMode() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(cutoutFragment);
        ft.show(shapeFragment);
        ft.commitAllowingStateLoss();
        editMode = MODE_SHAPE;
        selectShapeTab();
    }

    /**
     * Selects the shape tab and sets the toolbar to "next", because in shape mode the right text
     * leads to the blur step rather than finishing.
     */
    private void selectShapeTab() {
        shapeButton.setSelected(true);
        aspectButton.setSelected(false);
        blurButton.setVisibility(View.GONE);
        toolbar.setRightText(getString(R.string.text_edit_next));
        tabIndicator.post(new Runnable() {
            @Override
            public void run() {
                tabIndicator.setTranslationX(shapeButton.getLeft() + shapeButton.getWidth() / 2 - tabIndicator.getWidth() / 2);
            }
        });
    }


    /**
     * Keeps one dialog and replaces its message each time, so repeated calls do not stack dialogs.
     */
    private void showMessageDialog(String message) {
        if (messageDialog == null) {
            messageDialog = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .show();
        }
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.dismiss();
        messageDialog.setMessage(message);
        messageDialog.show();
    }

    /**
     * Blur on copies the shape fragment's current bitmap into the blur fragment and shows it,
     * hides the tab group and sets the toolbar to "done". Blur off hides it again and restores the
     * shape tab only when editMode is already MODE_SHAPE.
     */
    private void setBlurMode(boolean enable) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (enable) {
            // A null bitmap leaves the blur fragment with whatever source it had before.
            Bitmap bitmap = shapeFragment.getSourceBitmap(0);
            if (bitmap != null) {
                blurFragment.applySourceBitmap(bitmap);
            }
            ft.show(blurFragment);
            editMode = MODE_BLUR;
            blurButton.setVisibility(View.VISIBLE);
            blurButton.setSelected(true);
            findViewById(R.id.cutoutTypeGroup).setVisibility(View.GONE);
            toolbar.setRightText(getResources().getString(R.string.text_edit_done));

            // Centres the indicator under the whole tab layout; for example a 600 px layout and a
            // 60 px indicator give 300 - 30 = 270.
            tabIndicator.setTranslationX(cutoutTypeLayout.getWidth() / 2 - tabIndicator.getWidth() / 2);
        } else {
            ft.hide(blurFragment);
            findViewById(R.id.cutoutTypeGroup).setVisibility(View.VISIBLE);
            if (editMode == MODE_SHAPE) {
                selectShapeTab();
            }
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_editor;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(this);
        toolbar = findViewById(com.garlanex.store.R.id.toolbar);
        toolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right toolbar text advances shape mode to blur mode; in aspect and blur mode
                // it finishes with the result.
                if (editMode == MODE_SHAPE) {
                    setBlurMode(true);
                } else {
                    finishWithCropResult();
                }
            }
        });
        toolbar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Bundle bundle = getIntent().getExtras();
        String shapeCropShapeId = null;
        ShapeImageFragment.ShapeCrop shapeCrop = null;
        if (bundle != null) {
            sourceUri = (Uri) bundle.getParcelable(EXTRA_SOURCE_URI);
            cropRect = bundle.getParcelable(EXTRA_CROP_RECT);
            // -1 marks "no ratio"; startWithCropRatio puts the extra only when the ratio is above
            // 0.
            cropRatio = bundle.getFloat(EXTRA_CROP_RATIO, -1);
            shapeCropEnabled = bundle.getBoolean(EXTRA_ENABLE_SHAPE_CROP, false);
            remotePath = bundle.getString(EXTRA_REMOTE_PATH);
            shapeCrop = bundle.getParcelable(EXTRA_SHAPE_CROP);
            shapeCropShapeId = bundle.getString(EXTRA_SHAPE_CROP_SHAPE_ID);
        }
        cutoutFragment = (CutoutImageFragment) getSupportFragmentManager().findFragmentById(R.id.frag_cutout_image);
        shapeFragment = (ShapeImageFragment) getSupportFragmentManager().findFragmentById(R.id.frag_shape_image);
        blurFragment = (BlurImageFragment) getSupportFragmentManager().findFragmentById(R.id.frag_blur_image);
        // Loading is asynchronous; for a local Uri, onPostExecute runs on the main thread after
        // initView returns, so it sees the editMode set further down.
        setImageUri(sourceUri);
        shapeButton = findViewById(R.id.btnShapeCutout);
        aspectButton = findViewById(R.id.btnAspectCutout);
        blurButton = findViewById(R.id.btnBlurEdge);
        cutoutTypeLayout = findViewById(R.id.cutoutTypeLayout);
        // Without shape crop enabled the tab row is hidden, so the user stays in aspect mode.
        cutoutTypeLayout.setVisibility(shapeCropEnabled ? View.VISIBLE : View.GONE);
        shapeButton.setOnClickListener(this);
        aspectButton.setOnClickListener(this);
        tabIndicator = findViewById(R.id.tabIndicator);
        // Shape mode is chosen when either a ShapeCrop or a bare shape id was passed; the
        // ShapeCrop's id wins if both are present.
        if (shapeCrop == null && shapeCropShapeId == null) {
            showAspectCropMode();
        } else {
            shapeFragment.setSelectedShapeId(shapeCrop != null ? shapeCrop.shapeId : shapeCropShapeId);
            showShapeCropMode();
        }
        // Hides the blur fragment and shows the tab group at start; editMode is never MODE_SHAPE's
        // blur step yet, so only the shape tab is re-selected when shape mode was chosen.
        setBlurMode(false);
    }

    @Override
    public void onBackPressed() {
        // Back from blur returns to shape mode; editMode is set first because setBlurMode(false)
        // re-selects the shape tab only in MODE_SHAPE.
        if (editMode == MODE_BLUR) {
            editMode = MODE_SHAPE;
            setBlurMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.btnAspectCutout) {
            showAspectCropMode();
        } else if (resId == R.id.btnShapeCutout) {
            showShapeCropMode();
        } else {
            super.onClick(v);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending save and upload, so its callbacks do not run against a destroyed
        // activity.
        DisposableUtils.dispose(disposable);
    }

    /**
     * Decodes the image off the main thread. Its fields are set when the task is created on the
     * main thread, and bounds is filled by the decoder and read in onPostExecute.
     */
    private class LoadImageTask extends AsyncTask<Uri, Void, Bitmap> {
        int maxSize = ImageEditorActivity.this.getMaxScreenSize();
        Context appContext = ImageEditorActivity.this.getApplicationContext();
        Rect bounds = new Rect();
        int sampleSize = 0;

        public LoadImageTask() {
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            // Decodes the image scaled to fit within maxSize, writing the image bounds into
            // bounds.
            return ImageCropDecoder.decodeBitmap(params[0], appContext, maxSize, bounds, false);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed decode shows a toast and closes the editor without setting a result.
            if (result != null) {
                imageWidth = bounds.width();
                imageHeight = bounds.height();
                if (cropRatio > 0) {
                    cutoutFragment.loadImageWithRatio(sourceUri, result, new RectF(bounds), sampleSize, cropRatio);
                } else {
                    cutoutFragment.loadImageWithDefaultRect(sourceUri, result, new RectF(bounds), sampleSize, cropRect);
                }
                if (shapeCropEnabled) {
                    // The incoming crop rect is passed to the shape fragment only when starting in
                    // shape mode, and is dropped if it does not fit inside the decoded bounds. For
                    // example, bounds 0,0,1000,800 and a crop of 100,100,1200,700 give null,
                    // because 1200 is past 1000.
                    RectF cr = editMode == MODE_SHAPE ? cropRect : null;
                    if (cr != null && !bounds.contains((int) cr.left, (int) cr.top, (int) cr.right, (int) cr.bottom)) {
                        cr = null;
                    }
                    shapeFragment.setImage(sourceUri, result, new RectF(bounds), sampleSize, cr);
                }
            } else {
                ToastUtil.showText(getString(R.string.text_get_image_fail));
                finish();
            }
        }
    }


    /**
     * Builds the result intent first, with the image and crop rects both covering the whole bitmap
     * and the shape crop tagged with remotePath. It then writes the bitmap to a PNG in the image
     * cache dir and uploads it, and delivers the intent only when both steps succeed.
     */
    private void saveShapeCutoutImage(final Bitmap cropBitmap) {
        Intent intent = new Intent(getIntent());
        RectF imageRect = new RectF(0, 0, cropBitmap.getWidth(), cropBitmap.getHeight());
        intent.putExtra(ImageEditorActivity.EXTRA_IMAGE_RECT, imageRect);
        RectF cropRect = new RectF(imageRect);
        intent.putExtra(ImageEditorActivity.EXTRA_CROP_RECT, cropRect);
        intent.putExtra(ImageEditorActivity.EXTRA_IMAGE_WIDTH, (int) imageRect.width());
        intent.putExtra(ImageEditorActivity.EXTRA_IMAGE_HEIGHT, (int) imageRect.height());
        ShapeImageFragment.ShapeCrop shapeCrop = shapeFragment.getShapeCrop();
        shapeCrop.picId = remotePath;
        intent.putExtra(ImageEditorActivity.EXTRA_SHAPE_CROP, shapeCrop);

        Observable.just(cropBitmap)
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        File magazinePath = CacheDirProvider.getInstance().getDirectory("image");
                        String id = DimenUtils.generateId();
                        String name = id + ".png";

                        File file = new File(magazinePath, name);
                        // The source Uri is set before writing; if the write or upload fails, the
                        // intent is never delivered, so this value has no effect.
                        intent.putExtra(ImageEditorActivity.EXTRA_SOURCE_URI, Uri.fromFile(file));

                        FileOutputStream out = new FileOutputStream(file);
                        boolean saved;
                        try {
                            // PNG is lossless, so the quality value of 100 does not change the
                            // output.
                            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally {
                            out.close();
                        }
                        // Null is returned when compression or the upload fails, and onNext then
                        // shows a failure toast instead of finishing.
                        if (saved) {
                            UploadParam upp = UploadParam.fromPNGFile("image/" + name, file.getAbsolutePath());
                            if (OssUploader.getInstance().upload(upp, null)) {
                                // The uploaded object's key becomes the new remote path in the
                                // result.
                                intent.putExtra(EXTRA_REMOTE_PATH, upp.key);
                                return file.getAbsolutePath();
                            } else {
                                Logger.info(TAG, "上传失败：");
                            }
                        }
                        return null;
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(final Disposable disposable) throws Exception {
                        // Cancelling the loading dialog disposes the subscription, so a later
                        // upload result is not delivered.
                        loadingDialog.show(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                DisposableUtils.dispose(disposable);
                            }
                        });

                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can dispose it.
                        disposable = d;
                    }

                    @Override
                    public void onNext(String file) {
                        Logger.debug(TAG, "saveShapeCutoutImage$onNext:file=" + file);
                        loadingDialog.dismiss();
                        if (file != null) {
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.show("保存图片失败！");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.show("保存图片失败");
                        // Sends the exception to the crash reporting library without crashing.
                        CrashReport.postCatchedException(e);
                        Logger.debug(TAG, "saveShapeCutoutImage", e);

                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * A null Uri only shows a message dialog; the editor stays open with no image.
     */
    private void setImageUri(final Uri uri) {
        if (uri == null) {
            showMessageDialog("Uri is null");
            return;
        }
        Logger.info(TAG, "setImageUri: " + uri);
        // A "http" prefix covers both http and https; such images are downloaded to a local file
        // before decoding.
        if (uri.toString().startsWith("http")) {
            Logger.info(TAG, "setImageUri: is remove url");
            loadingDialog.show((DialogInterface.OnCancelListener) null);
            ProjectFiles.download(uri.toString(), new ResourceCallback<File>() {
                @Override
                public void onComplete(File f) {
                    loadingDialog.dismiss();
                    if (f == null) {
                        onError("", 0);
                    } else {
                        LoadImageTask loadImageTask = new LoadImageTask();
                        Uri uriFile = Uri.fromFile(f);
                        // Stores the downloaded file's path on the intent, so it is carried into
                        // the result intents, which copy getIntent().
                        getIntent().putExtra("file", f.getAbsolutePath());
                        loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uriFile);
                    }
                }

                @Override
                public void onError(String url, int errorCode) {
                    loadingDialog.dismiss();
                    Logger.info(TAG, "setImageUri:loadFile->onError:" + uri);
                    // 0 is RESULT_CANCELED.
                    setResult(0);
                    ToastUtil.show(R.string.text_image_donwload_failed);
                    finish();
                }
            });
        } else {
            LoadImageTask loadImageTask = new LoadImageTask();
            loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        }
    }

    /**
     * Targets this activity with the caller's own extras; request code 0 starts it without waiting
     * for a result, and the same holds for each start method below.
     */
    public static void startWithIntent(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, ImageEditorActivity.class);
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startWithCropRatio(Activity activity, Uri uri, String remotePath, float cropRatio, int requestCode) {
        Intent intent = new Intent(activity, ImageEditorActivity.class);
        intent.putExtra(EXTRA_REMOTE_PATH, remotePath);
        intent.putExtra(EXTRA_SOURCE_URI, uri);
        // The ratio extra is left out when it is not positive, so the editor reads its default of
        // -1.
        if (cropRatio > 0) {
            intent.putExtra(EXTRA_CROP_RATIO, cropRatio);
        }
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startWithCropRect(Activity activity, Uri uri, String remotePath, RectF cropRect, int requestCode) {
        Intent intent = new Intent(activity, ImageEditorActivity.class);
        intent.putExtra(EXTRA_REMOTE_PATH, remotePath);
        intent.putExtra(EXTRA_SOURCE_URI, uri);
        if (cropRect != null) {
            intent.putExtra(EXTRA_CROP_RECT, cropRect);
        }
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startWithShapeCropEnabled(Activity activity, Uri uri, String remotePath, RectF cropRect, boolean enableShapeCrop, int requestCode) {
        Intent intent = new Intent(activity, ImageEditorActivity.class);
        intent.putExtra(EXTRA_REMOTE_PATH, remotePath);
        intent.putExtra(EXTRA_SOURCE_URI, uri);
        intent.putExtra(EXTRA_ENABLE_SHAPE_CROP, enableShapeCrop);
        if (cropRect != null) {
            intent.putExtra(EXTRA_CROP_RECT, cropRect);
        }
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * shapeCrop must be non-null. Its crop is sent as left/top/right/bottom; for example left 10,
     * top 20, width 100, height 50 give the rect 10,20,110,70.
     */
    public static void startWithShapeCrop(Activity activity, Uri uri, ShapeImageFragment.ShapeCrop shapeCrop, int requestCode) {
        Intent intent = new Intent(activity, ImageEditorActivity.class);
        intent.putExtra(EXTRA_REMOTE_PATH, shapeCrop.picId);
        intent.putExtra(EXTRA_SOURCE_URI, uri);
        intent.putExtra(EXTRA_ENABLE_SHAPE_CROP, true);
        intent.putExtra(EXTRA_CROP_RECT, new RectF(shapeCrop.cropLeft, shapeCrop.cropTop, shapeCrop.cropLeft + shapeCrop.cropWidth, shapeCrop.cropTop + shapeCrop.cropHeight));
        intent.putExtra(EXTRA_SHAPE_CROP, shapeCrop);
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

}
