/*
 * Base FrameLayout that renders one JSONData model: it observes the model's attributes and applies
 * each change through the subclass's setupAttribute on the UI thread, hosts an inner view made by
 * the subclass, and reports resource loading to an optional ResLoadTracker. suspend and refresh
 * bracket batch updates, and draw listeners are told after each draw onto a Canvas subclass.
 * setData must be called to attach a model; until then no attribute changes arrive.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.resource.ProjectFiles;

import java.util.HashSet;
import java.util.Set;

public abstract class DataRender<T extends JSONData> extends FrameLayout implements JSONData.AttributeObserver {

    public boolean drawBitmap = false;
    /**
     * A HashSet, so adding the same listener twice keeps one copy and the call order of listeners
     * is unspecified.
     */
    private Set<ViewTreeObserver.OnDrawListener> drawListeners = new HashSet<>();

    protected final int screenWidth;
    private boolean dispatchingDraw;
    private View innerView;
    private ResLoadTracker resLoadTracker;
    private ProjectFiles projectFiles;
    private boolean suspended;
    private T data;

    public DataRender(Context context) {
        super(context);
        // Screen width in pixels, read once at construction.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Called from inside the base constructor, so a subclass's own fields are not yet
        // initialized when createInnerView runs.
        innerView = createInnerView(context);
        if (null != innerView) {
            if (null != getRenderLayoutParams()) {
                addView(this.innerView, getRenderLayoutParams());
            } else {
                // The default size of -1 on both sides is MATCH_PARENT, so the inner view fills
                // this layout unless a subclass overrides the sizes or supplies layout params.
                addView(this.innerView, getInitInnerViewWidth(), getInitInnerViewHeight());
            }
        }
        setClipChildren(false);
    }

    protected abstract View createInnerView(Context context);

    protected void notifyLoadStarted(String src) {
        if (resLoadTracker != null) {
            resLoadTracker.onLoadStarted(src);
        }
    }

    protected void notifyLoadFinished(String src) {
        if (resLoadTracker != null) {
            resLoadTracker.onLoadFinished(src);
        }
    }

    protected void notifyResourceChanged(String oldSrc, String newSrc) {
        if (resLoadTracker != null) {
            resLoadTracker.onResourceChanged(oldSrc, newSrc);
        }
    }

    protected boolean isOffMainThread() {
        // True on any thread other than the one owning the main Looper.
        return Thread.currentThread() != Looper.getMainLooper().getThread();
    }

    public void suspend() {
        this.suspended = true;
    }

    /** True between suspend() and refresh(): the refresh redraws, so changes need no redraw now. */
    public boolean isUpdating() {
        return suspended;
    }

    protected void onEditorData(final String data, Bundle bundle) {

    }

    protected void onPreDraw(Canvas canvas) {

    }

    protected void onPostDraw(Canvas canvas) {

    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so both hooks paint over them.
        super.dispatchDraw(canvas);

        onPreDraw(canvas);
        onPostDraw(canvas);

        // Draw listeners are only notified for canvases other than a plain Canvas
        if (dispatchingDraw || canvas.getClass() == Canvas.class) {
            return;
        }
        // The flag blocks re-entry if a listener triggers another dispatchDraw during the loop; a
        // bitmap canvas made with new Canvas(bitmap) is exactly Canvas and never reaches here.
        // Listeners must not add or remove themselves inside onDraw, since the set is being
        // iterated.
        dispatchingDraw = true;
        Set<ViewTreeObserver.OnDrawListener> drawListeners = this.drawListeners;
        if (drawListeners != null) {
            for (ViewTreeObserver.OnDrawListener listener : drawListeners) {
                listener.onDraw();
            }
        }
        dispatchingDraw = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public T getData() {
        return data;
    }

    public View getInnerView() {
        return innerView;
    }

    public ProjectFiles getProjectFiles() {
        return projectFiles;
    }

    public ResLoadTracker getResLoadTracker() {
        return resLoadTracker;
    }

    @Override
    public final void onAttributeChanged(final DataAttrs view, final String name, Object newValue, Object oldValue) {
        // Null or empty names are ignored.
        if (name == null || name.length() == 0) {
            return;
        }
        // Editor data goes only to onEditorData along with the model's editor bundle; non-String
        // values are dropped and setupAttribute never sees this name.
        if ("@editor-data".equals(name)) { //编辑器自定义数据
            if (newValue instanceof String) {
                onEditorData((String) newValue, getData().getEditorData());
            }
            return;
        }
        if (isOffMainThread()) {
            // setupAttribute touches views, so changes from other threads are posted to the UI
            // thread and applied later.
            post(new Runnable() { // 在界面线程运行
                @Override
                public void run() {
                    setupAttribute(name, view);
                }
            });
        } else {
            setupAttribute(name, view);
        }
        // When drawing to a bitmap from a background thread the attribute is also applied at once
        // on that thread, so setupAttribute then runs twice for one change and must tolerate that.
        if (drawBitmap) {
            if (isOffMainThread()) {
                setupAttribute(name, view);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The tracker is dropped on detach and must be set again after re-attaching to receive
        // load events.
        resLoadTracker = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is offered to handleBackPressed first; false falls through to the FrameLayout
            // handling.
            boolean consumed = handleBackPressed();
            if (consumed) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public FrameLayout.LayoutParams getRenderLayoutParams() {
        return null;
    }

    protected abstract void setupAttribute(String name, DataAttrs data);

    protected boolean handleBackPressed() {
        return false;
    }

    protected int getInitInnerViewHeight() {
        return -1;
    }

    protected int getInitInnerViewWidth() {
        return -1;
    }

    public void setData(T data) {
        // Swapping models moves this observer from the old data to the new one; passing null also
        // clears projectFiles.
        if (this.data != null) {
            this.data.unregisterAttributeObserver(this);
        }
        this.data = data;
        if (this.data != null) {
            this.data.registerAttributeObserver(this);
        } else {
            projectFiles = null;
        }
    }

    public void setDrawBitmap(boolean drawBitmap) {
        this.drawBitmap = drawBitmap;
    }

    public void setProjectFiles(ProjectFiles projectFiles) {
        this.projectFiles = projectFiles;
    }

    public void setResLoadTracker(ResLoadTracker resLoadTracker) {
        this.resLoadTracker = resLoadTracker;
    }

    public void removeDrawListener(ViewTreeObserver.OnDrawListener listener) {
        drawListeners.remove(listener);
    }

    public void refresh() {
        this.suspended = false;
        invalidate();
    }

    public void drawContent(Canvas canvas, boolean e) {
        this.draw(canvas);
    }

    public void addDrawListener(ViewTreeObserver.OnDrawListener listener) {
        drawListeners.add(listener);
    }

    public interface ResLoadTracker {
        void onLoadStarted(String src);

        void onResourceChanged(String oldSrc, String newSrc);

        void onLoadFinished(String src);
    }
}
