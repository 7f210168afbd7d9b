/*
 * Lays children out in rows of colNum equal-width cells, separated horizontally by gap. onMeasure
 * gives every child the same exact width and adds the tallest child of each row to the height.
 * onLayout places children in the same order, starting a new row after colNum children. The size
 * listener is told only when the width changes; FormRadioView uses it to learn the per-column
 * width.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class GridLayout extends ViewGroup {

    private int colNum = 1;//列数
    private int gap;
    private OnSizeChangeListener sizeChangeListener;

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnSizeChangeListener {
        void onSizeChange(int width, int height);
    }

    public int getColNum() {
        return colNum;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each row starts at the left padding, and the next row begins below the row's tallest
        // child; there is no vertical gap between rows.
        final int count = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int line = 0;
        int maxHeightInLine = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (child.getMeasuredHeight() > maxHeightInLine) {
                maxHeightInLine = child.getMeasuredHeight();
            }
            line++;
            left += child.getMeasuredWidth() + gap;
            if (line == this.colNum) {
                left = getPaddingLeft();
                top += maxHeightInLine;
                maxHeightInLine = 0;
                line = 0;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        //计算出控件的高度  用于设置自身宽高
        int width = sizeW;
        int height = 0;
        int maxHeightInLine = 0;

        //记录当前行已放置的子控件个数
        int count = 0;
        // measureChildren runs first, then each child is measured again with the cell width, so
        // the later measure decides the size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // 计算出item的宽度和高度
            int widthMeasureSpecItem = MeasureSpec.makeMeasureSpec((sizeW - getPaddingLeft() - getPaddingRight() - gap * (colNum - 1)) / colNum, MeasureSpec.EXACTLY);
            int heightMeasureSpecItem = MeasureSpec.makeMeasureSpec(sizeH, MeasureSpec.AT_MOST);
            measureChild(child, widthMeasureSpecItem, heightMeasureSpecItem);

            if (child.getMeasuredHeight() > maxHeightInLine) {
                maxHeightInLine = child.getMeasuredHeight();
            }

            count++;
            if (count == this.colNum) {
                height += maxHeightInLine;
                maxHeightInLine = 0;
                count = 0;
            }
        }

        // A partly filled last row is added here along with the padding; when the last row is
        // full, maxHeightInLine is 0. An EXACTLY height replaces the summed rows.
        if (modeH == MeasureSpec.AT_MOST || modeH == MeasureSpec.UNSPECIFIED) {
            height += maxHeightInLine + getPaddingTop() + getPaddingBottom();
        } else {
            height = sizeH;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Changes in height alone do not notify the listener.
        if (sizeChangeListener != null && w != oldw) {
            sizeChangeListener.onSizeChange(w, h);
        }
    }

    public void setColNum(int colNum) {
        // Values below 1 become 1, which keeps the divisions by colNum from failing.
        this.colNum = colNum < 1 ? 1 : colNum;
        requestLayout();
    }

    public void setGap(int gap) {
        // No relayout is requested, so the gap takes effect on the next measure pass.
        this.gap = gap;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }
}
