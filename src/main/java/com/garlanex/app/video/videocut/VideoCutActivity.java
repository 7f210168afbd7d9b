/*
 * Lets the user choose a sub-range of a local video and returns it as an activity result. onCreate
 * runs bindViews, initData, initViews, setupRangeSeekBar and setupPlayer in that order; if the
 * file is missing, initData leaves player null and the activity finishes. The range seek bar spans
 * at most MAX_CUT_DURATION, and scrolling the thumbnail strip shifts seekOffset so that window can
 * move through longer videos. trimIn and trimOut hold absolute millisecond positions and are
 * shared by the seek bar listener, the scroll listener, the loop ticker and the cursor sweep.
 * Completing packs the range, action and rotation into a VideoCutEvent.
 */
package com.garlanex.app.video.videocut;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.garlanex.app.video.utils.VideoUtils;
import com.garlanex.work.R;

import java.io.File;

public class VideoCutActivity extends AppCompatActivity {
    private static final long MIN_CUT_DURATION = 3000; // 最小剪切时间 3s
    private static final long MAX_CUT_DURATION = 60 * 3 * 1000; //视频最大多长
    /**
     * This is the thumbnail count for videos up to MAX_CUT_DURATION; setupRangeSeekBar scales it
     * up in proportion for longer ones.
     */
    private static final int FRAME_COUNT = 20; // 缩略图个数


    private TextView cancelButton;
    private TextView completeButton;
    private TextView durationText;

    private RecyclerView frameList;
    private ImageView cursor;
    private LinearLayout seekBarContainer;
    private RelativeLayout videoContainer;
    private ImageView rotateButton;
    private VideoPlayer player;

    private VideoCutAdapter frameAdapter;
    private VideoRangeSeekBar rangeSeekBar;
    private String videoPath;
    private int rotation;
    private FrameExtractor frameExtractor;
    private long videoDuration;

    /**
     * Milliseconds of video scrolled past the left edge of the strip. It is added to the seek
     * bar's relative values to get the absolute trimIn and trimOut.
     */
    private long seekOffset = 0;
    private float pixelsPerMs;// 每多少毫秒 对应多少px
    private float msPerPixel; // 每个像素对应多少ms

    /**
     * Screen width minus edgePadding on both sides, set in initData. It is the visible width of
     * the strip and of the seek bar's range.
     */
    private int timelineWidth;
    private int edgePadding;

    /**
     * Absolute range in ms. It starts from the intent extras, and initViews resets it to the whole
     * video when both values are equal.
     */
    private long trimIn;
    private long trimOut;

    private ValueAnimator cursorAnimator;

    /**
     * Read from the "action" extra and passed back unchanged in the result.
     */
    private int action;

