/*
 * Crop screen that loads an image, shows it under a fixed-ratio crop frame and returns where the
 * image sits relative to the chosen crop. A caller starts it with startWithRemotePath or
 * startWithInRect, which put the source Uri, an optional crop or inner rect, and the display rect
 * and rotation into the intent. initView reads these back; loadImageUri downloads http sources to
 * a file first, then CropBitmapLoader decodes on the AsyncTask pool. onPostExecute derives a crop
 * rect from the inner rect when none was given and hands everything to applyLoadedImage, which
 * sets the crop ratio and rotates the container. Confirming returns imageRect, cropRect and the
 * decoded size with RESULT_OK.
 */
package com.garlanex.app.postereditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.common.imagecrop.ImageCropDecoder;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.ui.view.CanvasCropView;
import com.garlanex.app.postereditor.ui.view.CanvasOverlayView;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.remind.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 图片加载到 CropView ，初始裁剪框 为图片显示区域，用户滑动后，返回图片和相对于原图的裁剪区域
 */
public class ImageCanvasEditorActivity extends AppCompatActivity {
    private static final String TAG = "ImageCanvasEditorActivity";

    @BindView(R.id.crop_view)
    CanvasCropView mCropView;
    @BindView(R.id.overlay_view)
    CanvasOverlayView mOverlayView;
    @BindView(R.id.layout)
    FrameLayout mLayout;
    @BindView(com.garlanex.store.R.id.toolbar)
    MakaToolbar mToolbar;

    /**
     * Rect passed by startWithInRect; used only to derive cropRect when the caller gave none.
     */
    private RectF inRect;
    private Uri sourceUri;
    /**
     * Area the image occupies in the caller's layout; with showRotate, its rotation in degrees, it
     * is applied to the container in applyLoadedImage.
     */
    private RectF showRect;
    private float showRotate;
    private AlertDialog messageDialog;
    private LoadingDialog loadingDialog;

    private String remotePath;
    /**
     * Crop area from the launch intent, or computed from inRect after decoding; null leaves the
     * decoded image's own aspect ratio in force.
     */
    private RectF cropRect = null;
    /**
     * Sent back in both results so the caller can tell which element the crop belongs to.
     */
    private int cropElementId;//裁剪元素ID
    public final static String EXTRA_IN_RECT = "inRect";
    public final static String EXTRA_CROP_ELEMENT_ID = "extra_crop_element_id";
    /**
     * The download subscription, disposed in onDestroy and when the loading dialog is cancelled.
     */
    private Disposable loadDisposable;
    //确定 得到的图片
    private int imageWidth;
    private int imageHeight;

    private int getScreenMaxSide() {
        // Longest screen side in pixels, passed to the decoder as maxDecodeSize: a 1080 x 2340
        // display gives 2340.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return Math.max(dm.heightPixels, dm.widthPixels);
    }

    private void setupCropOverlay() {
        // Sets up a fixed-ratio frame with a white 1 dp border, no grid and a rectangular dimmed
        // layer.
        mOverlayView.setFreestyleCropEnabled(false);
        mOverlayView.setDimmedColor(getResources().getColor(R.color.ucrop_color_default_dimmed));
        mOverlayView.setCircleDimmedLayer(false);

        mOverlayView.setShowCropFrame(true);
        mOverlayView.setCropFrameColor(Color.WHITE);
        mOverlayView.setCropFrameStrokeWidth(DensityUtil.dp2px(1.0F));

        mOverlayView.setShowCropGrid(false);
    }

    private void returnCropResult() {
        // Both rects come from the crop view. Offsetting the image by the crop's top-left makes it
        // relative to the crop: an image at (100, 200) with the crop at (150, 250) becomes (-50,
        // -50).
        RectF imageRect = getImageRect();
        RectF cropRect = getCropRect();
        if (cropRect != null) {
            imageRect.offset(-cropRect.left, -cropRect.top);
        }

        // Starts from a copy of the launch intent, so its extras travel back with the result,
        // including a "file" path stored there after a download.
        Intent intent = new Intent(getIntent());
        intent.removeExtra("shapeCrop");
        intent.putExtra("imageRect", imageRect);
        intent.putExtra("cropRect", cropRect);
        intent.putExtra("sourceUri", sourceUri);
        intent.putExtra("imageWidth", imageWidth);
        intent.putExtra("imageHeight", imageHeight);
        intent.putExtra(EXTRA_CROP_ELEMENT_ID, cropElementId);
        intent.putExtra("remote_path", getIntent().getStringExtra("remote_path"));
        setResult(RESULT_OK, intent);

        finish();
    }

