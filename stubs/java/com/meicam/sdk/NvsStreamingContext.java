// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsStreamingContext, not served). The engine and its
// renderer are not rebuilt: this keeps the timelines the app builds, moves a playhead over them in real time and
// runs compiles through their progress, telling the app's callbacks on the main looper; it draws and encodes no
// video frames, so a compile writes no file.
package com.meicam.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** The engine: one per process. */
public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    /** Interval of position and progress reports, in milliseconds. */
    private static final long TICK_MS = 40;

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    private static NvsStreamingContext instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private StreamingEngineCallback engineCallback;
    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;
    private int state = STREAMING_ENGINE_STATE_STOPPED;
    private NvsTimeline activeTimeline;
    private Runnable activeTask;

    private NvsStreamingContext() {
    }

    public static synchronized NvsStreamingContext getInstance() {
        if (instance == null) {
            instance = new NvsStreamingContext();
        }
        return instance;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        return new NvsTimeline(videoRes, videoFps, audioRes);
    }

    /** Stops whatever the engine does with the timeline; it is not used afterwards. */
    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline != null && timeline == activeTimeline) {
            stop();
        }
        return timeline != null;
    }

    /**
     * In this stub this only checks that both arguments are non-null and binds nothing to the
     * view, whereas the Meishe SDK connects the window so that the timeline's frames are previewed
     * in it.
     */
    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        return timeline != null && liveWindow != null;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        playbackCallback2 = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        engineCallback = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        compileCallback2 = callback;
    }

    public int getStreamingEngineState() {
        return state;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return timeline == null ? 0 : timeline.currentPosition;
    }

    /** Moves the playhead (stopping playback first); the position is reported as a playback position. */
    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        if (timeline == null || timestamp < 0 || timestamp > timeline.getDuration()) {
            return false;
        }
        stop();
        setState(STREAMING_ENGINE_STATE_SEEKING);
        timeline.currentPosition = timestamp;
        final NvsTimeline seeked = timeline;
        post(() -> {
            activeTask = null;
            if (playbackCallback2 != null) {
                playbackCallback2.onPlaybackTimelinePosition(seeked, seeked.currentPosition);
            }
            if (state == STREAMING_ENGINE_STATE_SEEKING) {
                setState(STREAMING_ENGINE_STATE_STOPPED);
            }
        }, 0);
        return true;
    }

    /**
     * Plays [startTime, endTime) of the timeline (endTime -1 or past the end: to the end) in real time, reporting
     * the position every 40 ms and onPlaybackEOF at the end.
     */
    public boolean playbackTimeline(final NvsTimeline timeline, final long startTime, long endTime,
                                    int videoSizeMode, final boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        // videoSizeMode and flags are ignored in this stub, and the position comes from wall-clock
        // time alone, not from decoded frames as in the SDK.
        final long end = endTime < 0 || endTime > timeline.getDuration() ? timeline.getDuration() : endTime;
        if (startTime < 0 || startTime >= end) {
            return false;
        }
        stop();
        activeTimeline = timeline;
        timeline.currentPosition = startTime;
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        final long startedAt = SystemClock.uptimeMillis();
        Runnable tick = new Runnable() {
            private boolean first = true;

            @Override
            public void run() {
                if (first) {
                    first = false;
                    if (preload && playbackCallback != null) {
                        playbackCallback.onPlaybackPreloadingCompletion(timeline);
                    }
                    if (engineCallback != null) {
                        engineCallback.onFirstVideoFramePresented(timeline);
                    }
                }
                long position = Math.min(end, startTime + (SystemClock.uptimeMillis() - startedAt) * 1000L);
                timeline.currentPosition = position;
                if (playbackCallback2 != null) {
                    playbackCallback2.onPlaybackTimelinePosition(timeline, position);
                }
                if (position >= end) {
                    finish();
                    if (playbackCallback != null) {
                        playbackCallback.onPlaybackEOF(timeline);
                    }
                } else {
                    post(this, TICK_MS);
                }
            }
        };
        post(tick, 0);
        return true;
    }

    /**
     * Compiles [startTime, endTime) of the timeline to outputFilePath: progress 0..100 is reported every 40 ms
     * over one tick per tenth of a second of video, then onCompileFinished and onCompileCompleted.
     */
    public boolean compileTimeline(final NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || outputFilePath == null || startTime < 0 || endTime <= startTime) {
            return false;
        }
        stop();
        activeTimeline = timeline;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        // Progress here is paced by the length of the range, one tick per 100,000 µs (a 3 s range
        // gives 30 ticks, about 1.2 s), rather than by real encoding as in the SDK;
        // videoResolutionGrade, videoBitrateGrade and flags are ignored.
        final int steps = (int) Math.max(1, (Math.min(endTime, timeline.getDuration()) - startTime) / 100_000L);
        Runnable tick = new Runnable() {
            private int step;

            @Override
            public void run() {
                step++;
                if (compileCallback != null) {
                    compileCallback.onCompileProgress(timeline, step * 100 / steps);
                }
                if (step < steps) {
                    post(this, TICK_MS);
                    return;
                }
                finish();
                if (compileCallback != null) {
                    compileCallback.onCompileFinished(timeline);
                }
                if (compileCallback2 != null) {
                    compileCallback2.onCompileCompleted(timeline, false);
                }
            }
        };
        post(tick, 0);
        return true;
    }

    /** Stops playback or a compile; a stopped playback reports onPlaybackStopped, a cancelled compile its end. */
    public void stop() {
        if (activeTask == null) {
            return;
        }
        int was = state;
        NvsTimeline timeline = activeTimeline;
        finish();
        if (was == STREAMING_ENGINE_STATE_PLAYBACK && playbackCallback != null) {
            playbackCallback.onPlaybackStopped(timeline);
        } else if (was == STREAMING_ENGINE_STATE_COMPILE) {
            if (compileCallback != null) {
                compileCallback.onCompileFailed(timeline);
            }
            if (compileCallback2 != null) {
                compileCallback2.onCompileCompleted(timeline, true);
            }
        }
    }

    private void post(Runnable task, long delayMs) {
        activeTask = task;
        handler.postDelayed(task, delayMs);
    }

    private void finish() {
        if (activeTask != null) {
            handler.removeCallbacks(activeTask);
            activeTask = null;
        }
        activeTimeline = null;
        setState(STREAMING_ENGINE_STATE_STOPPED);
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (engineCallback != null) {
                engineCallback.onStreamingEngineStateChanged(newState);
            }
        }
    }
}
