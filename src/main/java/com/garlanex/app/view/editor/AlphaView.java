/*
 * Draws a horizontal alpha slider, a transparency-percentage label and an icon to its right, and
 * turns touches and trackball moves into an alpha value in [0,255]. onSizeChanged lays out the
 * slider, text and icon rectangles from the padded bounds, and onDraw paints them from
 * currentAlpha. The touch and trackball handlers write currentAlpha, notify the
 * OnAlphaChangeListener and invalidate. The mapping is reversed: alpha 255 puts the thumb at the
 * track's left end and alpha 0 at its right, while the label shows 1 - alpha/255 as a percent.
 */
package com.garlanex.app.view.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;

public class AlphaView extends View {

    public AlphaView(Context context) {
        this(context, null);
    }



    public AlphaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers have already run by the time initDimens is called, so the dp defaults are
     * in place to be scaled. initDimens multiplies them in place, so it must run only once per
     * instance.
     */
    public AlphaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();

    }

    /**
     * Paint order matters: the track first, then the filled part, then the thumb on top, then the
     * label and the icon. Nothing is drawn until onSizeChanged has built the rectangles.
     */
    private void drawSlider(Canvas canvas) {
        if (sliderRect == null)
            return;
        // This local shadows the field. trackHeight and cornerRadius are still in dp and are
        // scaled here, whereas thumbSize was already scaled to pixels in initDimens.
        float trackHeight = this.trackHeight * density;
        float top = sliderRect.top + (sliderRect.height() - trackHeight) / 2;
        RectF rectF = new RectF(sliderRect.left, top, sliderRect.right, top + trackHeight);
        canvas.drawRoundRect(rectF, cornerRadius * density, cornerRadius * density, trackPaint);
        float halfThumb = this.thumbSize / 2;
        float centerY = sliderRect.top + sliderRect.height() / 2;
        Point point = alphaToPoint(currentAlpha);
        RectF rect2 = new RectF();
        rect2.left = point.x - halfThumb;
        rect2.right = point.x + halfThumb;
        rect2.top = centerY - halfThumb;
        rect2.bottom = centerY + halfThumb;
        RectF rectF2 = new RectF();
        rectF2.top = rectF.top;
        rectF2.left = rectF.left;
        rectF2.bottom = rectF.bottom;
        // The filled part ends at the thumb's center. At alpha 255 it is only half a thumb wide;
        // at alpha 0 it covers nearly the whole track.
        rectF2.right = point.x;
        canvas.drawRoundRect(rectF2, cornerRadius * density, cornerRadius * density, selectedPaint);
        // A 50px corner radius turns the thumb square into a circle for any thumb up to 100px
        // wide.
        canvas.drawRoundRect(rect2, 50f, 50f, thumbPaint);
        FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Vertically centers the text: the font box spans from baseline+fm.top (negative) to
        // baseline+fm.bottom, so this baseline puts the box's midpoint at textRect's middle.
        float baseline = (textRect.bottom + textRect.top - fm.bottom - fm.top) / 2;
        // Because textPaint is right-aligned, x = textRect.right is where the text ends.
        canvas.drawText(getAlphaText(), textRect.right, baseline, textPaint);

        Drawable drawable = getResources().getDrawable(R.drawable.bg_bgcolor_alpha);
        drawable.setBounds((int) iconRect.left, (int) iconRect.top, (int) iconRect.right,
                (int) iconRect.bottom);
        drawable.draw(canvas);
    }

    /**
     * These sizes are in dp until initDimens multiplies them by the screen density.
     */
    private float preferredHeight = 32, textPadding = 10,
            thumbSize = 20;
    private int cornerRadius = 2, trackHeight = 4;
    private float textAreaWidth = 60//文字区域
            , textWidth = 35, iconSize = 22;// 文字宽度、图标宽度
    private Paint thumbPaint, trackPaint, textPaint, selectedPaint;
    private int thumbColor = 0xffffffff;
    private void initDimens() {
        density = getContext().getResources().getDisplayMetrics().density;
        thumbSize *= density;
        preferredHeight *= density;
        textPadding *= density;
        textAreaWidth *= density;
        textWidth *= density;
        iconSize *= density;

        initPaints();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void initPaints() {
        thumbPaint = new Paint();
        trackPaint = new Paint();
        textPaint = new Paint();
        selectedPaint = new Paint();

        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Style.FILL);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setShadowLayer(5f, 0, 0, 0x55000000);

        trackPaint.setStyle(Style.FILL);
        trackPaint.setColor(0x1A000000);

        selectedPaint.setStyle(Style.FILL);
        selectedPaint.setColor(0xff6a7e8b);

        textPaint.setColor(0xff111111);
        // Uses the system display metrics rather than the context's, giving a 12sp text size.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, Resources
                .getSystem().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);

        textPaint.setTextAlign(Align.RIGHT);
    }


    private void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bounds comes from onSizeChanged. Drawing is skipped when the padding leaves no room.
        if (bounds.width() <= 0 || bounds.height() <= 0)
            return;
        drawSlider(canvas);
    }

    private int getPrefferedHeight() {
        return (int) preferredHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMode, widthSize),
                measureHeight(heightMode, heightSize));
    }

    /**
     * In every mode the result is the spec's size: for UNSPECIFIED, getDefaultSize also returns
     * the size it is given.
     */
    private int measureWidth(int measureMode, int sightSize) {
        if (measureMode == MeasureSpec.EXACTLY ||
                measureMode == MeasureSpec.AT_MOST) {
            return sightSize;
        }
        return getDefaultSize(sightSize, measureMode);
    }

    /**
     * An EXACTLY height is honored as given. AT_MOST and UNSPECIFIED both get the 32dp preferred
     * height, even when an AT_MOST limit is smaller.
     */
    private int measureHeight(int measureMode, int sightSize) {
        if (measureMode != MeasureSpec.AT_MOST &&
                measureMode != MeasureSpec.UNSPECIFIED) {
            return sightSize;
        }

        return getPrefferedHeight();
    }

    /**
     * 255 places the thumb at the left end of the track; 0 places it at the right end.
     */
    private int currentAlpha = 255;// [0,255]范围
    private String alphaSliderText = "";// 文字内容

    private RectF bounds, textRect, iconRect, sliderRect;
    private float density = 1;

    /**
     * Example at density 1, 300px wide, no padding: the slider spans 0–240, textRect spans 240–275
     * with the text ending at 275, and the icon spans 278–300 horizontally and 5–27 vertically.
     */
    private void setUpAlphaRect() {
        // Every row uses preferredHeight from the top, not the view's full height, so extra height
        // is left empty below.
        float left = bounds.left, top = bounds.top, bottom = bounds.top + preferredHeight, right = bounds.right - textAreaWidth;
        float height = (preferredHeight - iconSize) / 2, iconTop = bounds.top + height, iconTwo = iconTop
                + iconSize;

        textRect = new RectF(right, bounds.top, right + textWidth, bottom);
        iconRect = new RectF(bounds.right - iconSize, iconTop, bounds.right, iconTwo);
        sliderRect = new RectF(left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilt on every size change, so the rectangles follow padding and size.
        bounds = new RectF();
        bounds.left = getPaddingLeft();
        bounds.right = w - getPaddingRight();
        bounds.top = getPaddingTop();
        bounds.bottom = h - getPaddingBottom();
        setUpAlphaRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handle = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                if (getParent() instanceof RecyclerView) {
                    ((RecyclerView) getParent()).setLayoutFrozen(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Freeze the parent list's layout while dragging.
                if (getParent() instanceof RecyclerView) {
                    ((RecyclerView) getParent()).setLayoutFrozen(true);
                }
                // The down position is kept, and handleTouch tests it rather than the current
                // position. A drag that starts on the slider keeps updating after the finger
                // leaves it; one that starts elsewhere never changes alpha.
                touchPoint = new Point((int) event.getX(), (int) event.getY());
                handle = handleTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                if (getParent() instanceof RecyclerView) {
                    ((RecyclerView) getParent()).setLayoutFrozen(false);
                }
                handle = handleTouch(event);
                touchPoint = null;
                break;
            case MotionEvent.ACTION_MOVE:
                handle = handleTouch(event);
                break;
            default:
                break;
        }

        // Stops scrolling parents from intercepting the rest of the gesture once the slider has
        // taken it.
        if (handle) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            refresh();
        }
        // Returns true for every event so the view keeps receiving the whole gesture.
        return true;
    }

    private int touchMode = 2;
    private Point touchPoint = null;

    /**
     * Returns true only while a gesture that began inside sliderRect is in progress. Otherwise
     * currentAlpha is left untouched and the listener is not called.
     */
    private boolean handleTouch(MotionEvent event) {
        if (touchPoint == null) {
            return false;
        }

        int x = touchPoint.x;
        int y = touchPoint.y;
        boolean handled = false;
        if (sliderRect != null && sliderRect.contains(x, y)) {
            touchMode = DRAG_MODE;
            currentAlpha = alphaFromX((int) event.getX());// 获取到点击的x，反算出alpha值
            handled = true;
            if (alphaListener != null)
                alphaListener.onAlphaChanged(currentAlpha, getAlphaText());
        } else
            return false;

        return handled;
    }

    /**
     * 根据 touch 属性 获取到alpha 范围[0,255]
     */
    private int alphaFromX(int locationX) {
        RectF track = sliderRect;
        int trackWidth = (int) track.width();
        float thumbOffset = thumbSize / 2;
        int thumbLeft = (int) (track.left + thumbOffset);
        int thumbRight = (int) (track.right - thumbOffset);
        // Clamps the x position so the thumb's center stays half a thumb inside each end of the
        // track.
        if (locationX <= thumbLeft) {
            locationX = thumbLeft;
        } else if (locationX >= thumbRight) {
            locationX = thumbRight;
        }

        // Average the progress of a knob position.
        return (int) (255 - (locationX - thumbOffset - track.left) * 255 / (trackWidth - thumbSize));
    }


    /**
     * 根据value，算出透明度的X坐标
     *
     * @param value
     *            透明度，0-255
     * @return X坐标，y坐标为track顶部
     */
    private Point alphaToPoint(int value) {
        RectF track = sliderRect;// 判断到此滑动区域为track
        // Example: track 0–300, thumb 60, so width 240. Value 255 gives x=30, value 0 gives x=270,
        // and value 128 gives 240 - 120.47 + 30 ≈ 149.
        float width = track.width() - (int) thumbSize;
        Point point = new Point();
        point.x = (int) (width - value * width / 255 + track.left + thumbSize / 2);
        point.y = (int) track.top;

        return point;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        float dx = event.getX();
        event.getY();
        boolean handled = false;
        // 轨迹球移动时调整透明度
        if (event.getAction() == MotionEvent.ACTION_MOVE && touchMode == DRAG_MODE && sliderRect != null) {
            // dx is the trackball's relative motion, and each unit moves alpha by 10 the opposite
            // way. For example, 200 with dx 0.5 gives 195; the result is then clamped to [0,255].
            int value = (int) (currentAlpha - dx * 10);
            if (value < 0)
                value = 0;
            if (value > 255)
                value = 255;

            currentAlpha = value;

            handled = true;
        }

        if (handled) {
            if (alphaListener != null)
                alphaListener.onAlphaChanged(currentAlpha, getAlphaText());
            refresh();
            return true;
        }

        return super.onTrackballEvent(event);
    }

    private static final int DRAG_MODE = 2;

    /**
     * alpha is the raw 0–255 value; alphaText is the transparency label from getAlphaText.
     */
    public interface OnAlphaChangeListener {
        void onAlphaChanged(int alpha, String alphaText);
    }

    private OnAlphaChangeListener alphaListener;

    public String getAlphaSliderText() {
        return alphaSliderText;
    }

    public void setAlphaListener(OnAlphaChangeListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    /**
     * No invalidate here, so the new color shows on the next draw.
     */
    public void setAlphaSelectedColor(int color) {
        selectedPaint.setColor(color);
    }

    public void setAlphaSliderText(int resId) {
        String colorText = getContext().getString(resId);
        setAlphaSliderText(colorText);

    }

    private int borderColor = 0xff6e6e6e;
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        refresh();
    }
    public int getBorderColor() {
        return borderColor;
    }



    public void setAlphaSliderText(String alphaSliderText) {
        this.alphaSliderText = alphaSliderText;
        refresh();
    }

    /**
     * The value is stored as given; the touch and trackball paths keep it within [0,255]
     * themselves.
     */
    public void setCurrentAlpha(int currentAlpha) {
        this.currentAlpha = currentAlpha;
        refresh();
    }

    /**
     * Shows transparency, not opacity. currentAlpha 0 gives "100%" and 255 gives "0%"; 128 gives
     * 49.8 and shows "49%".
     */
    public String getAlphaText(){
        float alpha = 1-currentAlpha/255f;
        if(alpha == 1)
            return "100%";
        if(alpha == 0)
            return "0%";
        String ps1= ""+ alpha * 100;

        // Keeps the first two characters and drops any dot, which truncates. For example, 1.96
        // becomes "1." and then "1%".
        if(ps1.length()>2) {
            ps1 = ps1.substring(0, 2);
        }

        if(ps1.contains("."))
            ps1 = ps1.replace(".","");
        return ps1+"%";
    }

    /**
     *
     * @param currentItemAlphaPercentage [0-1]
     */
    public void setCurrentItemAlphaPercentage(float currentItemAlphaPercentage) {
        // Truncates: 0.5 gives 127, which getAlphaText shows as "50%".
        setCurrentAlpha((int)(currentItemAlphaPercentage * 255));
    }



}
