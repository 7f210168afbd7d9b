/*
 * Runs the video half of a save on a TaskRunner, with all state shared through the
 * EditorSavePresenter. The background step decides whether a compile is needed. For a new video it
 * checks readiness, prepares the music and builds a VideoComposer. The result step then either
 * reports the stored video path at once or attaches a CompileResultListener to the composer. When
 * the presenter's view is null, the result step does nothing.
 */
package com.garlanex.app.postereditor.presenter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.common.base.utils.SLSUtil;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.utils.TaskRunner;
import com.blankj.utilcode.util.ActivityUtils;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.video.utils.compile.TimelineHolder;
import com.garlanex.app.videoedit.compose.VideoComposer;
import com.garlanex.app.video.utils.VideoUtils;

class VideoCompileCallback implements TaskRunner.TaskCallback<EditorSavePresenter, Boolean> {
    final Context context;
    final boolean isPurchase;
    final boolean isFromPlay;
    final EditorSavePresenter presenter;
    /**
     * Stays null unless doInBackground built a composer, and onResult branches on it.
     */
    private VideoComposer compileHelper;

    VideoCompileCallback(EditorSavePresenter presenter,
                         Context context, boolean isPurchase, boolean isFromPlay) {
        this.presenter = presenter;
        this.context = context;
        this.isPurchase = isPurchase;
        this.isFromPlay = isFromPlay;
    }

    @Override
    public void onCancel() {
        // Reads the flag saveAsVideo sets to true.
        if (presenter.showProgress) {
            presenter.view.hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (presenter.view == null) {
            return;
        }
        ToastUtil.showToast("视频编译出错，请重试");
    }

    @Override
    public Boolean doInBackground(EditorSavePresenter... params) {
        if (presenter.model == null) return false;

        // A clean model means nothing has changed, so no composer is built and onResult reports
        // presenter.videoPath.
        final boolean isCompile = presenter.model.isDirty();

        if (!isCompile) {
            return true;
        }

        boolean isReady = true;

        // Only new videos are composed. If the project is not ready the task returns false, but
        // compileHelper is still set.
        if (presenter.model.isNewVideo()) {
            isReady = VideoUtils.isReady(presenter.projectData);
            // Runs first so the model already carries the local music path when the composer is
            // built from it.
            presenter.prepareMusic();
            compileHelper = new VideoComposer(presenter.projectData, presenter.model, context, isPurchase);
        }
        return isReady;
    }

    @Override
    public void onResult(@Nullable Boolean result) {
        if (presenter.view == null) {
            return;
        }
        // Hidden before the model check, so loading clears even when the model was released.
        presenter.view.hideLoading();
        if (presenter.model == null) {
            return;
        }

        // The result value is not read: only whether a composer exists decides the branch.
        if (this.compileHelper == null) {
            if (ActivityUtils.getTopActivity() != null) {
                try {
                    EventTracker.getInstance().trackVideoEvent("new_video", presenter.model.getEventId(), true);
                } catch (Exception e) {
                }
            }
            presenter.model.setVideoPath(presenter.videoPath);
            presenter.view.showSaveResult(true, "保存成功", presenter.notifyOnFailure, SLSUtil.Level.debug);

            if (isFromPlay) {
                TimelineHolder.compileVideo(presenter.videoPath, presenter.model);
            } else {
                if (presenter.videoPathListener != null) {
                    presenter.videoPathListener.onVideoPath(presenter.videoPath);
                }
            }
        } else {
            // The listener reads isFromPlay and the presenter through this callback.
            this.compileHelper.setCallback(new CompileResultListener(this));
        }
    }
}
