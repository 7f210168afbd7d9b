/*
 * Lays out tab views in a single row, or in two rows when they are too wide for one line and there
 * are more than 12 children. onMeasure measures each visible child, builds FlowRow objects in the
 * shared rows list and sizes the view from them. onLayout then stacks those rows, and each row
 * places its own children by the chosen alignment. In two-row mode the first row holds
 * even-indexed children and the second holds odd-indexed ones, so tabs alternate between rows
 * rather than wrap. setAdapter inflates one item view per data element and keeps a ViewHolder for
 * each, which refreshItems later rebinds in place.
 */
package com.garlanex.store.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlanex.store.R;

import java.util.ArrayList;
import java.util.List;

public class FlowTabLayout extends ViewGroup {
    public static final int DEFAULT_SPACING = 20;

    /**
     * 当前行
     */
    private FlowRow currentRow = null;

    /**
     * 水平间隔
     */
    private int horizontalSpacing = DEFAULT_SPACING;

    /**
     * 垂直间隔
     */
    private int verticalSpacing = DEFAULT_SPACING;

    /**
     * 当前行已经分配的宽度
     */
    private int currentRowWidth = 0;

    /**
     * 所有行
     */
    private final List<FlowRow> rows = new ArrayList<>();

    /**
     * 每行对齐方式
     */
    private int alignment = Alignment.ALIGN_START;

    /**
     * This is recomputed on every onMeasure pass from the current children.
     */
    private boolean fitsInOneLine = true;

    private boolean needsLayout = false;

    //最大行数
    private int maxRows = 2;

    private ItemBinder adapter = null;

    private List<ViewHolder> holders = new ArrayList<>();

    private List<?> data = new ArrayList<>();