    /**
     * Sweeps the cursor's leftMargin from the trimIn position to the trimOut position over trimOut
     * - trimIn ms, so it keeps pace with playback. For example, with pixelsPerMs 0.0175,
     * seekOffset 0 and a range of 0 to 60000, the margin runs from edgePadding + 2dp to
     * edgePadding + 1050 - 2dp over 60 seconds.
     */
    private void animateCursor() {
        if (cursor.getVisibility() == View.GONE) {
            cursor.setVisibility(View.VISIBLE);
        }
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cursor.getLayoutParams();
        // seekOffset is subtracted so the positions are relative to the scrolled window, not the
        // whole video. Each end is pulled in by ConvertUtils.dp2px(2.0f).
        cursorAnimator = ValueAnimator.ofInt(
                (int) (edgePadding + (trimIn - seekOffset) * pixelsPerMs + ConvertUtils.dp2px(2.0f)),
                (int) (edgePadding + (trimOut - seekOffset) * pixelsPerMs - ConvertUtils.dp2px(2.0f))
        ).setDuration(trimOut - seekOffset - (trimIn - seekOffset));

        // A constant rate keeps the cursor in step with playback rather than easing in and out.
        cursorAnimator.setInterpolator(new LinearInterpolator());
        cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reassigning the params is what makes the new margin take effect on screen.
                params.leftMargin = (Integer) animation.getAnimatedValue();
                cursor.setLayoutParams(params);
            }
        });
        cursorAnimator.start();
    }

    private void bindViews() {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        completeButton = (TextView) findViewById(com.garlanex.app.R.id.tv_complete);
        durationText = (TextView) findViewById(com.garlanex.app.R.id.tv_select_duration);
        frameList = (RecyclerView) findViewById(com.garlanex.app.R.id.rv_video_frames);
        cursor = (ImageView) findViewById(com.garlanex.app.R.id.iv_cursor);
        seekBarContainer = (LinearLayout) findViewById(com.garlanex.app.R.id.ll_seekbar_container);
        videoContainer = (RelativeLayout) findViewById(com.garlanex.app.R.id.rl_video_container);
        rotateButton = (ImageView) findViewById(com.garlanex.app.R.id.iv_rotate);
    }

    /**
     * Once the video is prepared, playback starts, and every later seek restarts playback on
     * completion unless a drag or scroll has set scrolling.
     */
    private void setupPlayer() {
        if (TextUtils.isEmpty(videoPath)) {
            finish();
        }

        player.setVideoPath(videoPath);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // Seeks issued while dragging a thumb or scrolling the strip only show a
                        // preview frame and do not resume playback.
                        if (!scrolling) {
                            startPlayback();
                        }
                    }
                });
                startPlayback();
            }
        });

    }

    /**
     * Builds the range seek bar, the thumbnail extraction and the px/ms conversion factors. Videos
     * longer than MAX_CUT_DURATION get a strip wider than the screen, which the user scrolls.
     */
    private void setupRangeSeekBar() {
        long duration = videoDuration;
        boolean beyondMax = false;
        int frameCount = FRAME_COUNT;
        int frameListWidth = timelineWidth;

        if (duration > MAX_CUT_DURATION) {
            beyondMax = true;
            // The frame count grows with length. For example, 360000 ms / 180000 * 20 gives 40
            // frames.
            frameCount = (int) (1.0f * duration / MAX_CUT_DURATION * FRAME_COUNT);
            // Integer division happens first. With timelineWidth 1050, this is 1050 / 20 = 52,
            // times 40, which gives 2080 px.
            frameListWidth = frameListWidth / FRAME_COUNT * frameCount;
        }

        // frameCount becomes the decoration's spanCount, so the right edge padding goes on the
        // last thumbnail.
        frameList.addItemDecoration(new ItemSpaceDecoration(edgePadding, frameCount));

        // For long videos the bar only spans MAX_CUT_DURATION. Its values are relative to the
        // scrolled window, not the whole video.
        if (beyondMax) {
            rangeSeekBar = new VideoRangeSeekBar(this, 0L, MAX_CUT_DURATION);
            rangeSeekBar.setSelectedMinValue(0L);
            rangeSeekBar.setSelectedMaxValue(MAX_CUT_DURATION);
        } else {
            rangeSeekBar = new VideoRangeSeekBar(this, 0L, duration);
            rangeSeekBar.setSelectedMinValue(0L);
            rangeSeekBar.setSelectedMaxValue(duration);
        }

        // Stops the two thumbs from coming closer than 3 seconds.
        rangeSeekBar.setMin_cut_time(MIN_CUT_DURATION);
        rangeSeekBar.setNotifyWhileDragging(true);

        rangeSeekBar.setOnRangeSeekBarChangeListener(new VideoRangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeChanged(VideoRangeSeekBar rangeSeekBar, long minValue, long maxValue, int action, boolean isMin, VideoRangeSeekBar.Thumb pressedThumb) {
                // Adds seekOffset to turn the bar's window-relative values into absolute
                // positions.
                trimIn = minValue + seekOffset;
                trimOut = maxValue + seekOffset;
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        scrolling = false;
                        pausePlayback();
                        break;
                    }
                    // scrolling is false, so when this seek completes, playback restarts from
                    // trimIn.
                    case MotionEvent.ACTION_UP: {
                        scrolling = false;
                        player.seekTo((int) trimIn);
                        break;
                    }
                    // Previews the frame under the dragged thumb. Setting scrolling stops the
                    // seek-complete listener from resuming playback mid-drag.
                    case MotionEvent.ACTION_MOVE: {
                        scrolling = true;
                        player.seekTo((int) (pressedThumb == VideoRangeSeekBar.Thumb.MIN ? trimIn : trimOut));
                        break;
                    }
                }
                // Integer division truncates, so a 4500 ms range shows as 4s.
                String txt = String.format("已选取 %ss", (trimOut - trimIn) / 1000);
                durationText.setText(txt);
            }

        });

        // Pushes the current range, from the intent or set by initViews, into the newly built bar.
        if (trimOut != 0) {
            rangeSeekBar.setSelectedMinValue(trimIn);
            rangeSeekBar.setSelectedMaxValue(trimOut);
        }
        seekBarContainer.addView(rangeSeekBar);

        // Spreads the whole duration over the full strip width. For example, 360000 ms over 2080
        // px is about 173 ms per px.
        msPerPixel = 1.0f * videoDuration / frameListWidth * 1.0f;

        // This width is handed to the extractor. The adapter sizes its cells separately, at
        // timelineWidth / FRAME_COUNT.
        int itemWidth = timelineWidth / 10;

        frameExtractor = new FrameExtractor(this);
        // Requests frameCount frames across the whole duration. Each one is appended to the
        // adapter as it is delivered.
        frameExtractor.prepare(videoPath, 0L, duration, frameCount, itemWidth, new FrameExtractor.FrameListener() {
            @Override
            public void onFrameExtracted(VideoFrame frame) {
                frameAdapter.addFrame(frame);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onFinish() {

            }
        });
        frameExtractor.start();

        // For long videos, the initial range ends where the seek bar's span ends.
        if (beyondMax) {
            trimOut = MAX_CUT_DURATION;
        }

        // Seek bar span over the visible width, e.g. 1050 / 60000 is 0.0175 px per ms.
        pixelsPerMs = 1.0f * timelineWidth / (beyondMax ? MAX_CUT_DURATION : videoDuration);
    }

    /**
     * Stops the cursor animation and every pending handler callback before releasing the player,
     * so the ticker cannot touch it afterwards. player is then nulled so the null checks elsewhere
     * skip it.
     */
    private void releasePlayer() {
        if (cursorAnimator != null) {
            cursorAnimator.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player.setOnPreparedListener(null);
            videoContainer.removeAllViews();
            player = null;
        }
        frameList.removeOnScrollListener(scrollListener);
        if (frameExtractor != null) {
            frameExtractor.release();
        }
    }

    /**
     * Stops playback and the loop ticker, hides the cursor and cancels its sweep. scrolling is
     * reset to false.
     */
    private void pausePlayback() {
        scrolling = false;
        if (player != null && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTicker);
        }
        if (cursor.getVisibility() == View.VISIBLE) {
            cursor.setVisibility(View.GONE);
        }

        cursor.clearAnimation();
        if (cursorAnimator != null && cursorAnimator.isRunning()) {
            cursorAnimator.cancel();
        }
    }

    /**
     * Runs progressTicker. releasePlayer removes every callback posted to it.
     */
    private Handler handler = new Handler();
    /**
     * True while a thumb drag or strip scroll is in progress. The seek-complete listener only
     * restarts playback when this is false.
     */
    private boolean scrolling;


    /**
     * The smallest change in strip offset, in px, that onScrolled treats as real movement.
     */
    private int touchSlop;

    /**
     * Checks the loop point once a second, so playback can run up to about a second past trimOut
     * before jumping back.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            checkLoopPoint();
            handler.postDelayed(progressTicker, 1000);
        }
    };

    /**
     * When playback reaches trimOut, it seeks back to trimIn and restarts the cursor sweep from
     * the start of the range.
     */
    private void checkLoopPoint() {
        if (player.getCurrentPosition() >= trimOut) {
            player.seekTo((int) trimIn);
            cursor.clearAnimation();
            if (cursorAnimator != null && cursorAnimator.isRunning()) {
                cursorAnimator.cancel();
            }
            animateCursor();
        }
    }

    /**
     * The ticker is removed before posting so that only one chain of once-a-second checks runs at
     * a time.
     */
    private void startPlayback() {
        player.start();
        cursor.clearAnimation();
        if (cursorAnimator != null && cursorAnimator.isRunning()) {
            cursorAnimator.cancel();
        }
        animateCursor();
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // lastOffset is the strip offset at the last accepted move. moved records whether that
        // move exceeded touchSlop.
        private int lastOffset;
        private boolean moved;

        // Estimates the strip's scroll in px as the first visible position times its cell width,
        // minus its left. For example, position 3, width 52 and left -10 give 166. At the very
        // start the first cell sits at edgePadding, so the result is -edgePadding.
        private int currentOffset() {
            LinearLayoutManager layoutManager = (LinearLayoutManager) frameList.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();

            View view = layoutManager.findViewByPosition(position);

            return position * view.getWidth() - view.getLeft();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
            } else {
                scrolling = true;
                // Only pauses if the latest onScrolled counted as real movement.
                if (moved) {
                    if (player != null && player.isPlaying()) {
                        pausePlayback();
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrolling = false;
            int offset = currentOffset();
            int delta = Math.abs(lastOffset - offset);
            // Small moves return before lastOffset is updated, so they add up until the slop is
            // exceeded.
            if (delta < touchSlop) {
                moved = false;
                return;
            } else {
                moved = true;
            }


            // The strip is back at its start, so the window offset is cleared and the range
            // becomes the bar's own values.
            if (offset == -edgePadding) {
                seekOffset = 0;
                trimIn = rangeSeekBar.getSelectedMinValue();
                trimOut = rangeSeekBar.getSelectedMaxValue();
            } else {
                if (player != null && player.isPlaying()) {
                    pausePlayback();
                }
                scrolling = true;
                // Converts the scroll in px to ms. For example, offset 166 with edgePadding 45 is
                // 211 px, times about 173 ms, which gives about 36500 ms.
                seekOffset = (long) (msPerPixel * (edgePadding + offset));
                trimIn = rangeSeekBar.getSelectedMinValue() + seekOffset;
                trimOut = rangeSeekBar.getSelectedMaxValue() + seekOffset;

                // scrolling is true here, so this seek only shows the new start frame.
                player.seekTo((int) trimIn);
            }

            lastOffset = offset;
        }
    };

    /**
     * Reads the intent extras and measures the layout values. It returns with player still null
     * when the path is null or the file does not exist, which makes onCreate finish.
     */
    private void initData() {
        Intent intent = getIntent();
        action = intent.getIntExtra("action", 0);
        videoPath = getIntent().getStringExtra("video_path");
        trimIn = getIntent().getLongExtra("trimIn", 0);
        trimOut = getIntent().getLongExtra("trimOut", 0);
        rotation = getIntent().getIntExtra("video_rotation", 0);


        if (videoPath == null || !new File(videoPath).exists()) {
            return;
        }

        player = new VideoPlayer(this);
        videoContainer.addView(player);
        if (!TextUtils.isEmpty(videoPath)) {
            applyVideoSize(videoPath);
        }

        // Used in ms alongside the millisecond constants above.
        videoDuration = VideoUtils.getDuration(videoPath);

        edgePadding = ConvertUtils.dp2px(15.0f);


        timelineWidth = ScreenUtils.getScreenWidth() - edgePadding * 2;

        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

    }

    /**
     * Equal trim values, including the case where neither extra was set, mean the whole video is
     * selected.
     */
    private void initViews() {
        if (trimOut - trimIn == 0) {
            trimIn = 0;
            trimOut = videoDuration;
        }


        String txt = String.format("已选取 %ss", (trimOut - trimIn) / 1000);
        durationText.setText(txt);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(videoPath, action, trimIn, trimOut, rotation);
            }
        });
        frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new VideoCutAdapter(this, timelineWidth / FRAME_COUNT);
        frameList.setAdapter(frameAdapter);
        frameList.addOnScrollListener(scrollListener);

        // Cycles the rotation through 0, 90, 180 and 270.
        rotateButton.setOnClickListener(view -> {
            rotation += 90;
            if (rotation >= 360) {
                rotation = 0;
            }
            player.setRotation(rotation);
        });

        // If the icon cannot be loaded, the flip and the final setRotation with the intent's
        // rotation are both skipped.
        Bitmap bitmap = ImageUtils.getBitmap(com.garlanex.app.R.mipmap.ic_video_rotate);
        if (bitmap == null) {
            return;
        }

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1); // 水平翻转
        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
        rotateButton.setImageBitmap(flippedBitmap);
        player.setRotation(rotation);

    }

    /**
     * The order matters: initData needs videoContainer from bindViews and sets the sizes that the
     * later steps use. initViews also creates the adapter before setupRangeSeekBar starts feeding
     * it frames.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        }
        setContentView(com.garlanex.app.R.layout.activity_video_cut);
        bindViews();
        initData();
        // player is only null when initData found no usable video file.
        if (player == null) {
            finish();
            return;
        }
        initViews();
        setupRangeSeekBar();
        setupPlayer();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            pausePlayback();
        }
    }

    /**
     * Once the player is prepared, completing this seek restarts playback from trimIn through the
     * seek-complete listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.seekTo((int) trimIn);
        }
    }

    /**
     * Only aspect ratios of exactly 1 or 16/9 get the full screen width and a height of width *
     * ratio; for example, 1080 wide at 16/9 gives 1920. Any other ratio fills the parent.
     */
    private void applyVideoSize(String videoPath) {
        float videoRatio = VideoUtils.getAspectRatio(videoPath);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) player.getLayoutParams();

        if (videoRatio == 1.0f || videoRatio == 16.0f / 9.0f) {
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = (int) (layoutParams.width * videoRatio);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        player.setLayoutParams(layoutParams);
    }

    /**
     * The caller receives the result under request code 5560.
     */
    public static void start(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 5560);
    }

    /**
     * Puts the range, action and rotation in a VideoCutEvent under the key "VideoCutEvent", sets
     * RESULT_OK, then closes through onBackPressed.
     */
    private void finishWithResult(String videoPath, int action, long trimIn, long trimOut, int rotation) {
        VideoCutEvent cutEvent = new VideoCutEvent(videoPath, action, trimIn, trimOut, rotation);
        Intent data = new Intent();
        data.putExtra("VideoCutEvent", cutEvent);
        setResult(RESULT_OK, data);
        onBackPressed();
    }

}
