/*
 * Renders one page of a poster or H5 project as a view. It draws a page background, either a
 * cropped bitmap through BackgroundDrawable or an animated GifCropDrawable, and stacks two
 * ElementLayouts inside contentLayout: one for the video background and one for the page elements.
 * setData builds the initial child renders and registers listeners on PageData, so later
 * additions, removals, reordering and video background changes update the layouts. Attribute
 * changes arrive through setupAttribute and drive the background loading, crop, colour, size and
 * index. Touches pass through the optional dispatch and intercept listeners before reaching the
 * double-tap detectors. Between suspend and refresh, drawing on the main thread is skipped.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.bumptech.glide.Glide;
import com.common.imageloader.gif.GifCropDrawable;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.GroupData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.model.GifPlayEvent;
import com.garlanex.app.postereditor.render.drawable.BackgroundDrawable;
import com.garlanex.app.postereditor.render.view.ElementLayout;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PageRender extends DataRender<PageData> {

    public static final String TAG = "PageRender";
    /**
     * Pending background bitmap load for the non-GIF path. It is cancelled when a new url arrives
     * or the view detaches, and set back to null in both load callbacks.
     */
    private AsyncTask bgImageTask;
    /**
     * Set to (0, 0, w, h) in onSizeChanged. The optional double border in dispatchDraw is inset
     * from it.
     */
    protected RectF pageRect;
    private GradientDrawable borderDrawable; // 页面边框
    private FrameLayout contentLayout;
    protected BackgroundDrawable bgDrawable;
    /**
     * Decided by the url suffix in setBackgroundImage. It selects which drawable is drawn, bounded
     * and accepted by verifyDrawable.
     */
    protected boolean isGif;
    /**
     * Assigned only when Glide delivers a resource into the current gifTarget.
     */
    protected GifCropDrawable gifDrawable;
    /**
     * Marks the GIF request currently in flight, so onResourceReady can drop results that reach a
     * target which has since been replaced.
     */
    private CustomTarget<GifCropDrawable> gifTarget;
    private int index; //当前pageRender所代表的index

    private Paint dashPaint; //外边框虚线画笔
    private Rect outlineRect; //外边框

    /**
     * Attached to each element render when it is created, and re-applied or removed on existing
     * children by setElementClickable.
     */
    private View.OnClickListener elementClickListener;
    private View.OnClickListener videoBgClickListener;
    private OnDoubleClickListener doubleClickListener;
    private OnDoubleClickListener elementDoubleClickListener;
    /**
     * Fed only by contentLayout's touch listener. It reports the inner view as a whole, not the
     * element under the finger.
     */
    private GestureDetector doubleTapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick(getInnerView());
            }
            return true;
        }
    });

    /**
     * When set, this listener takes over both onInterceptTouchEvent and onTouchEvent.
     */
    private View.OnTouchListener interceptTouchListener;
    /**
     * Consulted first in dispatchTouchEvent, before any child sees the event.
     */
    private View.OnTouchListener dispatchTouchListener;
    /**
     * Receives events already mapped into elementLayout coordinates by the per-child touch
     * listeners installed in setElementDoubleClickListener, so it can hit-test children directly.
     */
    private GestureDetector elementDoubleTapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (elementLayout == null) {
                return true;
            }
            View element = null;
            // Picks the first child, in child order, whose hit rect contains the tap. When no
            // child is hit, the listener is still called, with null.
            for (int i = 0; i < elementLayout.getChildCount(); i++) {
                View child = elementLayout.getChildAt(i);
                Rect hitRect = new Rect();
                child.getHitRect(hitRect);
                if (hitRect.contains((int) e.getX(), (int) e.getY())) {
                    element = child;
                    break;
                }
            }
            if (elementDoubleClickListener != null) {
                elementDoubleClickListener.onDoubleClick(element);
            }
            return true;
        }
    });

    /**
     * Taken from the size.width and size.height attributes. pageHeight is pushed back into the
     * layout params every time the view is attached.
     */
    private int pageWidth;
    private int pageHeight;
    /**
     * Remembered so that renders added later get the same clickability as existing ones.
     */
    private boolean elementClickable = true;
    private boolean videoBgClickable = true;
    private float density;
    private Paint borderPaint;
    private RectF borderRect;
    /**
     * The double border is drawn only when this flag is set and borderPaint exists.
     */
    private boolean drawBorder;
    /**
     * Event bus subscription that starts and stops the GIF background. It is disposed on detach
     * and re-created on attach while isGif holds.
     */
    private Disposable gifPlaySubscription;
    private Disposable bgImageSubscription;
    /**
     * Set by suspend and cleared by refresh.
     */
    private boolean snapshotRunning = false; //截屏中

    private boolean hasData = false;
    /**
     * Added directly to this view, not to contentLayout, when a video background render is
     * created.
     */
    private ImageView videoPlayIcon;

    public PageRender(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // The constructor expects contentLayout and its layout params to already exist when
        // super(context) returns.
        contentLayout.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        contentLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Adding the video background layer first keeps it below the element layer, because later
        // children draw on top.
        videoBgLayout = new ElementLayout(context);
        contentLayout.addView(videoBgLayout, layoutParams);
        elementLayout = new ElementLayout(context);
        contentLayout.addView(elementLayout, layoutParams);
        bgDrawable = new BackgroundDrawable();
        // With this callback, invalidations raised by bgDrawable redraw this view; verifyDrawable
        // accepts it while no GIF is active.
        bgDrawable.setCallback(this);
        // Lets children draw outside this view's bounds.
        setClipChildren(false);
        density = getResources().getDisplayMetrics().density;
        initDashPaint();
        contentLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return doubleTapDetector.onTouchEvent(event);
            }
        });

        // A 1 px stroke drawn around the whole view at the end of every dispatchDraw.
        borderDrawable = new GradientDrawable();
        borderDrawable.setStroke(1, ContextCompat.getColor(getContext(),R.color.canva_rect_line));
        pageRect = new RectF();
        borderRect = new RectF();
    }

    private ElementLayout videoBgLayout;
    private ElementLayout elementLayout;

    /**
     * Builds the background crop rect from the four bgpic attributes, each defaulting to 0. For
     * example, left 10, top 20, width 100 and height 50 give Rect(10, 20, 110, 70). With no
     * attributes set, the rect is empty.
     */
    private Rect getBgSrcRect() {
        DataAttrs attrs = getData().getAttrs();
        float left = attrs.getDimen("bgpicleft", 0);
        float top = attrs.getDimen("bgpictop", 0);
        float width = attrs.getDimen("bgpicwidth", 0);
        float height = attrs.getDimen("bgpicheight", 0);
        return new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
    }

    //dashPaint初始化
    private void initDashPaint() {
        //设置边框的画笔
        int borderStrokeWidth = (int) (1 * getResources().getDisplayMetrics().density + 0.5);
        // The stroke width is 1 dp rounded to the nearest pixel; for example, density 2.75 gives
        // 3.25, which truncates to 3 px.
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(0xff999999);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(borderStrokeWidth);
        //设置边框画笔为虚线
        float dimens = getResources().getDimension(R.dimen.outline_dash);
        // Dash and gap both use the outline_dash dimension, with a phase of 1.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{dimens, dimens}, 1);
        dashPaint.setPathEffect(pathEffect);
    }

    /**
     * Draw order is the active background, then the children, then the dashed outline, then the 1
     * px border, then the optional double border.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // During a snapshot, only draws on the main thread are skipped; draws made from other
        // threads still proceed.
        if (snapshotRunning && Looper.myLooper() == Looper.getMainLooper()) {
            Logger.warn(TAG, "dispatchDraw:skip ui thread draw when snapshot running");
            return;
        }
        if (isGif) {
            if (gifDrawable != null) {
                gifDrawable.draw(canvas);
            }
        } else {
            bgDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
        //外边框
        if(outlineRect!=null && !outlineRect.isEmpty()){
            canvas.drawRect(outlineRect,dashPaint);
        }

        // Bounds are reset on every draw, so the border follows the current size.
        borderDrawable.setBounds(0,0,getWidth(),getHeight());
        borderDrawable.draw(canvas);

        if (canvas == null || pageRect == null || borderPaint == null) {
            return;
        }
        if (!drawBorder || borderRect == null) {
            return;
        }
        // Two passes form the border: a translucent black stroke of 4×density, then a white stroke
        // of 3×density over it. The outer inset uses 2×(int)density and the inner uses
        // (int)(2×density); at density 2.75 these are 4 and 5 px.
        borderRect.setEmpty();
        int outerOffset = 2 * (int) density;
        borderRect.set(pageRect.left + outerOffset, pageRect.top + outerOffset, pageRect.right - outerOffset, pageRect.bottom - outerOffset);
        borderPaint.setColor(0x33000000);
        borderPaint.setStrokeWidth(4 * density);
        canvas.drawRect(borderRect, borderPaint);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * density);
        int inOffset = (int) (2 * density);
        borderRect.set(pageRect.left + inOffset, pageRect.top + inOffset, pageRect.right - inOffset, pageRect.bottom - inOffset);
        canvas.drawRect(borderRect, borderPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the dispatch listener consumes an event, the parent is told not to intercept for
        // the rest of the gesture, and children never receive the event.
        if (dispatchTouchListener != null && dispatchTouchListener.onTouch(this, event)) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Overridable size of the background. It is used for drawable bounds, drawContent and
     * saveSnapshot.
     */
    protected int getBGHeight() {
        return getHeight();
    }

    protected int getBGWidth() {
        return getWidth();
    }

    public ElementLayout getElementLayout() {
        return elementLayout;
    }

    public int getIndex() {
        return index;
    }

    public View.OnTouchListener getOnInterceptTouchListener() {
        return interceptTouchListener;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    /**
     * Re-applies the page height, which may have been set while the view was detached, and resumes
     * GIF event handling that onDetachedFromWindow disposed.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().height = pageHeight;
        requestLayout();
        if (isGif && gifPlaySubscription == null) {
            subscribeGifPlay();
        }
    }

    /**
     * Stops a pending bitmap load and GIF playback events. gifTarget and the loaded drawables are
     * kept.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (bgImageTask != null) {
            bgImageTask.cancel(true); //退出界面可以加载的线程结束
        }
        DisposableUtils.dispose(gifPlaySubscription);
        gifPlaySubscription = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截Touch事件
        if (getOnInterceptTouchListener() != null) {
            return getOnInterceptTouchListener().onTouch(this, ev);
        }else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Recomputes the drawable bounds and the dashed outline, and resets pageRect, whenever the
     * view is resized.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setDrawableBounds();
        if(outlineRect==null){
            outlineRect = new Rect();
        }
        outlineRect.setEmpty();

        // Any missing project data, spec object or specName throws here. The exception is caught,
        // and the outline stays empty.
        try {
            String specName = getData().getProjectData().getJSONObject().getJSONObject("spec").getString("specName");
            /*特殊处理:当数据来源为二折页,简历,1.8展架,优惠券,画册,宣传单,三折页,名片,竖版名片时的处理*/
            if (specName.equals("二折页")
                    || specName.equals("简历")
                    || specName.equals("1.8展架")
                    || specName.equals("优惠券")
                    || specName.equals("画册")
                    || specName.equals("宣传单")
                    || specName.equals("三折页")
                    || specName.equals("名片")
                    || specName.equals("竖版名片")) {
                // Only the nine listed spec names get a dashed outline, inset 13 px; a 500×800
                // page gets Rect(13, 13, 487, 787).
                outlineRect.set(13, 13, w - 13, h - 13);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the height changes while the page is horizontally scaled, and it is not the last
        // page, the scale is reset to 1 around the horizontal centre.
        if (h != oldh && getScaleX() != 1 && getData() != null && !getData().isLast()) {
            setScaleX(1f);
            setPivotX(w / 2);
        }
        pageRect.set(0, 0, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getOnInterceptTouchListener() != null) {
            return getOnInterceptTouchListener().onTouch(this, event);
        }else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Cancels every previous background load and subscription first, so that stale results cannot
     * land. It then clears the background for an empty url, loads a GIF through Glide, or loads a
     * bitmap through the project files.
     */
    public void setBackgroundImage(String url) {
        if (bgImageTask != null) {
            bgImageTask.cancel(true);
            bgImageTask = null;
        }
        DisposableUtils.dispose(bgImageSubscription);
        DisposableUtils.dispose(gifPlaySubscription);
        gifPlaySubscription = null;
        if (gifTarget != null) {
            Glide.with(getContext()).clear(gifTarget);
            gifTarget = null;
        }

        // An empty or null url clears both the GIF and the bitmap backgrounds, leaving only the
        // background colour.
        if (TextUtils.isEmpty(url)) {
            isGif = false;
            gifDrawable = null;
            bgDrawable.setBitmap((Bitmap) null);
            invalidate();
            return;
        } else {
            // The check is a case-sensitive suffix test: "a.GIF", or a url with a query after
            // ".gif", takes the bitmap path.
            isGif = url.endsWith(".gif");
        }

        if (isGif) {
            gifTarget = new CustomTarget<GifCropDrawable>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }

                @Override
                public void onResourceReady(@NonNull GifCropDrawable resource, @Nullable Transition<? super GifCropDrawable> transition) {
                    // A result reaching a target that has since been replaced is ignored.
                    if (resource == null || gifTarget != this) {
                        return;
                    }
                    // Clearing gifTarget after the result is accepted means a later
                    // setBackgroundImage no longer asks Glide to clear this request.
                    gifTarget = null;
                    gifDrawable = resource;
                    gifDrawable.setCallback(PageRender.this);
                    // Crop and bounds are applied here, because the attributes may have changed
                    // before the GIF arrived. Playback is otherwise driven by GifPlayEvent through
                    // subscribeGifPlay.
                    gifDrawable.setSrcRect(getBgSrcRect());
                    gifDrawable.setBounds(0, 0, getBGWidth(), getBGHeight());
                    if (gifDrawable.isRunning()) {
                        gifDrawable.start();
                    } else {
                        gifDrawable.stop();
                    }
                }
            };
            Glide.with(getContext()).as(GifCropDrawable.class).load(ApiUrl.buildResUrl(url, 0)).into(gifTarget);
            subscribeGifPlay();
        } else {
            // The width hint is the project canvas width when data is set, otherwise the current
            // view width.
            bgImageTask = getProjectFiles().loadBitmap(url, getData() == null ? getWidth() : getData().getCanvasWidth(), null, new ResourceCallback<Bitmap>() {
                @Override
                public void onComplete(Bitmap result) {
                    // Cleared on completion, so a later detach or url change does not cancel a
                    // finished task.
                    bgImageTask = null;
                    if (result == null) {
                        onImageLoadFailed();
                        Logger.error(TAG, "loadResImage error:unknown error");
                        return;
                    }
                    Logger.info(TAG, "loadResImage result:w=" + result.getWidth() + ",h=" + result.getHeight());
                    bgDrawable.setBitmap(result);
                    invalidate();
                }

                @Override
                public void onError(String message, int errorCode) {
                    bgImageTask = null;
                    Logger.error(TAG, "loadResImage error:" + message);
                    onImageLoadFailed();
                }
            });
        }
    }

    /**
     * The border paint is created only when drawing is on and isMask is false; any other
     * combination drops the paint, which makes dispatchDraw stop before the border.
     */
    public void setDrawBorder(boolean draw, boolean isMask) {
        drawBorder = draw;
        if (drawBorder && !isMask) {
            // An existing paint is kept, and this early return also skips the invalidate below.
            if (borderPaint != null) {
                return;
            }
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            // 3 dp rounded to pixels; at density 2 this gives 6.5, which truncates to 6.
            int borderWidth = (int) (3 * density + 0.5);
            borderPaint.setStrokeWidth(borderWidth);
            borderRect = new RectF();
        } else {
            borderPaint = null;
            borderRect = null;
        }
        invalidate();
    }

    /**
     * Only the drawable that matches isGif gets new bounds; the other keeps its old bounds until
     * it is switched in.
     */
    public void setDrawableBounds() {
        if (isGif) {
            if (gifDrawable != null) {
                gifDrawable.setBounds(0, 0, getBGWidth(), getBGHeight());
            }
        } else {
            bgDrawable.setBounds(0, 0, getBGWidth(), getBGHeight());
        }
    }

    /**
     * Existing children receive the stored listener, or null when disabling. Renders created later
     * pick up the flag when they are added.
     */
    public void setElementClickable(boolean clickable) {
        elementClickable = clickable;
        if (elementLayout == null) {
            return;
        }
        for (int i = 0; i < elementLayout.getChildCount(); i++) {
            View child = elementLayout.getChildAt(i);
            child.setOnClickListener(clickable ? elementClickListener : null);
            child.setClickable(clickable);
        }
    }

    /**
     * Installs a touch listener on each existing child, replacing any listener it had. Children
     * added afterwards do not get one.
     */
    public void setElementDoubleClickListener(OnDoubleClickListener elementDoubleClickListener) {
        this.elementDoubleClickListener = elementDoubleClickListener;
        if (elementLayout == null) {
            return;
        }
        for (int i = 0; i < elementLayout.getChildCount(); i++) {
            View child = elementLayout.getChildAt(i);
            child.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The event is copied, then moved through the child's transform matrix and
                    // offset by the child's position, so the detector sees elementLayout
                    // coordinates. The copy is recycled afterwards.
                    MotionEvent parentEvent = MotionEvent.obtain(event);
                    parentEvent.transform(v.getMatrix());
                    parentEvent.offsetLocation(v.getLeft(), v.getTop());
                    boolean handled = elementDoubleTapDetector.onTouchEvent(parentEvent);
                    parentEvent.recycle();
                    return handled;
                }
            });
        }
    }

    /**
     * 设置高度，仅在海报编辑器中重新布局
     */
    protected void setHeight(int height) {
        // The layout params are null until the view has been added to a parent.
        if (getLayoutParams() != null) {
            getLayoutParams().height = height;
        }
        if ((getContext() instanceof PosterEditorActivity)) {
            requestLayout();
        }
    }

    public void setIndex(int index) {
        this.index = index;
        // The parent is asked to lay out again whenever the index changes.
        if (getParent() != null) {
            getParent().requestLayout();
        }
    }

    public void setOnDispatchTouchListener(View.OnTouchListener listener) {
        dispatchTouchListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.doubleClickListener = onDoubleClickListener;
    }

    /**
     * Setting the listener also makes every existing element clickable with it.
     */
    public void setOnElementClickListener(View.OnClickListener onElementClickListener) {
        this.elementClickListener = onElementClickListener;
        setElementClickable(true);
    }

    public void setOnInterceptTouchListener(View.OnTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    /**
     * Setting the listener also makes every existing video background child clickable with it.
     */
    public void setOnVideoBgClickListener(View.OnClickListener onVideoBgClickListener) {
        this.videoBgClickListener = onVideoBgClickListener;
        setVideoBgClickable(true);
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
    }

    /**
     * Same rule as setElementClickable, applied to the video background layer.
     */
    public void setVideoBgClickable(boolean clickable) {
        videoBgClickable = clickable;
        if (videoBgLayout == null) {
            return;
        }
        for (int i = 0; i < videoBgLayout.getChildCount(); i++) {
            View child = videoBgLayout.getChildAt(i);
            child.setOnClickListener(clickable ? videoBgClickListener : null);
            child.setClickable(clickable);
        }
    }

    /**
     * Each changed attribute key is dispatched separately. Keys that are not listed are ignored.
     */
    @Override
    protected void setupAttribute(String key, DataAttrs attrs) {
        switch (key) {
            case "bgpic":
                String bgPic = attrs.getStr(key);
                setBackgroundImage(bgPic);
                break;
            case "bgcolor":
                bgDrawable.setBgColor(attrs.getColor(key));
                break;
            case "bgpicleft":
            case "bgpictop":
            case "bgpicwidth":
            case "bgpicheight":
                // Any one crop component changing recomputes the rect from all four, for both the
                // bitmap and the GIF drawable.
                bgDrawable.setSrcRect(getBgSrcRect());
                if(gifDrawable!=null){
                    gifDrawable.setSrcRect(getBgSrcRect());
                }
                invalidate();
                break;
            case "opacity":
                // Opacity in the range 0 to 1 maps to an alpha of 0 to 255 by truncation; 0.5
                // gives 127. Only the bitmap drawable receives it.
                bgDrawable.setAlpha((int) (attrs.getFloat(key, 1f) * 255));
                break;
            // With no break, this case falls through into size.height, so a width change also
            // re-reads the height (default 0) and calls setHeight.
            case "size.width":
                pageWidth = (int) attrs.getDimen(key);
                if (elementLayout.getLayoutParams() != null) {
                    elementLayout.getLayoutParams().width = pageWidth;
                    elementLayout.requestLayout();
                }
            case "size.height":
                pageHeight = (int) attrs.getDimen("size.height", 0);
                setHeight(pageHeight);
                break;
            case "pageIndex":
                setIndex(attrs.getInt(key));
                break;
            case "bgpictype":
                // A missing type counts as picture. picture maps to crop mode 1, texture to 3, and
                // any other value to 0.
                String bgPicType = attrs.getStr(key, "picture");
                if ("picture".equals(bgPicType)) {
                    bgDrawable.setCropMode(1);
                } else if ("texture".equals(bgPicType)) {
                    bgDrawable.setCropMode(3);
                } else {
                    bgDrawable.setCropMode(0);
                }
                break;
            case "bgpicsize":
                // A missing value defaults to 0.5.
                bgDrawable.setPicSize(attrs.getFloat(key, 0.5f));
            break;
            default:
                break;
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Only the drawable currently in use is accepted, so invalidations from the inactive one
        // are not acted on.
        return super.verifyDrawable(who) || (isGif ? (who == gifDrawable) : (who == bgDrawable));
    }

    /**
     * Disposing any earlier subscription first keeps at most one per view.
     */
    private void subscribeGifPlay() {
        if (gifPlaySubscription != null) {
            DisposableUtils.dispose(gifPlaySubscription);
            gifPlaySubscription = null;
        }
        gifPlaySubscription = EventBus.getDefault().subscribe(GifPlayEvent.class, new Consumer<GifPlayEvent>() {
            @Override
            public void accept(GifPlayEvent gifPlayEvent) throws Exception {
                // Events that arrive before the GIF has loaded are ignored.
                if (gifDrawable == null) {
                    return;
                }
                // An event addressed to this page's data plays the GIF the given number of times;
                // an event for any other page stops this one.
                if (getData() == gifPlayEvent.mParent) {
                    gifDrawable.setPlayTimes(gifPlayEvent.times);
                    gifDrawable.start();
                } else {
                    gifDrawable.stop();
                }
            }
        });
    }

    private void onImageLoadFailed() {
    }

    /**
     * Returns null when a view with the same id is already in elementLayout, when the type is
     * null, or when the factory gives no render. Otherwise it returns a wired render that the
     * caller must add.
     */
    private ElementRender createElementRender(final ElementData data) {
        final int viewId = data.getViewId();
        if (elementLayout.findViewById(viewId) != null) {
            Logger.warn(TAG, viewId + " already rendered");
            return null;
        }
        if (data.getType() == null) {
            return null;
        }

        ElementRender<ElementData> child = PageRenderFactory.createRender(getContext(), data);
        if (child == null) {
            return null;
        }
        child.setProjectFiles(getProjectFiles());
        child.setData(data);
        child.setOnClickListener(elementClickListener);
        return child;
    }

    /**
     * Same as createElementRender for the video background layer, without the type check or the
     * duplicate warning.
     */
    private ElementRender createVideoBgRender(final ElementData data) {
        final int viewId = data.getViewId();
        if (videoBgLayout.findViewById(viewId) != null) {
            return null;
        }
        ElementRender<ElementData> child = PageRenderFactory.createVideoBgRender(getContext(), data);
        if (child == null) {
            return null;
        }
        child.setProjectFiles(getProjectFiles());
        child.setData(data);
        child.setOnClickListener(videoBgClickListener);
        return child;
    }

    @Override
    public void suspend() {
        snapshotRunning = true;
    }

    public boolean isSnapshotRunning() {
        return snapshotRunning;
    }

    /**
     * Starts each child's refresh animation. Inside H5EditorActivity this happens only when the
     * activity has no page_manager_layout.
     */
    public void refreshElementRenders() {
        // refresh动画
        if (getContext() instanceof H5EditorActivity) {
            View pageManagerLayout = ((H5EditorActivity) getContext()).findViewById(R.id.page_manager_layout);
            if (pageManagerLayout == null) {
                refreshChildRenders(elementLayout);
            }
        } else {
            refreshChildRenders(elementLayout);
        }
    }

    /**
     * Registers listeners that keep both layers in step with the page data. It then builds the
     * video background render before the element renders, and finally brings the video background
     * layer and then the element layer to the front.
     */
    @Override
    public void setData(PageData data) {
        super.setData(data);
        if (data != null) {
            PageData pageData = data;
            pageData.addOnChildChangeListener(new GroupData.OnChildChangeListener() {
                @Override
                public void onChildAdded(ElementData childData) {
                    // A duplicate view id yields null here, so an element is never added twice.
                    ElementRender child = createElementRender(childData);
                    if (child == null) {
                        return;
                    }
                    elementLayout.addView(child);
                    child.setClickable(elementClickable);
                    child.setOutScreen(false);
                }

                @Override
                public void onChildRemoved(ElementData childData) {
                    final int viewId = childData.getViewId();
                    // When the lookup by view id fails, getElementRender falls back to matching by
                    // data identity, including in the video background layer.
                    View viewById = elementLayout.findViewById(viewId);
                    if (viewById == null) {
                        viewById = getElementRender(childData);
                    }
                    if (viewById != null) {
                        elementLayout.removeView(viewById);
                    }
                }

                @Override
                public void onOrderChanged(ElementData childData, int index) {
                    // Reordering is left to ElementLayout.
                    elementLayout.invalidateOrder();
                }
            }, false);

            pageData.setOnVideoBgChangeListener(() -> {
                // Re-reads the current video background from the data. null means it was removed,
                // so the layer and the play icon are cleared.
                ElementData videoBg = ((PageData) getData()).getVideoBg();
                if (videoBg == null) {
                    videoBgLayout.removeAllViews(); // video.removed 删除背景视频
                    if (videoPlayIcon != null) {
                        removeView(videoPlayIcon);
                    }
                    return;
                }
                ElementRender child = createVideoBgRender(videoBg); // video.created 视频背景加载
                if (child != null) {
                    child.setTag("video_bg"); // 标志作用
                    videoBgLayout.addView(child);
                    // Adds the play icon only when none is currently attached, so repeated changes
                    // do not stack icons.
                    if (videoPlayIcon == null || videoPlayIcon.getParent() == null) {
                        addVideoPlayIcon(this);
                    }
                }
            });
            addVideoBg(pageData);
            addChildRenders(pageData);
        }
        videoBgLayout.bringToFront();
        elementLayout.bringToFront();
        hasData = data != null;
    }

    /**
     * Searches only the video background layer. A positive view id is looked up with findViewById;
     * otherwise the children are scanned for the same data instance, and null is returned when
     * none matches.
     */
    public ElementRender findElementRender(ElementData childData) {
        if (childData == null) {
            return null;
        }
        ElementRender render = null;
        if (childData.getViewId() > 0) {
            render = (ElementRender) videoBgLayout.findViewById(childData.getViewId());
        } else {
            for (int i = 0; i < videoBgLayout.getChildCount(); i++) {
                render = (ElementRender) videoBgLayout.getChildAt(i);
                if (render.getData() == childData) {
                    return render;
                }
            }
            render = null;
        }
        return render;
    }

    @Override
    protected View createInnerView(Context context) {
        contentLayout = new FrameLayout(context);
        return contentLayout;
    }

    @Override
    public void drawContent(Canvas canvas, boolean inFrame) {
        bgDrawable.setBounds(0, 0, getBGWidth(), getBGHeight());
        bgDrawable.draw(canvas);
        contentLayout.draw(canvas);
    }

    @Override
    public void refresh() {
        // Ends the snapshot mode that suspend started and redraws.
        snapshotRunning = false;
        invalidate();
    }

    /**
     * Writes only the bitmap background, at the background size, to resPath as a PNG, and returns
     * whether the save succeeded. Bitmap.createBitmap throws when either dimension is 0.
     */
    public boolean saveSnapshot(String resPath) {
        Bitmap bitmap = Bitmap.createBitmap(getBGWidth(), getBGHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bgDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bgDrawable.draw(canvas);
        canvas.save();
        canvas.restore();

        return ImageUtils.save(bitmap, resPath, Bitmap.CompressFormat.PNG);
    }

    /**
     * Builds the initial video background render and its play icon. Nothing is added when the page
     * has no video background.
     */
    private void addVideoBg(PageData data) {
        ElementData videoBg = data.getVideoBg();
        if (videoBg == null) {
            return;
        }
        ElementRender child = createVideoBgRender(videoBg);
        if (child != null) {
            child.setTag("video_bg");
            videoBgLayout.addView(child);
            addVideoPlayIcon(this);
        }
    }

    /**
     * Searches the element layer by view id, or by data identity when the id is not positive, then
     * falls back to the video background layer.
     */
    public ElementRender getElementRender(ElementData childData) {
        if (childData == null) {
            return null;
        }
        ElementRender render = null;
        if (childData.getViewId() > 0) {
            render = (ElementRender) elementLayout.findViewById(childData.getViewId());
        } else {
            for (int i = 0; i < elementLayout.getChildCount(); i++) {
                final ElementRender child = (ElementRender) elementLayout.getChildAt(i);
                if (child.getData() == childData) {
                    render = child;
                    break;
                }
            }
        }
        if (render == null) {
            render = findElementRender(childData);
        }
        return render;
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(View view);
    }

    /**
     * Text, image and video renders start their own animation. Group renders are walked
     * recursively through their inner view, and other children are left alone.
     */
    private void refreshChildRenders(ViewGroup containerGroup) {
        for (int i = 0; i < containerGroup.getChildCount(); i++) {
            View child = containerGroup.getChildAt(i);
            if (child instanceof TextRender) {
                TextRender textRender = (TextRender) child;
                textRender.startBlinkAnimation();
            } else if (child instanceof ImageRender) {
                ImageRender imageRender = (ImageRender) child;
                imageRender.startFlashAnimation();
            } else if (child instanceof VideoRender) {
                VideoRender videoRender = (VideoRender) child;
                videoRender.startAlphaAnimation();
            } else if (child instanceof GroupRender) {
                GroupRender groupRender = (GroupRender) child;
                refreshChildRenders((ViewGroup) groupRender.getInnerView());
            }
        }
    }

    /**
     * Creates a new 45 dp square icon centred in the parent and replaces the field reference each
     * time it is called.
     */
    private void addVideoPlayIcon(ViewGroup parent) {
        videoPlayIcon = new AppCompatImageView(getContext());
        videoPlayIcon.setImageResource(R.mipmap.ic_video_play);
        int size45 = DensityUtil.dpToPx(45f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size45, size45);
        layoutParams.gravity = Gravity.CENTER;
        parent.addView(videoPlayIcon, layoutParams);
    }

    /**
     * Adds the video children before the content children, so within elementLayout the video ones
     * draw underneath. Each list is sorted in place by ascending index; for example, indexes 3, 1,
     * 2 are added as 1, 2, 3.
     */
    private void addChildRenders(PageData pageData) {
        List<ElementData> videoChildren = pageData.getVideoChildren();
        Collections.sort(videoChildren, new Comparator<ElementData>() {
            @Override
            public int compare(ElementData l, ElementData r) {
                return l.getIndex() - r.getIndex();
            }
        });
        for (ElementData childData : videoChildren) {
            ElementRender child = createElementRender(childData);
            if (child != null) {
                child.setOutScreen(false);
                elementLayout.addView(child);
                child.setClickable(elementClickable);
            }
        }
        List<ElementData> contentChildren = pageData.getContentChildren();
        Collections.sort(contentChildren, new Comparator<ElementData>() {
            @Override
            public int compare(ElementData l, ElementData r) {
                return l.getIndex() - r.getIndex();
            }
        });
        for (ElementData childData : contentChildren) {
            ElementRender child = createElementRender(childData);
            if (child != null) {
                child.setOutScreen(false);
                elementLayout.addView(child);
                child.setClickable(elementClickable);
            }
        }
    }
}
