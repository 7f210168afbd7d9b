/*
 * Plays the timeline held in TimelineHolder in a fullscreen portrait screen, drawing it into an
 * NvsLiveWindow through the shared NvsStreamingContext. onCreate takes that context and a weak
 * reference to the timeline, and only then runs initViews. initViews sizes and connects the live
 * window and registers one PlaybackCallbacks object for position, state and end-of-stream events.
 * It also sets up a seek bar in 0.1-second steps. Engine callbacks update the time label, seek bar
 * and play icon, while user drags and play taps start seeks and playback.
 */
package com.garlanex.app.video.videopreview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.garlanex.app.R;
import com.garlanex.app.store.ui.view.MakaToolbar;
import com.garlanex.app.video.utils.compile.TimelineHolder;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import java.lang.ref.WeakReference;

/**
 * 视频预览
 *
 */
public class VideoPreviewActivity extends AppCompatActivity {

    /**
     * 播放回调传递
     */
    private static class PlaybackCallbacks implements NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2 {
        /**
         * Weak, so the callback object registered on the shared streaming context does not by
         * itself keep the activity reachable; every callback reads it through get().
         */
        private WeakReference<VideoPreviewActivity> activityRef;

        public PlaybackCallbacks(VideoPreviewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * 释放对界面的弱引用，防止内存泄漏
         */
        public void release() {
            activityRef.clear();

        }

        @Override
        public void onPlaybackTimelinePosition(NvsTimeline timeline, long timestamp) {
            // The engine reports the playhead in microseconds; forwarding it here keeps the label
            // and seek bar in step with playback.
            activityRef.get().updateProgress(timestamp);
        }

        /**
         * Each state change refreshes the icon: the pause image in the playing state and the play
         * image in any other state.
         */
        @Override
        public void onStreamingEngineStateChanged(int state) {
            // 3: 播放中
            activityRef.get().updatePlayIcon(state == 3);
        }

        @Override
        public void onPlaybackEOF(NvsTimeline timeline) {
            // At end of stream both the UI and the engine playhead return to zero, so the next
            // play tap, which starts from the engine's current position, replays from the start.
            activityRef.get().updateProgress(0);
            activityRef.get().seekTimeline(0, 0);
        }

        @Override
        public void onFirstVideoFramePresented(NvsTimeline timeline) {

        }

        @Override
        public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {

        }

        @Override
        public void onPlaybackStopped(NvsTimeline timeline) {

        }
    }

    /**
     * Microseconds per seek-bar step, which is 0.1 s; for example, a 12.5 s timeline (12,500,000
     * µs) gives a seek-bar max of 125.
     */
    private final long microsPerStep = 100000L;
    /**
     * Holds the timeline duration in microseconds once initViews runs, and serves as the end point
     * passed to playFrom.
     */
    private long position = 0;
    private NvsStreamingContext streamingContext;
    private WeakReference<NvsTimeline> timelineRef;
    private PlaybackCallbacks callbacks;

    private NvsLiveWindow liveWindow;
    private ImageView playButton;
    private TextView currentTimeView;
    private TextView totalDurationView;
    private SeekBar progressBar;
    private MakaToolbar toolbar;

    public VideoPreviewActivity() {
        // Built in the constructor so the callbacks object already exists when bindListeners
        // registers it during onCreate.
        this.callbacks = new PlaybackCallbacks(this);
    }

    private void initViews() {
        liveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
        playButton = (ImageView) findViewById(R.id.iv_play);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        totalDurationView = (TextView) findViewById(R.id.tv_total_duration);
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        toolbar = (MakaToolbar) findViewById(com.garlanex.store.R.id.toolbar);
        toolbar.setTitle("视频预览");
        // attachLiveWindow and bindListeners both use streamingContext and timelineRef, which
        // onCreate sets before calling initViews.
        attachLiveWindow();
        bindListeners();
        position = timelineRef.get().getDuration();
        // The duration is divided by microsPerStep and truncated; for example, 12,540,000 µs gives
        // a max of 125.
        progressBar.setMax((int) (position / microsPerStep));
        totalDurationView.setText(formatTime(position));
        updateProgress(0);
        // Shows 0 on screen and moves the engine playhead there, so the preview opens on the first
        // frame.
        seekTo(0);
    }

