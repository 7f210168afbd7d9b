/*
 * Draws a horizontal ruler whose ticks scroll under a fixed center indicator and turns the scroll
 * offset into a number. Values are kept as integers scaled by ten, so the ruler resolves one
 * decimal place. scrollPosition is the pixel distance of the current tick from the minimum tick,
 * and drawing, touch, flinging and programmatic changes all read or move that one offset. Drags
 * and Scroller flings pass through applyScrollOffset, which clamps the offset and derives the
 * value, and gestures end in snapToValue, which aligns to the nearest tick. The listener is called
 * only while fromUser is set.
 */
package com.garlanex.app.postereditor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.Nullable;

import com.garlanex.app.R;

/**
 * 标尺控件。最小刻度宽度默认为6dp，默认每10个刻度一个主刻度。
 */
public class RuleView extends View {

    /** 视图宽度内可容纳的刻度范围（以值*10计） */
    private int endSpace;
    /** 可写： 背景色、刻度颜色、短线宽、短线高、长线高、长线宽 */
    private int backgroundColor, scaleColor;
    /**
     * Ticks are centered vertically, so each height extends half above and half below the middle
     * of the view.
     */
    private float minorLineWidth, minorTickHeight, majorTickHeight, majorLineWidth;
    /** 可写： 刻度尺上的数字字体颜色、大小，单位：sp */
    private int textColor;
    private float textSize;
    /** 可写： 指示器相关：颜色、线宽、圆圈半径、高度 */
    private int indicatorLineColor;
    /**
     * The indicator line is centered at centerX, with a circle of indicatorRadius sitting on its
     * top end.
     */
    private float indicatorLineWidth, indicatorRadius, indicatorHeight;

    /** 可写： 数值刻度 */
    private float minValue, maxValue, currentValue, step;
    /** 可写： 每隔几个刻度一个主刻度 */
    private int majorInterval;
    /** 可写： 一个最小刻度的实际长度  */
    private float unitWidth;
    /** 数值文字与主刻度的距离 */
    private float labelSpacing;
    /** 当前值*10 */
    private int currentScaled;
    /**
     * Minimum, maximum and step scaled by ten and truncated to int; the default step of 0.1 gives
     * a scaled step of 1.
     */
    private int minScaled, maxScaled, stepScaled;
    /** 当前滑动的位置 */
    private float scrollPosition;
    /**
     * Offset at which maxValue sits under the indicator; scrollPosition is kept within
     * 0..maxScroll.
     */
    private float maxScroll;

    /**
     * Shared by ticks and indicator, so each drawing method sets its own color and stroke width
     * before use.
     */
    private Paint linePaint;
    private TextPaint textPaint;

    /** 标尺所占的宽高 */
    private int viewWidth, viewHeight, centerX;

    private final int touchSlop, minFlingVelocity, maxFlingVelocity;

    private VelocityTracker velocityTracker;

    /**
     * Drives both flings and the animated scroll of setCurrentValue; computeScroll copies its
     * position into scrollPosition.
     */
    private Scroller scroller;

    /**
     * lastX and lastY hold the previous event for per-event deltas; downX holds the last down, for
     * measuring total travel against the slop.
     */
    private int lastX, downX, lastY;
    private boolean isDragging;
    /**
     * Set by touch handling and cleared by setCurrentValue, so programmatic changes are not
     * reported to the listener.
     */
    private boolean fromUser;

    private OnValueChangedListener valueListener;

    /**
     * Receives the scaled integer divided by ten on each touch-driven change, including every drag
     * step and the final snap.
     */
    public interface OnValueChangedListener {