    private void showErrorDialog(String msg) {
        // One dialog is built on first use and reused; every call dismisses it, swaps the message
        // and shows it again.
        if (messageDialog == null) {
            messageDialog = new AlertDialog.Builder(this)
                    .setMessage(msg)
                    .show();
        }
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.dismiss();
        messageDialog.setMessage(msg);
        messageDialog.show();
    }

    public RectF getCropRect() {
        return mCropView.getCropInScreen();
    }

    public RectF getImageRect() {
        return mCropView.getImageDisplayRect();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    protected void initView() {
        setupCropOverlay();
        loadingDialog = new LoadingDialog(this);
        // The toolbar's right-hand text confirms the crop and its back icon goes through
        // onBackPressed.
        mToolbar = (MakaToolbar) findViewById(com.garlanex.store.R.id.toolbar);
        mToolbar.setOnRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCropResult();
            }
        });
        mToolbar.setTitle("图片裁剪");
        mToolbar.hideGrayLine();
        mToolbar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        // Without extras every field keeps its default, so sourceUri stays null and loadImageUri
        // shows the "Uri is null" dialog.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sourceUri = extras.getParcelable("sourceUri");
            cropRect = extras.getParcelable("cropRect");
            inRect = extras.getParcelable(EXTRA_IN_RECT);
            remotePath = extras.getString("remote_path");
            showRect = extras.getParcelable("SHOW_RECT");
            showRotate = extras.getFloat("SHOW_ROTATE");
            cropElementId = extras.getInt(EXTRA_CROP_ELEMENT_ID);

        }


        // A tap on the crop view confirms just like the toolbar button.
        mCropView.setOnClickListener(v -> returnCropResult());

        loadImageUri(sourceUri);

    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, with the launch extras and element id but without the
        // imageRect, imageWidth and imageHeight that confirming adds.
        Intent intent = new Intent(getIntent());
        intent.putExtra(EXTRA_CROP_ELEMENT_ID, cropElementId);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_canvas_editor);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a download still running when the screen goes away.
        DisposableUtils.dispose(loadDisposable);
    }

    private void loadImageUri(Uri uri) {
        if (uri == null) {
            showErrorDialog("Uri is null");
            return;
        }

        Logger.debug(TAG, "setImageUri: " + uri);

        // Any Uri whose text starts with "http", https included, is downloaded first; other Uris
        // are decoded directly.
        if (uri.toString().startsWith("http")) {
            Logger.debug(TAG, "setImageUri: is remove url");
            ProjectFiles.downloadFile(uri.toString()).subscribe(new Observer<File>() {
                @Override
                public void onSubscribe(Disposable d) {
                    loadDisposable = d;
                    // Cancelling the loading dialog disposes the download.
                    loadingDialog.show(dialogInterface ->
                            DisposableUtils.dispose(loadDisposable)
                    );
                }

                @Override
                public void onNext(File file) {
                    loadingDialog.dismiss();
                    if (file == null) return;
                    CropBitmapLoader cropBitmapLoader = new CropBitmapLoader();
                    Uri url = Uri.fromFile(file);
                    // The downloaded path is stored on the launch intent, which returnCropResult
                    // and onBackPressed both copy into their results.
                    getIntent().putExtra("file", file.getAbsolutePath());
                    cropBitmapLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                }

                @Override
                public void onError(Throwable e) {
                    loadingDialog.dismiss();
                    Logger.debug(TAG, "setImageUri:loadFile->onError:" + uri);
                    // A failed download ends the screen with RESULT_CANCELED, the only cancelled
                    // result this class sets.
                    setResult(RESULT_CANCELED);
                    finish();

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            CropBitmapLoader cropBitmapLoader = new CropBitmapLoader();
            cropBitmapLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        }
    }

    //获取裁剪bitmap
    private class CropBitmapLoader extends AsyncTask<Uri, Void, Bitmap> {
        /**
         * Computed when the task object is created, before doInBackground runs.
         */
        int maxDecodeSize = getScreenMaxSide();
        Context appContext = getApplicationContext();
        /**
         * Filled by the decoder; its width and height become imageWidth and imageHeight, and it is
         * passed to applyLoadedImage as the original rect.
         */
        Rect cropBounds = new Rect();
        int reserved = 0;

        @Override
        protected Bitmap doInBackground(Uri... uris) {
            // The Uri, application context, size bound and bounds rect go to ImageCropDecoder,
            // with false as its last argument.
            return ImageCropDecoder.decodeBitmap(
                    uris[0],
                    appContext, maxDecodeSize,
                    cropBounds,
                    false
            );
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                imageWidth = cropBounds.width();
                imageHeight = cropBounds.height();
                // A crop rect is computed only when the caller gave an inner rect but no crop
                // rect. The inputs are the decoded size, showRect's width and height, and the
                // inner rect's position and size.
                if (cropRect == null && inRect != null) {
                    //单独处理 rect 为空的时候
                    cropRect = EditorHelper.computeRectTransform(
                            imageWidth, imageHeight,
                            showRect.width(), showRect.height(),
                            inRect.left, inRect.top, inRect.width(), inRect.height()
                    );

                }
                applyLoadedImage(sourceUri, bitmap,
                        new RectF(cropBounds),
                        0, cropRect, showRect, showRotate
                );
            } else {
                // A null bitmap shows a failure toast and closes the screen without setting a
                // result.
                ToastUtil.show(getString(R.string.text_get_image_fail));
                finish();
            }
        }
    }

    /**
     * Carries no data; posting it on the event bus signals that an image is being applied.
     */
    public static class EmptyCropListener {

    }

    public void applyLoadedImage(
            Uri uri,
            Bitmap bitmap,
            RectF originWithRect,
            int originTransformDegree,
            final RectF cropRect, RectF showRect, float showRotate
    ) {
        // Posted before the view check, so subscribers hear it even when mCropView is null.
        EventBus.getInstance().post(new EmptyCropListener());

        if (mCropView == null) {
            return;
        }

        mCropView.setSourceImage(bitmap, originWithRect, originTransformDegree);

        if (cropRect != null) {
            mCropView.setShowRect(showRect);
            mOverlayView.setShowRect(showRect);

            mOverlayView.setShowRectRotate(showRotate);
            // The container rotates about the centre of the display rect, so the image keeps its
            // angle from the caller's layout.
            mLayout.setPivotX(showRect.centerX());
            mLayout.setPivotY(showRect.centerY());
            mLayout.setRotation(showRotate);


            // The aspect ratio is crop width over height: a 300 x 150 crop gives 2.0, which fixes
            // both the frame and the crop view.
            float ratio_d = (cropRect.right - cropRect.left) / (cropRect.bottom - cropRect.top);
            mOverlayView.setTargetAspectRatio(ratio_d);
            mCropView.setCropRatio(ratio_d);
            mCropView.setDefaultCropRect(cropRect);
        } else {
            // Without a crop rect, the ratio comes from the decoded bounds: 800 x 600 gives about
            // 1.333.
            mOverlayView.setTargetAspectRatio(originWithRect.width() / originWithRect.height());
            mCropView.setCropRatio(originWithRect.width() / originWithRect.height());
        }
    }

    public static void startWithRemotePath(AppCompatActivity activity,
                                           Uri originData,
                                           String remotePath,
                                           RectF rectF,
                                           RectF showRect,
                                           int requestCode,
                                           float showRotate,
                                           int cropElementId
    ) {
        Intent intent = new Intent(activity, ImageCanvasEditorActivity.class);
        intent.putExtra("remote_path", remotePath);
        intent.putExtra("sourceUri", originData);
        // The crop rect is optional; without it, the screen uses the image's own ratio.
        if (rectF != null) {
            intent.putExtra("cropRect", rectF);
        }
        intent.putExtra("SHOW_RECT", showRect);
        intent.putExtra(ImageCanvasEditorActivity.EXTRA_CROP_ELEMENT_ID, cropElementId);
        intent.putExtra("SHOW_ROTATE", showRotate);
        // A request code of 0 starts the screen without asking for a result, so the caller
        // receives nothing back.
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        }else{
            activity.startActivity(intent);
        }
    }

    public static void startWithInRect(AppCompatActivity activity,
                                       Uri uri,
                                       RectF rectF,
                                       RectF showRect,
                                       int requestCode,
                                       float showRotate
    ) {
        Intent intent = new Intent(activity, ImageCanvasEditorActivity.class);
        intent.putExtra("sourceUri", uri);
        // Passed as the inner rect, from which a crop rect is computed after decoding.
        if (rectF != null) {
            intent.putExtra(EXTRA_IN_RECT, rectF);
        }
        // Here the remote path is simply the Uri's own text.
        intent.putExtra("remote_path", uri.toString());
        intent.putExtra("SHOW_RECT", showRect);
        intent.putExtra("SHOW_ROTATE", showRotate);
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        }else{
            activity.startActivity(intent);
        }
    }

}
