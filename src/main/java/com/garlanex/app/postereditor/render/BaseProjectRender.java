/*
 * Abstract project-level view that fans refresh and suspend out to its page views, routes touches
 * to an optional TouchHandler before normal dispatch, and relays page insert, add and remove
 * events to a single PageChangeListener. Subclasses own the page list and call the fire methods
 * when they change it; setData also registers the view with the ProjectData as its page-change
 * listener.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;

import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.editor.base.TouchHandler;

import java.util.List;

public abstract class BaseProjectRender extends DataRender<ProjectData> implements ProjectData.OnPageChangeListener, NestedScrollingParent, NestedScrollingChild {

    private static final String TAG = "ProjectRender";
    private PageChangeListener pageChangeListener;
    private TouchHandler touchHandler;
    public BaseProjectRender(Context context) {
        super(context);
    }
    @Override
    public void refresh() {
        // Pages refresh before this view clears its own suspended flag and invalidates itself.
        for (PageRender renderView : getPageRenders()) {
            renderView.refresh();
        }
        super.refresh();
    }

    public abstract List<PageRender> getPageRenders();

    public abstract PageRender addPage(PageData pageData);

    public abstract void removePage(int position);

    public abstract PageRender createPageRender(PageData pageData);

    public abstract void release();

    protected void firePageAdded(PageRender render) {
        if (null != pageChangeListener) {
            pageChangeListener.onPageAdded(render);
        }
    }

    @Override
    public void suspend() {
        // The project is marked suspended before its pages, the reverse order of refresh.
        super.suspend();
        for (PageRender renderView : getPageRenders()) {
            renderView.suspend();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A consumed event skips normal child dispatch, and the parent is told not to intercept
        // the rest of the gesture, so a scrolling container cannot take it over.
        if (touchHandler != null && touchHandler.onTouch(this, ev)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public Rect getSelectRect() {
        return touchHandler != null ? touchHandler.getSelectRect() : null;
    }

    /**
     * Only one listener is held; setting another replaces it, and null silences every fire method.
     */
    public void setOnCurrentPageChange(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }


    public void setOnDispatchTouchListener(TouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    @Override
    public void setData(ProjectData data) {
        super.setData(data);
        // Registration runs after the base class has swapped attribute observers, so this view
        // hears page changes from the new data.
        if (getData() != null) {
            getData().addOnPageChangeListener(this);
        }
    }

    protected void firePageRemoved(PageRender render) {
        if (null != pageChangeListener) {
            pageChangeListener.onPageRemoved(render);
        }
    }

    protected void firePageInserted(int position, PageRender render) {
        if (null != pageChangeListener) {
            pageChangeListener.onPageInserted(position, render);
        }
    }

    @Override
    protected void setupAttribute(String name, DataAttrs data) {

    }


    public interface PageChangeListener {

        void onPageInserted(int position, PageRender render);

        void onPageAdded(PageRender render);

        void onPageRemoved(PageRender render);
    }
}
