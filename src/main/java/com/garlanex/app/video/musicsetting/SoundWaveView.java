/*
 * Draws an audio waveform as vertical bars around a horizontal centre line, and lets the user drag
 * it sideways. setSoundFile must be called first: computeLevels turns the SoundData frame gains
 * into normalized 0..1 weights for five zoom levels and picks a starting level. onDraw then
 * converts the current level's weights into pixel heights from the measured height, and caches
 * them until they are reset. Touch drags move the view with scrollBy only when adjustScrollOffset
 * accepts the step. Each accepted step reports the window's start and end to the listener as
 * times.
 */
package com.garlanex.app.video.musicsetting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * 声音波形View
 */
public class SoundWaveView extends View {


    /**
     * Receives the start and end times of the window after each accepted touch scroll; may be
     * null.
     */
    private OnScrollProgressListener scrollListener;

    public interface OnScrollProgressListener {
        void onScrolled(int start, int stop);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SoundWaveView(Context context) {
        super(context);
        init(context);
    }

    private Paint fillPaint;
    private Paint strokePaint;

    private void init(Context context) {
        setFocusable(false);
        int color = Color.parseColor("#FF40A3FF");

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(1);

        soundData = null;
        barHeights = null;
        levelWeights = null;
        barHeights = null;
        scrollOffset = 0;

        lastTouchX = 0;
        // A single move event shorter than this distance is ignored by onTouchEvent.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Bars per zoom level; with N frames the counts are 2N, N, N/2, N/4 and N/8, using integer
     * division.
     */
    private int[] segmentCounts;
    /**
     * Normalized weights in 0..1, one array per zoom level, indexed like segmentCounts.
     */
    private double[][] levelWeights;
    /**
     * Pixel half-heights for the current level; null means they are rebuilt on the next draw.
     */
    private int[] barHeights;
    private int viewWidth;
    private int viewHeight;
    private int level;
    /**
     * Pixel multipliers per level: 2, 1, 0.5, 0.25 and 0.125.
     */
    private double[] levelScales;
    private SoundData soundData;
    private int sampleRate;
    private int sampleCount;
    private float lastTouchX;
    private int touchSlop;

    /**
     * Total scroll in pixels from accepted touch moves, kept between 0 and viewWidth minus the
     * border span.
     */
    private int scrollOffset;
    private int borderStart;
    private int borderEnd;

    public void setBorderRange(int startMs, int endMs) {
        borderStart = startMs;
        borderEnd = endMs;
    }

    public void setOnScrollProgressListener(OnScrollProgressListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * soundFile must not be null, because its counts are read at once. Cached heights are dropped
     * so the next draw uses the new levels.
     */
    public void setSoundFile(SoundData soundFile) {

        soundData = soundFile;
        sampleCount = soundData.getSampleCount();
        sampleRate = soundData.getSampleRate();

        computeLevels();
        barHeights = null;
    }

    /**
     * All the time/pixel conversions need setSoundFile first, because levelScales is built there.
     */
    public int getTotalPixels() {
        double scale = levelScales[level];
        return (int) (soundData.getTotalLength() * 1.0 * sampleCount * scale / (sampleRate * 1000.0) + 0.5);
    }

    public int timeToPixel(int ms) {
        double scale = levelScales[level];
        // Pixels = ms × sampleCount × scale / (sampleRate × 1000). Adding 0.5 before the int cast
        // rounds non-negative results to the nearest pixel; pixelToTime applies the inverse with
        // the same rounding.
        return (int) (ms * 1.0 * sampleCount * scale / (sampleRate * 1000.0) + 0.5);
    }

    public int pixelToTime(int pixel) {
        double scale = levelScales[level];
        return (int) (pixel * (sampleRate * 1000.0) / (sampleCount * scale) + 0.5);
    }

    /**
     * postInvalidate can be called off the UI thread; the heights are rebuilt from the current
     * level and view height on the next draw.
     */
    public void resetBars() {
        barHeights = null;
        postInvalidate();
    }

    /**
     * Moves the view directly, skipping adjustScrollOffset, so scrollOffset and the listener are
     * not updated.
     */
    public void scrollWave(int moveX) {
        scrollBy(moveX, 0);
    }

    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, viewHeight * .5f, viewWidth, viewHeight * .5f, fillPaint);
        if (soundData == null) {

            return;
        }

        if (barHeights == null) {
            computeBarHeights();
        }

        int center_y = viewHeight / 2;

        // draw waveform
        for (int i = 0; i < getBarCount(); i++) {
            // Each bar runs from center_y − h to center_y + 1 + h, so a zero height still marks
            // one pixel.
            drawBar(canvas, i, center_y - barHeights[i], center_y + 1 + barHeights[i], strokePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // super.onMeasure runs last and replaces the size set above, so the width becomes exactly
        // twice ScreenUtils.getScreenWidth().
        super.onMeasure(MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth() * 2, MeasureSpec.EXACTLY), heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Previous x minus current x: dragging the finger left gives a positive offset,
                // and scrollBy then shows content further right.
                float moveX = lastTouchX - event.getX();
                // lastTouchX is updated even when the step is ignored below, so a slow drag whose
                // every step is under touchSlop never scrolls.
                lastTouchX = event.getX();
                if (Math.abs(moveX) < touchSlop) {
                    return true;
                }
                int offset = (int) moveX;
                if (!adjustScrollOffset(offset)) {
                    scrollBy(offset, 0);
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                invalidate();
                break;
            }

        }

        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Returns true to reject a step. Example: viewWidth 2160, borderStart 100 and borderEnd 600
     * give a limit of 2160 − 600 + 100 = 1660. From 1600, a step of 80 is rejected. A step of 50
     * is accepted and reported as pixelToTime(1650) and pixelToTime(2150).
     */
    private boolean adjustScrollOffset(int offset) {
        if (scrollOffset + offset < 0) {
            return true;
        }

        if (scrollOffset + offset > viewWidth - borderEnd + borderStart) {

            return true;
        }
        scrollOffset += offset;

        if (scrollListener != null) {
            scrollListener.onScrolled(pixelToTime(scrollOffset), pixelToTime(scrollOffset + borderEnd - borderStart));
        }
        return false;
    }

    private void computeLevels() {
        double[] unsmooth_gain;
        int i, j;
        int num_zooms = 5;
        int num_frames = soundData.getNumFrames();
        final int[] frame_gains = soundData.getFrameGains();
        double min_gain, max_gain;

        unsmooth_gain = new double[num_frames];

        // Smooths each gain with its neighbours: three frames in the middle, two at each end. One
        // or two frames are copied as they are, and an empty array is left unfilled.
        if (num_frames == 1) {
            unsmooth_gain[0] = frame_gains[0];
        } else if (num_frames == 2) {
            unsmooth_gain[0] = frame_gains[0];
            unsmooth_gain[1] = frame_gains[1];
        } else if (num_frames > 2) {
            unsmooth_gain[0] = (double) frame_gains[0] / 2.0 +
                    (double) frame_gains[1] / 2.0;
            for (i = 1; i < num_frames - 1; i++) {
                unsmooth_gain[i] = (double) frame_gains[i - 1] / 3.0 +
                        (double) frame_gains[i] / 3.0 +
                        (double) frame_gains[i + 1] / 3.0;
            }
            unsmooth_gain[num_frames - 1] = (double) frame_gains[num_frames - 2] / 2.0 +
                    (double) frame_gains[num_frames - 1] / 2.0;
        }


        // Starting at 1.0 means peaks at or below 255 are never scaled up; only a larger peak sets
        // scaleFactor, which maps that peak to 255.
        max_gain = 1.0;
        for (i = 0; i < num_frames; i++) {
            if (unsmooth_gain[i] > max_gain) {
                max_gain = unsmooth_gain[i];
            }
        }
        double scaleFactor = 1.0;
        if (max_gain > 255.0) {
            scaleFactor = 255 / max_gain;
        }


        // Build histogram of 256 other_bins and figure out the new scaled max

        int[] gain_histogram = new int[256];
        max_gain = 0;
        for (i = 0; i < num_frames; i++) {
            int smoothed = (int) (unsmooth_gain[i] * scaleFactor);
            if (smoothed < 0) {
                smoothed = 0;
            }
            if (smoothed > 255) {
                smoothed = 255;
            }

            if (smoothed > max_gain) {
                max_gain = smoothed;
            }

            gain_histogram[smoothed]++;
        }

        // Re-calibrate the min to be 5%
        min_gain = 0;
        int sum = 0;
        // Raises min_gain bin by bin until at least num_frames/20 frames lie below it. For 1000
        // frames the threshold is 50, so the quietest 5% drop to zero height. With fewer than 20
        // frames the threshold is 0 and min stays 0.
        while (min_gain < 255 && sum < num_frames / 20) {
            sum += gain_histogram[(int) min_gain];
            min_gain++;
        }

        // Re-calibrate the max to be 99%
        sum = 0;
        // Lowers max_gain the same way until num_frames/100 frames lie above it, never going below
        // 2.
        while (max_gain > 2 && sum < num_frames / 100) {
            sum += gain_histogram[(int) max_gain];
            max_gain--;
        }
        // Adds headroom: peaks up to 50 become 80, peaks between 50 and 120 become 142, and higher
        // peaks get 10 added.
        if (max_gain <= 50) {
            max_gain = 80;
        } else if (max_gain > 50 && max_gain < 120) {
            max_gain = 142;
        } else {
            max_gain += 10;
        }

        // Compute the heights
        double[] heights = new double[num_frames];
        double range = max_gain - min_gain;
        for (i = 0; i < num_frames; i++) {
            // Example: scaled gain 100, min 10 and max 142 give (100 − 10) / 132 ≈ 0.68. Squared,
            // that is ≈ 0.46, which shrinks quiet frames more than loud ones.
            double sample_value = (unsmooth_gain[i] * scaleFactor - min_gain) / range;
            if (sample_value < 0.0) {
                sample_value = 0.0;
            }
            if (sample_value > 1.0) {
                sample_value = 1.0;
            }
            heights[i] = sample_value * sample_value;
        }

        segmentCounts = new int[num_zooms];
        levelScales = new double[num_zooms];

        // Level 0 is special, doesn't zoom out so we need to apply
        // the scaling to adjust the size. Level 1 is just the original
        // heights at the default zoom level. Levels 2-4 are zooming out.
        levelWeights = new double[num_zooms][];
        // Doubles resolution: frame i gives the midpoint of frames i−1 and i, followed by frame i
        // itself. Frame 0's midpoint is half its own height. The num_frames check guards the first
        // two entries when there are no frames.
        segmentCounts[0] = num_frames * 2;
        levelScales[0] = 2.0;
        levelWeights[0] = new double[segmentCounts[0]];
        if (num_frames > 0) {
            levelWeights[0][0] = 0.5 * (double) heights[0];
            levelWeights[0][1] = (double) heights[0];
        }


        for (i = 1; i < num_frames; i++) {
            levelWeights[0][i * 2] = 0.5 * (double) (heights[i - 1] + heights[i]);
            levelWeights[0][i * 2 + 1] = (double) heights[i];
        }

        segmentCounts[1] = num_frames;
        levelWeights[1] = new double[segmentCounts[1]];
        levelScales[1] = 1.0;
        for (i = 0; i < segmentCounts[1]; i++) {
            levelWeights[1][i] = (double) heights[i];
        }

        for (i = 2; i < num_zooms; i++) {
            // Each further level averages adjacent pairs of the level before; with an odd count
            // the last entry is dropped, so 7 entries give 3.
            segmentCounts[i] = segmentCounts[i - 1] / 2;
            levelWeights[i] = new double[segmentCounts[i]];
            levelScales[i] = levelScales[i - 1] / 2.0;
            for (j = 0; j < segmentCounts[i]; j++) {
                levelWeights[i][j] = 0.5 * (levelWeights[i - 1][j * 2] + levelWeights[i - 1][j * 2 + 1]);
            }
        }

        // Pick the initial zoom level from the number of frames
        if (num_frames > 5000) {
            level = 3;
        } else if (num_frames > 1000) {
            level = 2;
        } else if (num_frames > 300) {
            level = 1;
        } else {
            level = 0;
        }
    }

    public int getBarCount() {
        return segmentCounts[level];
    }

    private void drawBar(Canvas canvas, int index, int minHeight, int maxHeight, Paint paint) {
        int barCount = getBarCount();
        // Bars are spread over the full measured width whatever their count; 2160 px and 540 bars
        // put one bar every 4 px.
        int xPos = (int) ((index) * (viewWidth / (float) barCount));

        canvas.drawLine(xPos, minHeight, xPos, maxHeight, paint);
    }

    private void computeBarHeights() {

        // Reserves 24dp of vertical margin and halves the rest, because each bar extends both up
        // and down. Example: 200 px high with 24dp = 72 px gives (200 − 72) / 2 − 1 = 63, so a
        // weight of 0.5 gives a 31 px half-height.
        final int unitHeight = (viewHeight - ConvertUtils.dp2px(24.0f)) / 2 - 1;
        barHeights = new int[segmentCounts[level]];
        for (int i = 0; i < segmentCounts[level]; i++) {
            barHeights[i] = (int) (levelWeights[level][i] * unitHeight);
        }
    }
}
