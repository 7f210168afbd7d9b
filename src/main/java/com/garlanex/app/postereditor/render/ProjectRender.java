/*
 * A project render that places one page render per page in a PagesLayout and keeps page data and
 * views linked through view ids. onPageAdded creates the render for the project type, gives it an
 * id and stores that id in the page data. createPageRender and onPageRemoved use that id to find
 * the view again. When measured with an unspecified height, it fits the first page to the
 * available width minus a margin and rescales the whole project data to that width.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.render.view.PagesLayout;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.view.scale.GestureViewBinder;

import java.util.List;

public class ProjectRender extends BaseProjectRender {
    protected PagesLayout pagesLayout;
    private GestureViewBinder gestureBinder;
    private int pageMarginDp = 48;

    public ProjectRender(Context context) {
        super(context);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            
            @Override
            public void onViewDetachedFromWindow(View v) {
            }
            
            @Override
            public void onViewAttachedToWindow(View v) {
            
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public FrameLayout.LayoutParams getRenderLayoutParams() {
        // Sized to the initial inner view size and centred in the parent FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getInitInnerViewWidth(), getInitInnerViewHeight());
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    protected View createInnerView(Context context) {
        pagesLayout = new PagesLayout(context);
        return pagesLayout;
    }

    @Override
    public PageRender createPageRender(PageData pageData) {
        PageRender child = null;
        // If the page data holds a view id, the id lookup result is returned as is, even when it
        // is null, with no fallback to the scan.
        if (pageData.getViewId() != 0) {
            child = (PageRender) pagesLayout.findViewById(pageData.getViewId());
            return child;
        }
        for (int i = 0; i < pagesLayout.getChildCount(); i++) {
            child = (PageRender) pagesLayout.getChildAt(i);
            // Matches by identity, not equals, so only the exact PageData instance counts.
            if (child.getData() == pageData) {
                break;
            }
            // Reset so that null is returned when no child matches.
            child = null;
        }
        return child;
    }

    @Override
    public void onPageAdded(PageData pageData, int index) {
        PageRender pageView = PageRenderFactory.create(getContext(), getData().getType());
        // A new id is generated only when the view lacks one. It is then written into the page
        // data so later id lookups find this view.
        if (pageView.getId() == View.NO_ID) {
            pageView.setId(PageRenderFactory.generateViewId());
        }
        pageData.setViewId(pageView.getId());
        pageView.setProjectFiles(getProjectFiles());
        pageView.setData(pageData);
        pagesLayout.addView(pageView);
        // Listeners are notified only after the view is in the layout.
        firePageAdded(pageView);
    }

    @Override
    public void onPageRemoved(PageData pageData) {
        View pageView = pagesLayout.findViewById(pageData.getViewId());
        pagesLayout.removeView(pageView);
    }

    @Override
    public List<PageRender> getPageRenders() {
        return pagesLayout.getPageRenders();
    }

    @Override
    public PageRender addPage(PageData pageData) {
        PageRender curr = null;
        PageRender pageView;
        for (int i = 0; i < pagesLayout.getChildCount(); i++) {
            pageView = (PageRender) pagesLayout.getChildAt(i);
            // Enables only the render or renders whose data is this exact instance and disables
            // all others. Returns the last match, or null.
            if (pageView.getData() == pageData) {
                pageView.setEnabled(true);
                curr = pageView;
            } else {
                pageView.setEnabled(false);
            }
        }
        return curr;
    }


    @Override
    public void removePage(int indexOfPage) {
        List<PageRender> pageRenders = pagesLayout.getPageRenders();
        // Out-of-range indexes are ignored.
        if (indexOfPage < 0 || indexOfPage >= pageRenders.size()) {
            return;
        }
        firePageInserted(indexOfPage, pageRenders.get(indexOfPage));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an unspecified height, as under a scrolling parent, makes this view size itself
        // from the first page. Other modes use the default measuring.
        if (mode == MeasureSpec.UNSPECIFIED) {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            if (getData().getPageCount() > 0) {
                float scaleValue;
                // Worked example: width 1080 with a 48dp margin at density 3 (144 px) gives rWidth
                // 936. A 720x1280 first page then scales by 1.3, giving rHeight 1664.
                int rWidth = widthSize - DensityUtil.dp2px((float) pageMarginDp);
                int rHeight;
                float originHeight = getData().getPageAt(0).getPageHeight();
                float originWidth = getData().getPageAt(0).getPageWidth();
                scaleValue = rWidth / originWidth;

                rHeight = (int) (originHeight * scaleValue);
                setMeasuredDimension(rWidth, rHeight);
                for (int i = 0; i < getChildCount(); i++) {
                    View childAt = getChildAt(i);
                    // Every child is measured to exactly the fitted size.
                    measureChild(childAt
                            , MeasureSpec.makeMeasureSpec(rWidth, MeasureSpec.EXACTLY)
                            , MeasureSpec.makeMeasureSpec(rHeight, MeasureSpec.EXACTLY));
                }
                // A scale of exactly 1 leaves the data untouched.
                if (scaleValue == 1) {
                    return;
                }
                // Updates the shared dimension scale and the canvas width, scales the project
                // data, then notifies each page so it redraws at the new size.
                DimenConstants.updateScale(rWidth, originWidth);
                getData().setCanvasWidth(rWidth);
                getData().scale(scaleValue);
                for (PageData pageData : ((ProjectData) getData()).getPages()) {
                    pageData.notifyDataChange();
                }
                return;
            }
            // With no pages there is nothing to fit, so default measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
