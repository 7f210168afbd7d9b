/*
 * Draws one dot per page in a row across the view and paints the current page's dot in the
 * selected color. setPageCount, setColors and the PagedViewListener callbacks each change state
 * and invalidate, so the next onDraw reads the new values. Page changes made by scrolling and by
 * setting are handled the same way.
 */
package im.maka.uilib.view.pagedview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot highlighted. A paged view tells it the page
 * count and, as a PagedViewListener, each page change.
 */
public class PagedViewIndicator extends View implements PagedViewListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private int normalColor = 0x66FFFFFF;
    private int selectedColor = 0xFFFFFFFF;

    public PagedViewIndicator(Context context) {
        this(context, null);
    }

    public PagedViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // A current page beyond the new count would highlight no dot, so it falls back to the
        // first page.
        if (currentPage >= pageCount) {
            currentPage = 0;
        }
        invalidate();
    }

    public void setColors(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onScrollToPage(int fromPageIndex, int toPageIndex) {
        // A scroll moves the highlight at once, exactly as a direct set does.
        onSetToPage(fromPageIndex, toPageIndex);
    }

    @Override
    public void onSetToPage(int fromPageIndex, int toPageIndex) {
        currentPage = toPageIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages, nothing is drawn.
        if (pageCount <= 0) {
            return;
        }
        // dots as tall as the view, spread evenly over its width
        float radius = getHeight() / 2f;
        // The first and last dots touch the edges. For a 100x10 view with 3 pages, radius is 5 and
        // step is (100 - 10) / 2 = 45, so centers fall at 5, 50 and 95.
        float step = pageCount > 1 ? (getWidth() - 2 * radius) / (pageCount - 1) : 0;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? selectedColor : normalColor);
            // A single dot has no step to spread over, so it is centered instead.
            float cx = pageCount > 1 ? radius + i * step : getWidth() / 2f;
            canvas.drawCircle(cx, radius, radius, paint);
        }
    }
}
