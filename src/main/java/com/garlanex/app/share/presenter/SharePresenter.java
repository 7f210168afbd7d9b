package com.garlanex.app.share.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.common.dialog.ProgressDialog;
import com.garlanex.app.mvp.view.ShareView2;
import com.garlanex.app.newvideo.VideoExportPresenter;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.share.view.ShareView;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.share.ShareCallback;
import com.garlanex.app.util.share.ShareHelper;
import com.garlanex.app.video.export.ExportFileFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * Shares a work from its share screen: to WeChat friends or moments, QQ, Qzone or Weibo (channels 0
 * to 4) through ShareHelper, or its link through the system's share sheet; and exports it as a
 * video, rendered by the screen's VideoExportPresenter when its pages are ready, else by
 * ExportFileFactory's encoder screen. A template (TemplateShareActivity) shares the same ways, as
 * its image when it is of a special spec (long pages). The view's waiting dialog shows while a
 * share runs.
 */
public class SharePresenter implements ShareCallback.ShareListener {

    private static final SHARE_MEDIA[] CHANNELS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};

    private final Activity activity;
    private ShareView2 view;
    private ShareHelper shareHelper;
    private ExportFileFactory exportTask;
    private String coverUrl;
    private boolean specialSpec;
    private boolean multiPage;

    public SharePresenter(Activity activity, ShareView2 view) {
        this.activity = activity;
        this.view = view;
    }

    public void init() {
        shareHelper = new ShareHelper(activity);
        shareHelper.setShowDialog(false);
        shareHelper.setShareListener(this);
    }

    /** The cover the user picked for the work, sent as the thumbnail of its shares. */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /** The helper that takes the share SDKs' activity results (QQ, Weibo). */
    public ShareHelper getVideoExportHelper() {
        return shareHelper;
    }

    public ShareHelper getShareHandler() {
        return shareHelper;
    }

    public void setSpecialSpec(boolean specialSpec) {
        this.specialSpec = specialSpec;
    }

    /** A poster of several pages goes as its link: one image would show its first page only. */
    public void setMultiPage(boolean multiPage) {
        this.multiPage = multiPage;
    }

    public void share(int channel, TemplateModel template) {
        if (shareHelper == null || channel < 0 || channel >= CHANNELS.length) {
            return;
        }
        String image = TextUtils.isEmpty(coverUrl) ? template.getFirstImg() : coverUrl;
        showWaiting();
        if (specialSpec) {
            shareHelper.share(CHANNELS[channel], template.getTitle(), ApiUrl.getImageUrl(template.getFirstImg(), -1));
        } else {
            shareHelper.shareLink(CHANNELS[channel], template.getViewerUrl(), template.getDescription(), template.getTitle(),
                    ApiUrl.getImageUrl(image, 200));
        }
    }

    public void shareMore(String title, TemplateModel template) {
        shareMore(title, template.getViewerUrl());
    }

    /** A (one-page) poster goes as its image, other works as their link with title, description and cover. */
    public void share(int channel, MyProjectModel model) {
        if (shareHelper == null || channel < 0 || channel >= CHANNELS.length) {
            return;
        }
        SHARE_MEDIA media = CHANNELS[channel];
        String cover = TextUtils.isEmpty(coverUrl) ? model.getThumb() : coverUrl;
        if (TextUtils.isEmpty(cover)) {
            cover = model.getFirstImage();
        }
        showWaiting();
        if ("poster".equals(model.getType()) && !multiPage) {
            String image = TextUtils.isEmpty(model.getShowImageUrl()) ? cover : model.getShowImageUrl();
            shareHelper.share(media, model.getTitle(), ApiUrl.getImageUrl(image, -1));
        } else {
            shareHelper.shareLink(media, model.getShareLinkUrl(media), model.getDescription(), model.getTitle(),
                    ApiUrl.getImageUrl(cover, 200));
        }
    }

    /** The title and link of the work to the system's share sheet. */
    public void shareMore(String title, MyProjectModel model) {
        shareMore(title, model.getShareLinkUrl(null));
    }

    private void shareMore(String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * The work as an mp4 in the gallery. The screen's exporter renders it when its pages are ready
     * (its listener shows the progress); else the encoder screen does, with the dialog up until it
     * starts. Cancelling the dialog stops that export.
     */
    public void exportVideo(MyProjectModel model, Activity activity, VideoExportPresenter exporter, ProgressDialog dialog) {
        if (exporter != null && exporter.hasPrepared()) {
            if (dialog != null) {
                dialog.setMessage("0%");
                dialog.show();
            }
            exporter.start();
            return;
        }
        if (dialog != null) {
            dialog.setMessage("");
            dialog.show();
            dialog.setOnCancelListener(d -> {
                if (exportTask != null) {
                    exportTask.cancel();
                }
            });
        }
        exportTask = ExportFileFactory.create(activity, model);
        exportTask.setBitRate(model.getBitRate() > 0 ? model.getBitRate() : 2048000)
                .setStatusListener(new ExportFileFactory.ExportStatusListener() {
                    @Override
                    public void onExportStart() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onExportComplete(File videoFile) {
                        ExportFileFactory.scanFile(videoFile);
                        ToastUtil.showToast("导出完成");
                    }

                    @Override
                    public void onExportFailed(String reason) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtil.showToast(TextUtils.isEmpty(reason) ? "导出失败" : reason);
                    }
                }).start(activity);
    }

    private void showWaiting() {
        if (view != null) {
            view.showDialog(dialog -> {
                onPause();
                if (view instanceof ShareView) {
                    ((ShareView) view).onShareCancel();
                }
            });
        }
    }

    /** Stops waiting for the share in flight (the screen is left or comes back): its dialogs close. */
    public void onPause() {
        if (view != null) {
            view.hideDialog();
        }
        if (shareHelper != null) {
            shareHelper.hideDialog();
        }
    }

    public void release() {
        onPause();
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
        if (view != null) {
            view.hideDialog();
            view.onShareFail(msg);
        }
    }
}
