/*
 * Plays a video from a URL full screen, with a title bar and a MediaController that a tap toggles
 * and that hide again after HIDE_DELAY_MS. Options come from intent extras read in onCreate.
 * onPause and onResume save and restore the playback position when the pause came from the
 * activity, and on completion the screen either finishes or stays, depending on the exit flag.
 */
package com.garlanex.app.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;

/**
 * 视频播放
 */
public class VideoViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_TITLE = "TITLE";
    public static final String EXTRA_AUTO_PLAY = "autoPlay";
    /**
     * Callers must use this constant as the key; it defaults to false, so the screen stays open
     * after playback ends.
     */
    public static final String EXTRA_EXIT_ON_COMPLETE = "exitOnComplate";
    private VideoView videoView;
    /**
     * Defaults to true, and open() sets no EXTRA_AUTO_PLAY, so videos started through it play
     * immediately.
     */
    private boolean autoPlay = true;
    private View titleBar;
    private MediaController mediaController;
    /**
     * Set only when onPause actually paused playback, so onResume restarts only a video that the
     * activity paused, not one the user paused.
     */
    private boolean pausedByActivity;
    private int pausedPosition;
    private boolean exitOnComplete = false;
    /**
     * In milliseconds; shared by the title bar timer and the MediaController timeout so that both
     * hide together.
     */
    public static final int HIDE_DELAY_MS = 5000;

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        intent.putExtra(VideoViewActivity.EXTRA_URL, url);
        intent.putExtra(VideoViewActivity.EXTRA_TITLE, title);
        // A non-activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    public void onBackClick(View view) {
        onBackPressed();
    }

    private void showControls() {
        if (titleBar != null) {
            // Removing the pending hide before posting a new one restarts the timer: taps at 0 s
            // and 3 s hide the bar at 8 s, not 5 s.
            titleBar.removeCallbacks(hideTitleBarTask);
            titleBar.postDelayed(hideTitleBarTask, HIDE_DELAY_MS);
            titleBar.setVisibility(View.VISIBLE);
        }
        if (mediaController != null) {
            try {
                mediaController.show(HIDE_DELAY_MS);
            } catch (NullPointerException e) {

            }
        }
    }

    private void toggleControls() {
        // The controller's visibility decides the branch, and the title bar is made to follow it
        // so that both are shown or hidden together.
        if (mediaController.isShowing()) {
            titleBar.removeCallbacks(hideTitleBarTask);
            mediaController.hide();
            titleBar.setVisibility(View.GONE);
        } else {
            showControls();
        }
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP toggles, so one tap toggles once; returning true consumes every
            // event, so the VideoView does not handle the touch itself.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                toggleControls();
            }
            return true;
        }
    };
    private Runnable hideTitleBarTask = new Runnable() {
        @Override
        public void run() {
            titleBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and the fullscreen flag hides the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);
        autoPlay = getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, autoPlay);
        exitOnComplete = getIntent().getBooleanExtra(EXTRA_EXIT_ON_COMPLETE, exitOnComplete);
        mediaController = new MediaController(this);
        titleBar = findViewById(R.id.title_bar);

        videoView = (VideoView) findViewById(R.id.video);

        videoView.setOnTouchListener(touchListener);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (exitOnComplete) {
                    finish();
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        // The title bar starts visible and hides after HIDE_DELAY_MS even if the user never taps.
        titleBar.postDelayed(hideTitleBarTask, HIDE_DELAY_MS);
        videoView.setVideoPath(url);
        if (autoPlay) {
            videoView.start();
        }
        TextView tv = (TextView) findViewById(R.id.title);
        setTitle(title);
        tv.setText(title);

    }

    @Override
    protected void onPause() {
        // When canPause() is false, nothing is recorded and pausedByActivity stays false.
        if (videoView.canPause()) {
            videoView.pause();
            pausedPosition = videoView.getCurrentPosition();
            pausedByActivity = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks back to the position saved in onPause before starting; the flag is cleared on
        // every resume, so a later resume does not seek again.
        if (!videoView.isPlaying() && pausedByActivity) {
            videoView.seekTo(pausedPosition);
            videoView.start();
        }
        pausedByActivity = false;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    private final View.OnClickListener blankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener noopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    protected int getLayoutId() {
        // No layout id is given here; onCreate sets the layout directly with setContentView.
        return 0;
    }
}
