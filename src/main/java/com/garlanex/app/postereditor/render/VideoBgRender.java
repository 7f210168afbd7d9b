/*
 * Renders a video element as a poster background by showing one still frame of the video in an
 * inner image view that fills the element. The frame comes from the "frame_path" attribute. When
 * only "video_url" is set, generateFrameSnapshot downloads a snapshot on an IO thread, stores its
 * path and shows it through setupAttribute. loadImage and loadResizedImage fetch a remote frame
 * through the image loader, with a resize or crop query built from the element width and crop
 * rect; the fetch blocks when drawBitmap is set, which is allowed only off the main thread, and is
 * asynchronous otherwise. The shared loadState keeps attach and on-screen events from starting a
 * second request, and it lets a click retry after an error.
 */
package com.garlanex.app.postereditor.render;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.video.utils.MediaDownloader;
import com.garlanex.app.video.utils.TempFileUtil;
import com.garlanex.app.video.utils.VideoUtils;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * 视频作为背景的渲染类
 */
public class VideoBgRender extends ElementRender<ElementData> {

    /**
     * Posted from onSizeChanged after removeCallbacks, so several size changes before it runs end
     * in a single loadVideoFrame call.
     */
    private final Runnable loadFrameRunnable = new Runnable() {
        @Override
        public void run() {
            loadVideoFrame();
        }
    };

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isOutScreen()) {
            }
        }
    };

    /**
     * Kept so that startAlphaAnimation ignores a second call while this animator is still running.
     */
    private ValueAnimator alphaAnimator;

    //图片加载成功前，避免重复发起请求
    private static final int NONE = 0;//没有请求过
    private static final int LOADING = 1;//请求中
    private static final int SUCCESS = 2;//请求成功
    private static final int ERROR = 3;//请求失败
    /**
     * LOADING is set when loadImage starts a fetch, SUCCESS by setImageBitmap or a finished load,
     * and ERROR by a failed size lookup or image load. Attach and on-screen handlers load only
     * while the state is NONE, and performClick retries only on ERROR.
     */
    private int loadState = NONE;

    /**
     * Set through setVideoFrame and used as the source when a load starts on attach or when the
     * element comes on screen.
     */
    private String videoFrame; // 视频的预览帧

    /**
     * Crop area in original-image pixels from the latest loadResizedImage call. The async image
     * callback reads it later, so a newer call replaces what that callback crops with.
     */
    private Rect cropRect;
    /**
     * Cancelled without interrupting before each new load and again on detach.
     */
    private AsyncTask frameTask;
    private AppCompatImageView imageView;
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Once set, the blocking drawBitmap path shows this bitmap instead of fetching the image.
     */
    private Bitmap replaceBitmap;

    /**
     * imageView must already be assigned by createInnerView during super(context) for the scale
     * type call to work. CENTER_CROP fills the element with the frame and cuts off what overflows.
     */
    public VideoBgRender(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_NONE, null);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        readDensity();
        setClipChildren(true);
        setClipToPadding(true);
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * 加载指定url 的图片
     *
     * @param src
     */
    private void loadImage(final String src) {
        // Without element data there are no attrs to read sizes or paths from, so nothing is
        // loaded.
        if (getData() == null) {
            Logger.log(ElementRender.TAG, "loadImage:image manage is null");
            return;
        }

        // An empty source with an existing frame_path draws nothing here, because that frame is
        // shown through setupAttribute. Otherwise a black placeholder sized to the image view is
        // shown, and setImageBitmap marks it SUCCESS.
        if (TextUtils.isEmpty(src)) {
            Logger.log(ElementRender.TAG, "loadImage:src is null");
            final String framePath = getData().getAttrs().getStr("frame_path");
            if (!TextUtils.isEmpty(framePath)) { //有背景帧，不加载默认背景
                return;
            }
            //生成一张默认视频为黑色背景
            setImageBitmap(getVideoDefaultBitmap());
            return;
        }

        // Marked before any async work so that attach and on-screen callbacks arriving meanwhile
        // do not start a duplicate request.
        loadState = LOADING;

        if (frameTask != null) {
            frameTask.cancel(false);
        }

        notifyLoadStarted(src);

        DataAttrs dataAttrs = getData().getAttrs();
        float resW = dataAttrs.getDimen("w");
        // Requests 1.5 times the element width, capped at the screen width. For example, w=400 asks
        // for 600 px unless the screen is narrower.
        int targetWidth = (int) (resW * 1.5f);
        targetWidth = Math.min(targetWidth, screenWidth);

        final int w = targetWidth;
        float orgWidthF = dataAttrs.getFloat("orgWidth", -1f);
        float orgHeightF = dataAttrs.getFloat("orgHeight", -1f);
        // -1 marks a missing original size. The size is fetched and stored first because
        // loadResizedImage compares the crop rect against it. On error loadState becomes ERROR so a
        // click can retry.
        if (orgHeightF == -1 || orgWidthF == -1) {
            ProjectFiles.getImageSize(src, new ResourceCallback<Rect>() {
                @Override
                public void onComplete(Rect rect) {
                    // Stored on the element attrs so that later loads of the same element skip the
                    // size lookup.
                    getData().getAttrs().set("orgWidth", rect.width());
                    getData().getAttrs().set("orgHeight", rect.height());
                    loadResizedImage(src, w);
                }

                @Override
                public void onError(String msg, int code) {
                    loadState = ERROR;
                }
            });
        } else {
            loadResizedImage(src, w);
        }
    }

    /**
     * 获取裁剪区域
     *
     * @return
     */
    private Rect getCropRect() {
        // The crop rect from EditorHelper is in floats, and RectF.round rounds each edge to the
        // nearest pixel; for example, a left of 10.6 becomes 11.
        Rect cropRect = new Rect();
        EditorHelper.getCropRect(getData()).round(cropRect);
        return cropRect;
    }

    /**
     * 生成一张全黑的背景图片
     *
     * @return
     */
    private Bitmap getVideoDefaultBitmap() {
        DataAttrs dataAttrs = getData().getAttrs();
        int orgW = dataAttrs.getInt("orgWidth");
        int orgH = dataAttrs.getInt("orgHeight");
        // The image view must already have a nonzero width and height, because Bitmap.createBitmap
        // rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        canvas.save();
        canvas.restore();

        return bitmap;
    }

    private void readDensity() {
        float density = getResources().getDisplayMetrics().density;
    }


    /**
     * Passes frame_path as the source, so a missing path reaches loadImage's empty-source branch.
     */
    private void loadVideoFrame() {
        JSONData data = getData();
        if (data != null) {
            loadImage(data.getAttrs().getStr("frame_path"));
        }
    }

    /**
     * setImageBitmap installs a BitmapDrawable, and this method unwraps that drawable to return
     * its bitmap.
     */
    public Bitmap getImageBitmap() {
        if (imageView == null) {
            return null;
        }
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    @Override
    public float getZIndex() {
        // Subtracts 1000 from the base z-index, so this render sorts 1000 lower than the base
        // value would place it.
        return super.getZIndex() - 1000;
    }

    @Override
    public boolean performClick() {
        // A click retries only after a failed load, and the retry uses the "picid" attribute as
        // the source.
        if (loadState == ERROR) {
            loadImage(getData().getAttrs().getStr("picid"));
        }
        return super.performClick();
    }

    public void startAlphaAnimation() {
        if (alphaAnimator != null) {
            if (alphaAnimator.isRunning()) {
                return;
            }
        }
        // Seven keyframes over 1000 ms give six steps of about 167 ms each: two fades up to 255
        // and back to 0. Each update redraws only the drawRect area.
        alphaAnimator = ValueAnimator.ofInt(0, 255, 255, 0, 255, 255, 0)
                .setDuration(1000);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate((int) drawRect.left, (int) drawRect.top,
                        (int) drawRect.right, (int) drawRect.bottom);
            }
        });
        alphaAnimator.start();
    }

    @Override
    public void setHeight(int height) {
        // onMeasure calls this on every pass, so returning early on an unchanged value avoids
        // repositioning the view again.
        if (this.height == height) return;
        this.height = height;
        // The new bottom includes both vertical paddings on top of the content height.
        setBottom(getTop() + this.height + getPaddingTop() + getPaddingBottom());
        imageView.setBottom(height);//分组编辑时，成员变换动画需要 image view 也相应变化
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Every caller counts as a success, including the black placeholder and a replace bitmap.
        loadState = SUCCESS;
        imageView.setImageBitmap(bitmap);
        requestLayout();
        // The invalidation is posted only when the call is not off the main thread; the blocking
        // drawBitmap path runs off it and skips this step.
        if (!isOffMainThread()) {
            postInvalidate();
        }
    }

    /**
     * 设置替换图片
     *
     * @param bitmap
     */
    public void setReplaceBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The bitmap is kept so that later blocking loads show it instead of fetching.
        this.replaceBitmap = bitmap;
        setImageBitmap(replaceBitmap);
    }

    public void setVideoFrame(String videoFrame) {
        this.videoFrame = videoFrame;
        // Loads right away only when drawing to a bitmap or when already attached; otherwise
        // onAttachedToWindow starts the load.
        if (drawBitmap || getWindowToken() != null) {
            loadImage(videoFrame);
        }
    }

    @Override
    public void setWidth(int width) {
        if (this.width == width) return;
        this.width = width;
        setRight(this.width + getLeft() + getPaddingLeft() + getPaddingRight());
        imageView.setRight(width);//分组编辑时，成员变换动画需要 image view 也相应变化
    }

    @Override
    protected void onShapeChanged() {
        super.onShapeChanged();
        // While the element is not active, every shape change reloads the frame at the new size.
        if (!isActive()) {
            loadVideoFrame();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads only if no request has been made yet; a load that has already succeeded or failed
        // is not repeated on reattach.
        if (!TextUtils.isEmpty(videoFrame)) {
            if (loadState == NONE) {
                loadImage(videoFrame);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //图片加载必须释放
        if (frameTask != null) {
            frameTask.cancel(false);
            frameTask = null;
        }

        // Also releases any pending read held by the disposable.
        updatePath();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Lays the image out from (0,0) across the full element size, so padding does not inset
        // it.
        imageView.layout(0, 0, getWidth(), getHeight());// 需要整个View 来显示
    }

    @Override
    protected View createInnerView(Context context) {
        imageView = new AppCompatImageView(context);
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode is, so a spec of EXACTLY 1080 wide measures 1080.
        // The width and height fields and the child bounds are then synced through setWidth and
        // setHeight.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
        setWidth(width);
        setHeight(height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        imageView.requestLayout();
        requestLayout();
        imageView.layout(0, 0, w, h);// 需要整个View 来显示

        // Loads a frame for the new size only while the element is not active. Removing the
        // callback first keeps at most one load pending.
        if (!isActive()) {
            removeCallbacks(loadFrameRunnable);
            post(loadFrameRunnable);
        }
    }

    /**
     * 取消读取上一次的数据
     */
    public void updatePath() {
        if (disposable != null) {
            DisposableUtils.dispose(disposable);
            disposable = null;
        }
    }

    /**
     * 视频截取缩略图，生成并缓存本地
     *
     * @param attrs
     * @param localVideoPath
     */
    private void generateFrameSnapshot(final DataAttrs attrs, final String localVideoPath) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // Reuses a local frame cached by VideoUtils for this video. On a miss, a snapshot
                // query is appended to the video URL and the result is downloaded into a new
                // temporary .png file; a failed download returns an empty string.
                String finalPath = VideoUtils.getLocalFramePath(localVideoPath);
                if (TextUtils.isEmpty(finalPath)) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(localVideoPath).append("?x-oss-process=video/snapshot")
                            .append(",").append("t").append("_").append("0") // 截帧时刻
                            .append(",").append("f").append("_").append("png") // 图片格式jpg,png
                            .append(",").append("w").append("_").append("0") // 输出图宽度。w为0，表示维持图片原比例
                            .append(",").append("h").append("_").append("0") // 输出图高度。h为0，表示维持图片原比例
                            .append(",").append("m").append("_").append("fast");
                    String newPath = TempFileUtil.createTempPath(".png");
                    boolean success = MediaDownloader.getInstance().download(newPath, buffer.toString());

                    if (!success) {
                        return "";
                    } else {
                        return newPath;
                    }
                }
                return finalPath;
            }

            @Override
            public void onSuccess(String s) {
                // An empty result leaves the attrs unchanged. Otherwise the path is stored and
                // shown through the frame_path case of setupAttribute.
                if (!TextUtils.isEmpty(s)) {
                    attrs.set("frame_path", s);
                    setupAttribute("frame_path", attrs);
                }
            }
        });
    }

    @Override
    protected void onPreDraw(Canvas canvas) {
        super.onPreDraw(canvas);
    }

    /**
     * 设置动画
     *
     * @param alpha
     */
    @Override
    public void onOpacityChanged(int alpha) {
        // Maps the 0–255 alpha to the view's 0–1 range; for example, 128 becomes about 0.502.
        imageView.setAlpha(alpha / 255f);
        invalidate();
    }

    @Override
    protected void setupAttribute(String attrName, DataAttrs dataAttrs) {
        switch (attrName) {
            case "frame_path": {
                String framePath = dataAttrs.getStr("frame_path");
                if (!TextUtils.isEmpty(framePath)) {
                    // Decodes the local file on the calling thread and replaces whatever is
                    // currently shown.
                    setImageBitmap(ImageUtils.getBitmap(framePath));
                }
                break;
            }
            case "video_url": {
                String src = dataAttrs.getStr("video_url");
                String framePath = dataAttrs.getStr("frame_path");
                // Requests a snapshot only when no frame exists yet, so setting video_url again
                // with a frame already present does not download again.
                if (TextUtils.isEmpty(framePath) && !TextUtils.isEmpty(src)) {
                    generateFrameSnapshot(dataAttrs, src);
                }
                break;
            }
            case "left": {
                // Ignores the stored left value and always passes 0.
                setLayoutLeft(0);
                break;
            }
            case "video_rotation": {
                int rotation = dataAttrs.getInt("video_rotation");
                // The rotation is in degrees and applies only to the inner image, not to this
                // element's bounds.
                imageView.setRotation(rotation);
                break;
            }
        }
    }

    @Override
    protected void onOutScreenChanged(boolean out) {
        removeCallbacks(checkRunnable);
        // Coming on screen with no request made yet starts the load; a failed load waits for a
        // click instead.
        if (!out && loadState == NONE) {
            if (!TextUtils.isEmpty(videoFrame)) {
                loadImage(videoFrame);
            }
        }
    }

    /**
     * 在确定view 已经比较大时，更新原始图片
     *
     * @param url
     * @param targetWidth
     */
    private void loadResizedImage(String url, int targetWidth) {
        // If the activity is gone or not alive, the method returns without loading, and loadState
        // stays LOADING.
        Activity activity = ActivityUtils.getActivityByContext(getContext());
        if (activity == null) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        cropRect = getCropRect();
        String imgUrl;
        DataAttrs dataAttrs = getData().getAttrs();
        // Read again here because the size callback in loadImage may have just stored these
        // values.
        float orgWidthF = dataAttrs.getFloat("orgWidth", -1f);
        float orgHeightF = dataAttrs.getFloat("orgHeight", -1f);
        // When the crop covers the whole original image, the URL only asks for a resize. Otherwise
        // it crops in original pixel coordinates and then resizes, for example
        // crop,x_10,y_20,w_300,h_200/resize,w_600. With a border radius only a resize is asked for,
        // and cropBitmap crops locally.
        if (cropRect.left == 0 && cropRect.top == 0
                && cropRect.width() == orgWidthF && cropRect.height() == orgHeightF) {
            // no crop
            imgUrl = url + String.format(Locale.ENGLISH, "?x-oss-process=image/resize,w_%d", targetWidth);
            // The webp suffix is added after the processing steps in both branches.
            if (DimenConstants.isWebpEnabled()) {
                imgUrl += "/format,webp";
            }
        } else {
            if (borderRadiusPercent > 0) {
                imgUrl = url + String.format(Locale.ENGLISH, "?x-oss-process=image/resize,w_%d", targetWidth);
            } else {
                imgUrl = url + String.format(Locale.ENGLISH, "?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d" +
                                "/resize,w_%d",
                        cropRect.left, cropRect.top, cropRect.width(), cropRect.height(),
                        targetWidth);
            }
            if (DimenConstants.isWebpEnabled()) {
                imgUrl += "/format,webp";
            }
        }

        // The blocking path throws when it is not off the main thread, because get() waits for the
        // download.
        if (drawBitmap) {
            if (!isOffMainThread()) {
                throw new IllegalStateException("can`t draw bitmap in main thread!!!");
            }
            Bitmap bitmap;
            try {
                // A replace bitmap takes priority over the fetched image, and the URL built above
                // goes unused in that case.
                if (replaceBitmap != null) {
                    setImageBitmap(replaceBitmap);
                } else {
                    // get() blocks until the load finishes. An interrupt or load failure is caught
                    // below and sets ERROR.
                    bitmap = ImageLoader.with(getContext())
                            .load(imgUrl)
                            .submit()
                            .get();
                    loadState = SUCCESS;
                    if (borderRadiusPercent > 0) {
                        setImageBitmap(cropBitmap(bitmap, cropRect, orgWidthF, borderRadiusPercent));
                    } else {
                        setImageBitmap(bitmap);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                loadState = ERROR;
            } catch (ExecutionException e) {
                e.printStackTrace();
                loadState = ERROR;
            }
        } else {
            // Copied into finals so the anonymous target can read them after this method returns.
            final float finalOrgWidth = orgWidthF;
            final String finalUrl = imgUrl;
            ImageLoader.with(getContext())
                    .asBitmap()
                    .load(imgUrl)
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(
                                @NonNull Bitmap resource,
                                @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            // A null resource is only reported to the tracker, and loadState stays
                            // LOADING.
                            if (resource == null) {
                                //资源下载失败日志收集
                                EventTracker.getInstance()
                                        .track("dev_editor_resource_fail", 0L, "图片下载：" + finalUrl, "");
                            } else {
                                loadState = SUCCESS;
                                // With a border radius the server only resized the image, so the
                                // crop and the rounded corners are applied here.
                                if (borderRadiusPercent > 0) {
                                    setImageBitmap(cropBitmap(resource, cropRect, finalOrgWidth, borderRadiusPercent));
                                } else {
                                    setImageBitmap(resource);
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            loadState = ERROR;
                            //资源下载失败日志收集
                            EventTracker.getInstance()
                                    .track("dev_editor_resource_fail", 0L, "图片下载：" + finalUrl, "");
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    private Bitmap cropBitmap(Bitmap src, Rect cropRect, float originWidth, float borderRadiusPercent) {
        Bitmap output = null;
        if (cropRect != null) {
            Bitmap workBmp = null;
            try {
                // Scale from original pixels to downloaded pixels. For example, an original width
                // of 2000 and a download width of 600 give 0.3, so a crop left of 100 becomes 30.
                float orgWidthF = src.getWidth() / originWidth;
                workBmp = Bitmap.createBitmap(src, (int) (cropRect.left * orgWidthF),
                        (int) (cropRect.top * orgWidthF),
                        (int) (cropRect.width() * orgWidthF),
                        (int) (cropRect.height() * orgWidthF));
            } catch (Throwable e) {
            }
            // If the scaled crop throws, for example because it falls outside the bitmap, the
            // whole downloaded bitmap is used instead.
            if (workBmp == null) {
                workBmp = src;
            }

            // Pixels outside the rounded rect stay transparent in the output bitmap.
            output = Bitmap.createBitmap(workBmp.getWidth(), workBmp.getHeight(), Bitmap.Config.ARGB_4444);
            final Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, workBmp.getWidth(), workBmp.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(workBmp, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP));

            //计算圆角效果bitmap宽高的最小边
            int min = Math.min(workBmp.getWidth(), workBmp.getHeight());

            // The radius is the percent times the shorter side; for example, 0.1 × 300 gives 30
            // px.
            int radius = (int) ((min * borderRadiusPercent));
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        // With a null crop rect, nothing is drawn and the source bitmap is returned unchanged.
        return output != null ? output : src;
    }
}
