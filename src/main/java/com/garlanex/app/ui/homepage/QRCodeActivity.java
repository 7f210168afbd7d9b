/*
 * Shows a QR code that encodes the URL passed in the start intent, and saves it to storage on
 * request. open puts the URL into the intent, initView finds the image view, and initData encodes
 * the bitmap into it, so initView must run first. Saving happens on a worker thread. Its result is
 * posted to a Handler that shows a toast, and a flag stops repeated saves unless the last one
 * failed.
 */
package com.garlanex.app.ui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.util.file.FileUtil;
import com.garlanex.app.util.imagecache.QrCodeEncoder;
import com.garlanex.app.util.myproject.ImageViewNetwork;
import com.garlanex.app.util.remind.ToastUtil;

public class QRCodeActivity extends BaseActivity {
    public static final String KEY_URL = "url";
    public ImageViewNetwork mImageView = null;
    private Bitmap mBitmap = null;
    /**
     * True from the moment a save starts until a failed save resets it.
     */
    private boolean mIsDownLoad = false;//是否下载

    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, QRCodeActivity.class);
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }

    public String getQrCodeUrl() {
        return getIntent().getStringExtra(KEY_URL);
    }

    @Override
    protected void initData() {
        super.initData();
        String url = getQrCodeUrl();
        // A missing or empty URL ends the screen with a toast and creates no bitmap.
        if (url == null || url.length() == 0) {
            ToastUtil.showToast(R.string.maka_exception_data_please_try);
            finish();
            return;
        }

        // This bitmap is also what onDownLoadNative saves.
        mBitmap = QrCodeEncoder.createQrCodeBitmap(url);
        mImageView.setImageBitmap(mBitmap);

    }

    @Override
    protected void initView() {
        super.initView();
        mImageView = (ImageViewNetwork) findViewById(R.id.qrcodeImage);
    }

    public void onDownLoadNative(View view) {
        //保存图片
        if (!mIsDownLoad) {
            // The file write runs off the UI thread; only the Handler touches views.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    boolean snapSuccess = FileUtil.saveBitmap(QRCodeActivity.this, mBitmap);
                    Message msg = new Message();
                    // 0 means saved and 1 means failed; handleMessage branches on this code.
                    msg.what = snapSuccess ? 0 : 1;
                    mHandler.sendMessage(msg);
                }
            }.start();
            // Set as soon as the thread starts, not when it ends, so later taps only show the
            // already-saved message; a failed save clears it again so the user can retry.
            mIsDownLoad = true;
        } else {
            ToastUtil.showMessage(R.string.maka_qr_code_have_save);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, here the main
     * thread during activity construction, so the toasts run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtil.showMessage(R.string.maka_save_success);
            } else {
                mIsDownLoad = false;
                ToastUtil.showMessage(R.string.maka_save_fail_try_again);
            }
        }
    };
}
