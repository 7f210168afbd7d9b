/*
 * Draws a grid of color swatches and lets the user pick one by touch, reporting the chosen color
 * to an OnColorSelectListener. Layout attributes and a comma-separated color list are read once in
 * the constructor. onMeasure then fixes the grid shape, cell size and spacing, and onDraw and
 * findColorIndexAt both rely on those values to map between cells and pixels. A blurred shadow
 * bitmap for the selection border is rebuilt whenever size, colors or columns change. In edit mode
 * the last cell shows a multicolor image, and picking the already selected color fires the
 * listener again.
 */
package com.garlanex.app.postereditor.editor.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.utils.BitmapUtils;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.log.core.Logger;

import java.util.Collection;

public class ColorPickerView extends View {

    /**
     * Used whenever the styled attributes supply no color list; getDefaultColors returns this
     * array and subclasses may override it.
     */
    public final static int[] PRESET_COLORS = {
            -16777216, -4568245, -5880802, -4876032, -12342985, -16743271, -16683852, -13295219,
            -8706206, -13881034, -2467238, -3184834, -2771453, -10830770, -16343111, -16022831,
            -11256390, -6936195, -10392973, -1675904, -2392486, -1980882, -9254040, -13256495,
            -13265967, -9873730, -5353063, -6578264, -618850, -1329304, -1650081, -7940227,
            -10824997, -10836005, -8820286, -4494935, -3288874, -343606, -604805, -1645948,
            -5640030, -7610134, -7617558, -5397538, -2715962, -1, -271648, -10082,
            -527460, -3473979, -4981509, -4989188, -3818508, -1266210
    };
    protected final Paint paint = new Paint();
    protected int[] colors = PRESET_COLORS;
    protected int cols = 18;
    private boolean locked;
    private boolean editMode;
    private OnColorSelectListener onSelectColorListener;
    /**
     * Given in pixels. It also sets the view's padding, the selection stroke and the shadow blur
     * radius.
     */
    private float strokeWidth = 3;
    private int strokeColor = Color.parseColor("#C6D0DA"); // 选中状态的边框颜色
    protected int rows = 3;
    // pressed color index
    private int pressedIndex = -1;
    // current selected color
    private int selectedColor;
    protected int cellWidth;
    protected int cellHeight;
    protected int colSpacing;
    protected int rowSpacing;
    private RectF selectRect = new RectF();
    /**
     * Filled by extractAlpha with the offset of the blurred mask relative to its source bitmap,
     * and used to position the shadow in onDraw.
     */
    private int[] selectRectOffset = new int[2];
    private Bitmap selectShadowBitmap;
    private boolean hasShadow = true;
    protected float colSpacingRatio;
    protected float rowSpacingRatio;
    private int cellWidthAttr;
    private int cellHeightAttr;
    private int maxCellWidth;
    private int maxCellHeight;
    private RectF cellRect = new RectF();
    private int cornerRadius = DensityUtil.dp2px(1.0F);

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The styleable is read by raw index, so the indices below must match the order of the
        // ColorPickerView attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPickerView, defStyle, 0);

        cols = a.getInt(1, cols);
        rows = a.getInt(7, rows);
        cellWidthAttr = a.getDimensionPixelOffset(3, cellHeight);
        cellHeightAttr = a.getDimensionPixelOffset(4, cellWidth);
        colSpacingRatio = a.getFloat(2, colSpacingRatio);
        rowSpacingRatio = a.getFloat(10, rowSpacingRatio);
        maxCellWidth = a.getDimensionPixelOffset(6, 0);
        maxCellHeight = a.getDimensionPixelOffset(5, 0);
        String colors = a.getString(0);
        if (colors != null && colors.length() > 0) {
            String[] colorArray = colors.split(",");
            this.colors = new int[colorArray.length];
            for (int i = 0; i < colorArray.length; i++) {
                // Each comma-separated entry is parsed on its own, with 0 as the fallback for an
                // entry ColorUtils cannot parse.
                this.colors[i] = ColorUtils.parseColor(colorArray[i], 0);
            }
        } else {
            this.colors = getDefaultColors();
        }
        strokeWidth = a.getDimension(9, strokeWidth);
        strokeColor = a.getColor(8, strokeColor);