    /**
     * Truncates the pixel value, so at density 2.75, 10 dp gives 27.5 and returns 27.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }


    public FlowTabLayout(Context context) {
        this(context, null);
    }

    public FlowTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void postRequestLayout() {

        // Posting to the main looper lets the setters run off the UI thread and defers the
        // relayout until the current message finishes.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private void resetRows() {
        // Drops rows from the previous measure pass and starts a fresh empty row, so repeated
        // onMeasure calls never stack old rows.
        rows.clear();
        currentRow = new FlowRow();
        currentRowWidth = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Once setAdapter has set needsLayout, every layout pass repositions children, even when
        // this view's own bounds did not change.
        if (changed || needsLayout) {
            //子View 在调用addView() 触发requestLayout 后，会调到这个方法

            // 子View 的layout应该基于上一个子View的后边Margin的位置。
            // 所以 这里只需要获取到自己的左、上Padding。
            int left = getPaddingLeft();
            int top = getPaddingTop();
            //第一行 marginTop = 0, 顾不需要增加 verticalSpacing
            int margin = 0;
            for (int i = 0, rowCount = this.rows.size(); i < rowCount; i++) {
                FlowRow row = this.rows.get(i);
                // Each row sits below the previous one plus the vertical gap: with rows of 40 and
                // 30 px and spacing 12, the second row starts at top + 52.
                row.layoutChildren(left, top + margin);
                margin += row.maxHeight + verticalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取可以用的大小
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // 获取测量模式
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int selfWidthRaw = 0;

        int selfHeightRaw = 0;
        int childCount = getChildCount();
        // 1. 测量子View
        int childTotalWidth = 0;//一行完全放下的总宽度
        int evenWidth = 0;
        int oddWidth = 0;
        // This pass only sums widths: the full single-line width, plus separate running widths of
        // the even- and odd-indexed children with gaps between members of each. An EXACTLY parent
        // size is handed to children as AT_MOST, so each tab takes its own size capped by the
        // space inside the padding.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // 让子View自己测量
            int childWidthSpec = MeasureSpec.makeMeasureSpec(selfWidth,
                    selfWidthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : selfWidthMode);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(selfHeight,
                    selfHeightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : selfHeightMode);
            child.measure(childWidthSpec, childHeightSpec);

            int childWidth = child.getMeasuredWidth();
            if (i == 0) {
                childTotalWidth = childTotalWidth + childWidth;
            } else {
                childTotalWidth = childTotalWidth + horizontalSpacing + childWidth;
            }
            // For 14 visible 100 px children with spacing 12, childTotalWidth is 1556, and
            // evenWidth and oddWidth are each 772 (7 widths plus 6 gaps).
            evenWidth = evenWidth + (i % 2 == 0 ? childWidth + (i == 0 ? 0 : horizontalSpacing) : 0);
            oddWidth = oddWidth + (i % 2 != 0 ? childWidth + (i == 1 ? 0 : horizontalSpacing) : 0);
        }

        //一行放不下且子View超过12个时，改为偶数、奇数两行排列
        fitsInOneLine = !(childTotalWidth > selfWidth && getChildCount() > 12);

        // The count test uses getChildCount, which includes GONE children, while the widths count
        // only visible ones. At 1000 px available, the example above gives 1556 > 1000 and 14 >
        // 12, so two rows are used and the content width is the wider of the two (772) plus
        // padding. With 12 or fewer children the row stays single even when too wide, and
        // resolveSize then bounds the width.
        if (fitsInOneLine) {
            // Measured width starts as the content width and, like the height, is passed through
            // resolveSize.
            selfWidthRaw = childTotalWidth + getPaddingLeft() + getPaddingRight();
        } else {
            int maxHeight = Math.max(evenWidth, oddWidth) + getPaddingLeft();
            selfWidthRaw = maxHeight + getPaddingRight();
        }


        //最大宽度确定了，现在开始保存child的位置。


        resetRows();

        // 2. 循环子View，放入每一行
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // 让子View自己测量
            int childWidthSpec = MeasureSpec.makeMeasureSpec(selfWidth,
                    selfWidthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : selfWidthMode);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(selfHeight,
                    selfHeightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : selfHeightMode);
            child.measure(childWidthSpec, childHeightSpec);


            if (currentRow == null) {
                currentRow = new FlowRow();
            }
            int childWidth = child.getMeasuredWidth();
            // In single-row mode every visible child joins the first row, while in two-row mode
            // this pass collects only even indices and the odd ones are gathered after
            // startNewRow.
            if (fitsInOneLine) {
                currentRowWidth += childWidth;
                currentRow.addChild(child);
                currentRowWidth += horizontalSpacing;
            } else {
                //如果当前遍历的children不能左右排列，只添加偶数的child
                if (i % 2 == 0) {
                    currentRowWidth += childWidth;
                    currentRow.addChild(child);
                    currentRowWidth += horizontalSpacing;
                }
            }
        }
        if (!fitsInOneLine) {
            // startNewRow stores the even row and, since rows then holds one of the maxRows 2,
            // opens a fresh row for the odd children.
            startNewRow();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                // 让子View自己测量
                int childWidthSpec = MeasureSpec.makeMeasureSpec(selfWidth,
                        selfWidthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : selfWidthMode);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(selfHeight,
                        selfHeightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : selfHeightMode);
                child.measure(childWidthSpec, childHeightSpec);


                if (currentRow == null) {
                    currentRow = new FlowRow();
                }
                int childWidth = child.getMeasuredWidth();
                //如果当前遍历的children不能左右排列，只添加奇数的child
                if (i % 2 != 0) {
                    currentRowWidth += childWidth;
                    currentRow.addChild(child);
                    currentRowWidth += horizontalSpacing;
                }
            }
        }

        // The contains check keeps a row that startNewRow already stored from being added twice,
        // and an empty row is never added.
        if (this.currentRow != null && this.currentRow.getChildCount2() > 0 && !rows.contains(this.currentRow)) {
            this.rows.add(this.currentRow);
        }

        // 4. 设置测量宽高，累加每一行的高度、间隔
        int rowNum = this.rows.size();
        int hh = 0;
        for (int i = 0; i < rowNum; i++) {
            FlowRow row = rows.get(i);
            hh += row.maxHeight;
        }
        // Height is the row heights plus the gaps between rows plus vertical padding. Two 40 px
        // rows with spacing 12 give 92. With no rows, no spacing is added.
        selfHeightRaw = hh + verticalSpacing * Math.max(rowNum - 1, 0) + getPaddingTop() + getPaddingBottom();

        // resolveSize keeps the content size under UNSPECIFIED, caps it at the given size under
        // AT_MOST and uses the given size under EXACTLY.
        selfHeightRaw = resolveSize(selfHeightRaw, heightMeasureSpec);
        selfWidthRaw = resolveSize(selfWidthRaw, widthMeasureSpec);
        setMeasuredDimension(selfWidthRaw, selfHeightRaw);
    }

    /**
     * 开辟新行
     *
     * @return boolean
     */
    private boolean startNewRow() {
        // The current row is always stored, but a new row opens only while fewer than maxRows
        // exist; otherwise currentRow remains the stored row and false is returned.
        this.rows.add(this.currentRow);
        if (rows.size() < maxRows) {
            this.currentRow = new FlowRow();
            this.currentRowWidth = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置居中方式
     *
     * @param alignment alignment
     */
    public void setAlignByCenter(@Alignment.AlignmentMode int alignment) {
        this.alignment = alignment;
        postRequestLayout();
    }

    /**
     * 水平间隔
     *
     * @param space space
     */
    public void setHorizontalSpacing(int space) {
        if (this.horizontalSpacing != space) {
            this.horizontalSpacing = space;
            postRequestLayout();
        }
    }

    /**
     * 垂直间隔
     *
     * @param space space
     */
    public void setVerticalSpacing(int space) {
        if (this.verticalSpacing != space) {
            this.verticalSpacing = space;
            postRequestLayout();
        }
    }

    public boolean isFitsInOneLine() {
        return fitsInOneLine;
    }

    /**
     * A null list is ignored and leaves the current items in place. Otherwise all views and
     * holders are dropped, both spacings are set to the sw_px_12 dimension, and each element is
     * inflated from layoutId, bound and appended, so holders, data and children share indices.
     */
    public void setAdapter(List<?> datas, int layoutId, ItemBinder binder) {
        if (datas == null) {
            return;
        }
        needsLayout = true;
        removeAllViews();
        holders.clear();
        this.data = datas;
        this.adapter = binder;
        int space = getContext().getResources().getDimensionPixelOffset(R.dimen.sw_px_12);
        setHorizontalSpacing(space);
        setVerticalSpacing(space);

        int count2 = datas.size();
        for (int i = 0; i < count2; i++) {
            Object o = datas.get(i);
            View itemView = LayoutInflater.from(getContext())
                    .inflate(layoutId, null);
            ViewHolder holder = new ViewHolder(itemView);
            holders.add(holder);
            binder.bind(o, holder, itemView, i);
            addView(itemView);
        }
    }

    public void refreshItems() {
        // Rebinds existing item views without inflating, touching only indices present in the
        // children, the data and the holders alike; any exception from a binder is printed and
        // swallowed.
        try {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (adapter != null && i < data.size() && i < holders.size()) {
                    adapter.bind(data.get(i), holders.get(i), holders.get(i).itemView, i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public View getViewAt(int position) {
        // Returns the tv_content view of the item at position through the holder cache, or null
        // when position is past the last holder.
        return position <= holders.size() - 1 ? holders.get(position).findView(R.id.tv_content) : null;
    }


    /**
     * setAdapter calls bind once per element and refreshItems calls it again for each existing
     * view.
     */
    public abstract static class ItemBinder<T> {
        public abstract View bind(T data, ViewHolder holder, View itemView, int position);
    }

    public class ViewHolder {

        View itemView;
        private SparseArray<View> views;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.views = new SparseArray<>();
        }

        public <T extends View> T findView(int viewId) {
            View view = this.views.get(viewId);
            if (view == null) {
                view = this.itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }

        public void setText(int viewId, String value) {
            TextView view = this.findView(viewId);
            view.setText(value);
        }
    }

    interface Alignment {
        int ALIGN_END = 0;

        int ALIGN_START = 1;

        int ALIGN_CENTER = 2;

        @interface AlignmentMode {
        }
    }

    /**
     * width sums the children's measured widths without spacing and maxHeight is the tallest
     * child; layoutChildren uses both to place the row.
     */
    class FlowRow {
        int width = 0;
        int maxHeight = 0;
        List<View> children = new ArrayList<>();

        public void addChild(View child) {
            this.children.add(child);
            this.width += child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            maxHeight = maxHeight >= ch ? maxHeight : ch;
        }

        public int getChildCount2() {
            return this.children.size();
        }

        public void layoutChildren(int left, int top) {
            int count2 = this.getChildCount2();
            // 计算剩余空间
            int freeSpace = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - this.width - horizontalSpacing * (count2 - 1);
            if (freeSpace < 0) {
                freeSpace = 0;
            }
            for (int i = 0; i < count2; i++) {
                View child = this.children.get(i);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                //每个行的Child要居中
                int t = (int) ((maxHeight - childHeight) / 2d + 0.5d);
                if (t < 0) {
                    t = 0;
                }
                // Alignment only moves the first child, and the rest follow at childWidth plus
                // spacing. In the example above ALIGN_END starts at 288 and ALIGN_CENTER at 144,
                // while any other mode, ALIGN_START included, starts at the left padding.
                if (i == 0) {
                    switch (alignment) {
                        case Alignment.ALIGN_END:
                            left += freeSpace;
                            break;
                        case Alignment.ALIGN_CENTER:
                            left += freeSpace / 2;
                            break;
                        default:
                            left = getPaddingLeft();
                            break;
                    }
                }
                child.layout(left, t + top, left + childWidth, top + t + childHeight);
                left += childWidth + horizontalSpacing;
            }
        }
    }

}
