/*
 * Applies the outcome of a VideoComposer run started by VideoCompileCallback, reading all state
 * through that callback's presenter. On success it tracks the event, stores the new path on the
 * presenter and its model, and reports success to the view. It then passes the path on to exactly
 * one place. On failure it tracks the event as failed and reports failure.
 */
package com.garlanex.app.postereditor.presenter;

import com.common.base.utils.SLSUtil;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.blankj.utilcode.util.ActivityUtils;
import com.garlanex.app.video.utils.compile.TimelineHolder;
import com.garlanex.app.videoedit.compose.VideoComposer;

class CompileResultListener implements VideoComposer.Callback {
    /**
     * Gives access to the presenter, its model, view and flags, and to isFromPlay.
     */
    VideoCompileCallback owner;

    CompileResultListener(VideoCompileCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String videoPath) {
        // Tracking runs only while an activity is on top, and tracker exceptions are swallowed so
        // they cannot block delivery of the result.
        if (ActivityUtils.getTopActivity() != null) {
            try {
                EventTracker.getInstance().trackVideoEvent("new_video", owner.presenter.model.getEventId(), true);
            } catch (Exception e) {
            }
        }

        // Stored on the presenter so that a later finishSave that skips compiling reports this
        // path.
        owner.presenter.videoPath = videoPath;
        owner.presenter.model.setVideoPath(owner.presenter.videoPath);
        owner.presenter.view.showSaveResult(true, "保存成功", owner.presenter.notifyOnFailure, SLSUtil.Level.debug);

        // Because of the if/else, the path goes either to TimelineHolder or to the listener, never
        // to both.
        if (owner.isFromPlay) {
            TimelineHolder.compileVideo(videoPath, owner.presenter.model);
        } else {
            if (owner.presenter.videoPathListener != null) {
                owner.presenter.videoPathListener.onVideoPath(owner.presenter.videoPath);
            }
        }
    }

    /**
     * Failure is tracked and reported to the view. The loading indicator was already hidden in
     * onResult.
     */
    @Override
    public void onFailed() {
        if (ActivityUtils.getTopActivity() != null) {
            try {
                EventTracker.getInstance().trackVideoEvent("new_video", owner.presenter.model.getEventId(), false);
            } catch (Exception e) {
            }
        }
        owner.presenter.view.showSaveResult(false, "保存失败", owner.presenter.notifyOnFailure, SLSUtil.Level.debug);
    }
}
