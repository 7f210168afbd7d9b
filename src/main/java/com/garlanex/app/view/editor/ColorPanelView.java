/*
 * Shows an HSV colour picker: a saturation/value square on top, a hue bar below it, and a hex
 * readout of the current colour to the right of the bar. The colour lives in the hue, saturation
 * and value floats; touch, trackball and setColor change them, onDraw reads them, and every change
 * path calls invalidate. onSizeChanged must run before drawing or touch handling, because it
 * builds contentRect, satValRect, hueRect and hexTextRect, and it clears the cached shaders so
 * they are rebuilt for the new size. Touch changes report through the changed listener on every
 * step; only a finger lifted inside a region reports through the select listener.
 */
package com.garlanex.app.view.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.postereditor.editor.bg.ColorPickerView;

/**
 * 颜色面板
 */
public class ColorPanelView extends View {

    /**
     * Values for touchMode, which records the region touched last; only the trackball handler
     * reads it, and TOUCH_ALPHA is never assigned in this class.
     */
    private static final int TOUCH_SAT_VAL = 0;
    private static final int TOUCH_HUE = 1;
    private static final int TOUCH_ALPHA = 2;

    // 各区域相对有效区域的偏移量
    private static final float RECT_OFFSET = 0.0F;

    /**
     * Both listeners are optional and checked for null before each call; both receive an opaque
     * colour rebuilt from hue, saturation and value.
     */
    private ColorPickerView.ColorChangedListener onColorChangedListener;
    private ColorPickerView.ColorSelectListener onColorSelectListener;

    /**
     * 画笔
     */
    private Paint satValPaint;      //   选色板画笔
    private Paint cursorPaint;      //   选色光标
    private Paint huePaint;         //   渐变带画笔
    private Paint previewPaint;     //   渐变带滑块画笔
    private Paint swatchFillPaint;
    private Paint borderFillPaint;
    private Paint textPaint;

    /**
     * 各种渐变器
     */
    private Shader satValGradientShader;
    private Shader hueGradientShader;
    private Shader alphaGradientShader;


    // 各区域的位置（px），在onSizeChanged方法中确定
    private RectF contentRect;
    private RectF satValRect;       //   选色板
    private RectF hueRect;          //   渐变带

    private RectF alphaRect;


    private RectF hexTextRect;      //   渐变带右侧的HEX文字区域

    private RectF swatchRect;
    private RectF extraRect;

    /**
     * These sizes start in dp. initDimensions multiplies hueBarHeight, spacing, cursorRadius,
     * thumbSize and alphaBarWidth by density once, so they hold px afterwards. borderWidthDp,
     * cornerRadius and hueTrackHeight stay in dp and are scaled where they are used.
     */
    private float hueBarHeight = 32f;   //   渐变带高度
    private float spacing = 10f;        //   各部件间的间距
    private float cursorRadius = 5f;    //   选色光标半径
    private float thumbSize = 20f;      //   滑块（渐变带、透明度） 大小
    private int borderWidthDp = 1;
    private int cornerRadius = 2;       //   渐变带圆角半径
    private int hueTrackHeight = 5;     //   渐变带色条的粗细

    private float alphaBarWidth = 60f;  //   HEX文字区域的宽度

    // density dp to px factor
    private float density = 1;

    // 记录当前选中的颜色
    private float hue = 360;
    /**
     * With hue these are the only colour state: hue runs 0–360, and saturation and value run 0–1;
     * the start of 360/1/1 is pure red, because HSV hue 360 equals 0. Alpha is not kept, so every
     * colour built from them is opaque.
     */
    private float saturation = 1;
    private float value = 1;

    private String alphaSliderText = "";

    // 渐变带滑块的颜色
    private int initialColor = Color.WHITE;
    private int borderColor = 0xFF6E6E6E;

    // 滚轮事件作用的区域
    private int touchMode = TOUCH_SAT_VAL;

    /**
     * Holds where the current gesture went down; it is non-null only between ACTION_DOWN and
     * ACTION_UP/CANCEL, and handleTouch uses it to pick the region, not the live finger position.
     */
    private Point touchPoint = null;

