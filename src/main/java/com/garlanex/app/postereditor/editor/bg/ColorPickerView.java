/*
 * Draws an HSV color picker: a saturation-value panel on top, a hue bar with the hex code beside
 * it, and an alpha bar with a transparency percentage and an icon beneath. The chosen color is
 * kept as separate alpha, hue, saturation and value fields. onSizeChanged splits the padded area
 * into the three regions and drops the cached shaders, and onDraw reads those regions, so a size
 * pass must run before the first draw. Each gesture belongs to the region where the finger went
 * down, and handleTouch maps each later position into that region's field and notifies the
 * listeners. onTrackballEvent nudges the field of the region touched last, and setColor loads all
 * four fields from one ARGB int.
 */
package com.garlanex.app.postereditor.editor.bg;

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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;

/**
 * 可定制透明度的颜色选择器
 */
public class ColorPickerView extends View {

    /**
     * 透明度选中监听
     */
    public interface AlphaListener {
        /**
         * Receives the whole ARGB color, built from the current hue, saturation and value with the
         * new alpha, not the alpha alone.
         */
        void onAlphaChanged(int color);
    }

    /**
     * 选择颜色监听器
     */
    public interface ColorSelectListener {
        /**
         * Called from handleTouch only on ACTION_UP, and only when the gesture started on the hue
         * bar or the panel.
         */
        void onColorSelected(int color);
    }

    /**
     * 用来监听颜色变化的监听器
     */
    public interface ColorChangedListener {
        /**
         * 同步实时滑动的颜色回调
         *
         * @param color 颜色
         */
        void onColorChanged(int color);
    }


    /**
     * 透明度滑条
     */
    private RectF alphaRect;

    /**
     * 透明度文本坐标
     */
    private RectF alphaTextRect;

    /**
     * 透明度图标坐标
     */
    private RectF alphaIconRect;

    /**
     * 色相-微调颜色
     */
    private RectF hueRect;

    /**
     * 色相文本rect
     */
    private RectF hueTextRect;

    /**
     * 饱和度-明度面板
     */
    private RectF satValRect;

    private Paint satValPaint;
    private Paint strokePaint;
    private Paint huePaint;
    private Paint alphaBarPaint;
    private Paint alphaIndicatorPaint;
    private Paint textPaint;
    private Paint thumbPaint;
    /**
     * Vertical gradient of the panel. It is cached across draws and rebuilt only after
     * onSizeChanged or setAlphaSliderVisible sets it to null.
     */
    private Shader valueShader;
    /**
     * Horizontal gradient of the panel. drawSatValPanel makes a new one on every draw because its
     * end color follows the current hue.
     */
    private Shader saturationShader;
    /**
     * Gradient of the hue bar, cached the same way as valueShader.
     */
    private Shader hueShader;

    /**
     * 高度
     */
    private float sliderHeight = 32.0f;

    /**
     * margin指的是间隔
     */
    private float margin = 10.0f;
    /**
     * Like sliderHeight, margin, thumbSize, labelWidth, labelGap and alphaIconSize, this is given
     * in dp and multiplied by density once in init, so all later code treats it as pixels.
     */
    private float thumbRadius = 5.0f;
    private float thumbSize = 20.0f;
    private int unusedMode = 1;
    /**
     * These three int sizes stay in dp and are multiplied by density at each use instead.
     */
    private int cornerRadius = 2;
    private int hueBarHeight = 5;
    private int alphaBarHeight = 4;
    private float labelWidth = 60.0f;
    private float labelGap = 35.0f;
    private float alphaIconSize = 22.0f;
    /**
     * Padded content area in pixels. It is null until the first onSizeChanged, which rebuilds it
     * on every size change.
     */
    private RectF bounds;
    private ColorChangedListener colorChangedListener;
    private ColorSelectListener selectListener;
    private AlphaListener alphaListener;
    /**
     * Alpha runs 0 to 255, hue 0 to 360 degrees, and saturation and value 0 to 1, the units
     * Color.HSVToColor expects.
     */
    private int alpha;
    private float hue;
    private float saturation;
    private float value;

