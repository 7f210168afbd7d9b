/*
 * Stacks page render views top to bottom in order of their page index. Added and removed
 * PageRender children are mirrored in a list that getChildAt reads from. onLayout sorts that list
 * by index and places each page, and onMeasure sums page heights plus spacing into the layout's
 * height.
 */
package com.garlanex.app.postereditor.render.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garlanex.app.postereditor.render.PageRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PagesLayout extends ViewGroup {
    /**
     * Height of the last page measured; onLayout uses it as the step between page tops.
     */
    private int lastChildHeight;
    private int pageSpacing = 0;
    private List<PageRender> pageRenders = new ArrayList<>();

    public PagesLayout(Context context) {
        this(context, null);
    }

    public PagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int t = 0;
        List<PageRender> sortedPageRenders = sortPagesByIndex(null);
        for (int j = 0; j < sortedPageRenders.size(); j++) {
            PageRender pageRenderView = sortedPageRenders.get(j);
            pageRenderView.layout(0, t, pageRenderView.getMeasuredWidth(), t + pageRenderView.getMeasuredHeight());
            // Every page advances the top by the same step, lastChildHeight plus spacing, so 800
            // px pages get tops 0, 800 and 1600; the step matches each page's height only when all
            // pages are equally tall.
            t = t + lastChildHeight + pageSpacing;
        }
    }

    /**
     * With null, sorts the shared list in place, which also reorders what getChildAt returns;
     * otherwise appends all pages to the given list and sorts that. Collections.sort is stable, so
     * pages with equal index keep insertion order.
     */
    private List<PageRender> sortPagesByIndex(List<PageRender> pages) {
        if (pages == null) {
            pages = pageRenders;
        } else {
            pages.addAll(pageRenders);
        }
        Collections.sort(pages, new Comparator<PageRender>() {
            @Override
            public int compare(PageRender o1, PageRender o2) {
                if (o1 == o2 || o1.getIndex() == o2.getIndex()) {
                    return 0;
                }
                return o1.getIndex() > o2.getIndex() ? 1 : -1;
            }
        });
        return pages;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        int maxHeight = 0;
        for (int k = 0; k < childCount; k++) {
            lastChildHeight = getChildAt(k).getMeasuredHeight();
            // Spacing follows every page, the last one included: three 800 px pages with spacing
            // 20 sum to 2460.
            maxHeight += lastChildHeight + pageSpacing;
        }
        // The pages' summed height, within what the parent allows (all of it in a scroll view).
        setMeasuredDimension(getMeasuredWidth(), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public View getChildAt(int index) {
        return pageRenders.get(index);
    }

    public List<PageRender> getPageRenders() {
        // Returns the live list, so changes made through it affect measuring and layout.
        return pageRenders;
    }

    @Override
    public void onViewAdded(View child) {
        if (child instanceof PageRender) {
            PageRender pageRenderView = (PageRender) child;
            pageRenders.add(pageRenderView);
        }
        super.onViewAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        // The cast assumes every child is a PageRender.
        pageRenders.remove((PageRender) child);
        super.onViewRemoved(child);
    }
}
