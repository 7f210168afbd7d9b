/*
 * Shows a cutout PNG, given by file path, full-screen over a transparency-pattern background. The
 * background is a crop of a bundled pattern bitmap whose shape follows the image's aspect ratio
 * through AspectSizer. Tapping the download icon copies the file into the external pictures folder
 * and asks the media scanner to index it. Tapping the main layout or pressing back finishes with
 * RESULT_OK, which GrabCutActivity uses to reload the image.
 */
package com.garlanex.opencut.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.garlanex.opencut.R;
import com.garlanex.opencut.dialog.DialogSaveSuccess;
import com.garlanex.opencut.util.AspectSizer;

import java.io.File;

public class GrabCutPreviewActivity extends AppCompatActivity {

    private static final String EXTRA_PATH = "extra_path";
    private ImageView previewView;
    private ImageView downloadView;
    private FrameLayout mainLayout;

    private void finishWithResult() {
        // Always RESULT_OK with no data; the caller reads the path it stored itself.
        setResult(RESULT_OK);
        finish();
    }

    private void setupWindow() {
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏actionbar
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        if (getActionBar() != null)
            getActionBar().hide();
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void startPreview(Context context, String path) {
        Intent intent = new Intent(context, GrabCutPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
    }

    private void initView() {
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // Without an existing file the image, background and download button stay unset, and only
        // tap-to-close is wired.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            previewView = findViewById(R.id.iv_image);
            Bitmap origin = BitmapFactory.decodeFile(path);
            previewView.setImageBitmap(origin);
            Bitmap drawable = BitmapFactory.decodeResource(getResources(), R.mipmap.opencut_bg_transparent);
            // Height divided by width: an image 400 wide and 800 high gives 2.0.
            float widthHeightRatio = (float) origin.getHeight() / origin.getWidth();
            int[] wh = AspectSizer.fitSize(widthHeightRatio, drawable.getWidth(), drawable.getHeight());
            // Crops from the pattern's top-left corner; the size from AspectSizer must fit inside
            // the pattern bitmap, or createBitmap throws.
            Bitmap afterCreated = Bitmap.createBitmap(drawable, 0, 0, wh[0], wh[1]);
            previewView.setBackground(new BitmapDrawable(getResources(), afterCreated));
            downloadView = findViewById(R.id.iv_download);
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveToGallery(GrabCutPreviewActivity.this, path);
                }
            });
        }
        mainLayout = findViewById(R.id.fl_main);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.opencut_activity_grab_cut_preview);
        initView();
    }

    public static void startPreviewForResult(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, GrabCutPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    void saveToGallery(Context context, String path) {
        //保存
        File file = new File(PathUtils.getExternalPicturesPath(), "content_" + System.currentTimeMillis() + ".png");
        // A failed copy returns quietly, with no dialog.
        if (!FileUtils.copy(path, file.getAbsolutePath())) {
            return;
        }
        if (context != null) {
            //通知相册更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            DialogSaveSuccess.newInstance().show(getSupportFragmentManager(), "DialogSaveSuccess");
        }
    }
}
