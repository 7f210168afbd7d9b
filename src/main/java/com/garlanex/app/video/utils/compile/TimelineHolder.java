package com.garlanex.app.video.utils.compile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.util.ActivityUtil;
import com.garlanex.app.video.utils.VideoUtils;
import com.garlanex.app.video.utils.json.BaseElement;
import com.garlanex.app.video.utils.json.BgElement;
import com.garlanex.app.video.videopreview.VideoPreviewActivity;
import com.garlanex.meishe.MeiSheSdk;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The timeline the video preview plays: built from one page's compile (background, video clips,
 * rendered elements and watermark as layers, the music under them) or from a compiled video file,
 * then shown by {@link #start()} in {@link VideoPreviewActivity}, which reads {@link #timeline}.
 * Times are in microseconds, as the engine counts them.
 */
public final class TimelineHolder {

    /** The timeline last prepared; null before the first one. */
    public static NvsTimeline timeline;

    private TimelineHolder() {
    }

    /**
     * Builds the page's timeline: the page lasts its page duration; each layer runs from its start
     * to its end (to the page's end when it has none); the music plays from musicStart to musicEnd
     * (to the page's end when musicEnd is not after musicStart) at the given volume.
     */
    public static synchronized void prepare(VideoCompile compile, String musicPath, long musicStart, long musicEnd, float volume) {
        release();
        NvsTimeline built = MeiSheSdk.getInstance().createTimeline(compile.getOutWidth(), compile.getOutHeight());
        long duration = compile.getPageDuration();
        BgElement bg = compile.getBgElement();
        if (bg != null) {
            String bgPath = bg.hasVideoBg() && bg.getVideoBg() != null ? bg.getVideoBg().getElementPath() : bg.getBgPath();
            appendLayer(built, bgPath, 0, duration);
        }
        List<BaseElement> layers = new ArrayList<>(compile.getVideoElements());
        layers.addAll(compile.getContentElements());
        for (BaseElement layer : layers) {
            long end = layer.getElementEnd() > layer.getElementStart() ? layer.getElementEnd() : duration;
            long length = Math.min(end, duration) - layer.getElementStart();
            if (!TextUtils.isEmpty(layer.getElementPath()) && length > 0) {
                built.appendVideoTrack().addClip(layer.getElementPath(), layer.getElementStart(), 0, length);
            }
        }
        if (compile.getWater() != null) {
            appendLayer(built, compile.getWater().getBgPath(), 0, duration);
        }
        if (!TextUtils.isEmpty(musicPath)) {
            long end = musicEnd > musicStart ? Math.min(musicEnd, musicStart + duration) : musicStart + duration;
            NvsAudioClip clip = built.appendAudioTrack().appendClip(musicPath, musicStart, end);
            if (clip != null) {
                clip.setVolumeGain(volume, volume);
            }
        }
        timeline = built;
    }

    /** Shows the prepared timeline in the preview screen; nothing when none is prepared. */
    public static void start() {
        if (timeline == null) {
            return;
        }
        Activity top = ActivityUtil.getTopActivity();
        Context context = top != null ? top : Utils.getApp();
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Plays the work's compiled video: a timeline of the file at its own size (the work's page
     * size when the file's cannot be read), shown in the preview screen.
     */
    public static synchronized void compileVideo(String videoPath, EditorModel model) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        release();
        Map<String, Integer> size = VideoUtils.getSize(videoPath);
        int width = size.get("width");
        int height = size.get("height");
        if ((width <= 0 || height <= 0) && model != null) {
            width = model.getPageWidth();
            height = model.getPageHeight();
        }
        NvsTimeline built = MeiSheSdk.getInstance().createTimeline(width, height);
        built.appendVideoTrack().appendClip(videoPath);
        timeline = built;
        start();
    }

    private static void appendLayer(NvsTimeline target, String path, long trimIn, long trimOut) {
        if (TextUtils.isEmpty(path) || trimOut <= trimIn) {
            return;
        }
        NvsVideoTrack track = target.appendVideoTrack();
        track.appendClip(path, trimIn, trimOut);
    }

    private static void release() {
        if (timeline != null) {
            MeiSheSdk.getInstance().releaseTimeline(timeline);
            timeline = null;
        }
    }
}