    private String alphaSliderText;
    private float density = 1.0f;
    private int selectedColor;
    private int borderColor;
    /**
     * Region of the last touch: 0 for the panel, 1 for the hue bar, 2 for the alpha bar.
     * handleTouch sets it and onTrackballEvent reads it, so the trackball edits the panel until
     * another region is touched.
     */
    private int touchMode;
    /**
     * Where the current gesture went down. It is null between gestures, which makes handleTouch
     * ignore events.
     */
    private Point touchPoint;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ColorPickerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Starts as an opaque color with hue 360 and full saturation and value, so the hue thumb
        // begins at the right end of the bar.
        alpha = 255;
        hue = 360.0f;
        saturation = 1.0f;
        value = 1.0f;
        alphaSliderText = "";
        selectedColor = -1;
        borderColor = -9539986;
        touchMode = 0;
        touchPoint = null;
        // init comes after the defaults because initPaints colors the thumb with selectedColor.
        init();
    }

    /**
     * Draws a thin bar centered in alphaRect and fills it from the left edge up to the thumb. It
     * then draws the thumb, the percentage text and the icon, and returns early until
     * onSizeChanged has built alphaRect.
     */
    private void drawAlphaSlider(Canvas canvas) {
        if (alphaRect == null) {
            return;
        }

        // Bar thickness in pixels, centered by offsetting (space - thickness) / 2 from the top.
        // With density 2, a 64 px row and an 8 px bar, the bar starts 28 px below alphaRect.top.
        float alphaSliderHeight = alphaBarHeight * density;
        float space = alphaRect.height();

        // 这里主要是画出一个条的形式
        RectF alphaBarRectF = new RectF(alphaRect.left, alphaRect.top + (space - alphaSliderHeight) / 2f,
                alphaRect.right, alphaRect.top + (space - alphaSliderHeight) / 2f + alphaSliderHeight);
        canvas.drawRoundRect(alphaBarRectF, cornerRadius * density, cornerRadius * density, alphaBarPaint);

        float halfThumb = thumbSize / 2;
        float centerY = alphaRect.top + (alphaRect.height() / 2);
        // alphaToPoint puts alpha 255 at the left end and alpha 0 at the right end, so the filled
        // part left of the thumb grows as the color becomes more transparent.
        Point canvasPoint = alphaToPoint(alpha);
        RectF thumbRectF = new RectF();
        thumbRectF.left = canvasPoint.x - halfThumb;
        thumbRectF.right = canvasPoint.x + halfThumb;
        thumbRectF.top = centerY - halfThumb;
        thumbRectF.bottom = centerY + halfThumb;

        RectF left = new RectF();
        left.top = alphaBarRectF.top;
        left.left = alphaBarRectF.left;
        left.bottom = alphaBarRectF.bottom;
        left.right = canvasPoint.x;

        canvas.drawRoundRect(left, cornerRadius * density, cornerRadius * density, alphaIndicatorPaint);
        canvas.drawRoundRect(thumbRectF, 50f, 50f, thumbPaint);

        // 拖拽滑块绘制透明度文本
        String alphaText = alphaPercentText();
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Subtracting the font's top and bottom from the rect's top plus bottom and halving puts
        // the middle of the glyph box on the rect's middle. The x is the rect's right edge because
        // textPaint is right aligned.
        float textY = (alphaTextRect.bottom + alphaTextRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2.0f;
        canvas.drawText(alphaText, alphaTextRect.right, textY, textPaint);

        // 绘制透明度icon
        Drawable alphaIconDrawable = getResources().getDrawable(R.drawable.bg_bgcolor_alpha);
        // The drawable is fetched and given bounds on every draw, and the int casts truncate the
        // float rect.
        alphaIconDrawable.setBounds((int)alphaIconRect.left, (int)alphaIconRect.top, (int)alphaIconRect.right, (int)alphaIconRect.bottom);
        alphaIconDrawable.draw(canvas);
    }

    /**
     * Builds 361 colors at full saturation and value, one per whole degree from 0 to 360. With
     * null positions LinearGradient spaces them evenly, so hue maps linearly onto x along the bar.
     */
    private int[] buildHueColors() {
        int i = 0;
        int len = 361;
        final int[] colors = new int[len];
        while (i < colors.length) {
            int degree = i + 0;
            colors[i] = Color.HSVToColor(new float[]{(float) degree, 1.0f, 1.0f});
            i = degree + 1;
        }
        return colors;
    }

    /**
     * Scales the dp sizes by the screen density in place, so it must run only once, as it does
     * from the constructor.
     */
    private void init() {
        this.density = getContext().getResources().getDisplayMetrics().density;
        this.thumbRadius *= density;
        this.thumbSize *= density;
        this.sliderHeight *= density;
        this.margin *= density;
        this.labelWidth *= density;
        this.labelGap *= density;
        this.alphaIconSize *= density;
        initPaints();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void initPaints() {
        this.satValPaint = new Paint();
        this.strokePaint = new Paint();
        this.huePaint = new Paint();
        this.thumbPaint = new Paint();
        this.alphaBarPaint = new Paint();
        this.alphaIndicatorPaint = new Paint();
        this.textPaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(2.0f * density);
        this.strokePaint.setAntiAlias(true);
        this.thumbPaint.setColor(selectedColor);
        this.thumbPaint.setStyle(Paint.Style.FILL);
        this.thumbPaint.setAntiAlias(true);
        this.thumbPaint.setShadowLayer(5.0f, 0.0f, 0.0f, 1426063360);
        this.alphaBarPaint.setStyle(Paint.Style.FILL);
        this.alphaBarPaint.setColor(436207616);
        this.alphaIndicatorPaint.setStyle(Paint.Style.FILL);
        this.alphaIndicatorPaint.setColor(-9798005);
        this.textPaint.setColor(-15658735);
        // 12 sp, converted with the system-wide display metrics rather than this view's resources.
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().getDisplayMetrics());
        this.textPaint.setTextSize(textPx);
        this.textPaint.setFakeBoldText(true);
        // Right alignment lets both labels be drawn at their rect's right edge.
        this.textPaint.setTextAlign(Paint.Align.RIGHT);
    }

    private void invalidateView() {
        invalidate();
    }

    /**
     * A 120 dp panel plus the margin and the two slider rows, the same amount setUpSatValRect
     * subtracts from the height; at density 2 that is 240 + 20 + 128 = 388 px. Padding is not
     * added, so vertical padding comes out of the panel.
     */
    private int getPrefferedHeight() {
        return (int) ((int)(density * 120) + (margin + (sliderHeight * 2.0f)));
    }

    /**
     * Lays out the second row, one sliderHeight below the hue row. The bar stops labelWidth before
     * the right edge, the text rect runs labelGap past that, and the icon sits against the right
     * edge, centered in the row; at density 1 with bounds.right 300 the bar ends at 240, the text
     * at 275, and the icon spans 278 to 300. It needs satValRect, so it runs after
     * setUpSatValRect.
     */
    private void setUpAlphaRect() {
        float left = bounds.left;
        float top = satValRect.bottom + margin + sliderHeight;
        float bottom = satValRect.bottom + margin + (sliderHeight * 2.0f);
        float sliderRight = bounds.right - labelWidth;
        float textRight = sliderRight + labelGap;
        float iconTop = top + ((sliderHeight - alphaIconSize) / 2f);
        this.alphaTextRect = new RectF(sliderRight, top, textRight, bottom);
        this.alphaIconRect = new RectF(bounds.right - alphaIconSize, iconTop, bounds.right, iconTop + alphaIconSize);
        this.alphaRect = new RectF(left, top, sliderRight, bottom);
    }

    /**
     * Places the hue row one margin below the panel. Its bar ends labelWidth before the right edge
     * and its text rect fills the rest.
     */
    private void setUpHueRect() {
        float left = bounds.left;
        float top = (satValRect.bottom + 0.0f) + margin;
        float bottom = ((satValRect.bottom + 0.0f) + margin) + sliderHeight;
        float sliderRight = bounds.right - labelWidth;
        this.hueTextRect = new RectF(sliderRight, top, bounds.right, bottom);
        this.hueRect = new RectF(left, top, sliderRight, bottom);
    }

    private void setUpSatValRect() {
        // The panel takes all the height left after the margin and the two slider rows.
        float panelHeight = (bounds.height() - 0.0f) - (margin + (sliderHeight * 2.0f));
        float left = bounds.left + 0.0f;
        float top = bounds.top + 0.0f;
        float right = bounds.right;
        this.satValRect = new RectF(left, top, right, top + panelHeight);
    }

    public String getAlphaSliderText() {
        return this.alphaSliderText;
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    /**
     * 获取选中的颜色
     * @return 颜色
     */
    public int getColor() {
        // Built from the four fields on each call, so it reflects the last touch, trackball move
        // or setColor.
        return Color.HSVToColor(alpha, new float[]{hue, saturation, value});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn when the padding leaves no area.
        if (bounds.width() <= 0.0f || bounds.height() <= 0.0f) {
            return;
        }
        drawSatValPanel(canvas);
        drawHueSlider(canvas);
        drawAlphaSlider(canvas);
    }

    /**
     * Width takes whatever size the parent offers, while height asks for getPrefferedHeight only
     * under AT_MOST.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMode, MeasureSpec.getSize(widthMeasureSpec)), measureHeight(heightMode, MeasureSpec.getSize(heightMeasureSpec)));
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the layout from the padded size on every change.
        bounds = new RectF();
        bounds.left = getPaddingLeft();
        bounds.right = w - getPaddingRight();
        bounds.top = getPaddingTop();
        bounds.bottom = h - getPaddingBottom();
        // The panel must come first because the hue and alpha rows are placed below its bottom
        // edge.
        setUpSatValRect();
        setUpHueRect();
        setUpAlphaRect();
        // Dropping the shaders makes the next draw rebuild them for the new coordinates.
        this.valueShader = null;
        this.saturationShader = null;
        this.hueShader = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled;
        switch (motionEvent.getAction()) {
            // Freezes the parent RecyclerView's layout while a control is dragged. It is unfrozen
            // again on up or cancel.
            case MotionEvent.ACTION_DOWN: {
                if (this.getParent() instanceof RecyclerView) {
                    ((RecyclerView) this.getParent()).setLayoutFrozen(true);
                }
                // The down point decides the region for the whole gesture, so dragging off the hue
                // bar still changes hue.
                touchPoint = new Point((int)motionEvent.getX(), (int)motionEvent.getY());
                handled = handleTouch(motionEvent);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (this.getParent() instanceof RecyclerView) {
                    ((RecyclerView) this.getParent()).setLayoutFrozen(false);
                }
                // The up event is applied before touchPoint is cleared, so its position still
                // counts and the select listener can fire.
                handled = handleTouch(motionEvent);
                touchPoint = null;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                handled = handleTouch(motionEvent);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (this.getParent() instanceof RecyclerView) {
                    ((RecyclerView) this.getParent()).setLayoutFrozen(false);
                }
                // Cancel ends the gesture without applying the last position.
                touchPoint = null;
                handled = false;
                break;
            }
            default: {
                handled = false;
                break;
            }
        }
        // Redraws only when handleTouch changed a value.
        if (handled) {
            invalidateView();
        }
        // Returns true for every action so this view keeps receiving the gesture, even when the
        // down landed outside all regions.
        return true;
    }

    /**
     * Trackball x and y are relative motions. A move changes the field of the region named by
     * touchMode and clamps it to its range, then reports the new color to the change listener and
     * redraws.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        boolean changed = false;
        int action = motionEvent.getAction();
        int alpha;
        if (action == MotionEvent.ACTION_MOVE) {
            switch (touchMode) {
                case 2 :
                    if (alphaRect != null) {
                        // Moving right lowers alpha, matching the bar, where transparency grows to
                        // the right; alpha 200 and x 0.5 give 195.
                        alpha = (int)(this.alpha - x * 10);
                        if (alpha < 0) {
                            alpha = 0;
                        }else if (alpha > 255) {
                            alpha = 255;
                        }
                        this.alpha = alpha;
                        changed = true;
                    }
                    break;
                case 0 :
                    // Moving right raises saturation and moving down lowers value, by 1/50 per
                    // unit; saturation 0.5 and x 5 give 0.6.
                    x = (this.saturation + (x / 50f));
                    y = (this.value - (y / 50f));
                    if (x < 0) {
                        x = 0;
                    }else if (x > 1) {
                        x = 1;
                    }
                    if (y < 0) {
                        y = 0;
                    }else if (y > 1) {
                        y = 1;
                    }
                    saturation = x;
                    value = y;
                    changed = true;
                    break;
                case 1 :
                    // Moving down lowers hue by ten degrees per unit; hue 180 and y 2 give 160.
                    y = (this.hue - y * 10.0f);
                    if (y < 0) {
                        y = 0;
                    } else if (y > 360.0f) {
                        y = 360.0f;
                    }
                    hue = y;
                    changed = true;
                    break;
            }
        }
        // Unlike a touch on the alpha bar, a trackball alpha change goes to colorChangedListener,
        // not alphaListener.
        if (changed) {
            if (this.colorChangedListener != null) {
                this.colorChangedListener.onColorChanged(Color.HSVToColor(this.alpha, new float[]{hue, saturation, value}));
            }
            invalidateView();
            return true;
        }
        // Actions other than a move fall back to the default handling.
        return super.onTrackballEvent(motionEvent);
    }


    /**
     * 设置透明度选中监听
     * @param alphaListener 监听器
     */
    public void setAlphaListener(AlphaListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    /**
     * 设置透明度的文案
     *
     * @param resId 资源id
     */
    public void setAlphaSliderText(int resId) {
        setAlphaSliderText(getContext().getString(resId));
    }

    /**
     * Drops the cached shaders so the next draw rebuilds them, and requests a new layout.
     */
    public void setAlphaSliderVisible(boolean visible) {
        this.valueShader = null;
        this.saturationShader = null;
        this.hueShader = null;
        requestLayout();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidateView();
    }


    /**
     * 设置颜色
     *
     * @param color 还是调用的setColor(int color, boolean callback)，callback默认是false
     */
    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * 设置同步监听
     *
     * @param colorChangedListener 监听器
     */
    public void setOnColorChangedListener(ColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    public void setSelectListener(ColorSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 颜色选择
     *
     * @param color 颜色
     */
    public void setColor(int color, boolean callback) {
        // Splits the color into alpha and HSV. The listener is told only when callback is true, so a
        // plain setColor does not echo back.
        int al = Color.alpha(color);
        // colorToHSV fills hue in degrees and saturation and value from 0 to 1; an opaque pure red
        // gives alpha 255, hue 0, saturation 1 and value 1.
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        this.alpha = al;
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.value = hsv[2];
        if (callback && this.colorChangedListener != null) {
            this.colorChangedListener.onColorChanged(Color.HSVToColor(this.alpha, new float[]{this.hue, this.saturation, this.value}));
        }
        invalidateView();
    }

    /**
     * 绘制色相滑条
     * @param canvas 画布
     */
    private void drawHueSlider(Canvas canvas) {
        // Thickness of the drawn bar in pixels, separate from the row height held in the
        // sliderHeight field. The bar is centered in hueRect the same way as the alpha bar.
        float sliderHeight = hueBarHeight * density;
        float barHeight = hueRect.height();

        RectF rectF = new RectF(hueRect.left, hueRect.top + (barHeight - sliderHeight) / 2f,
                hueRect.right, hueRect.top + (barHeight - sliderHeight) / 2f + sliderHeight);

        // Built once and reused. Its endpoints stay those of the first draw until a resize or
        // setAlphaSliderVisible clears it.
        if (hueShader == null) {
            hueShader = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.top,
                    buildHueColors(), null, Shader.TileMode.CLAMP);
            huePaint.setShader(hueShader);
        }

        float halfThumb = thumbSize / 2;
        float centerY = (hueRect.top + (hueRect.height() / 2));
        // hueToPoint maps hue 0 to left plus half a thumb and 360 to right minus half a thumb;
        // with a 240 px bar and a 20 px thumb, hue 180 lands at left + 110 + 10 = left + 120. Only
        // x is used.
        Point canvasPoint = hueToPoint(hue);
        RectF thumbRectF = new RectF();
        thumbRectF.left = canvasPoint.x - halfThumb;
        thumbRectF.right = canvasPoint.x + halfThumb;
        thumbRectF.top = centerY - halfThumb;
        thumbRectF.bottom = centerY + halfThumb;

        // 拖拽滑块绘制文本
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // The label shows the current color as #rrggbb, because colorToHex leaves alpha out.
        int color = Color.HSVToColor(alpha, new float[]{hue, saturation, value});
        String hexText = colorToHex(color);
        float textY = (hueTextRect.bottom + hueTextRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2.0f;
        canvas.drawText(hexText, hueTextRect.right, textY, textPaint);


        canvas.drawRoundRect(rectF, cornerRadius * density, cornerRadius * density, huePaint);
        // The thumb keeps the color thumbPaint got in initPaints and does not follow the selected
        // color.
        canvas.drawRoundRect(thumbRectF, 50f, 50f, thumbPaint);
    }

    /**
     * 设置透明度的文本
     *
     * @param str 文本
     */
    public void setAlphaSliderText(String str) {
        this.alphaSliderText = str;
        invalidateView();
    }

    /**
     * 绘制饱和度
     * @param canvas 画布
     */
    private void drawSatValPanel(Canvas canvas) {
        // The panel is a vertical gradient multiplied by a horizontal one whose far end is the
        // current hue at full saturation and value. Each pixel is the product of the two gradient
        // colors at its row and column.
        RectF rectF = this.satValRect;
        if (this.valueShader == null) {
            this.valueShader = new LinearGradient(rectF.left, rectF.top, rectF.left, rectF.bottom, -1, -16777216, Shader.TileMode.CLAMP);
        }
        int hueColor = Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});
        saturationShader = new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.top, -1, hueColor, Shader.TileMode.CLAMP);
        ComposeShader composeShader = new ComposeShader(this.valueShader, this.saturationShader, PorterDuff.Mode.MULTIPLY);
        satValPaint.setShader(composeShader);
        canvas.drawRect(rectF, satValPaint);
        // The marker is a stroked circle of thumbRadius around the point for the current
        // saturation and value.
        Point canvasPoint = this.pointFromSatVal(saturation, value);
        strokePaint.setColor(-2236963);
        canvas.drawCircle(canvasPoint.x, canvasPoint.y, thumbRadius, strokePaint);
    }

    /**
     * Inverse of alphaToPoint. x is clamped to the thumb's travel, from left plus half a thumb to
     * right minus half a thumb, then alpha = 255 - 255 * (x - half - left) / (width - thumb). With
     * left 0, width 240 and a 20 px thumb, x 10 gives 255, x 230 gives 0, and x 120 gives 127.5,
     * truncated to 127.
     */
    private int alphaFromX(int x) {
        RectF rectF = this.alphaRect;
        int width = (int)rectF.width();
        float halfThumb = thumbSize / 2;
        int left = (int) (rectF.left + halfThumb);
        int right = (int) (rectF.right - halfThumb);
        if (x <= left) {
            x = left;
        } else if (x >= right) {
            x = right;
        }
        return (int)(255.0f - ((255.0f * (((float)x - halfThumb) - rectF.left)) / (width - thumbSize)));
    }

    /**
     * Saturation runs left to right and value bottom to top; in a 200 by 100 panel, saturation
     * 0.25 and value 0.8 give (left + 50, top + 20).
     */
    private Point pointFromSatVal(float sat, float val) {
        RectF rectF = this.satValRect;
        float height = this.satValRect.height();
        float width = rectF.width();
        Point point = new Point();
        point.x = (int)((width * sat) + rectF.left);
        point.y = (int)((height * (1.0f - val)) + rectF.top);
        return point;
    }

    /**
     * Clamps the point into the panel, then computes saturation = offsetX / width and value = 1 -
     * offsetY / height. Points left of or above the panel count as offset 0, and points past it
     * count as the full size; y 25 px into a 100 px panel gives value 0.75.
     */
    private float[] satValFromPoint(float x, float y) {
        RectF rectF = this.satValRect;
        float[] satVal = new float[2];
        float width = rectF.width();
        float height = rectF.height();
        float offsetX = 0.0f;
        if (x >= rectF.left) {
            offsetX = x > rectF.right ? width : x - rectF.left;
        }
        float offsetY = 0.0f;
        if (y >= rectF.top) {
            offsetY = y > rectF.bottom ? height : y - rectF.top;
        }
        satVal[0] = offsetX * (1.0f / width);
        satVal[1] = 1.0f - (((float)1) / height) * offsetY;
        return satVal;
    }

    /**
     * Same clamping as alphaFromX, then hue = (x - half - left) * 360 / (width - thumb), the
     * inverse of hueToPoint; with left 0, width 240 and a 20 px thumb, x 120 gives 180.
     */
    private float hueFromX(float x) {
        RectF rectF = this.hueRect;
        int width = (int)rectF.width();
        float halfThumb = thumbSize / 2;
        int left = (int) (rectF.left + halfThumb);
        int right = (int) (rectF.right - halfThumb);
        if (x <= left) {
            x = left;
        } else if (x >= right) {
            x = right;
        }
        return (((x - halfThumb) - rectF.left) * 360.0f) / (width - thumbSize);
    }

    private Point hueToPoint(float hue) {
        RectF rectF = this.hueRect;
        float travel = this.hueRect.width() - (int) thumbSize;
        Point point = new Point();
        point.x = (int)(((hue * travel) / 360f) + rectF.left + (thumbSize / 2));
        point.y = (int)(rectF.height());
        return point;
    }

    /**
     * 透明度值转化为坐标
     * @param alpha 透明度
     * @return 坐标点
     */
    private Point alphaToPoint(int alpha) {
        RectF rectF = this.alphaRect;
        float width = alphaRect.width() - (int) thumbSize;
        Point point = new Point();
        // Travel excludes one thumb width so the thumb stays inside the bar; with a 240 px bar and
        // a 20 px thumb, alpha 255 gives left + 10 and alpha 0 gives left + 230.
        point.x = (int)((width - ((alpha * width) / 255.0f)) + rectF.left + (thumbSize / 2));
        point.y = (int)rectF.top;
        return point;
    }

    /**
     * 颜色主动触摸监听
     * @param motionEvent 触屏事件
     * @return 是否处理
     */
    private boolean handleTouch(MotionEvent motionEvent) {
        // No gesture is in progress, as before a down or after an up or cancel.
        if (touchPoint == null) {
            return false;
        }
        int downX = touchPoint.x;
        int downY = touchPoint.y;
        boolean result = false;
        // The down point chooses the region, checking the hue bar first, then the panel, then the
        // alpha bar; the current position only sets the value.
        if (hueRect.contains(downX, downY)) {
            touchMode = 1;
            hue = hueFromX(motionEvent.getX());
            // A touch on the hue bar or the panel resets the color to fully opaque.
            alpha = 255;
            if (colorChangedListener != null) {
                colorChangedListener.onColorChanged(Color.HSVToColor(alpha, new float[]{hue, saturation, value}));
            }
            // Selection is reported once, when the finger lifts.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && selectListener != null) {
                selectListener.onColorSelected(Color.HSVToColor(alpha, new float[]{hue, saturation, value}));
            }
            result = true;
        }else if (satValRect.contains(downX, downY)) {
            touchMode = 0;
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            float[] satVal = satValFromPoint(x, y);
            this.saturation = satVal[0];
            this.value = satVal[1];
            this.alpha = 255;
            if (colorChangedListener != null) {
                colorChangedListener.onColorChanged(Color.HSVToColor(this.alpha, new float[]{this.hue, this.saturation, this.value}));
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.selectListener != null) {
                this.selectListener.onColorSelected(Color.HSVToColor(this.alpha, new float[]{this.hue, this.saturation, this.value}));
            }
            result = true;
        }else if (alphaRect != null && alphaRect.contains(downX, downY)) {
            touchMode = 2;
            // Alpha changes go only to alphaListener; colorChangedListener and selectListener are
            // not called here.
            alpha = alphaFromX((int) motionEvent.getX());
            if (alphaListener != null) {
                alphaListener.onAlphaChanged(Color.HSVToColor(alpha, new float[]{hue, saturation, value}));
            }
            // A down outside all three regions falls through and returns false, so nothing is
            // redrawn.
            return true;
        }
        return result;
    }

    private int measureWidth(int widthMode, int widthSize) {
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            return widthSize;
        }
        return View.getDefaultSize(widthSize, widthMode);
    }

    private int measureHeight(int heightMode, int heightSize) {
        if (heightMode == MeasureSpec.AT_MOST) {
            return getPrefferedHeight();
        }
        return heightSize;
    }

    /**
     * 色值转化为HEX的代码
     */
    public String colorToHex(int color) {
        String r = Integer.toHexString(Color.red(color));
        String g = Integer.toHexString(Color.green(color));
        String b = Integer.toHexString(Color.blue(color));
        // Each channel is padded to two lowercase hex digits and alpha is dropped; red 10, green
        // 255 and blue 0 give #0aff00.
        return  "#"+(r.length() == 1 ? "0" + r : r)+(g.length() == 1 ? "0" + g : g)+(b.length() == 1 ? "0" + b : b);
    }

    /**
     * 显示透明度 百分比
     *
     * @return 百分比字符串
     */
    public String alphaPercentText() {
        // Shows transparency, not opacity: alpha 255 gives 0% and alpha 0 gives 100%.
        float length = 1.0f - ((float)this.alpha / 255);

        if (length == 1.0f) {
            return "100%";
        }
        if (length == 0.0f) {
            return "0%";
        }
        // The float's text is cut to two characters and any dot is removed, keeping the whole
        // percent. Alpha 128 gives 49.80 and then 49%, while alpha 250 gives 1.96, then 1. and
        // then 1%.
        String percentText = "" + (length * 100.0f);
        if (percentText.length() > 2) {
            percentText = percentText.substring(0, 2);
        }
        if (percentText.contains(".")) {
            percentText = percentText.replace(".", "");
        }
        return percentText + "%";
    }
}