        // Padding equal to the stroke width leaves room for the selection border, which extends
        // half a stroke beyond the outermost cells, and for its shadow layer.
        int padding = (int) strokeWidth;
        a.recycle();
        KeyboardUtils2.setPadding(this, padding, padding, padding, padding);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Derives the missing grid dimension from the color count. With both rows and cols set, rows
     * is recomputed from cols, e.g. 54 preset colors with 18 cols gives 3 rows. A partial last row
     * counts as a row. cols must be nonzero unless rows > 0 and cols == 0.
     */
    private void normalizeGrid() {
        if (rows > 0 && cols == 0) {
            cols = colors.length / rows;
        } else if (rows == 0 && cols > 0) {
            rows = (colors.length + cols - 1) / cols;
        } else {
            rows = (colors.length + cols - 1) / cols;
            if (rows <= 0) {
                rows = 1;
            }
        }
    }

    private void selectColor(int selectedColor) {
        // Picking the color that is already selected does nothing unless edit mode is on, in which
        // case the listener fires again and the view redraws.
        if (this.selectedColor != selectedColor || editMode) {
            this.selectedColor = selectedColor;
            if (onSelectColorListener != null) {
                onSelectColorListener.onColorSelected(selectedColor);
            }
            invalidate();
        }
    }

    public int getColorCount() {
        return colors == null ? 0 : colors.length;
    }

    public int[] getColors() {
        return colors;
    }

    public int getCols() {
        return cols;
    }

    protected int[] getDefaultColors() {
        return PRESET_COLORS;
    }

