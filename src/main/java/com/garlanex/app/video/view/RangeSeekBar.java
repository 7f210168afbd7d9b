/*
 * Draws a horizontal range selector over a media duration and lets the user drag its two ends. The
 * range is kept as two whole percents, leftPercent and rightPercent, which setRange sets from
 * times. onTouchEvent turns drags into whole-percent offsets and passes them to moveLeft,
 * moveRight or moveBoth. Those methods enforce the 0 to 100 bounds and a one-second minimum span,
 * then setLeftRight stores the result, reports it to the listener as times and redraws. With the
 * cursor hidden only a thin filled bar is drawn and touches are refused; with it shown the view
 * draws ticks, thumbs and time labels.
 */
package com.garlanex.app.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.log.core.Logger;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {

    private RectF backRect, progressRect, barRect, selectedRect;
    /**
     * Ends of the selection as whole percents of duration, 0 to 100; pixel positions are derived
     * from them at draw time, so a resize keeps the selection.
     */
    private int leftPercent, rightPercent;

    /**
     * Taken straight from the measure spec sizes in onMeasure; all drawing and hit testing use
     * these rather than getWidth or getHeight.
     */
    private int width;
    private int height;

    int barHalfHeight;
    int thumbRadius;
    private Paint fillPaint, strokePaint;
    RectF tickRect = new RectF();
    private OnRangeChangeListener rangeListener;
    /**
     * Total length in microseconds, as the one-second checks against 1,000,000 and the division by
     * 1E06 in the labels show; it stays 0 until setRange, and labels are only drawn while it is
     * positive.
     */
    private long duration = 0;
    private int backColor, thumbColor, textColor;
    private int trackColor, progressColor;
    private Context context;
    int tickHeight;
    int tickWidth;
    private boolean cursorVisible = false;
    private boolean singleThumb = false;
    private int touchMode = 0; // 0 空闲，1左标志，2右标志，3大范围
    /**
     * X of the last handled touch; 0 doubles as "no drag in progress", so ACTION_MOVE does nothing
     * until a DOWN has set it.
     */
    private float lastX = 0;

    private boolean locked = false;

    public RangeSeekBar(Context context) {
        super(context);
        initPaints(context);
    }

    public RangeSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public RangeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {

        this.context = context;
        backColor = parseColor("#1A7d818a");
        thumbColor = parseColor("#ffffffff");
        textColor = parseColor("#ff444444");
        trackColor = parseColor("#ffe3e7ec");
        progressColor = parseColor("#e6459eff");

        thumbRadius = toPx(6);
        barHalfHeight = toPx(2);
        tickHeight = toPx(18);
        // Half of a tick's width, so a tick spans 2 * tickWidth; if toPx(1) returns 3, (3 + 0.5) /
        // 2 = 1.75 truncates to 1, giving ticks 2 px wide.
        tickWidth = (int) ((toPx(1) + 0.5) / 2);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(toPx(1));
        strokePaint.setColor(parseColor("#33000000"));

        backRect = new RectF();
        progressRect = new RectF();
        barRect = new RectF();
        selectedRect = new RectF();

    }

    private int toPx(int dp) {
        return DensityUtil.dpToPx((float) dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes whatever the mode, so under wrap_content the view takes all the
        // space the parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 拖动条背景
        barRect.set(thumbRadius, height / 2 - thumbRadius, width - thumbRadius, height / 2 + thumbRadius);
        // Background track runs the full width minus one thumb radius at each end, barHalfHeight
        // above and below the vertical centre.
        backRect.set(thumbRadius,
                height / 2 - barHalfHeight,
                width - thumbRadius,
                height / 2 + barHalfHeight
        );

        // Percent to x on the inset track: width 424 with a 12 px radius leaves a 400 px track, so
        // 25 percent lands at 100 + 12 = 112. percentToX repeats this mapping for touch tests.
        float leftDrag = leftPercent / 100f * (width - 2 * thumbRadius) + thumbRadius;
        float rightDrag = rightPercent / 100f * (width - 2 * thumbRadius) + thumbRadius;
        // selectedRect is the 12 dp band drawn while the cursor is shown; progressRect is the 4 dp
        // band drawn otherwise.
        selectedRect.set(leftDrag, height / 2 - toPx(6), rightDrag, height / 2 + toPx(6));
        progressRect.set(leftDrag, height / 2 - toPx(2), rightDrag, height / 2 + toPx(2));

        if (cursorVisible) {
            //刻度
            int tickCount = 40;
            //横向间距
            int gap = (width - 2 * thumbRadius) / tickCount;
            fillPaint.setColor(0xff999999);
            // Draws tickCount + 1 ticks, one every gap pixels starting at gap; every fifth one (i
            // = 0, 5, 10, ...) spans 2 * tickHeight, the rest half that.
            for (int i = 0; i < tickCount + 1; i++) {
                boolean isLong = (i % 5 == 0);
                if (isLong) {
                    tickRect.set(gap * (i + 1) - tickWidth, height / 2 - tickHeight, gap * (i + 1) + tickWidth, height / 2 + tickHeight);
                } else {
                    tickRect.set(gap * (i + 1) - tickWidth, height / 2 - tickHeight / 2, gap * (i + 1) + tickWidth, height / 2 + tickHeight / 2);
                }
                canvas.drawRect(tickRect, fillPaint);
            }
            //progress条
            fillPaint.setColor(progressColor);
            canvas.drawRect(selectedRect, fillPaint);
            fillPaint.setColor(0xff0073f1);
            //滑块
            canvas.drawCircle(leftDrag, height / 2, toPx(6), fillPaint);
            canvas.drawCircle(rightDrag, height / 2, toPx(6), fillPaint);

            // The same circles drawn again with strokePaint, after the fills, so each thumb gets
            // an outline on top.
            canvas.drawCircle(leftDrag, height / 2, toPx(6), strokePaint);
            canvas.drawCircle(rightDrag, height / 2, toPx(6), strokePaint);

            if (duration > 0) {
                fillPaint.setColor(textColor);
                fillPaint.setTextSize(toPx(13));
                // Labels are seconds with one decimal: duration 10,000,000 and leftPercent 25 give
                // 2.5, drawn as "2.5s".
                String leftTxt = String.format("%ss", formatSeconds(duration * (leftPercent / 100f) / 1E06F));
                String rightTxt = String.format("%ss", formatSeconds(duration * (rightPercent / 100f) / 1E06F));
                // The left label starts just left of its thumb, while the right one is measured so
                // that it ends just right of its thumb; both sit at a 13 dp baseline near the top.
                canvas.drawText(leftTxt, leftDrag - toPx(5), toPx(13), fillPaint);
                float rightTxtWidth = fillPaint.measureText(rightTxt);
                canvas.drawText(rightTxt, rightDrag + toPx(5) - rightTxtWidth, toPx(13), fillPaint);
            }

        } else {
            //背景
            fillPaint.setColor(backColor);
            canvas.drawRoundRect(backRect, toPx(30), toPx(30), fillPaint);
            //progress条
            fillPaint.setColor(progressColor);
            canvas.drawRoundRect(progressRect, toPx(30), toPx(30), fillPaint);
        }
    }

    private float percentToX(int p) {
        return (width - 2f * thumbRadius) * (p / 100f) + thumbRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks the parent not to intercept before anything else, so even a locked or hidden-cursor
        // view keeps a scrolling parent from taking this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false on the DOWN means this view receives no further events of that gesture.
        if (locked || !cursorVisible) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                float leftDragX = percentToX(leftPercent);
                // Each thumb accepts touches within 15 dp either side of its centre, ignoring y.
                // When both zones contain x the left thumb wins, and a touch outside both drags
                // the whole range.
                boolean inLeftX = x > leftDragX - toPx(15);
                inLeftX &= x < leftDragX + toPx(15);
                float rightDragX = percentToX(rightPercent);
                boolean inRightX = x > rightDragX - toPx(15);
                inRightX &= x < rightDragX + toPx(15);
                if (inLeftX) {
                    touchMode = 1;
                } else if (inRightX) {
                    touchMode = 2;
                } else {
                    touchMode = 3;
                }
                Logger.d("RangeSeekBar mode", ":" + touchMode);
                lastX = x;
                break;

            case MotionEvent.ACTION_UP:
                touchMode = 0;
                lastX = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                if (lastX != 0) {
                    float currentX = event.getX();
                    event.getY();
                    float dX = currentX - lastX;
                    Logger.d("RangeSeekBar dx", ":" + dX);
                    lastX = currentX;
                    // The moves below take whole percents; the part under one percent is carried
                    // into the next move, so a slow drag still moves the thumbs.
                    lastX -= dX - (int) (100 * dX / (width - 2f * thumbRadius)) * (width - 2f * thumbRadius) / 100f;

                    // 单滑块模式下只允许整体拖动
                    if (singleThumb) {
                        if (touchMode == 3) {
                            moveBoth(dX);
                        }
                        break;
                    }

                    // Each branch breaks at once, so only the mode picked on ACTION_DOWN acts;
                    // mode 0 moves nothing.
                    if (touchMode == 1) {
                        moveLeft(dX);
                        break;
                    }
                    if (touchMode == 2) {
                        moveRight(dX);
                        break;
                    }
                    if (touchMode == 3) {
                        moveBoth(dX);
                        break;
                    }
                }
                break;

            // Other actions, ACTION_CANCEL among them, go to View, and touchMode and lastX keep
            // their values until the next DOWN or UP.
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Shifts only the left end. The move is dropped whole, not clamped, when the new percent
     * leaves 0..100 or the span to the right end would fall under one second; a crossed end gives
     * a negative span, so it is refused too.
     */
    private void moveLeft(float dX) {
        if (!cursorVisible) {
            return;
        }

        int leftOff;
        if (dX > 0) {
            // The offset truncates toward zero in both directions. On a 400 px track a 3 px move
            // gives 0.75, so 0; onTouchEvent carries that motion into the next event.
            leftOff = (int) (100 * dX / (width - 2f * thumbRadius));
        } else {
            leftOff = -(int) (100 * Math.abs(dX) / (width - 2f * thumbRadius));
        }

        Logger.d("RangeSeekBar newLeft", ":" + leftOff);
        int newLeft = leftPercent + leftOff;
        if (newLeft < 0 || newLeft > 100) {
            return;
        }
        //时长限制：选区至少1秒
        long span = spanDuration(newLeft, rightPercent);
        if (span < (1 * 1000 * 1000)) {
            return;
        }
        Logger.d("RangeSeekBar newLeftjj", ":" + newLeft);
        setLeftRight(newLeft, rightPercent);
    }

    /**
     * Moves both ends by the same whole-percent offset, testing each against the other end's old
     * position. With duration 10,000,000 and range 20..30, a 2 percent drag right gives left 22
     * with a 0.8 s span, so left stays at 20 while right goes to 32. If either new end leaves
     * 0..100, nothing changes.
     */
    private void moveBoth(float dX) {
        if (!cursorVisible) {
            return;
        }

        int leftOff;
        if (dX > 0) {
            leftOff = (int) (100 * dX / (width - 2f * thumbRadius));
        } else {
            leftOff = -(int) (100 * Math.abs(dX) / (width - 2f * thumbRadius));
        }

        int newLeft = leftPercent + leftOff;
        //时长限制：选区至少1秒
        long span = spanDuration(newLeft, rightPercent);
        if (span < (1 * 1000 * 1000)) {
            newLeft = leftPercent;
        }

        if (newLeft < 0 || newLeft > 100) {
            return;
        }
        int rightOff;
        if (dX > 0) {
            rightOff = (int) (100 * dX / (width - 2f * thumbRadius));
        } else {
            rightOff = -(int) (100 * Math.abs(dX) / (width - 2f * thumbRadius));
        }

        int newRight = rightPercent + rightOff;
        long span2 = spanDuration(leftPercent, newRight);
        if (span2 < (1 * 1000 * 1000)) {
            newRight = rightPercent;
        }

        if (newRight < 0 || newRight > 100) {
            return;
        }
        setLeftRight(newLeft, newRight);

    }

    /**
     * Same as moveLeft but for the right end; here the bounds check runs before the span check,
     * and either failure drops the move.
     */
    private void moveRight(float dX) {
        if (!cursorVisible) {
            return;
        }

        int rightOff;
        if (dX > 0) {
            rightOff = (int) (100 * dX / (width - 2f * thumbRadius));
        } else {
            rightOff = -(int) (100 * Math.abs(dX) / (width - 2f * thumbRadius));
        }

        int newRight = rightPercent + rightOff;
        if (newRight < 0 || newRight > 100) {
            return;
        }
        long span = spanDuration(leftPercent, newRight);
        if (span < (1 * 1000 * 1000)) {
            return;
        }
        setLeftRight(leftPercent, newRight);

    }

    /**
     * Converts each end to time separately, truncating, and subtracts. With duration 10,000,000
     * one percent is 100,000, so a one-second minimum keeps the ends at least 10 percent apart.
     * With duration 0 every span is 0, so no drag changes the range.
     */
    private long spanDuration(int left, int right) {
        long l = (long) left * duration / 100;
        long r = (long) right * duration / 100;
        return r - l;
    }

    /**
     * Rounds a percent to the nearest half-second mark of duration and converts back: with
     * duration 10,000,000, p 23 is 2.3 s, the nearest of 2.0, 2.5 and 3.0 is 2.5, returned as 25.
     */
    private int snapToSecond(int p) {
        long absT = p * duration / 100;
        float s2 = absT / 1000000f;
        int s = (int) ((long) p * duration / 100 / 1000 / 1000);
        float f1 = s2 - s;
        float f2 = Math.abs(s2 - (s + 0.5f));
        float f3 = Math.abs(s2 - (s + 1f));
        float minf = Math.min(f1, f2);
        minf = Math.min(minf, f3);
        long absNearS2;
        if (minf == f1) {
            absNearS2 = s * 1000 * 1000;
        } else if (minf == f2) {
            absNearS2 = (long) ((s + 0.5f) * 1000000f);
        } else {
            absNearS2 = (s + 1) * 1000 * 1000;
        }
        return (int) (absNearS2 * 100 / duration);
    }

    /**
     * Stores both percents for drags and reports them to the listener as times, truncated: 25
     * percent of 10,000,000 gives 2,500,000. It then schedules a redraw. setRange writes the
     * percents without calling the listener.
     */
    private void setLeftRight(int left, int right) {
        this.leftPercent = left;
        this.rightPercent = right;
        if (rangeListener != null) {
            rangeListener.onRangeChanged(1l * leftPercent * duration / 100, 1l * rightPercent * duration / 100);
        }
        postInvalidate();
    }

    /**
     * Switches between the thin bar and the editable look; while false, touches are refused and
     * the move methods return early.
     */
    public void setCursorVisible(boolean visible) {
        cursorVisible = visible;
        postInvalidate();
    }

    public void setSingleThumb(boolean singleThumb) {
        this.singleThumb = singleThumb;
        postInvalidate();
    }

    private int parseColor(String colorString) {
        return Color.parseColor(colorString);
    }

    private static int dpToPx(Context context, int dpVal) {
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    /**
     * Times must be in the same unit as duration and are stored as truncated percents: left
     * 2,000,000 and right 8,000,000 with duration 10,000,000 give 20 and 80. duration must be
     * nonzero, since the long division throws on 0.
     */
    public void setRange(long left, long right, long duration) {
        this.duration = duration;
        leftPercent = (int) (1l * left * 100 / duration);
        rightPercent = (int) (1l * right * 100 / duration);
        //重绘
        postInvalidate();
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        this.rangeListener = listener;
    }

    public interface OnRangeChangeListener {

        void onRangeChanged(long left, long right);
    }

    /**
     * Builds a new DecimalFormat on each call; the pattern gives one decimal place and at least
     * one integer digit.
     */
    private static String formatSeconds(float seconds) {
        return new DecimalFormat("##0.0").format(seconds);
    }

    /**
     * @param locked true则上锁状态，不能由滑动或点击产生变化。false则为解锁状态，可正常交互。
     */
    public void setUnChange(boolean locked) {
        // Only onTouchEvent reads this flag; setRange still changes the range while locked.
        this.locked = locked;
    }
}
