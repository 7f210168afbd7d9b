/*
 * A tab label that, when marked as showing, switches to the highlight text colour and draws a
 * filled, fully rounded marker centred on its bottom edge. The marker is a short bar by default,
 * or a small dot when showPoint is set. The bar and dot sizes are converted from dp at
 * construction using the screen density. Most setters only store values, so changes appear on the
 * next redraw.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TabTextView extends AppCompatTextView {

    private boolean isShow = false;
    private int onShowColor = Color.parseColor("#222222");
    private int unselectedColor;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available when dpToPx reads the density.
     */
    private int indicatorWidth = dpToPx(25);
    private int indicatorHeight = dpToPx(2);
    private int pointSize = dpToPx(3);
    private RectF indicatorRect = new RectF();
    private RectF pointRect = new RectF();
    private Paint indicatorPaint = new Paint();
    private boolean showPoint;

    public TabTextView(Context context) {
        this(context, null);
    }

    public boolean isShowing(){
        return isShow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isShow){
            if(showPoint) {
                // The dot is a pointSize square resting on the bottom edge. With integer halves,
                // width 101 and pointSize 6 give left 50 - 3 = 47.
                pointRect.top = getMeasuredHeight() - pointSize;
                pointRect.bottom = getMeasuredHeight();
                pointRect.left = getMeasuredWidth() / 2 - pointSize / 2;
                pointRect.right = pointRect.left+pointSize;
                // A radius far larger than the marker rounds its ends fully, into a pill or a
                // circle.
                canvas.drawRoundRect(pointRect, 150, 150, indicatorPaint);
            }else {
                indicatorRect.top = getMeasuredHeight() - indicatorHeight;
                indicatorRect.bottom = getMeasuredHeight();
                indicatorRect.left = getMeasuredWidth() / 2 - indicatorWidth / 2;
                indicatorRect.right = indicatorRect.left + indicatorWidth;
                canvas.drawRoundRect(indicatorRect, 150, 150, indicatorPaint);
            }
        }
    }

    /**
     * Only the marker paint changes; the text highlight colour stays as set by setOnShowColor.
     */
    public void setIndicatorColor(int color){
        indicatorPaint.setColor(color);
    }

    public void setIndicatorHeight(int height){
        this.indicatorHeight = height;
        invalidate();
    }

    public void setIndicatorWidth(int width){
        this.indicatorWidth = width;
        invalidate();
    }

    /**
     * The marker is drawn only while isShow is true, and the text colour switches at the same
     * time.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
        if(this.isShow){
            setTextColor(onShowColor);
        }else{
            setTextColor(unselectedColor);
        }
    }

    /**
     * This also recolours the marker. The text colour updates only on the next setIsShow call.
     */
    public void setOnShowColor(int color){
        onShowColor = color;
        indicatorPaint.setColor(onShowColor);
    }

    public void setShowPoint(boolean showPoint) {
        // There is no invalidate, so the new marker shape appears on the next draw.
        this.showPoint = showPoint;
    }

    public TabTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 25dp at density 2.625 is 65.625 + 0.5, which
        // truncates to 66.
        return (int) (dp * scale + 0.5f);
    }

    public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorPaint.setColor(onShowColor);
        indicatorPaint.setStyle(Paint.Style.FILL);
        // setFlags replaces every paint flag, leaving only anti-aliasing.
        indicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // unselectedColor is fixed here to the default highlight and has no setter, so selected
        // and unselected text differ only after setOnShowColor changes the highlight.
        unselectedColor = onShowColor;
    }
}
