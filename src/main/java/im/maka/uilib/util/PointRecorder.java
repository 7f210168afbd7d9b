/*
 * Turns touch events into begin, point and end callbacks for one tracked pointer, and thins out
 * moves by time and distance. onTouchEvent is the only entry point. A down starts a record,
 * qualifying moves of the tracked pointer add points, a secondary pointer going up restarts the
 * record on another pointer, and up or cancel ends it. beginRecord and record both lead into
 * addPoint, which updates the last position and reports it, so the distance check always measures
 * from the last reported point.
 */
package im.maka.uilib.util;

import android.util.Log;
import android.view.MotionEvent;

/**
 * Records the moves of the active pointer, throttled by time and distance.
 */
public class PointRecorder {
    private final static String TAG = "PointRecorder";

    /**
     * {@link #X} represents x-axis coordinate, and {@link #Y} represents y-axis coordinate.
     */
    private static final int X = 0;
    private static final int Y = 1;

    private long mEventTime;
    private int mMinTimeInterval;
    private float mMinPixelInterval;
    private int mActivePointerId;
    private float mLastMotionX;
    private float mLastMotionY;
    private OnRecordListener mOnRecordListener;

    {
        mMinPixelInterval = 4.0f;
        mMinTimeInterval = 10;
    }

    /**
     * Returns the squared distance, so callers compare it with a squared threshold; for (0,0) and
     * (3,4) it gives 25.
     */
    static float distancePow(float x1, float y1, float x2, float y2) {
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    }

    public int getMinTimeInterval() {
        return mMinTimeInterval;
    }

    public void setMinTimeInterval(int minTimeInterval) {
        mMinTimeInterval = minTimeInterval;
    }

    public float getMinPixelInterval() {
        return mMinPixelInterval;
    }

    public void setMinPixelInterval(float minPixelInterval) {
        mMinPixelInterval = minPixelInterval;
    }

    public OnRecordListener getOnRecordListener() {
        return mOnRecordListener;
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    public void onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Only the gesture's first pointer is tracked, and later moves look it up by this
                // id, because pointer indices shift as pointers come and go.
                mActivePointerId = event.getPointerId(0);
                final float x = event.getX(0);
                final float y = event.getY(0);
                beginRecord(x, y);
                mLastMotionX = x;
                mLastMotionY = y;
                Log.d(TAG, "onDown: index=" + event.getActionIndex());
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                Log.d(TAG, "onPointDown: index=" + event.getActionIndex());
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // findPointerIndex returns -1 when the tracked pointer is not in the event, and
                // such moves are ignored.
                final int activePointerIndex = event.findPointerIndex(mActivePointerId);
                if (activePointerIndex != -1) {
                    float x = event.getX(activePointerIndex);
                    float y = event.getY(activePointerIndex);
                    // The gap is measured from the previous event of any kind, not from the last
                    // recorded point, because mEventTime is updated after every event.
                    long diffEventTime = event.getEventTime() - mEventTime;
                    // Both limits must be strictly exceeded. With the defaults of 10 ms and 4 px,
                    // a move from (0,0) to (3,3) gives 18 > 16 and passes, while a move to (2,3)
                    // gives 13 and is dropped.
                    if (diffEventTime > mMinTimeInterval &&
                            distancePow(mLastMotionX, mLastMotionY, x, y) > mMinPixelInterval * mMinPixelInterval) {
                        record(x, y);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                onSecondaryPointerUp(event);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Log.d(TAG, "onLastPointerUp: index=" + event.getActionIndex());
                endRecord();
                break;
            }
        }
        // This is stored after the switch so that the move branch above still sees the previous
        // event's time.
        mEventTime = event.getEventTime();
        if (action != MotionEvent.ACTION_MOVE) {
            Log.d(TAG, "touch:event=" + event);
        }
    }

    private void record(float x, float y) {
        addPoint(x, y);
    }

    protected void onSecondaryPointerUp(MotionEvent ev) {
        // The index of the pointer going up is packed into the action bits. The other of the first
        // two pointers becomes the tracked one.
        final int pointerIndex = (ev.getAction() &
                MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        // Choose a new active pointer and adjust accordingly.
        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
        mActivePointerId = ev.getPointerId(newPointerIndex);
        // The listener gets onMoveEnd, then onMoveBegin and onMoving at the new pointer's
        // position, so the stroke is split instead of jumping.
        endRecord(); // remove current record
        beginRecord(ev.getX(newPointerIndex), ev.getY(newPointerIndex));
    }

    private void beginRecord(float x, float y) {
        if (mOnRecordListener != null) {
            mOnRecordListener.onMoveBegin(x, y);
        }
        addPoint(x, y);
    }

    private void endRecord() {
        if (mOnRecordListener != null) {
            mOnRecordListener.onMoveEnd();
        }
    }

    private void addPoint(float x, float y) {
        mLastMotionX = x;
        mLastMotionY = y;
        if (mOnRecordListener != null) {
            mOnRecordListener.onMoving(x, y);
        }
    }

    private float[] newPoint(float x, float y) {
        return new float[]{x, y};
    }

    public static interface OnRecordListener {
        void onMoveBegin(float x, float y);

        void onMoveEnd();

        void onMoving(float x, float y);
    }
}
