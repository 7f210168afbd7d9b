/*
 * Shows one poster image element by turning its "picid" attribute into a URL, adding a server crop
 * and resize query built from the crop rectangle and the original size, and loading the result
 * into an inner AppCompatImageView. A load can start from setSrc (through setupAttribute),
 * attaching to a window, coming back on screen, a size or shape change while not active, or a
 * click after a failure. Progress is kept in loadState, which goes idle, loading, then loaded or
 * failed. With drawBitmap set, the bitmap is fetched synchronously and the call must run off the
 * main thread; otherwise Glide loads asynchronously, and a GIF becomes a GifCropDrawable whose
 * playback follows GifPlayEvent messages from the EventBus. Rounded corners, horizontal flip, a
 * mask path, opacity and a flashing dashed outline are applied on top of the loaded image.
 */
package com.garlanex.app.postereditor.render;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.common.imageloader.gif.GifCropDrawable;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.model.GifPlayEvent;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.log.core.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class ImageRender extends ElementRender<ElementData> {

    private static final boolean DEBUG2 = DimenConstants.DEBUG;
    private static final String TAG8 = "ImageRender";

    /**
     * Values of loadState. Nothing here sets it back to IDLE, so IDLE means loadImage has never
     * run; attach and coming back on screen use that to decide whether to start a load.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;

    protected Bitmap bitmap;
    private Bitmap frame;
    /**
     * Clip path moved by setMask so its bounds start at 0,0; setImageBitmap and setImageDrawable
     * clear it.
     */
    private Path mask;
    /**
     * Last value passed to setSrc. It is kept even when loading is deferred, so onAttachedToWindow
     * or a return to the screen can load it later.
     */
    private String src;

    /**
     * Cancelled without interrupting when a new load starts and at detach.
     */
    private AsyncTask loadTask;
    private GifCropDrawable gifDrawable;
    private Paint bitmapPaint;
    private Paint alphaPaint;
    private Paint strokePaint;
    /**
     * Set by size and scale changes, cleared in deactivate.
     */
    private boolean sizeChanged;
    private boolean hasMask;
    private RectF boundsRect;
    private RectF tempRect = new RectF();
    /**
     * True once a bitmap or GIF has arrived, false after a failed load; updatePath reloads only
     * while it is false.
     */
    private boolean loaded;
    private AppCompatImageView imageView;

    private boolean horizontalFlip;
    private Rect cropRect;
    private ValueAnimator flashAnimator;
    /**
     * Remembered GIF play state. A GIF that arrives after a play event starts or stops according
     * to it.
     */
    private boolean gifPlaying;
    private io.reactivex.disposables.Disposable gifSubscription;

    /**
     * Cropped bitmap from setReplaceBitmap; while set, drawBitmap loads show it instead of
     * fetching the URL.
     */
    private Bitmap replaceBitmap;
    private int loadState = STATE_IDLE;

    public ImageRender(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_NONE, null);

        alphaPaint = new Paint();

        // imageView is assigned only in createInnerView, so that method must already have run
        // during super construction or this call fails with a null pointer.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        initStrokePaint();

        setClipChildren(true);
        setClipToPadding(true);
    }

    /**
     * Walks up from this view through View parents and returns the first context that is an
     * Activity. Returns null when the chain reaches a non-View parent or no context qualifies;
     * wrapped contexts are not unwrapped.
     */
    private Activity getActivity() {
        Context context;
        View v = this;
        while (v != null) {
            context = v.getContext();
            if (context != null && context instanceof Activity) {
                return (Activity) context;
            }
            ViewParent parent = v.getParent();
            if (parent != null && parent instanceof View) {
                v = (View) parent;
                continue;
            }
            break;
        }

        return null;
    }

    /**
     * Crop area from EditorHelper rounded to whole pixels, as a new Rect on each call.
     */
    private Rect getCropRect() {
        Rect rect = new Rect();
        EditorHelper.getCropRect(getData()).round(rect);
        return rect;
    }

    /**
     * Builds a rect from the inleft, intop, inw and inh attributes and rounds each edge; for
     * example inleft 10.4 and inw 20.3 give left 10 and right 31, since 30.7 rounds up. Returns
     * null when there is no data.
     */
    private Rect getInRect() {
        ElementData data = getData();
        if (data == null) {
            return null;
        }

        RectF in = new RectF();
        in.left = getData().getAttrs().getFloat("inleft");
        in.top = getData().getAttrs().getFloat("intop");
        in.right = in.left + getData().getAttrs().getFloat("inw");
        in.bottom = in.top + getData().getAttrs().getFloat("inh");
        Rect res = new Rect();
        in.round(res);
        return res;
    }

    private void setLoadFailed() {
        loadState = STATE_FAILED;
    }

    private void initStrokePaint() {
        // 可以接受dp的方式
        final int sw = (int) (getResources().getDisplayMetrics().density * 1 + 0.5);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint.setColor(0xC42929);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(sw);
        float size = getResources().getDimension(com.garlanex.app.R.dimen.outline_dash);
        // Dash and gap both use the outline_dash dimension.
        DashPathEffect pathEffect = new DashPathEffect(new float[] { size, size }, 1);
        strokePaint.setPathEffect(pathEffect);
    }

    @Override
    protected void onOutScreenChanged(boolean oldValue) {
        Logger.debug(TAG8, "outScreen=" + oldValue);
        // A pending delayedLoadRunnable is dropped on every change.
        removeCallbacks(delayedLoadRunnable);
        if (!oldValue) {
            // 又进入屏幕
            if (loadState == STATE_IDLE) {
                // Loads only when nothing has been tried yet, a src exists and no bitmap is held,
                // so failed or in-flight loads are not repeated here.
                if (!TextUtils.isEmpty(src) && bitmap == null) {
                    loadImage(src);
                }
            }
        }
    }

    private boolean isBitmapEmpty() {
        return bitmap == null || bitmap.isRecycled();
    }

    public void reloadImage() {
        ElementData data = getData();
        if (data != null) {
            // Reads picid from the data, not the src field.
            loadImage(data.getAttrs().getStr("picid"));
        }
    }

    @Override
    protected void onShapeChanged() {
        super.onShapeChanged();
        // While the element is not active, a shape change reloads so loadImageUrl recomputes the
        // crop rectangle and request.
        if (!isActive()) {
            reloadImage();
        }
    }

    private void updateMaskMatrix() {
        if (mask == null) {
            return;
        }
        // mask 从maskbounds到当前大小的矩阵
        Matrix mat = new Matrix();
        // Scales the path from the maskBounds size to the view size; e.g. bounds of 100x50 on a
        // 200x200 view scale x by 2 and y by 4. setMask never keeps a mask whose bounds are empty,
        // so these divisors are positive.
        mat.setScale(getWidth() / maskBounds.width(), getHeight() / maskBounds.height());
        mask.transform(mat);
    }

    public Bitmap getFrame() {
        return frame;
    }

    /**
     * Bounds of the mask as it was passed to setMask, before the shift to the origin.
     */
    private final RectF maskBounds = new RectF();
    /**
     * Posted from onSizeChanged. Removing it before posting turns several size changes in one
     * frame into a single reload.
     */
    private final Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            reloadImage();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Picks up a src that setSrc stored while the view was detached from the idle state, and
        // reloads a GIF whose play subscription was dropped at detach.
        if (!TextUtils.isEmpty(src) && (loadState == STATE_IDLE || (gifDrawable != null && gifSubscription == null))) {
            loadImage(src);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels without interrupting, tells subclasses through onLoadStop, and drops the GIF
        // subscription; the null subscription is what lets onAttachedToWindow reload the GIF.
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
        onLoadStop();
        cancelGifSubscription();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Keeps the inner view filling this view whatever else was laid out.
        imageView.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Lays the inner view out at the new size immediately instead of waiting for the requested
        // layout pass.
        sizeChanged = true;
        imageView.requestLayout();
        requestLayout();

        imageView.layout(0, 0, w, h);
        // Reloads only while not active, posted so it runs after the size change completes.
        if (!isActive()) {
            removeCallbacks(reloadRunnable);
            post(reloadRunnable);
        }
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    private Runnable delayedLoadRunnable = new Runnable() {
        @Override
        public void run() {
            // Calls onLoadStop only if the view is still off screen when this runs;
            // onOutScreenChanged removes it on every change.
            if (!isOutScreen()) {
                return;
            }
            onLoadStop();
        }
    };

    public void updatePath() {
        // Reloads only while no load has succeeded.
        if (!loaded) {
            reloadImage();
        }
    }

    @Override
    public boolean performClick() {
        // Tapping a failed image retries from picid before the normal click handling.
        if (loadState == STATE_FAILED) {
            loadImage(getData().getAttrs().getStr("picid"));
        }
        return super.performClick();
    }

    public void cancelGifSubscription() {
        if (gifSubscription != null) {
            DisposableUtils.dispose(gifSubscription);
            gifSubscription = null;
        }
    }

    /**
     * 重写此方法可以知道什么时候加载结束,按需调用
     */
    public void onLoadStop() {
    }

    public void startFlashAnimation() {
        // A flash already running is left alone rather than restarted.
        if (flashAnimator != null && flashAnimator.isRunning()) {
            // do nothing;
            return;
        }
        // Keyframes take the outline alpha 0 to 255, hold, 0, 255, hold, 0 over one second, giving
        // two blinks.
        flashAnimator = ValueAnimator.ofInt(0, 255, 255, 0, 255, 255, 0).setDuration(1000);
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokePaint.setAlpha((Integer) animation.getAnimatedValue());
                // Invalidates only drawRect on each frame.
                invalidate((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom);
            }
        });
        flashAnimator.start();

    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
        // postInvalidate lets callers set the frame from any thread.
        postInvalidate();
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        // Keeps the inner view's bottom edge in step without waiting for layout.
        imageView.setBottom(height);
    }

    public void setHorizontalFlip(boolean horizontalFlip) {
        if (this.horizontalFlip == horizontalFlip) {
            return;
        }
        this.horizontalFlip = horizontalFlip;
        // Mirrors only the inner view, through scaleX of -1; passing the current value returns
        // early.
        imageView.setScaleX(horizontalFlip ? -1f : 1f);
    }

    public void setImageBitmap(Bitmap bm) {
        // New content drops any mask and frame and marks the element loaded.
        mask = null;
        frame = null;
        loadState = STATE_LOADED;
        imageView.setImageBitmap(bm);
        requestLayout();
        // Invalidation is skipped when isOffMainThread reports true, as on the drawBitmap path.
        if (!isOffMainThread()) {
            postInvalidate();
        }
    }

    public void setImageDrawable(Drawable drawable) {
        mask = null;
        frame = null;
        loadState = STATE_LOADED;
        imageView.setImageDrawable(drawable);
        requestLayout();
        if (!isOffMainThread()) postInvalidate();
    }

    public void setMask(Path mask) {
        // A null mask only redraws. A mask with empty bounds is discarded without drawing and
        // hasMask is left as it was.
        this.mask = mask;
        if (this.mask == null) {
            invalidate();
            return;
        }
        this.mask.computeBounds(maskBounds, false);
        if (maskBounds.isEmpty()) {
            this.mask = null;
            return;
        }
        // mask转换到0，0为基准
        this.mask.offset(-maskBounds.left, -maskBounds.top);
        hasMask = true;
        postInvalidate();
    }

    public void setReplaceBitmap(Bitmap bitmap) {
        // Null is ignored. The bitmap is cut to the crop rect scaled by orgWidth (see cropBitmap),
        // kept for later drawBitmap loads, and shown at once.
        if (bitmap == null) {
            return;
        }
        DataAttrs attrs = getData().getAttrs();
        float mOrgWidth = attrs.getFloat("orgWidth", -1);
        Bitmap bit = cropBitmap(bitmap, getCropRect(), mOrgWidth);
        replaceBitmap = bit;
        setImageBitmap(replaceBitmap);
    }

    public void setSrc(String src) {
        this.src = src;
        // Without drawBitmap, loading waits until the view has a window token; onAttachedToWindow
        // then loads the stored src.
        if (!drawBitmap && getWindowToken() == null) {
            return;
        }
        loadImage(src);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        imageView.setRight(width);
    }

    @Override
    protected void setupAttribute(String attr, DataAttrs attrs) {
        // Handles picid and flip here; every other attribute goes to the parent.
        switch (attr) {
        case "picid":
            setSrc(attrs.getStr(attr));
            Logger.info(TAG8, "setupAttribute, name : " + attr + " = " + attrs.getStr(attr));
            break;
        case "flip":
            setHorizontalFlip(attrs.getBool(attr, false));
            Logger.info(TAG8, "setupAttribute, name : " + attr + " = " + attrs.getBool(attr, false));
            break;
        default:
            super.setupAttribute(attr, attrs);
            break;
        }
    }

    @Deprecated
    private void loadFrame(final String frameUrl) {
        // Only clears the frame for an empty URL; a non-empty URL is just logged.
        if (TextUtils.isEmpty(frameUrl)) {
            setFrame(null);
            return;
        }

        Logger.info(TAG8, "loadFrame:" + frameUrl);
    }

    private void loadImage(final String url) {
        if (getData() == null) {
            Logger.error(TAG8, "loadImage:image manage is null");
            return;
        }

        if (url == null) {
            Logger.error(TAG8, "loadImage:src is null");
            return;
        }

        // Marks the load in progress and cancels any earlier task before listeners are told.
        loadState = STATE_LOADING;
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        notifyLoadStarted(url);

        DataAttrs attrs = getData().getAttrs();
        // Requests 1.5 times the element width, capped at screen width: w 400 on a 1080 screen
        // gives 600, w 900 gives 1080 because 1350 is capped.
        final int maxWidth = Math.min((int) (attrs.getDimen("w") * 1.5f), screenWidth);
        float orgWidth = attrs.getFloat("orgWidth", -1);
        float orgHeight = attrs.getFloat("orgHeight", -1);
        Logger.info(TAG8, "loadImage, orgWidth : " + orgWidth + ", orgHeight : " + orgHeight);
        // Missing original sizes (-1) are fetched first and written to the attrs, so later loads
        // skip that step; a size error marks the load failed.
        if (orgHeight != -1 && orgWidth != -1) {
            loadImageUrl(url, maxWidth);
        } else {
            ProjectFiles.getImageSize(url, new ResourceCallback<Rect>() {
                @Override
                public void onComplete(Rect imageResource) {
                    getData().getAttrs().set("orgWidth", imageResource.width());
                    getData().getAttrs().set("orgHeight", imageResource.height());
                    loadImageUrl(url, maxWidth);
                }

                @Override
                public void onError(String info, int errorCode) {
                    setLoadFailed();
                }
            });
        }
    }

    private void loadImageUrl(final String url, final int reqSize) {
        Activity mActivity = getActivity();
        // A destroyed Activity ends the load here, and loadState stays LOADING.
        if (mActivity != null && mActivity.isDestroyed()) {
            return;
        }

        cropRect = getCropRect();
        String src = ProjectFiles.getUrl(url);

        DataAttrs attrs = getData().getAttrs();
        final float orgWidth = attrs.getFloat("orgWidth", -1);
        final float orgHeight = attrs.getFloat("orgHeight", -1);

        // Checks only the end of the resolved URL, ignoring case. GIFs get no query, so their crop
        // is applied on the device by GifCropDrawable.
        boolean gif = src.toLowerCase().endsWith("gif");
        if (!gif) {
            // A crop at 0,0 covering the full original needs only a resize: an 800x600 original
            // with crop (0,0,800,600) and reqSize 600 gets resize,w_600. Any other crop asks for
            // crop,x_100,y_50,w_400,h_300 then resize,w_600.
            if (cropRect.left == 0 && cropRect.top == 0 && cropRect.width() == orgWidth && cropRect.height() == orgHeight) {
                src = src + String.format(Locale.ENGLISH, "?x-oss-process=image/resize,w_%d", reqSize);
                // WebP output is requested only when the device supports it.
                if (DimenConstants.isWebpSupported()) {
                    src = src + "/format,webp";
                }
            } else {
                if (borderRadiusPercent > 0) {
                    src = src + String.format(Locale.ENGLISH, "?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d/resize,w_%d", cropRect.left,
                            cropRect.top, cropRect.width(), cropRect.height(), reqSize);
                } else {
                    src = src + String.format(Locale.ENGLISH, "?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d/resize,w_%d", cropRect.left,
                            cropRect.top, cropRect.width(), cropRect.height(), reqSize);
                }
                if (DimenConstants.isWebpSupported()) {
                    src = src + "/format,webp";
                }
            }
        }

        if (getContext() == null) {
            return;
        }

        final String resultUrl = src;

        // This path blocks on Glide's get(), which is why it must run off the main thread.
        if (drawBitmap) {
            if (!isOffMainThread()) {
                // 需要绘制bitmap的情况，强制在后台线程更新
                throw new IllegalStateException("can`t draw bitmap in main thread!!!");
            }
            try {
                // A replacement bitmap skips the fetch entirely.
                if (replaceBitmap != null) {
                    setImageBitmap(replaceBitmap);
                } else {
                    Bitmap bit = ImageLoader.with(getContext()).load(resultUrl).submit().get();
                    loadState = STATE_LOADED;
                    // Rounded corners switch the inner view to FIT_CENTER before the rounded copy
                    // is shown.
                    if (borderRadiusPercent > 0) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Bitmap bitmap = roundBitmap(bit, cropRect, orgWidth, borderRadiusPercent);
                        setImageBitmap(bitmap);
                    } else {
                        setImageBitmap(bit);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                setLoadFailed();
            } catch (ExecutionException e) {
                e.printStackTrace();
                setLoadFailed();
            }
        } else {
            if (gif) {
                // Decodes into a GifCropDrawable, which gets the crop rect and orgWidth once ready
                // so it can crop frames itself.
                Glide.with(getContext()).as(GifCropDrawable.class).load(resultUrl).listener(new RequestListener<GifCropDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<GifCropDrawable> target,
                            boolean isFirstResource) {
                        CrashReport.postCatchedException(exception);

                        ImageRender.this.loaded = false;
                        setLoadFailed();
                        ImageRender.this.imageView.setImageResource(com.garlanex.app.R.drawable.ic_img_load_fail);
                        // Returning true keeps Glide from replacing the failure icon in imageView.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GifCropDrawable drawable, Object model, Target<GifCropDrawable> target,
                            DataSource dataSource, boolean isFirstResource) {
                        ImageRender.this.gifDrawable = drawable;
                        ImageRender.this.gifDrawable.setCropRect(getCropRect());
                        ImageRender.this.gifDrawable.setOrgWidth(orgWidth);
                        ImageRender.this.loaded = true;
                        // A GIF arriving after a play event follows the remembered gifPlaying
                        // state.
                        if (gifPlaying) {
                            ImageRender.this.gifDrawable.setPlaying(true);
                            ImageRender.this.gifDrawable.start();
                        } else {
                            ImageRender.this.gifDrawable.setPlaying(false);
                            ImageRender.this.gifDrawable.stop();
                        }
                        return false;
                    }
                }).into(imageView);
                // Disposes any earlier subscription so each render holds at most one.
                if (gifSubscription != null) {
                    cancelGifSubscription();
                }
                // Events for this element's page play the GIF once when times is 1, otherwise for
                // times loops and remember it as playing. Events from other pages play it once if
                // the key equals src, and otherwise stop it and clear gifPlaying. Events before
                // the drawable arrives are ignored.
                gifSubscription = EventBus.getDefault().subscribe(GifPlayEvent.class, new io.reactivex.functions.Consumer<GifPlayEvent>() {
                    @Override
                    public void accept(GifPlayEvent gifPlayEvent) throws Exception {
                        if (gifDrawable == null) {
                            return;
                        }
                        if (getData().getPageData() == gifPlayEvent.mParent) {
                            if (gifPlayEvent.times == 1) {
                                gifDrawable.setLoopCount(1);
                                gifDrawable.setPlaying(true);
                                gifDrawable.start();
                            } else {
                                gifDrawable.setLoopCount(gifPlayEvent.times);
                                gifDrawable.setPlaying(true);
                                gifDrawable.start();
                                gifPlaying = true;
                            }
                        } else {
                            if (ImageRender.this.src.equals(gifPlayEvent.key)) {
                                gifDrawable.setLoopCount(1);
                                gifDrawable.setPlaying(true);
                                gifDrawable.start();
                            } else {
                                gifDrawable.setPlaying(false);
                                gifPlaying = false;
                                gifDrawable.stop();
                            }
                        }
                    }
                });
            } else {
                // Static images load as a Bitmap into a CustomTarget whose onLoadCleared does
                // nothing.
                ImageLoader.with(getContext()).asBitmap().load(resultUrl).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A null resource is only reported to EventTracker; loadState stays
                        // LOADING.
                        if (resource == null) {
                            EventTracker.getInstance().track("dev_editor_resource_fail", 0, "图片下载：" + resultUrl, "");
                        } else {
                            loaded = true;
                            loadState = STATE_LOADED;
                            if (borderRadiusPercent > 0) {
                                Bitmap bitmap = roundBitmap(resource, cropRect, orgWidth, borderRadiusPercent);
                                setImageBitmap(bitmap);
                            } else {
                                setImageBitmap(resource);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        loaded = false;
                        // Failure shows the failure icon and sets FAILED, which lets performClick
                        // retry.
                        setLoadFailed();
                        imageView.setImageResource(com.garlanex.app.R.drawable.ic_img_load_fail);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }

        }
    }

    /**
     * 切分出在原来中的比例
     */
    private Bitmap cropBitmap(final Bitmap source, final Rect cropRect, float orgWidth) {
        Bitmap bit = null;
        if (cropRect != null) {
            try {
                // Maps the crop from original-image pixels to source pixels by source width over
                // orgWidth: a 400-wide source of an 800-wide original gives 0.5, so crop
                // (100,60,500,360) becomes left 50, top 30, 200x150.
                double scale = (double) source.getWidth() / (orgWidth * 1.0);
                int left = (int) (Math.round(cropRect.left * scale));
                int top = (int) (Math.round(cropRect.top * scale));
                int w = (int) (Math.round(cropRect.width() * scale));
                int h = (int) (Math.round(cropRect.height() * scale));
                bit = Bitmap.createBitmap(source, left, top, w, h);
            } catch (Exception e) {
                // If rounding pushes the area past the source edge and createBitmap throws, the
                // retry truncates instead. A missing orgWidth of -1 makes the scale negative, so
                // both attempts throw.
                try {
                    double scale = (double) source.getWidth() / (orgWidth * 1.0);
                    int left = (int) (cropRect.left * scale);
                    int top = (int) (cropRect.top * scale);
                    int w = (int) (cropRect.width() * scale);
                    int h = (int) (cropRect.height() * scale);
                    bit = Bitmap.createBitmap(source, left, top, w, h);
                } catch (Exception e1) {

                }
            }
        }
        // Falls back to the uncropped source when cropRect is null or both attempts failed.
        if (bit != null) {
            return bit;
        } else {
            return source;
        }
    }

    @Deprecated
    private void clearMaskIfEmpty(final String maskUrl) {
        // Acts only on an empty URL, clearing the mask.
        if (TextUtils.isEmpty(maskUrl)) {
            setMask(null);
            return;
        }
    }

    @Override
    protected void onPreDraw(Canvas canvas) {
        super.onPreDraw(canvas);
        // Draws the dashed outline along clipPath with strokePaint, whose alpha the flash
        // animation drives.
        if (canvas != null && clipPath != null && strokePaint != null) {
            canvas.drawPath(clipPath, strokePaint);
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
        sizeChanged = false;
    }

    @Override
    public void setData(ElementData data) {
        super.setData(data);
        data.getAttrs();
    }

    @Override
    protected View createInnerView(Context context) {
        // Every other method uses this field, so it must be set before any of them run.
        imageView = new AppCompatImageView(context);
        return imageView;
    }

    @Override
    protected void onScaleChanged(float newValue) {
        super.onScaleChanged(newValue);
        // Marks the size as changed so it is handled like a resize until deactivate clears it.
        sizeChanged = true;
    }

    /**
     * Copies the whole source into a new ARGB_4444 bitmap through a clamped BitmapShader drawn as
     * a rounded rectangle, so the corners stay transparent. The radius is percent times the
     * shorter side, e.g. 400x300 at 0.1 gives 30. A null cropRect returns the source unchanged;
     * orgWidth is not used.
     */
    private Bitmap roundBitmap(Bitmap source, final Rect cropRect, float orgWidth,float percent) {
        Bitmap bit = null;
        if (cropRect != null) {
            Bitmap sourceBitmap = null;
            try {
                // The server has already cropped and resized the source, so the whole source is
                // rounded.
                sourceBitmap = source;
            } catch (Throwable e) {
            }

            if (sourceBitmap == null) {
                sourceBitmap = source;
            }

            bit = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bit);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            int cornerRadius = (int) (Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) * percent);
            RectF rect = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        if (bit != null) {
            return bit;
        } else {
            return source;
        }
    }

    @Override
    public void onOpacityChanged(int opacity) {
        // Opacity is treated as 0 to 255: alphaPaint takes it directly, while the inner view takes
        // a fraction, e.g. 128 gives about 0.50.
        alphaPaint.setAlpha(opacity);
        imageView.setAlpha(opacity / 255.0f);
        invalidate();
    }
}
