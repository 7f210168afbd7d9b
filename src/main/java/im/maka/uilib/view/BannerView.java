package im.maka.uilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import im.maka.uilib.view.pagedview.PagedViewIndicator;
import im.maka.uilib.view.pagedview.PagedViewListener;

/**
 * A carousel: its children are pages, one shown at a time. Pages switch by a horizontal swipe or,
 * while auto-switch runs, every switch interval, wrapping around at the ends; the indicator follows.
 */
public class BannerView extends FrameLayout {
    private int currentPage;
    private long switchInterval = 3000;
    private boolean autoSwitch;
    private PagedViewIndicator indicator;
    private float downX;
    private final int touchSlop;

    private final Runnable switchNext = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                setCurrentPage(currentPage + 1, true);
            }
            if (autoSwitch) {
                postDelayed(this, switchInterval);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIndicator(PagedViewIndicator indicator) {
        this.indicator = indicator;
        if (indicator != null) {
            indicator.setPageCount(getChildCount());
            indicator.onSetToPage(currentPage, currentPage);
        }
    }

    public void setSwitchInterval(long switchInterval) {
        this.switchInterval = switchInterval;
    }

    public void startAutoSwitch() {
        removeCallbacks(switchNext);
        autoSwitch = true;
        postDelayed(switchNext, switchInterval);
    }

    public void stopAutoSwitch() {
        autoSwitch = false;
        removeCallbacks(switchNext);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public View getCurrentChild() {
        return getChildAt(currentPage);
    }

    /** Shows page index (wrapping around); scrolled tells the indicator it came from a swipe or switch. */
    public void setCurrentPage(int index, boolean scrolled) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int from = currentPage;
        currentPage = ((index % count) + count) % count;
        showCurrent();
        PagedViewListener listener = indicator;
        if (listener != null) {
            if (scrolled) {
                listener.onScrollToPage(from, currentPage);
            } else {
                listener.onSetToPage(from, currentPage);
            }
        }
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentPage ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        pagesChanged();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        pagesChanged();
    }

    private void pagesChanged() {
        if (currentPage >= getChildCount()) {
            currentPage = 0;
        }
        showCurrent();
        if (indicator != null) {
            indicator.setPageCount(getChildCount());
            indicator.onSetToPage(currentPage, currentPage);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return Math.abs(event.getX() - downX) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    setCurrentPage(currentPage + (dx < 0 ? 1 : -1), true);
                    if (autoSwitch) {
                        startAutoSwitch();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoSwitch) {
            startAutoSwitch();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(switchNext);
        super.onDetachedFromWindow();
    }
}
