/*
 * Draws a three-step speed selector whose thumb is dragged over a 0 to 100 progress and settles on
 * 0, 50 or 100 when released. Drags go through moveProgress in whole percents and then
 * setProgress. setProgress maps progress to one of three durations (900, 600 or 300) for the
 * listener and redraws, and onDraw places the thumb from progress and labels it with its band. The
 * layout is fixed in dp: a track from 48 dp to width minus 21 dp at y 44 dp, a 62 dp height, and a
 * label bubble above the thumb.
 */
package com.garlanex.app.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.garlanex.app.R;

public class SpeedSeekBar extends View {

    private final float dotRadius;
    private int width;
    private int height;
    private int progress;
    private Paint backPaint, textPaint, progressPaint, thumbPaint, dotPaint;
    private OnDurationChangeListener listener;
    private float lastX;
    private boolean dragging;
    private float textBaseline;
    private Context context;
    private static final float UNIT = 10;

    public SpeedSeekBar(Context context) {
        super(context);
        dotRadius = dpToPx(3f);
        initPaints(context);
    }

    public SpeedSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dotRadius = dpToPx(3f);
        initPaints(context);
    }

    public SpeedSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotRadius = dpToPx(3f);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        int colorProgress = context.getResources().getColor(R.color.half_progress);
        int colorBack = context.getResources().getColor(R.color.half_back);
        int colorTextWhite = context.getResources().getColor(R.color.white);
        int thumbColor = context.getResources().getColor(R.color.white);
        int dotColor = context.getResources().getColor(R.color.point_color);

        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setColor(colorBack);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(colorTextWhite);
        textPaint.setTextSize(toPx(12));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(colorProgress);


        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(dotColor);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Offset from a vertical centre to the baseline, (-top - bottom) / 2, so text drawn at
        // centerY + textBaseline is vertically centred.
        textBaseline = -fm.bottom + textHeight / 2;

        progress = 0;
    }

    private int toPx(float dp) {
        // Text size goes through sp2px, so it follows the font scale, while layout positions use
        // dp2px.
        return ConvertUtils.sp2px(dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // This call replaces the previous setMeasuredDimension. The exact 62 dp height spec makes
        // the height always 62 dp whatever the layout asks, and the width comes from the incoming
        // spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dpToPx(62f), MeasureSpec.EXACTLY));
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景
        RectF back = new RectF(0, dpToPx(26f), width, height);
        // The bar background starts at 26 dp, leaving the band above it for the label bubble.
        canvas.drawRoundRect(back, dpToPx(18f), dpToPx(18f), backPaint);
        canvas.drawText("速度", dpToPx(16f), back.centerY() + textBaseline, textPaint);

        canvas.drawRoundRect(new RectF(dpToPx(48f), dpToPx(43f),
                width - dpToPx(21f), dpToPx(45f)), 2, 2, progressPaint);

        canvas.drawCircle(dpToPx(48f), dpToPx(44f), dpToPx(3f), dotPaint);
        canvas.drawCircle(width - dpToPx(21f), dpToPx(44f), dpToPx(3f), dotPaint);
        // (width + 27 dp) / 2 is the midpoint of 48 dp and width - 21 dp, which is where progress
        // 50 puts the thumb.
        canvas.drawCircle((width + dpToPx(27f)) / 2, dpToPx(44f), dpToPx(3f), dotPaint);

        float thumbXPercent = progress / 100f;
        // Track length is width - 69 dp (48 dp on the left, 21 dp on the right): on a 369 dp wide
        // view, progress 50 puts the thumb at 150 + 48 = 198 dp.
        float thumbX = (width - dpToPx(69f)) * thumbXPercent + dpToPx(48f);

        canvas.drawCircle(thumbX, dpToPx(44f), dpToPx(7f), thumbPaint);

        //滑块上方的档位提示
        RectF thumbInfo = new RectF(thumbX - (float) dpToPx(21f), 0,
                thumbX + (float) dpToPx(21f), dpToPx(22f));
        canvas.drawRoundRect(thumbInfo, dpToPx(11f), dpToPx(11f), backPaint);

        // The label follows the bands of progressToDuration, not the snapped value, so while
        // dragging it changes at 30 and 70.
        String info = getCurrentTime();

        float textWidth = textPaint.measureText(info);
        float textStart = thumbInfo.centerX() - textWidth / 2f;
        canvas.drawText(info, textStart, thumbInfo.centerY() + textBaseline, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calls View's handling first, but always returns true so this view receives the rest of
        // every gesture.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();

                float thumbX = percentToX(progress);
                // A drag starts only if the DOWN falls horizontally within thumb radius plus dot
                // radius of the thumb. Vertically it must lie between about 37 dp from the top and
                // 11 dp from the bottom; otherwise later moves only update lastX.
                boolean overlap = Math.abs(x - thumbX) <= dpToPx(7f) + dotRadius;

                boolean thumbVertical = y > dpToPx(37f) - dotRadius;
                boolean thumbLastVertical = y < height - (dpToPx(11f) - dotRadius);
                thumbVertical &= thumbLastVertical;

                dragging = overlap && thumbVertical;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX of 0 marks no gesture or a cancelled one, so moves are ignored until the
                // next DOWN.
                if (lastX != 0) {

                    x = event.getX();
                    y = event.getY();
                    boolean outH = y > height || y < 0;
                    // Leaving the view vertically, or going past either track end by more than a
                    // dot radius, ends the drag for the rest of the gesture; the thumb stays put
                    // until release snaps it.
                    boolean outV = x > width - (dpToPx(21f) - dotRadius) || x < dpToPx(48f) - dotRadius;
                    if (outH || outV) {
                        dragging = false;
                        lastX = 0;
                        break;
                    }

                    float dx = x - lastX;
                    lastX = x;
                    if (dragging) {
                        moveProgress(dx);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Release always snaps: above 70 goes to 100, below 30 to 0, and anything else,
                // including exactly 30 and 70, to 50. The listener is called even when no drag
                // happened.
                if (progress > 70 ) {
                    setProgress(100);}
                else if (progress < 30 ) {
                    setProgress(0);
                } else {
                    setProgress(50);
                }
                dragging = false;
                lastX = 0;
                break;
        }

        return true;
    }


    private float percentToX(int p) {
        return (width - (float) dpToPx(69f)) * (p / 100f) + dpToPx(48f);
    }

    private void moveProgress(float dX) {
        int offsetPercent;
        if (dX > 0) {
            offsetPercent = (int) (100 * dX / (width - (float) dpToPx(69f)));
        } else {
            offsetPercent = -(int) (100 * Math.abs(dX) / (width - (float) dpToPx(69f)));
        }
        // With a 300 px track, dX 5 gives 1 percent (3 px), so lastX moves back by the 2 px not
        // used.
        lastX -= dX - offsetPercent * (width - (float) dpToPx(69f)) / 100f;

        int newPercent = progress + offsetPercent;
        // Out-of-range moves are dropped, not clamped. Offsets truncate toward zero, and the
        // remainder is carried in lastX into the next move.
        if (newPercent < 0 || newPercent > 100) {
            return;
        }

        setProgress(newPercent);
    }

    public void setOnDurationChangeListener(OnDurationChangeListener listener) {
        this.listener = listener;
    }

    private int dpToPx(float dp) {
        return ConvertUtils.dp2px(dp);
    }

    private String getCurrentTime() {
        if (progress >= 70) {
            return "快";
        } else if (progress <= 30) {
            return "慢";
        }
        return "中";
    }

    /**
     * Runs on every accepted percent step, so the listener hears the same duration repeatedly
     * while a drag stays within one band.
     */
    private void setProgress(int progress) {
        this.progress = progress;

        long duration = progressToDuration(progress);
        if (listener != null) {
            listener.onDurationChanged(duration);
        }
        postInvalidate();
    }

    private long progressToDuration(int progress) {
        long duration;
        // Bands: 70 and above gives 300, 30 and below gives 900, and between them 600. A release
        // at exactly 70 has reported 300 during the drag, then reports 600 once snapped to 50.
        if (progress >= 70 ) {
            duration = 0 + 300L;
        } else if (progress <= 30 ) {
            duration = 0 + 900L;
        } else {
            duration = 0 + 600L ;
        }
        return duration;
    }

    public interface OnDurationChangeListener {

        void onDurationChanged(long duration);
    }
}