        void onValueChanged(float value);

    }

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read first because initScaleMetrics derives the scaled values and offsets
     * from them; viewWidth is still zero here, so endSpace waits for onMeasure.
     */
    public RuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        initScaleMetrics();
        initPaints(context);
    }

    private int dipToPx(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /** 解析属性文件 */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by raw index into the RuleView styleable array, so each number must
        // match that array's order; absent attributes fall back to the given defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RuleView);
        backgroundColor = typedArray.getColor(0, Color.WHITE);
        scaleColor = typedArray.getColor(2, Color.parseColor("#444444"));
        minorLineWidth = typedArray.getDimension(15, dipToPx(1f));
        minorTickHeight = typedArray.getDimension(14, dipToPx(8f));
        majorTickHeight = typedArray.getDimension(9, dipToPx(20f));
        majorLineWidth = typedArray.getDimension(10, minorLineWidth);
        textColor = typedArray.getColor(16, Color.BLACK);
        textSize = typedArray.getDimension(17, spToPx(14f));
        indicatorLineColor = typedArray.getColor(6, Color.parseColor("#187CEA"));
        indicatorLineWidth = typedArray.getDimension(8, dipToPx(1f));
        indicatorHeight = typedArray.getDimension(7, dipToPx(38f));
        minValue = typedArray.getFloat(12, 0F);
        maxValue = typedArray.getFloat(11, 100F);
        currentValue = typedArray.getFloat(1, 50F);
        step = typedArray.getFloat(5, 0.1f);
        majorInterval = typedArray.getInt(13, 10);
        unitWidth = typedArray.getDimension(3, dipToPx(6f));
        labelSpacing = typedArray.getDimension(4, dipToPx(8f));
        typedArray.recycle();

        indicatorRadius = dipToPx(4f);
    }

    private void initScaleMetrics() {
        minScaled = (int) (minValue * 10);
        maxScaled = (int) (maxValue * 10);
        currentScaled = (int) (currentValue * 10);
        stepScaled = (int) (step * 10);
        // Integer division counts whole steps before scaling to pixels: with min 0, current 50 and
        // step 0.5, (500 - 0) / 5 = 100 steps, so the offset is 100 * unitWidth.
        scrollPosition = (currentScaled - minScaled) / stepScaled * unitWidth;
        maxScroll = (maxScaled - minScaled) / stepScaled * unitWidth;
        if (viewWidth != 0) {
            // Scaled units spanning the view width: a 360px view with 18px units and a scaled step
            // of 1 gives 20.
            endSpace = (int) (viewWidth / unitWidth * stepScaled);
        }
    }

    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /** 给paint设置各种属性 */
    private void initPaints(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(minorLineWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        scroller = new Scroller(context);
    }

    /*** 获取view的宽高值 */
    private int measureDimension(boolean isWidth, int measureSpec) {
        // Height in AT_MOST mode is capped at 80dp, so wrap_content gives a compact ruler; all
        // other cases return the spec size unchanged.
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST && !isWidth) {
            size = Math.min(size, dipToPx(80f));
        }

        return size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = measureDimension(true, widthMeasureSpec);
        viewHeight = measureDimension(false, heightMeasureSpec);
        centerX = viewWidth >> 1;

        // Recomputed on every measure with a known width, so the span follows the current width.
        if (viewWidth != 0) {
            endSpace = (int) (viewWidth / unitWidth * stepScaled);
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A white background color skips the fill, leaving whatever the view's own background
        // draws.
        if (backgroundColor != Color.WHITE) {
            canvas.drawColor(backgroundColor);
        }
        drawScale(canvas);
        drawIndicator(canvas);
    }

    /**
     * 绘制指示器
     */
    private void drawIndicator(Canvas canvas) {
        linePaint.setColor(indicatorLineColor);
        linePaint.setStrokeWidth(indicatorLineWidth);

        canvas.drawLine(centerX, (viewHeight - indicatorHeight) / 2F, centerX, (viewHeight + indicatorHeight) / 2F, linePaint);

        linePaint.setStyle(Paint.Style.STROKE);
        // Bounds of a 2r square ending at the line's top, so the stroked full circle rests on the
        // line.
        canvas.drawArc(new RectF(centerX - indicatorRadius, (viewHeight - indicatorHeight) / 2F - (indicatorRadius * 2F),
                centerX + indicatorRadius, (viewHeight - indicatorHeight) / 2F),
                0F, 360F, true, linePaint);
        linePaint.setStrokeCap(Paint.Cap.BUTT);
    }

    /** 绘制中间的标尺(刻度) */
    private void drawScale(Canvas canvas) {
        // The tick under the left edge is (scrollPosition - centerX) / unitWidth whole ticks in;
        // drawing starts two steps before it and runs two steps past the visible span, so ticks
        // entering at either edge are already drawn.
        linePaint.setColor(scaleColor);
        linePaint.setStrokeWidth(minorLineWidth);
        /** 计算中心刻度 从0.0开始 */
        int centralScale = ((int) scrollPosition - centerX) / (int) unitWidth;
        // 表示在出现左右空缺以后，应该显示的刻度，只显示合理的刻度，即不显示那些负值或者大于最大值的情况，
        // 不然取模进行主刻度数值显示的时候，会出现情况
        // && 有些步长会造成在最后一个刻度的时候，无法显示到主刻度，但是日常使用不影响
        int startScale = centralScale * stepScaled + minScaled - (stepScaled << 1);
        // Clamping keeps every drawn tick inside the range, so the modulo test below never sees
        // values below the minimum.
        startScale = startScale < minScaled ? minScaled : startScale;
        int endScale = (startScale + (stepScaled << 1) + endSpace + (stepScaled << 1));
        endScale = endScale <= maxScaled ? endScale : maxScaled;
        // 起始刻度对应的横坐标
        float startPosition = centerX - (scrollPosition - (startScale - minScaled) / stepScaled * unitWidth);

        // Major ticks follow absolute scaled values, not distance from the minimum: step 0.1 with
        // interval 10 gives 10, so every whole number is major.
        int temp = stepScaled * majorInterval;
        // Each tick sits at centerX plus its offset from the minimum tick minus scrollPosition,
        // advancing one unitWidth per step.
        for (int i = startScale; i <= endScale; i += stepScaled, startPosition += unitWidth) {
            if (i % temp == 0) {
                linePaint.setStrokeWidth(majorLineWidth);
                canvas.drawLine(startPosition, (viewHeight - majorTickHeight) / 2F, startPosition, (viewHeight + majorTickHeight) / 2F, linePaint);

                // A scaled 250 becomes "25.0" and then "25"; 255 stays "25.5".
                String scale = Float.toString(i / 10F);
                // 去掉末尾的".0"
                if (scale.endsWith(".0")) {
                    scale = scale.substring(0, scale.length() - 2);
                }
                float textWidth = textPaint.measureText(scale);
                // The label is centered on its tick, with the baseline textSize plus labelSpacing
                // below the tick's bottom end.
                canvas.drawText(scale, startPosition - textWidth / 2F,
                        (viewHeight + majorTickHeight) / 2F + labelSpacing + textSize, textPaint);
            } else {
                linePaint.setStrokeWidth(minorLineWidth);
                canvas.drawLine(startPosition, (viewHeight - minorTickHeight) / 2F, startPosition, (viewHeight + minorTickHeight) / 2F, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final int x = (int) event.getX(), y = (int) event.getY();
        fromUser = true;

        //获取VelocityTracker类实例
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling or animated scroll at once.
                scroller.forceFinished(true);
                downX = x;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX is updated after every event, so dx is the movement since the previous
                // event, not since the down.
                int dx = x - lastX;
                //判断是否是横向移动
                if (!isDragging) {
                    int dy = y - lastY;
                    // Dragging starts only when this step is at least as horizontal as vertical
                    // and travel since the down reaches the slop, so vertical swipes leave the
                    // ruler still.
                    if (Math.abs(dx) >= Math.abs(dy) && Math.abs(x - downX) >= touchSlop) {
                        isDragging = true;
                        // Moving the finger right lowers the offset, bringing smaller values
                        // toward the indicator.
                        scrollPosition += -dx;
                        applyScrollOffset();
                    }
                } else {
                    scrollPosition += -dx;
                    applyScrollOffset();
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int xVelocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(xVelocity) >= minFlingVelocity) {
                    // Velocity in pixels per second is negated to follow the offset's direction,
                    // and the fling is bounded to 0..maxScroll; computeScroll then tracks it.
                    scroller.fling((int) scrollPosition, 0, -xVelocity, 0, 0, (int) maxScroll, 0, 0);
                    invalidate();
                } else {
                    snapToValue();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToValue();
                break;
        }

        lastX = x;
        lastY = y;

        return true;
    }

    /**  让标尺滚动到最近的刻度 */
    private void snapToValue() {
        // Rounds to the nearest tick, whereas applyScrollOffset truncates: with unitWidth 6 and
        // offset 103, 103 / 6 is about 17.17, which rounds to 17 steps above the minimum.
        currentScaled = minScaled + Math.round(scrollPosition / unitWidth) * stepScaled;
        currentScaled = Math.min(Math.max(currentScaled, minScaled), maxScaled);
        // Recomputing the offset from the clamped value puts that tick exactly under the
        // indicator.
        scrollPosition = (currentScaled - minScaled) / stepScaled * unitWidth;
        currentValue = currentScaled / 10F;

        if (valueListener != null && fromUser) {
            valueListener.onValueChanged(currentValue);
        }

        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing while the scroller is active; each applyScrollOffset invalidates,
        // bringing the next call, and reaching the final x ends in a snap.
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() != scroller.getFinalX()) {
                scrollPosition = scroller.getCurrX();
                applyScrollOffset();
            } else {
                snapToValue();
            }
        }
    }

    private void applyScrollOffset() {
        // Clamping before deriving the value makes drags and flings stop at minValue or maxValue.
        scrollPosition = Math.min(Math.max(scrollPosition, 0), maxScroll);
        // Truncates to whole ticks, so while dragging the value is the tick at or left of the
        // indicator.
        currentScaled = minScaled + ((int) (scrollPosition / unitWidth)) * stepScaled;
        currentValue = currentScaled / 10F;
        if (valueListener != null && fromUser) {
            valueListener.onValueChanged(currentValue);
        }
        invalidate();
    }

    // ----------------------
    // public methods
    // ----------------------

    /**
     * Set up the value of the RuleView once for all, or you can use {@code setCurrentValue}
     * alone for the subsequent value change.
     *
     */
    public void setValue(float minValue, float maxValue, float curValue, float step, int majorInterval) {
        // Only the ordering of min, current and max is checked; a bad set throws before any state
        // changes.
        if (minValue > maxValue || curValue < minValue || curValue > maxValue) {
            throw new IllegalArgumentException(String.format("The given values are invalid, check firstly: " +
                    "minValue=%f, maxValue=%f, curValue=%s", minValue, maxValue, curValue));
        }
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.currentValue = curValue;
        this.step = step;
        this.majorInterval = majorInterval;

        initScaleMetrics();

        postInvalidate();
    }

    /**
     * Set the listener for recording value change.
     */
    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.valueListener = listener;
    }

    /**
     * Set the indicator line's color
     */
    public void setIndicatorLineColor(int color) {
        this.indicatorLineColor = color;

        invalidate();
    }

    /**
     * Get the current value.
     */
    public float getCurrentValue() {
        return this.currentValue;
    }

    public float getMaxValue() {
        return this.maxValue;
    }

    public float getMinValue() {
        return this.minValue;
    }

    /**
     * Programmatically set the current value and scroll to somewhere.
     */
    public void setCurrentValue(float value) {
        // Cleared first so neither the animated scroll nor its final snap reaches the listener.
        fromUser = false;
        if (value < minValue || value > maxValue) {
            throw new IllegalArgumentException(String.format("The currentValue of %f is out of range: [%f, %f]", value, minValue, maxValue));
        }
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }

        currentValue = value;
        // Truncated to one decimal in scaled form; the final snap then replaces currentValue with
        // that tick's value.
        currentScaled = (int) (currentValue * 10);

        float scrollTo = (currentScaled - minScaled) / stepScaled * unitWidth;
        int distance = (int) (scrollTo - scrollPosition);
        // Duration scales with distance, so a full-range move takes 2000 ms: maxScroll 6000px and
        // distance 1500px give 500 ms. The zero check covers min equal to max.
        int duration = (int) maxScroll == 0 ? 0 : (Math.abs(distance) * 2000) / (int) maxScroll;

        scroller.startScroll((int) scrollPosition, 0, distance, 0, duration);
        postInvalidate();
    }
}
