package com.garlanex.app.mvp.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.R;
import com.garlanex.app.mvp.view.SaveLocalView;
import com.garlanex.app.neteditor.MakaDownloadUtil;
import com.garlanex.app.store.ui.fragment.SavePosterRemindFragment;

import javax.inject.Inject;

/**
 * Saves a work to the album from the save dialog (its arguments hold the project under "data"). A
 * poster is saved here, its pages downloaded as PNG (HD) or JPG (mobile); the
 * downloader's LoadingProgressEvents tell the dialog when it is done. Any other work (H5 as video) is
 * handed to the opener's SaveClickListener, which exports it at the chosen quality.
 */
public class SaveLocalPresenter {
    private final Activity activity;
    private SaveLocalView view;
    private MyProjectModel project;

    @Inject
    public SaveLocalPresenter(Activity activity) {
        this.activity = activity;
    }

    public void attachView(SaveLocalView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void detachView() {
        detach();
    }

    /** Reads the arguments and fills the dialog for a poster or for a video. */
    public void init(Bundle arguments) {
        project = arguments.getParcelable("data");
        if (view == null) {
            return;
        }
        boolean poster = isPoster();
        view.setTitle(activity.getString(poster ? R.string.appstore_save_poster_title : R.string.appstore_save_video_title));
        view.setMessage(activity.getString(poster ? R.string.appstore_save_poster_mobile : R.string.appstore_save_video_mobile));
        view.setSubtitleVisibility(poster ? View.VISIBLE : View.GONE);
        view.setPosterHintVisibility(poster ? View.VISIBLE : View.GONE);
        view.setVideoHintVisibility(poster ? View.GONE : View.VISIBLE);
    }

    public void initData(Bundle arguments) {
        init(arguments);
    }

    /** The HD save. */
    public void savePoster(SavePosterRemindFragment.SaveClickListener listener, Dialog dialog) {
        save(listener, dialog, true);
    }

    /** The ordinary (mobile) save. */
    public void saveVideo(SavePosterRemindFragment.SaveClickListener listener, Dialog dialog) {
        save(listener, dialog, false);
    }

    public void saveHD(SavePosterRemindFragment.SaveClickListener listener, Dialog dialog) {
        savePoster(listener, dialog);
    }

    public void saveMobile(SavePosterRemindFragment.SaveClickListener listener, Dialog dialog) {
        saveVideo(listener, dialog);
    }

    private void save(SavePosterRemindFragment.SaveClickListener listener, Dialog dialog, boolean hd) {
        if (project == null) {
            return;
        }
        if (isPoster() && activity instanceof AppCompatActivity) {
            MakaDownloadUtil.INSTANCE.downloadPic((AppCompatActivity) activity, project.getUid(), project.getWorkId(), hd ? "png" : "jpg");
        } else if (listener != null) {
            if (hd) {
                listener.onHDSave(dialog);
            } else {
                listener.onMobileSave(dialog);
            }
        }
    }

    private boolean isPoster() {
        return project != null && "poster".equals(project.getType());
    }
}