    private int getEngineState() {
        return streamingContext.getStreamingEngineState();
    }

    private void bindListeners() {
        streamingContext.setPlaybackCallback2(this.callbacks);
        streamingContext.setPlaybackCallback(this.callbacks);
        streamingContext.setStreamingEngineCallback(this.callbacks);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress also fires this listener through setProgress, but with fromUser
                // false, so only drags cause seeks. For example, a drag to progress 37 seeks to
                // 3,700,000 µs and the label reads 00:03.
                if (fromUser) {
                    long stamp = progress * microsPerStep;
                    seekTimeline(stamp, 0);
                    updateProgress(stamp);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3: 播放中
                if (getEngineState() != 3) {
                    // Resumes from wherever the playhead is, whether a drag, an earlier stop or
                    // the end-of-stream reset left it there, and plays to the full duration.
                    long progressPosition = streamingContext.getTimelineCurrentPosition(timelineRef.get());
                    playFrom(progressPosition, position);
                } else {
                    stopPlayback();
                }
            }
        });
    }

    private void attachLiveWindow() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) liveWindow.getLayoutParams();
        lp.width = getScreenWidth(this);
        // Height is 16/9 of the screen width: a 1080 px width gives 17280 / 9.0 = 1920 px.
        lp.height = (int) (lp.width * 16 / 9d);
        liveWindow.setLayoutParams(lp);
        liveWindow.setFillMode(1);
        streamingContext.connectTimelineWithLiveWindow(timelineRef.get(), liveWindow);
    }

    private void stopPlayback() {
        if (streamingContext != null) {
            streamingContext.stop();
        }
    }

    private void updatePlayIcon(boolean playing) {
        playButton.setImageResource(playing ? R.mipmap.icon_edit_pause : R.mipmap.icon_edit_play);
    }

    /**
     * Needed because setNavigationBarColor below requires API 21.
     */
    @RequiresApi(api = 21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //隐藏状态栏
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //底部菜单
        getWindow().setNavigationBarColor(0);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_preview);
        // Both fields must be set before initViews, which reads them in attachLiveWindow,
        // bindListeners and seekTo.
        this.streamingContext = NvsStreamingContext.getInstance();
        this.timelineRef = new WeakReference<>(TimelineHolder.timeline);
        initViews();
    }

    /**
     * All three callback types are unregistered from the shared context before the weak reference
     * is cleared, so later engine events are not routed to this finished activity.
     */
    @Override
    protected void onDestroy() {
        // 3: 播放中
        if (getEngineState() == 3) {
            stopPlayback();
        }
        this.timelineRef.clear();
        streamingContext.setPlaybackCallback2(null);
        streamingContext.setPlaybackCallback(null);
        streamingContext.setStreamingEngineCallback(null);
        callbacks.release();
        super.onDestroy();
    }

    private void seekTo(long stamp) {
        // Performs the same seek as seekTimeline(stamp, 0), but skips it when there is no
        // streaming context.
        if (streamingContext != null)
            streamingContext.seekTimeline(timelineRef.get(), stamp, 1, 0);
    }

    private void updateProgress(long stamp) {
        currentTimeView.setText(formatTime(stamp));
        // Converts microseconds to seek-bar steps by truncating; for example, 3,750,000 µs becomes
        // step 37.
        progressBar.setProgress((int) (stamp / microsPerStep));
    }

    private void seekTimeline(long stamp, int action) {
        streamingContext.seekTimeline(timelineRef.get(), stamp, 1, action);
    }

    private void playFrom(long startMicros, long endMicros) {
        streamingContext.playbackTimeline(timelineRef.get(), startMicros, endMicros, 1, true, 0);
    }

    private String formatTime(long timeUs) {
        // Divides by a double and truncates to whole seconds. For example, 3,725,000,000 µs is
        // 3725 s and prints "01:02:05", while 75,000,000 µs prints "01:15" because a zero hour
        // field is left out.
        int totalSeconds = (int) (timeUs / 1E06);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns the pixel width from the default display's metrics.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


}
