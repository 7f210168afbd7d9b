/*
 * Turns a work into one engine timeline on the constructing thread, then compiles it on the main
 * looper and reports a single outcome. buildTimeline lays each page's background as one clip on a
 * single video track and puts the music on an audio track. compile starts the engine and releases
 * the timeline on every ending. finish posts the result to the main looper, where videoPath and
 * finished are set and deliver passes them to whichever callback is set.
 */
package com.garlanex.app.videoedit.compose;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.video.utils.JsonUtils;
import com.garlanex.app.video.utils.TempFileUtil;
import com.garlanex.app.video.utils.compile.VideoCompile;
import com.garlanex.app.video.utils.json.BgElement;
import com.garlanex.meishe.MeiSheSdk;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;

import java.util.List;

/**
 * Composes a video work into one video file: every page becomes its compile (background, clips,
 * rendered elements, and the watermark unless the work is paid for), the pages follow each other
 * on one timeline joined by their transitions, the work's music under them, and the engine
 * compiles that. It starts when created (on a worker thread: rendering the pages blocks); the
 * outcome goes to the callback, at once when it is set after the compile ended.
 */
public class VideoComposer {

    public interface Callback {
        void onSuccess(String videoPath);

        void onFailed();
    }

    /**
     * Carries the compile start and every outcome to the main looper, so finish may be called from
     * the worker thread or from the engine's callback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private boolean finished;
    /**
     * Null on any failure or cancel; deliver reads that as onFailed.
     */
    private String videoPath;

    public VideoComposer(ProjectData projectData, EditorModel model, Context context, boolean isPurchase) {
        NvsTimeline timeline = buildTimeline(projectData, model, context, !isPurchase);
        if (timeline == null) {
            // A work that cannot be built fails through finish too, so a callback set later still
            // hears it.
            finish(null);
            return;
        }
        final String outputPath = TempFileUtil.createTempPath(".mp4");
        mainHandler.post(() -> compile(timeline, outputPath));
    }

    /** The callback hears the outcome; one set after the end hears it now. */
    public void setCallback(Callback callback) {
        this.callback = callback;
        if (finished) {
            deliver();
        }
    }

    /**
     * Returns null, releasing any timeline already made, when a page fails to compile or has no
     * background path; the first page's output size sizes the whole timeline.
     */
    private NvsTimeline buildTimeline(ProjectData projectData, EditorModel model, Context context, boolean watermark) {
        if (projectData == null || model == null) {
            return null;
        }
        List<PageData> pages = projectData.getPages();
        NvsTimeline timeline = null;
        NvsVideoTrack track = null;
        long duration = 0;
        for (int i = 0; i < pages.size(); i++) {
            VideoCompile page = JsonUtils.compileVideo(model.getJson(), pages.get(i), i, context, watermark);
            if (page == null) {
                if (timeline != null) {
                    MeiSheSdk.getInstance().releaseTimeline(timeline);
                }
                return null;
            }
            if (timeline == null) {
                timeline = MeiSheSdk.getInstance().createTimeline(page.getOutWidth(), page.getOutHeight());
                track = timeline.appendVideoTrack();
            }
            BgElement bg = page.getBgElement();
            // A video background's path wins over the still background; a page with no background
            // gives "" and fails the work.
            String path = bg == null ? "" : bg.hasVideoBg() && bg.getVideoBg() != null ? bg.getVideoBg().getElementPath() : bg.getBgPath();
            if (TextUtils.isEmpty(path)) {
                MeiSheSdk.getInstance().releaseTimeline(timeline);
                return null;
            }
            track.appendClip(path, 0, page.getPageDuration());
            // Transition i - 1 joins clip i - 1 to clip i, so page 0's transition is never used;
            // for example, page 2's transition joins clips 1 and 2.
            if (i > 0 && !TextUtils.isEmpty(page.getPageTransition())) {
                track.setBuiltinTransition(i - 1, page.getPageTransition());
            }
            duration += page.getPageDuration();
        }
        String music = model.getMusicLocalPath();
        if (timeline != null && !TextUtils.isEmpty(music)) {
            long start = model.getMusicStart();
            // The music runs from start for as long as the pages, cut short by an earlier end:
            // start 2000, end 5000 and duration 10000 give 2000 to 5000, while an end not after
            // start gives 2000 to 12000.
            long end = model.getMusicEnd() > start ? Math.min(model.getMusicEnd(), start + duration) : start + duration;
            NvsAudioClip clip = timeline.appendAudioTrack().appendClip(music, start, end);
            if (clip != null) {
                clip.setVolumeGain(model.getMusicVolume(), model.getMusicVolume());
            }
        }
        return timeline;
    }

    private void compile(final NvsTimeline timeline, final String outputPath) {
        final NvsStreamingContext engine = NvsStreamingContext.getInstance();
        engine.setCompileCallback2((compiled, isCanceled) -> {
            // The engine holds one compile callback, so results for other timelines are ignored,
            // and this callback is removed once its own result arrives.
            if (compiled != timeline) {
                return;
            }
            engine.setCompileCallback2(null);
            MeiSheSdk.getInstance().releaseTimeline(timeline);
            finish(isCanceled ? null : outputPath);
        });
        // A compile that cannot start fails at once, with the same cleanup the callback would do.
        if (!engine.compileTimeline(timeline, 0, timeline.getDuration(), outputPath, 2, 1, 0)) {
            engine.setCompileCallback2(null);
            MeiSheSdk.getInstance().releaseTimeline(timeline);
            finish(null);
        }
    }

    private void finish(String path) {
        mainHandler.post(() -> {
            videoPath = path;
            finished = true;
            deliver();
        });
    }

    private void deliver() {
        if (callback == null) {
            return;
        }
        // The callback is cleared before it runs, so each callback hears the outcome only once.
        Callback target = callback;
        callback = null;
        if (videoPath != null) {
            target.onSuccess(videoPath);
        } else {
            target.onFailed();
        }
    }
}