    public OnColorSelectListener getOnSelectColorListener() {
        return onSelectColorListener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Guards the divisions and the row wrap below, which would fail or divide by zero with an
        // empty grid.
        if (cols == 0 || rows == 0 || colors == null) {
            return;
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int right;
        int bottom;
        paint.setStyle(Paint.Style.FILL);
        float strokeOffset = strokeWidth / 2;
        int colorCount = getColorCount();
        // Cleared on every pass so the border disappears when no cell matches selectedColor. If a
        // color appears twice, the later cell wins because the rect is overwritten.
        this.selectRect.setEmpty();
        for (int i = 0; i < colorCount; i++) {
            int color = getColorAt(i);
            right = x + cellWidth;
            bottom = y + cellHeight;
            drawCell(canvas, color, x, y, right, bottom, i == colorCount - 1);
            if (selectedColor == color) {
                this.selectRect.set(x - strokeOffset, y - strokeOffset, right + strokeOffset, bottom + strokeOffset);//选中状态的边框
            }
            x += cellWidth + colSpacing;
            // Wraps after every cols cells. For example, with 18 columns, index 17 ends the first
            // row and index 18 starts at the left padding one row lower.
            if (i % cols == cols - 1) {
                //换行
                x = getPaddingLeft();
                y += cellHeight + rowSpacing;
            }
        }
        if (!this.selectRect.isEmpty()) {
            if (selectShadowBitmap != null && !selectShadowBitmap.isRecycled()) {
                // Draws the blurred shadow at 102/255 opacity, then restores full alpha so the
                // later fills are not faded.
                paint.setAlpha(102);
                canvas.drawBitmap(selectShadowBitmap, this.selectRect.left + selectRectOffset[0] - strokeOffset,
                        this.selectRect.top + selectRectOffset[0] - strokeOffset, paint);
                paint.setAlpha(255);
            }
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            if (hasShadow) {
                // The shadow layer is cleared right after the border is drawn so that cell fills
                // in the next pass do not inherit it.
                paint.setShadowLayer(strokeWidth, 0, 0, 0x90000000);
            }
            canvas.drawRoundRect(this.selectRect, cornerRadius, cornerRadius, paint);//选中状态边框
            paint.clearShadowLayer();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Must run before any division by cols or rows below, because either may still be 0 from
        // the attributes.
        normalizeGrid();
        if (cellHeightAttr == 0) {
            cellWidth = (widthSize - getPaddingLeft() - getPaddingRight()) / cols;
        }
        // Largest square-free cell that fits the available space. For example, a width of 1080
        // with padding 3 on each side, 18 columns and no spacing gives (1080 - 6) / 18 = 59.
        int maxCellWidth = (widthSize - getPaddingLeft() - getPaddingRight() - colSpacing * (cols - 1)) / cols;
        int maxCellHeight = (heightSize - getPaddingBottom() - getPaddingTop() - rowSpacing * (rows - 1)) / rows;
        if (this.maxCellHeight > 0) {
            maxCellHeight = Math.min(maxCellHeight, this.maxCellHeight);
        }
        if (this.maxCellWidth > 0) {
            maxCellWidth = Math.min(maxCellWidth, this.maxCellWidth);
        }
        // A size given for only one axis is applied to both, so such cells are square.
        if (cellHeightAttr == 0 && cellWidthAttr != 0) {
            cellWidth = cellHeight = cellWidthAttr;
        } else if (cellHeightAttr != 0 && cellWidthAttr == 0) {
            cellWidth = cellHeight = cellHeightAttr;
        } else if (cellHeightAttr == 0 && cellWidthAttr == 0) {
            // With exactly one dimension fixed, cells are squares sized from that axis. For
            // example, an exact width of 1080 and a wrap_content height gives 59 x 59 cells.
            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {

                cellWidth = cellHeight = maxCellWidth;
            } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {

                cellWidth = cellHeight = maxCellHeight;
            } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {

                cellWidth = maxCellWidth;
                cellHeight = maxCellHeight;
            } else {
                cellWidth = maxCellWidth;
                cellHeight = maxCellHeight;
            }
        } else {
            cellWidth = cellWidthAttr;
            cellHeight = cellHeightAttr;
        }
        // Spacing is derived from a ratio only while it is still 0, so it is computed on the first
        // measure and kept afterwards. That first pass's maxCellWidth therefore ignores it.
        if (colSpacing == 0 && colSpacingRatio > 0f) {
            this.colSpacing = (int) (cellWidth * colSpacingRatio);
        }
        if (rowSpacing == 0 && rowSpacingRatio > 0f) {
            this.rowSpacing = (int) (cellHeight * rowSpacingRatio);
        }
        // Non-exact modes report the grid's own extent. Continuing the 59 px example with 3 rows,
        // 0 row spacing and padding 3, the height becomes 59 * 3 + 6 = 183.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = cellWidth * cols + colSpacing * (cols - 1) + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = cellHeight * rows + rowSpacing * (rows - 1) + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shadow bitmap is sized from cellWidth and cellHeight, so it is rebuilt once
        // measuring has settled on a size.
        setupSelectShadow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // A locked view still consumes every touch, which keeps the gesture from reaching views
        // behind it, but it never changes the selection.
        if (locked) {
            return true;
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedIndex = findColorIndexAt(x, y);
                if (pressedIndex == -1) {
                    // Returning false for a down that misses every cell lets the gesture go to
                    // other handlers.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The selection uses the cell under the lift point, not the one first pressed.
                final int index = findColorIndexAt(x, y);
                if (index > -1) {
                    selectColor(getColorAt(index));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returns false once the finger leaves the cell it pressed.
                if (pressedIndex != findColorIndexAt(x, y)) {
                    return false;
                }
                break;
        }
        return true;
    }

    public void setColors(int[] colors) {
        // A relayout is requested only when the count changes, since only the count affects rows
        // and the measured size.
        final boolean changed = colors.length != this.colors.length;
        this.colors = colors;
        if (changed) {
            requestLayout();
        }
        setupSelectShadow();
    }

    public void setCols(int cols) {
        this.cols = cols;
        setupSelectShadow();
    }

    public void setEditText(boolean editMode) {
        // Edit mode changes how drawCell renders the last cell and lets selectColor re-report an
        // unchanged color.
        this.editMode = editMode;
    }

    // 阴影
    public void setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
        invalidate();
    }

    public void setOnSelectColorListener(OnColorSelectListener onSelectColorListener) {
        this.onSelectColorListener = onSelectColorListener;
    }

    public void setSelectedColor(int selectedColor) {
        // Unlike a touch selection, this only redraws; the listener is not notified.
        this.selectedColor = selectedColor;
        invalidate();
    }

    protected void setupSelectShadow() {
        if (colors != null && colors.length > 0) {
            if (selectShadowBitmap != null) {
                // The previous bitmap is recycled before it is replaced. onDraw checks isRecycled
                // so that it never draws a recycled bitmap.
                selectShadowBitmap.recycle();
            }
            // A white block the size of one cell plus a stroke width on each side. An OUTER blur
            // of its alpha produces a glow that lies only outside the block's edge.
            Bitmap toShadow = Bitmap.createBitmap((int) (cellWidth + strokeWidth * 2), (int) (cellHeight + strokeWidth * 2), Bitmap.Config.ARGB_8888);
            toShadow.eraseColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setMaskFilter(new BlurMaskFilter(strokeWidth, BlurMaskFilter.Blur.OUTER));
            selectShadowBitmap = toShadow.extractAlpha(paint, selectRectOffset);
        }
        invalidate();
    }

    public void setColors(Collection<? extends Number> colors) {
        setColors(toIntArray(colors));
    }

    protected void drawCell(Canvas canvas, int color, int left, int top, int right, int bottom, boolean lastCell) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        //扩大屏幕所占高度，就会不断放大cellRect的长宽的值，色板就会随着放大
        // 颜色没有加阴影效果
        cellRect.set(left, top, right, bottom);// 每个色板的具体大小
        // In edit mode the last cell is stretched to show the multicolor image in place of its own
        // color.
        if (lastCell && editMode) {
            canvas.drawBitmap(BitmapUtils.getBitmap(getContext(), R.mipmap.search_pic_multicolors), null, cellRect, paint);
        } else {
            canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, paint);//绘制色彩
            // Pure white cells get a 2 px gray outline so they stay visible on a light background.
            if (color == Color.WHITE) {//白色加灰色轮廓线
                paint.setStrokeWidth(2);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFFC6D0DA);
                canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, paint);
            }
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    private int getColorAt(int index) {
        if (index >= 0 && index < colors.length) {//每个色板的获取
            return colors[index];
        }
        // Out-of-range indices yield 0, which onDraw then compares against selectedColor like any
        // real color.
        return 0;
    }

    private int findColorIndexAt(float x, float y) {
        x -= getPaddingLeft();
        y -= getPaddingTop();
        // 获取x轴方向色板列表的坐标, 注意: ColorPickerView的选中坐标是相对左边距的
        int colIndex = (int) Math.floor(x / (cellWidth + colSpacing));
        // 没有点击在有效颜色区域
        if (colIndex < 0 || colIndex >= cols) {
            return -1;
        }
        // 获取Y轴方向色板列表的坐标, 注意: ColorPickerView的选中坐标是相对上边距的
        int rowIndex = (int) Math.floor(y / (cellHeight + rowSpacing));
        // 没有点击在有效颜色区域
        if (rowIndex < 0 || rowIndex >= rows) {
            return -1;
        }
        Logger.debug("ColorPickerView", "findColorAt: x=" + x + ", y=" + y);
        Logger.debug("ColorPickerView", "findColorAt: colIndex=" + colIndex + ", rowIndex=" + rowIndex);

        // 点到有效的颜色区域，根据列位置换算出颜色索引
        int index = rowIndex * cols + colIndex;
        if (index >= 0 && index < colors.length) {
            return index;
        }
        return -1;
    }

    public static int[] toIntArray(Collection<? extends Number> collection) {
        int[] result;
        Object[] objResult = collection.toArray();
        int len = objResult.length;
        result = new int[len];
        for (int i = 0; i < len; i++) {
            // A null element throws NullPointerException. Non-integer numbers are truncated by
            // intValue.
            result[i] = requireNonNull((Number) objResult[i]).intValue();
        }
        return result;
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * Called only from touch selection through selectColor, never from setSelectedColor.
     */
    public interface OnColorSelectListener {
        /**
         * Callback when a color has been selected.
         *
         * @param selectedColor The selected color.
         */
        void onColorSelected(int selectedColor);

    }
}
