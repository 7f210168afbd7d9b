/*
 * Shows a QR code for a URL passed in the launching intent and lets the user save it to storage.
 * onCreate inflates the layout and looks up the image view. It then encodes the URL into a bitmap
 * kept in qrBitmap, and a missing or empty URL closes the screen at once. The save button asks for
 * the storage write permission and writes the bitmap on a background thread. The result comes back
 * through saveHandler, which clears the saving flag and shows a toast.
 */
package com.garlanex.store.ui.category;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.garlanex.app.util.file.FileUtil;
import com.garlanex.app.util.imagecache.QrCodeEncoder;
import com.runtime.permission.PermissionCallback;
import com.runtime.permission.PermissionHelper;
import com.garlanex.store.R;

public class QRCodeNewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";

    private ImageView qrCodeImage;
    private Bitmap qrBitmap = null;
    private boolean saving = false;

    /**
     * Created without a Looper, so it binds to the thread that builds the activity's fields, the
     * main thread. The worker thread's result therefore reaches the saving flag and the toast on
     * that thread.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            saving = false;
            // what is 0 when FileUtil.saveBitmap returned true and 1 otherwise; any value other
            // than 0 takes the failure branch.
            if (msg.what == 0) {
                ToastUtils.showShort("保存成功");
            }else {
                ToastUtils.showShort("保存失败");
            }
        }
    };

    public String getQrCodeUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    protected void initData() {
        String url = getQrCodeUrl();
        // Both null and "" end the activity before encoding, so qrBitmap stays null only in an
        // activity that is already finishing.
        if (url == null || url.length() == 0) {
            finish();
            return;
        }
        qrBitmap = QrCodeEncoder.createQrCodeBitmap(url);
        qrCodeImage.setImageBitmap(qrBitmap);
    }

    protected void initView() {
        qrCodeImage = findViewById(R.id.qrcodeImage);
    }

    public static void open(Activity context, String url) {
        Intent intent = new Intent(context, QRCodeNewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // initView must run first, because initData writes the bitmap into qrCodeImage and would
        // otherwise hit a null field.
        initView();
        initData();
    }


    public void onDownLoadNative(View view) {
        PermissionHelper.getInstance().request(QRCodeNewActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // saving stays true from thread start until saveHandler handles the
                        // result, so repeated taps in between start no second write.
                        if (!saving) {
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // Runs off the main thread so a slow disk write does not block
                                    // the UI; the outcome goes back as a Message instead of
                                    // touching views here.
                                    boolean save = FileUtil.saveBitmap(QRCodeNewActivity.this, qrBitmap);
                                    Message message = new Message();
                                    if (save) {
                                        message.what = 0;
                                    } else {
                                        message.what = 1;
                                    }
                                    saveHandler.sendMessage(message);
                                }
                            }.start();
                            saving = true;
                        } else {
                            ToastUtils.showShort("拒绝外部存储权限会导致该功能无法使用，请在手机设置中打开exampleapp的存储权");
                        }
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
    }
}
