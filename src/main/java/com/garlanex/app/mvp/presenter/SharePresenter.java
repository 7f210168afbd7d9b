package com.garlanex.app.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garlanex.app.mvp.view.ShareView2;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.share.ShareCallback;
import com.garlanex.app.util.share.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a link or an image to one platform through ShareHelper, or hands title and link to the system's share
 * sheet ("other"). The view's waiting dialog shows while a share runs; cancelling it stops waiting. With the
 * chooser grid hidden (one platform, shared at once) a failure is also told by a toast, as nothing is left to
 * pick another platform from.
 */
public class SharePresenter implements ShareCallback.ShareListener {
    private final Activity activity;
    private ShareView2 view;
    private ShareHelper shareHelper;
    private boolean gridVisible = true;

    public SharePresenter(Activity activity, ShareView2 view) {
        this.activity = activity;
        this.view = view;
    }

    public void init() {
        shareHelper = new ShareHelper(activity);
        shareHelper.setShowDialog(false);
        shareHelper.setShareListener(this);
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    /** A link when there is one (with description and thumbnail), else the thumbnail as an image with the title. */
    public void shareTo(SHARE_MEDIA media, String url, String title, String description, String thumbUrl) {
        if (TextUtils.isEmpty(url)) {
            shareWithThumb(media, title, thumbUrl);
            return;
        }
        showWaiting();
        shareHelper.shareLink(media, url, description, title, thumbUrl);
    }

    public void shareWithThumb(SHARE_MEDIA media, String title, String thumbUrl) {
        showWaiting();
        shareHelper.share(media, title, thumbUrl);
    }

    public void shareOther(String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    private void showWaiting() {
        if (view != null) {
            view.showDialog(dialog -> stop());
        }
    }

    /** Stops waiting for the share in flight: its dialogs close. */
    public void stop() {
        if (view != null) {
            view.hideDialog();
        }
        if (shareHelper != null) {
            shareHelper.hideDialog();
        }
    }

    public void release() {
        stop();
        view = null;
        shareHelper = null;
    }

    @Override
    public void onShareSuccess() {
        if (view != null) {
            view.hideDialog();
            view.onShareSuccess();
        }
    }

    @Override
    public void onShareFail(String msg) {
        if (!gridVisible) {
            ToastUtil.showToast(msg);
        }
        if (view != null) {
            view.hideDialog();
            view.onShareFail(msg);
        }
    }
}