    /**
     * 构造函数(代码创建View时调用)
     */
    public ColorPanelView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数(布局文件中声明View时调用)
     */
    public ColorPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     */
    public ColorPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimensions();
    }

    /**
     * 初始化各种数据
     */
    private void initDimensions() {
        // 获取dp与px的转换因子
        density = getContext().getResources().getDisplayMetrics().density;
        // 转为px
        cursorRadius *= density;
        // initDimensions runs only from the constructor, so each size is scaled exactly once;
        // calling it again would multiply the px values by density a second time.
        thumbSize *= density;
        hueBarHeight *= density;
        spacing *= density;
        alphaBarWidth *= density;
        // 初始化画笔
        initPaints();
    }

    /**
     * 初始化各种画笔
     */
    private void initPaints() {
        // 各种画笔涉及不同对象，所以进行区分
        satValPaint = new Paint();
        cursorPaint = new Paint();
        huePaint = new Paint();
        previewPaint = new Paint();
        swatchFillPaint = new Paint();
        textPaint = new Paint();
        borderFillPaint = new Paint();

        cursorPaint.setStyle(Paint.Style.STROKE);
        // 2dp cursor ring outline, converted with the same density factor.
        cursorPaint.setStrokeWidth(2 * density);
        cursorPaint.setAntiAlias(true);

        previewPaint.setColor(initialColor);
        previewPaint.setStyle(Paint.Style.FILL);
        previewPaint.setAntiAlias(true);
        // A soft shadow of 5px radius with no offset around the round hue thumb; the colour set
        // just above is the thumb's fill.
        previewPaint.setShadowLayer(5.0f, 0.0f, 0.0f, 0x55000000);

        swatchFillPaint.setStyle(Paint.Style.FILL);
        swatchFillPaint.setColor(0x1A000000);

        borderFillPaint.setStyle(Paint.Style.FILL);
        borderFillPaint.setColor(0xFF6A7E8B);

        textPaint.setColor(0xFF111111);
        // 设置字体大小
        float fontSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, Resources.getSystem()
                .getDisplayMetrics());
        // 12sp converted with the system display metrics, not the view's context metrics.
        textPaint.setTextSize(fontSizePx);
        textPaint.setFakeBoldText(true);
        // 设置右对齐
        textPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * 生成渐变带的各段颜色
     */
    private int[] buildHueColors() {
        // 361 stops, one per whole degree from 0 to 360 at full saturation and value. Both ends
        // are red, so the bar starts and ends on the same colour; with null positions the stops
        // are spread evenly along the bar.
        int[] hue = new int[361];

        for (int i = 0; i < hue.length; i++) {
            hue[i] = Color.HSVToColor(new float[]{i, 1f, 1f});
        }
        return hue;
    }

    /**
     * 刷新界面
     */
    private void requestRedraw() {
        // 重绘
        invalidate();
    }

    /**
     * 测量高度
     */
    private int getPrefferedHeight() {
        // Wrap-content height: a 120dp square plus one spacing and two bar heights. At density 2
        // that is 240 + 20 + 2*64 = 388px.
        return (int) ((int) (120 * density) + (spacing + hueBarHeight * 2));
    }

    /**
     * 确定选色板的大小和位置
     */
    private void setUpSatValRect() {
        // 算出有效显示区域
        RectF dialogRect = contentRect;

        // The square takes all content height except spacing plus two hue-bar heights; hueRect
        // then uses one bar height below that spacing.
        float panelSide = dialogRect.height() - RECT_OFFSET - (spacing + hueBarHeight * 2);

        // 算出显示层的位置
        float left = dialogRect.left + RECT_OFFSET;
        float top = dialogRect.top + RECT_OFFSET;
        float bottom = top + panelSide;
        float right = dialogRect.right;

        satValRect = new RectF(left, top, right, bottom);
    }

    /**
     * 确定色相带及HEX文字区域的大小和位置
     */
    private void setUpHueRect() {
        RectF dialogRect = contentRect;
        float left = dialogRect.left;
        float top = satValRect.bottom + RECT_OFFSET + spacing;
        float bottom = top + hueBarHeight;

        float hexRight = dialogRect.right;
        // The hue bar spans the content width minus alphaBarWidth (60dp), which is left to
        // hexTextRect on the same row.
        float right = hexRight - alphaBarWidth;

        hueRect = new RectF(left, top, right, bottom);

        // Text is right-aligned, so onDraw anchors the hex string at this rect's right edge.
        hexTextRect = new RectF(right, top, hexRight, bottom);

    }

    /**
     * 绘制的入口
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 如果有效区域大小为0，就不用绘制了
        if (contentRect.width() <= 0 || contentRect.height() <= 0) {
            // Skips drawing when padding leaves no room, which also keeps the rects from being
            // used with zero size.
            return;
        }

        // 绘制
        drawSatVal(canvas);     //   选色板
        // The square is painted first, then the hue row with its thumb and hex text.
        drawAlphaSlider(canvas);

    }

    /**
     * 绘制选色板
     */
    private void drawSatVal(Canvas canvas) {

        // The vertical white-to-black shader is cached because it depends only on the rect;
        // onSizeChanged sets it to null so the next draw rebuilds it at the new size.
        RectF rect = satValRect;

        // 颜色叠加方法：白->当前颜色
        if (null == satValGradientShader) {
            // The vertical white-to-black gradient is built once per size and keeps the rect
            // coordinates from the first draw after that size was set.
            satValGradientShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                    0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        }


        // 根据当前色相，在渐变色定义中，将第二个渐变色定义为纯色
        int rgb = Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});

        // Rebuilt on every draw because its right-hand colour is the current hue at full
        // saturation and value.
        hueGradientShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top,
                0xFFFFFFFF, rgb, Shader.TileMode.CLAMP);

        // 创建复合渐变器
        ComposeShader shader = new ComposeShader(satValGradientShader, hueGradientShader,
                PorterDuff.Mode.MULTIPLY);

        // MULTIPLY of the two gradients makes the top-right corner the pure hue, the top-left
        // white and the whole bottom edge black, matching saturation on x and value on y.
        satValPaint.setShader(shader);


        // 绘制颜色板-方形区域
        canvas.drawRect(rect, satValPaint);

        // 绘制选色光标
        Point cursorPoint = satValToPoint(saturation, value);

        cursorPaint.setColor(0xFFDDDDDD);
        // A light grey ring at the position satValToPoint gives for the current saturation and
        // value.
        canvas.drawCircle(cursorPoint.x, cursorPoint.y, cursorRadius, cursorPaint);

    }

    /**
     * 绘制渐变带、滑块及HEX文字
     */
    private void drawAlphaSlider(Canvas canvas) {
        final float barThickness = hueTrackHeight * density;
        float height = hueRect.height();

        // centerY is the offset that places the thin hueTrackHeight strip in the middle of the
        // taller hue row. With a 64px row and a 10px strip at density 2 it is 27px.
        float centerY = (height - barThickness) / 2;
        RectF rect = new RectF(hueRect.left, hueRect.top + centerY, hueRect.right,
                hueRect.top + centerY + barThickness);

        // The rainbow shader does not depend on the current color, so it is created once per size
        // and attached to huePaint.
        if (null == alphaGradientShader) {

            // Spans only the thin strip's rect. onSizeChanged clears the cached shader, so a new
            // one is built and set on huePaint at the next draw after a resize.
            alphaGradientShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top,
                    buildHueColors(), null, Shader.TileMode.CLAMP);

            huePaint.setShader(alphaGradientShader);
        }

        // 画光标
        final float indicatorWidth = thumbSize / 2;
        RectF indicatorRect = hueRect;
        float indicatorY = indicatorRect.top + indicatorRect.height() / 2;

        // The thumb is a square of thumbSize centred on the hue's x position and on the row's
        // vertical middle; hueToPoint's y value is not used.
        Point hueIndicatorPoint = hueToPoint(hue);
        RectF circleRect = new RectF();
        circleRect.left = hueIndicatorPoint.x - indicatorWidth;
        circleRect.right = hueIndicatorPoint.x + indicatorWidth;
        circleRect.top = indicatorY - indicatorWidth;
        circleRect.bottom = indicatorY + indicatorWidth;


        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int currentColor = Color.HSVToColor(new float[]{hue, saturation, value});
        String text = colorToHex(currentColor);
        // Centres the text vertically: the baseline sits halfway between the rect's edges, moved
        // by the font's top and bottom metrics.
        float baseLine = (hexTextRect.bottom + hexTextRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(text, hexTextRect.right, baseLine, textPaint);

        canvas.drawRoundRect(rect, cornerRadius * density, cornerRadius * density, huePaint);
        // Drawn last so the round thumb covers the strip; a 50px corner radius turns the square
        // into a circle whenever thumbSize is at most 100px.
        canvas.drawRoundRect(circleRect, 50, 50, previewPaint);
    }

    /**
     * 测量模式： 固定尺寸/测量尺寸/自适应
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width follows the parent's limit. Height uses getPrefferedHeight unless the parent asks
        // for an exact size.
        setMeasuredDimension(measureWidth(widthMode, widthSize),
                measureHeight(heightMode, heightSize));
    }

    /**
     * 测量宽度
     */
    private int measureWidth(int mode, int size) {
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.UNSPECIFIED:
            default:
                return getDefaultSize(size, mode);
        }
    }

    /**
     * 测量高度
     */
    private int measureHeight(int mode, int size) {
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Under AT_MOST the preferred height is returned as is, without comparing it to
                // size.
                return getPrefferedHeight();
            case MeasureSpec.EXACTLY:
            default:
                return size;
        }
    }

    /**
     * 确定有效区域及各部件的大小
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable area is the view minus its padding; the other rects are placed inside it.
        contentRect = new RectF();
        // 去除间距后的有效区域
        contentRect.left = getPaddingLeft();
        contentRect.right = w - getPaddingRight();
        contentRect.top = getPaddingTop();
        contentRect.bottom = h - getPaddingBottom();

        // 确定各部件区域大小
        setUpSatValRect();
        setUpHueRect();

        // Shaders built for the old size would keep their old coordinates, so they are dropped
        // here and rebuilt lazily in the draw methods.
        satValGradientShader = null;
        alphaGradientShader = null;
    }

    // 处理用户触屏事件

    /**
     * 处理用户触摸事件。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean update = false;

        // DOWN, MOVE and UP all go through handleTouch; CANCEL only ends the gesture and leaves
        // the colour as it was.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 父View为RecyclerView时冻结其布局
                if (getParent() instanceof RecyclerView)
                    ((RecyclerView) getParent()).setLayoutFrozen(true);

                // The down position is stored before handleTouch, which returns false without it.
                // This locks the gesture to the region where it started, so dragging off the hue
                // bar keeps changing hue.
                touchPoint = new Point((int) event.getX(), (int) event.getY());

                // 同样处理数据
                update = handleTouch(event);

                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // 处理数据
                update = handleTouch(event);

                break;
            }
            case MotionEvent.ACTION_UP: {
                // 父View为RecyclerView时解除布局冻结
                if (getParent() instanceof RecyclerView)
                    ((RecyclerView) getParent()).setLayoutFrozen(false);

                update = handleTouch(event);
                touchPoint = null;

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (getParent() instanceof RecyclerView)
                    ((RecyclerView) getParent()).setLayoutFrozen(false);

                // Clearing touchPoint makes any later MOVE in this gesture a no-op.
                touchPoint = null;

                break;
            }
        }

        // After a handled change the parent is asked not to intercept further events, so a
        // scrolling parent does not take over the drag.
        if (update) {
            requestRedraw();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        // Every event is consumed, including touches outside both regions, so the view keeps
        // getting the rest of the gesture.
        return true;
    }

    /**
     * 处理位于选色板、渐变带的触摸事件。
     */
    private boolean handleTouch(MotionEvent event) {
        if (touchPoint == null) {
            return false;
        }

        int x = touchPoint.x;
        int y = touchPoint.y;

        boolean update = false;

        // The region check uses the stored down point; the new value uses the live event
        // coordinates, which the pointTo* helpers clamp to the region.
        if (hueRect.contains(x, y)) {
            touchMode = TOUCH_HUE;
            // 根据触点x坐标算出Hue值
            hue = pointToHue(event.getX());

            update = true;
            if (onColorChangedListener != null) {
                onColorChangedListener.onColorChanged(Color.HSVToColor(new float[]{hue, saturation, value}));
            }
            // Selection is reported only when the finger lifts with the gesture still in this
            // region; the changed callback above fires on every step.
            if (event.getAction() == MotionEvent.ACTION_UP && onColorSelectListener != null) {
                onColorSelectListener.onColorSelected(Color.HSVToColor(new float[]{hue, saturation, value}));
            }
        } else if (satValRect.contains(x, y)) {
            touchMode = TOUCH_SAT_VAL;
            // 根据触点坐标算出饱和度与明度
            float[] result = pointToSatVal(event.getX(), event.getY());

            saturation = result[0];
            value = result[1];

            update = true;
            if (onColorChangedListener != null) {
                onColorChangedListener.onColorChanged(Color.HSVToColor(new float[]{hue, saturation, value}));
            }
            if (event.getAction() == MotionEvent.ACTION_UP && onColorSelectListener != null) {
                onColorSelectListener.onColorSelected(Color.HSVToColor(new float[]{hue, saturation, value}));
            }
        }

        return update;
    }

    /**
     * 处理轨迹球事件
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        boolean update = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Trackball moves go to whichever region was touched last, with the square as the
                // default. Saturation and value change by a fiftieth of each unit and are clamped
                // to 0–1. From saturation 0.5, x = 5 gives 0.6.
                switch (touchMode) {
                    case TOUCH_SAT_VAL:
                        // 根据轨迹球移动计算饱和度与明度
                        float newSaturation = saturation + x / 50f;
                        float newValue = value - y / 50f;

                        // 判断饱和度与明度是否越界。
                        if (newSaturation < 0) {
                            newSaturation = 0;
                        } else if (newSaturation > 1) {
                            newSaturation = 1;
                        }

                        if (newValue < 0) {
                            newValue = 0;
                        } else if (newValue > 1) {
                            newValue = 1;
                        }

                        this.saturation = newSaturation;
                        this.value = newValue;

                        update = true;
                        break;
                    // Hue moves 10 degrees per unit of y, in the opposite direction to y, and is
                    // clamped to 0–360 rather than wrapped.
                    case TOUCH_HUE:
                        // 根据轨迹球移动计算色相
                        float newHue = hue - y * 10f;

                        // 判断色相是否越界。
                        if (newHue < 0) {
                            newHue = 0f;
                        } else if (newHue > 360) {
                            newHue = 360f;
                        }

                        this.hue = newHue;

                        update = true;
                        break;
                }
        }

        // Trackball changes report only through the changed listener, never through select.
        if (update) {
            // 此处callback color change
            if (onColorChangedListener != null) {
                onColorChangedListener.onColorChanged(Color.HSVToColor(new float[]{hue, saturation, value}));
            }
            requestRedraw();
            return true;
        }


        // Other trackball actions, and moves in any other mode, go to the default View handling.
        return super.onTrackballEvent(event);
    }


    /**
     * 将饱和度和明度转换为选色板上的坐标点
     */
    private Point satValToPoint(float saturation, float value) {
        RectF rect = satValRect;
        float height = rect.height();
        float width = rect.width();

        Point p = new Point();

        // Saturation maps left to right, and value maps bottom to top; value 1 sits at rect.top.
        p.x = (int) (saturation * width + rect.left);
        p.y = (int) ((1 - value) * height + rect.top);

        return p;
    }

    /**
     * 将在选色板上的坐标点转换为饱和度和明度
     */
    private float[] pointToSatVal(float x, float y) {
        RectF rect = satValRect;
        float[] result = new float[2];

        float width = rect.width();
        float height = rect.height();

        // Points outside the square are clamped to its edges first, so results stay within 0–1.
        if (x < rect.left) {
            x = 0;
        } else if (x > rect.right) {
            x = width;
        } else {
            x = x - rect.left;
        }

        if (y < rect.top) {
            y = 0;
        } else if (y > rect.bottom) {
            y = height;
        } else {
            y = y - rect.top;
        }

        // With left 0, width 200, x = 50 gives saturation 0.25; with height 100, y = 25 gives
        // value 0.75.
        result[0] = 1f / width * x;
        result[1] = 1f - 1f / height * y;

        return result;
    }

    /**
     * 将渐变带上的触摸点转换为色相
     */
    private float pointToHue(float x) {
        final float thumbHalfSize = thumbSize / 2;
        RectF rect = hueRect;
        int width = (int) rect.width();

        // The usable track is inset by half a thumb at each end, so the thumb never sticks out of
        // the bar; x is clamped to that track.
        int left = (int) (rect.left + thumbHalfSize);
        int right = (int) (rect.right - thumbHalfSize);

        if (x <= left) {
            x = left;
        } else if (x >= right) {
            x = right;
        }

        // With left 0, width 300 and thumbSize 40, x = 150 gives (150 - 20) * 360 / 260 = 180. The
        // width is truncated to an int before this step.
        float hue = (x - thumbHalfSize - rect.left) * 360f / (width - thumbSize);
        String value = "pointToHue: " + hue;
        return hue;
    }

    /**
     * 将点转换为透明度
     */
    private int pointToAlpha(int x) {
        // Same inset-and-clamp scheme as pointToHue, but reversed and scaled to 0–255: alpha 255
        // at the left end of the track and 0 at the right.
        final float thumbHalfSize = thumbSize / 2;
        RectF rect = alphaRect;
        int width = (int) rect.width();


        int left = (int) (rect.left + thumbHalfSize);
        int right = (int) (rect.right - thumbHalfSize);

        if (x <= left) {
            x = left;
        } else if (x >= right) {
            x = right;
        }

        int alpha = (int) (0xFF - (x - thumbHalfSize - rect.left) * 0xFF / (width - thumbSize));

        return alpha;
    }

    /**
     * 将色相转换为渐变带上的坐标点
     */
    private Point hueToPoint(float hue) {
        float thumbIndicatorHeight = thumbSize / 2;

        RectF rect = hueRect;
        int pt = (int) thumbSize;

        float width = rect.width() - pt;

        Point p = new Point();
        // Inverse of pointToHue: hue 180 on a 300px bar with a 40px thumb gives 180 * 260 / 360 +
        // 20 = 150.
        p.x = (int) (hue * width / 360f + rect.left + thumbIndicatorHeight);
        p.y = (int) rect.height();

        return p;
    }

    /**
     * 将透明度转换为渐变带上的坐标点
     */
    private Point alphaToPoint(int alpha) {
        float thumbIndicatorHeight = thumbSize / 2;

        RectF rect = alphaRect;
        int pt = (int) thumbSize;
        float width = rect.width() - pt;

        Point p = new Point();
        // Mirrors pointToAlpha: alpha 255 maps to the left end of the inset track and 0 to the
        // right end.
        p.x = (int) (width - alpha * width / 255f + rect.left + thumbIndicatorHeight);
        p.y = (int) rect.top;

        return p;
    }

    /**
     * 获取当前选中的颜色
     */
    public int getColor() {
        // Opaque, because only hue, saturation and value are kept.
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    /**
     * 获取标题
     */
    public String getAlphaSliderText() {
        return alphaSliderText;
    }

    /**
     * 获取边框颜色
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * 转为16进制的颜色
     */
    public String colorToHex(int color) {
        // Writes only the RGB channels, each padded to two lowercase hex digits, and drops alpha.
        // For example, 0xFF0A00FF becomes "#0a00ff".
        String r, g, b;
        StringBuilder su = new StringBuilder();
        r = Integer.toHexString(Color.red(color));
        g = Integer.toHexString(Color.green(color));
        b = Integer.toHexString(Color.blue(color));
        r = r.length() == 1 ? "0" + r : r;
        g = g.length() == 1 ? "0" + g : g;
        b = b.length() == 1 ? "0" + b : b;
        su.append("#");
        su.append(r);
        su.append(g);
        su.append(b);
        return su.toString();
    }

    /**
     * 设置标题（可以是颜色名称等）
     */
    public void setAlphaSliderText(String text) {
        this.alphaSliderText = text;
        requestRedraw();
    }

    /**
     * 设置标题（可以是颜色名称等）
     */
    public void setAlphaSliderText(int resId) {
        String text = getContext().getString(resId);
        setAlphaSliderText(text);
    }

    /**
     * 设置边框颜色
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        requestRedraw();
    }

    /**
     * 设置颜色，并刷新界面
     */
    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * 设置颜色
     */
    public void setColor(int color, boolean callback) {
        float[] color_array = new float[3];
        // Any alpha in the given colour is lost here, because only the three HSV parts are stored.
        Color.colorToHSV(color, color_array);

        // 设置当前颜色
        hue = color_array[0];
        saturation = color_array[1];
        value = color_array[2];

        String hueText = "" + hue;

        // The changed listener is called only when asked; the select listener is never called from
        // here.
        if (callback) {
            if (onColorChangedListener != null) {
                onColorChangedListener.onColorChanged(Color.HSVToColor(new float[]{hue, saturation, value}));
            }
        }

        // 刷新界面
        requestRedraw();
    }

    public void setOnColorChangedListener(ColorPickerView.ColorChangedListener onColorChangedListener) {
        this.onColorChangedListener = onColorChangedListener;
    }

    public void setSelectListener(ColorPickerView.ColorSelectListener onColorSelectListener) {
        this.onColorSelectListener = onColorSelectListener;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public interface OnColorSelectListener {
        void onColorSelected(int color);
    }

    public interface OnColorPreviewListener {
        void onPreviewChanged(int color);
    }

}
