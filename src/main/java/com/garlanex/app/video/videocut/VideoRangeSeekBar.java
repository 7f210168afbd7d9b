/*
 * Maps millisecond values linearly onto the width left after a thumb-wide margin on each side, and
 * maps touch x back the same way, clamped to the absolute range. A down event picks a thumb by
 * hit-testing zones around the span's edges. Moves and the final up or cancel drag that thumb
 * while keeping the span at least minCutTime long. The listener receives the values after down,
 * optionally during moves, and after release. onDraw paints the dimmed outside, the thumb bars and
 * the frame lines from the same mapping.
 */
package com.garlanex.app.video.videocut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The cut screen's range bar over the frame strip: values from absoluteMin to absoluteMax (ms) lie
 * between two thumb-wide margins, the selected span is framed, the rest dimmed. Dragging a thumb
 * moves its end, never closer to the other than the minimum cut time; the listener hears the touch
 * action (down, up, and move when notifyWhileDragging is set) with the selected span.
 */
public class VideoRangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeChanged(VideoRangeSeekBar rangeSeekBar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    /**
     * Fixed at construction; the selection starts as the whole range.
     */
    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    /**
     * Zero until set, and then the thumbs may meet.
     */
    private long minCutTime;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener listener;
    private Thumb pressedThumb;

    private final float thumbWidth;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public VideoRangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        this.selectedMin = absoluteMin;
        this.selectedMax = absoluteMax;
        // 15 dp in pixels; this is also each side margin, and a fifth of it is the frame line
        // thickness.
        thumbWidth = 15 * context.getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(long value) {
        // Clamped only into [absoluteMin, selectedMax]; unlike a drag, minCutTime is not applied
        // and no listener is called.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    /** The shortest span the thumbs may select. */
    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float valueToX(long value) {
        float span = absoluteMax - absoluteMin;
        // An empty or inverted range puts every value at the left margin instead of a NaN or
        // infinite position.
        float ratio = span <= 0 ? 0 : (value - absoluteMin) / span;
        // Example: width 1000 px, thumb 45 px, range 0 to 10000 ms; 5000 ms gives 45 + 0.5 * 910 =
        // 500 px.
        return thumbWidth + ratio * (getWidth() - 2 * thumbWidth);
    }

    private long xToValue(float x) {
        float usable = getWidth() - 2 * thumbWidth;
        float ratio = usable <= 0 ? 0 : (x - thumbWidth) / usable;
        // Touches in the margins or beyond the view clamp to the range ends.
        ratio = Math.max(0f, Math.min(1f, ratio));
        // Inverse of valueToX, truncated toward absoluteMin: with the same example, x 500 gives
        // 0.5 * 10000 = 5000 ms.
        return absoluteMin + (long) (ratio * (absoluteMax - absoluteMin));
    }

    /** The thumb under x: the left one stands just left of the span's start, the right one after its end. */
    private Thumb thumbAt(float x) {
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        // Example with thumb 45 px and minX 100: the min zone runs from 10 to 145 px, wider on the
        // outside where the bar is drawn.
        boolean onMin = x >= minX - thumbWidth * 2 && x <= minX + thumbWidth;
        boolean onMax = x >= maxX - thumbWidth && x <= maxX + thumbWidth * 2;
        if (onMin && onMax) {
            // When a short span makes the zones overlap, the nearer edge wins, and a tie goes to
            // MIN.
            return Math.abs(x - minX) <= Math.abs(x - maxX) ? Thumb.MIN : Thumb.MAX;
        }
        return onMin ? Thumb.MIN : onMax ? Thumb.MAX : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == null) {
                    // Touches away from both thumbs go to View's default handling and report
                    // nothing.
                    return super.onTouchEvent(event);
                }
                // Stops a scrolling parent from taking over the gesture once a thumb is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyChange(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    drag(event.getX());
                    if (notifyWhileDragging) {
                        notifyChange(MotionEvent.ACTION_MOVE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    // The release position is applied before the final report. pressedThumb is
                    // cleared only after notifying, so the listener still learns which thumb
                    // moved.
                    drag(event.getX());
                    notifyChange(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void drag(float x) {
        long value = xToValue(x);
        if (pressedThumb == Thumb.MIN) {
            // Example: minCutTime 1000, selectedMax 6000, dragged to 5500 gives selectedMin 5000.
            selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minCutTime));
        } else {
            // Reached for MAX only, since drag runs only while pressedThumb is set.
            selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minCutTime));
        }
        invalidate();
    }

    private void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeChanged(this, selectedMin, selectedMax, action, pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        float height = getHeight();
        float line = thumbWidth / 5;
        // Dimming starts outside the thumb bars, which sit just outside the selected values: from
        // minX - thumbWidth to minX, and from maxX to maxX + thumbWidth.
        canvas.drawRect(0, 0, minX - thumbWidth, height, shadePaint);
        canvas.drawRect(maxX + thumbWidth, 0, getWidth(), height, shadePaint);
        canvas.drawRect(minX - thumbWidth, 0, minX, height, framePaint);
        canvas.drawRect(maxX, 0, maxX + thumbWidth, height, framePaint);
        canvas.drawRect(minX, 0, maxX, line, framePaint);
        canvas.drawRect(minX, height - line, maxX, height, framePaint);
    }
}
