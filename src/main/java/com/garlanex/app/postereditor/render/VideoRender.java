/*
 * Shows a poster's video element as a still frame inside an inner image view. Loads are started by
 * attribute setup, setVideoFrame, attaching to a window, coming back on screen and a tap on a
 * placeholder, and each goes through loadImage. loadImage makes sure the original image size is
 * stored in the attributes, looking it up through ProjectFiles.getImageSize if needed, then hands
 * off to loadResizedImage. loadResizedImage builds a resize or crop request URL and loads it
 * either by blocking off the main thread when drawBitmap is set or asynchronously through an
 * image-loader target, with optional rounded corners. loadState records how far loading has got,
 * and a dashed outline drawn along clipPath can be flashed by startAlphaAnimation.
 */
package com.garlanex.app.postereditor.render;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.R;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.render.view.ImageViewPlay;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.video.utils.MediaDownloader;
import com.garlanex.app.video.utils.TempFileUtil;
import com.garlanex.app.video.utils.VideoUtils;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class VideoRender extends ElementRender<ElementData> {

    /**
     * Values held in loadState. MODE_DEFAULT means nothing is loading, which lets attach and
     * on-screen events retry videoFrame. MODE_FRAME is set once a real path is being loaded.
     * MODE_LOADED is set by every setImageBitmap. MODE_PLACEHOLDER means the black default bitmap
     * is shown, and performClick then retries with picid.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_FRAME = 1;
    private static final int MODE_LOADED = 2;
    private static final int MODE_PLACEHOLDER = 3;

    /**
     * Posted from onSizeChanged after removing any pending copy, so several size changes before
     * the next loop pass cause only one frame reload.
     */
    private final Runnable loadFrameRunnable = new Runnable() {
        @Override
        public void run() {
            loadFrame();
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
     * Assigned only in createInnerView, yet the constructor already uses it right after
     * super(context).
     */
    private AppCompatImageView imageView;

    /**
     * Dashed stroke drawn along clipPath in onPreDraw; startAlphaAnimation drives its alpha.
     */
    private Paint outlinePaint;

    /**
     * Last path given to setVideoFrame; reloaded on attach or on returning on screen while
     * loadState is still MODE_DEFAULT.
     */
    private String videoFrame;
    private AsyncTask loadTask;
    private int loadState = MODE_DEFAULT;
    private ValueAnimator alphaAnimator;
    private Paint alphaPaint;

    /**
     * Crop in original-image pixels, refreshed on each loadResizedImage and read again later by
     * roundCrop inside the asynchronous callback.
     */
    private Rect cropRect;

    /**
     * When set, the blocking drawBitmap path shows this bitmap instead of downloading one.
     */
    private Bitmap replaceBitmap;

    private io.reactivex.disposables.Disposable disposable;

    public VideoRender(@NonNull Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_NONE, null);
        alphaPaint = new Paint();
        // FIT_CENTER keeps the frame's aspect ratio inside the element, leaving empty bands when
        // the two differ.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        initPaint();
        setClipChildren(true);
        setClipToPadding(true);
    }


    /**
     * Rounds the editor's float crop into a fresh Rect, so callers may keep it without it changing
     * underneath them.
     */
    private Rect getCropRect() {
        Rect cloneRect = new Rect();
        EditorHelper.getCropRect(getData()).round(cloneRect);
        return cloneRect;
    }

    /**
     * Placeholder sized to the stored original size, with each missing or zero side falling back
     * to 800 on its own. For example, orgWidth 0 and orgHeight 600 gives an 800x600 black bitmap.
     */
    private Bitmap getVideoDefaultBitmap() {
        DataAttrs attrs = getData().getAttrs();
        int orgWidth = attrs.getInt("orgWidth");
        int orgHeight = attrs.getInt("orgHeight");
        Bitmap bitmap = Bitmap.createBitmap(orgWidth == 0 ? 800 : orgWidth, orgHeight == 0 ? 800 : orgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * The stroke is one dip rounded to whole pixels, so density 2.75 gives (int)(2.75 + 0.5) = 3.
     * Dash and gap both use R.dimen.outline_dash. The colour starts fully transparent, so the
     * outline only shows while startAlphaAnimation raises the alpha.
     */
    private void initPaint() {
        int color = 0x00C42929;
        int lineWidth = 1;
        float density = getResources().getDisplayMetrics().density;
        lineWidth = (int) (lineWidth * density + 0.5);
        float dashWidth = getResources().getDimension(R.dimen.outline_dash);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashWidth, dashWidth}, 1);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(color);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(lineWidth);
        outlinePaint.setPathEffect(dashPathEffect);
    }

    /**
     * Reloads from frame_path. When that is empty, loadImage falls back to the black placeholder.
     */
    private void loadFrame() {
        ElementData data = getData();
        if (data != null)
            loadImage(data.getAttrs().getStr("frame_path"));
    }

    /**
     * The cast holds for drawables set through setImageBitmap, which wraps the bitmap in a
     * BitmapDrawable; returns null before any image is set.
     */
    public Bitmap getImageBitmap() {
        if (imageView == null)
            return null;
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        if (bitmapDrawable == null)
            return null;
        return bitmapDrawable.getBitmap();
    }

    @Override
    public float getZIndex() {
        // Places the video 1000 below the z-index the base class computes for it.
        return super.getZIndex() - 1000;
    }

    @Override
    protected void onShapeChanged() {
        super.onShapeChanged();
        // Only the interactive mode reloads on shape changes; drawBitmap rendering loads through
        // its own calls.
        if (!drawBitmap)
            loadFrame();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Retries only when no load has started, so a frame already in flight or shown is not
        // requested twice.
        if (!TextUtils.isEmpty(videoFrame) && loadState == MODE_DEFAULT) {
            loadImage(videoFrame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels without interrupting and drops the reference; updatePath then disposes any held
        // subscription.
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
        updatePath();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The inner view always spans this view from (0,0) to its full size.
        imageView.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        imageView.requestLayout();
        requestLayout();
        // Lays out the inner view at once with the new size, so it matches even before the
        // requested layout pass runs.
        imageView.layout(0, 0, w, h);
        if (!drawBitmap) {
            removeCallbacks(loadFrameRunnable);
            post(loadFrameRunnable);
        }
    }

    /**
     * Disposes the held subscription, if any, and clears the field, so repeated calls do nothing.
     */
    public void updatePath() {
        if (disposable != null) {
            DisposableUtils.dispose(disposable);
            disposable = null;
        }
    }

    @Override
    public boolean performClick() {
        // Tapping while the placeholder is shown retries the load with the picid attribute instead
        // of the frame path.
        if (loadState == MODE_PLACEHOLDER) {
            loadImage(getData().getAttrs().getStr("picid"));
        }
        return super.performClick();
    }

    /**
     * Does nothing while a flash is running. The keyframes 0, 255, 255, 0, 255, 255, 0 over 1000
     * ms make the outline appear twice and end transparent again. Each step repaints only
     * drawRect.
     */
    public void startAlphaAnimation() {
        if (alphaAnimator != null) {
            if (alphaAnimator.isRunning())
                return;
        }
        alphaAnimator = ValueAnimator.ofInt(0, 0xff, 0xff, 0x00, 0xff, 0xff, 0x00).setDuration(1000);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outlinePaint.setAlpha((int) animation.getAnimatedValue());
                VideoRender.this.invalidate((int) drawRect.left,
                        (int) drawRect.top,
                        (int) drawRect.right,
                        (int) drawRect.bottom);
            }
        });
        alphaAnimator.start();
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        // Moves the inner view's bottom edge straight away, so its bounds follow the new height
        // without waiting for layout.
        imageView.setBottom(height);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Every bitmap set here marks MODE_LOADED, including the placeholder, which is why
        // loadImage overwrites the state afterwards. Invalidation is posted only when not off the
        // main thread.
        loadState = MODE_LOADED;
        imageView.setImageBitmap(bitmap);
        requestLayout();
        if (!isOffMainThread())
            postInvalidate();
    }

    public void setReplaceBitmap(Bitmap replaceBitmap) {
        // A null bitmap is ignored, so any earlier replacement stays in place.
        if (replaceBitmap == null)
            return;
        this.replaceBitmap = replaceBitmap;
        setImageBitmap(this.replaceBitmap);
    }

    public void setVideoFrame(String videoFrame) {
        this.videoFrame = videoFrame;
        // Loads at once when rendering to a bitmap or when attached. Otherwise onAttachedToWindow
        // picks the path up later.
        if (drawBitmap || getWindowToken() != null) {
            loadImage(videoFrame);
        }
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        imageView.setRight(width);
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    protected void setupAttribute(String key, DataAttrs data) {
        switch (key) {
            case "frame_path":
                String src = data.getStr(key);
                if (!TextUtils.isEmpty(src)) {
                    // Decodes the frame file synchronously on the calling thread and shows it.
                    Bitmap bitmap = ImageUtils.getBitmap(src);
                    setImageBitmap(bitmap);
                }
                break;
            case "video_url":
                String url = data.getStr(key);
                // Extracts a frame from the video only when no frame_path is stored yet.
                if (TextUtils.isEmpty(data.getStr("frame_path")) && !TextUtils.isEmpty(url)) {
                    loadFrameFromVideo(data, url);
                }
                break;
            case "video_rotation":
                int rotation = data.getInt(key);
                // View rotation is in degrees, applied to the inner image only.
                imageView.setRotation(rotation);
                break;
            default:
                super.setupAttribute(key, data);
                break;
        }
    }

    private void loadImage(final String path) {

        if (getData() == null) {
            Logger.log(TAG, "loadImage:image manage is null");
            return;
        }

        // An empty path keeps the current image when frame_path is set. Otherwise it shows the
        // black placeholder and sets MODE_PLACEHOLDER after setImageBitmap, because that call sets
        // MODE_LOADED.
        if (TextUtils.isEmpty(path)) {
            Logger.log(TAG, "loadImage:src is null");
            if (!TextUtils.isEmpty(getData().getAttrs().getStr("frame_path")))
                return;
            setImageBitmap(getVideoDefaultBitmap());
            loadState = MODE_PLACEHOLDER;
            return;
        }

        loadState = MODE_FRAME;

        if (loadTask != null) {
            // The earlier task is cancelled without interrupting it.
            loadTask.cancel(false);
        }

        notifyLoadStarted(path);

        final DataAttrs data = getData().getAttrs();

        // Requests 1.5 times the element width, capped at the screen width. With a 1080 px screen,
        // w 400 asks for 600 and w 800 asks for 1080.
        final int maxWidth = Math.min((int) (data.getDimen("w") * 1.5f), screenWidth);

        float orgWidth = data.getFloat("orgWidth", -1);
        float orgHeight = data.getFloat("orgHeight", -1f);
        // Both stored sizes present means no lookup is needed, since loadResizedImage compares the
        // crop against them.
        if (orgHeight != -1f && orgWidth != -1) {
            loadResizedImage(path, maxWidth);
        } else {
            // the original size is unknown, read it from the resource first
            ProjectFiles.getImageSize(path, new ResourceCallback<Rect>() {
                @Override
                public void onComplete(Rect rect) {
                    // The size is stored so later loads skip this lookup. An error returns
                    // loadState to MODE_DEFAULT.
                    getData().getAttrs().set("orgWidth", rect.width());
                    getData().getAttrs().set("orgHeight", rect.height());
                    loadResizedImage(path, maxWidth);
                }

                @Override
                public void onError(String msg, int errorCode) {
                    loadState = MODE_DEFAULT;
                }
            });

        }
    }

    @Override
    protected View createInnerView(Context context) {
        // The inner view is an ImageViewPlay, also read back by getImageBitmap.
        imageView = new ImageViewPlay(context);
        return imageView;
    }

    /**
     * On an IO thread it prefers a locally extracted frame. Otherwise it downloads a
     * server-rendered PNG of the frame at time 0 into a temp file, and returns an empty string if
     * that download fails. A non-empty result is stored as frame_path and then applied through
     * setupAttribute, which decodes and shows it.
     */
    private void loadFrameFromVideo(final DataAttrs attrs, final String videoPath) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                String path = VideoUtils.getLocalFramePath(videoPath);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
                // fall back to a snapshot of the first frame rendered by the server
                String imgUrl = videoPath + "?x-oss-process=video/snapshot"
                        + "," + "t_0" + "," + "f_png" + "," + "w_0" + ","
                        + "h_0" + "," + "m_fast";
                String localPath = TempFileUtil.createTempPath(".png");
                boolean success = MediaDownloader.getInstance().download(localPath, imgUrl);
                if (success) {
                    return localPath;
                }
                return "";
            }

            @Override
            public void onSuccess(String path) {
                if (!TextUtils.isEmpty(path)) {
                    attrs.set("frame_path", path);
                    setupAttribute("frame_path", attrs);
                }
            }
        });
    }

    @Override
    protected void onPreDraw(Canvas canvas) {
        super.onPreDraw(canvas);

        // Draws the dashed outline along the clip path before the content; it stays invisible
        // while its alpha is zero.
        if (canvas != null && clipPath != null && outlinePaint != null) {
            canvas.drawPath(clipPath, outlinePaint);
        }
    }

    @Override
    public void onOpacityChanged(int o) {
        // o ranges over 0..255. The view alpha is scaled to 0..1, so 128 gives about 0.5.
        alphaPaint.setAlpha(o);
        imageView.setAlpha(o / 255F);
        invalidate();
    }

    @Override
    protected void onOutScreenChanged(boolean isOutScreen) {
        // Returning on screen retries videoFrame only when nothing has loaded yet.
        removeCallbacks(checkRunnable);
        if (!isOutScreen && loadState == MODE_DEFAULT && !TextUtils.isEmpty(videoFrame)) {
            loadImage(videoFrame);
        }
    }

    private void loadResizedImage(final String path, int maxWidth) {
        final Activity activity = ActivityUtils.getActivityByContext(getContext());
        // Returns without loading when there is no activity or it is no longer alive, which leaves
        // loadState at MODE_FRAME.
        if (activity == null) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        cropRect = getCropRect();
        final DataAttrs data = getData().getAttrs();
        final float props = data.getFloat("orgWidth", -1f);
        final float orgHeight = data.getFloat("orgHeight", -1f);
        String url;
        // If the crop starts at the origin and matches the original size, the image is only
        // resized. Otherwise it is cropped in original-image pixels and then resized to maxWidth,
        // unless a border radius is set, where it is only resized and roundCrop does the crop.
        boolean isFullImage = cropRect.left == 0 && cropRect.top == 0 &&
                cropRect.width() == props && cropRect.height() == orgHeight;
        if (isFullImage) {
            url = path + String.format(Locale.ENGLISH, "?x-oss-process=image/resize,w_%d", maxWidth);
            if (DimenConstants.supportsWebp())
                url += "/format,webp";
        } else {
            if (borderRadiusPercent > 0) {
                url = path + String.format(Locale.ENGLISH, "?x-oss-process=image/resize,w_%d", maxWidth);
            } else {
                url = path + String.format(Locale.ENGLISH, "?x-oss-process=image/crop,x_%d,y_%d,w_%d,h_%d/resize,w_%d",
                        cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), maxWidth);
            }

            if (DimenConstants.supportsWebp())
                url += "/format,webp";
        }

        // Blocking mode must run off the main thread because submit().get() waits for the
        // download. Interrupted or failed loads are only printed and leave loadState at
        // MODE_FRAME.
        if (drawBitmap) {
            if (!isOffMainThread()) {
                throw new IllegalStateException("can`t draw bitmap in main thread!!!");
            }
            try {
                if (replaceBitmap != null) {
                    setImageBitmap(replaceBitmap);
                } else {
                    Bitmap bitmap = (Bitmap) ImageLoader.with(getContext())
                            .load(url)
                            .submit().get();
                    loadState = MODE_LOADED;
                    // With rounded corners, the URL asked only for a resize, so roundCrop applies
                    // the crop here in loaded-bitmap pixels.
                    if (borderRadiusPercent > 0f) {
                        bitmap = roundCrop(bitmap, cropRect, props, borderRadiusPercent);
                        setImageBitmap(bitmap);
                    } else {
                        setImageBitmap(bitmap);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            // The asynchronous callback reads cropRect and props when it runs, so a later
            // loadResizedImage call can change the crop applied here.
            final String finalUrl = url;
            ImageLoader.with(getContext())
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource == null) {
                                // A null result is reported with the request URL and leaves the
                                // previous image and loadState unchanged.
                                EventTracker.getInstance().track("dev_editor_resource_fail", 0L, "图片下载：" + finalUrl, "");
                                return;
                            }
                            loadState = MODE_LOADED;
                            if (borderRadiusPercent > 0f) {
                                resource = roundCrop(resource, cropRect, props, borderRadiusPercent);
                            }
                            setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Scales the crop from original pixels to the loaded bitmap. For example, an original width of
     * 2000 and a loaded width of 600 give a ratio of 0.3, so crop (100,200, 1000x800) becomes
     * (30,60, 300x240). If the crop throws, for instance when out of bounds, the whole bitmap is
     * used. The result is an ARGB_4444 copy whose corner radius is the shorter side times
     * borderPercent, so 240 times 0.1 gives 24. A null rect returns the input unchanged.
     */
    private Bitmap roundCrop(Bitmap bitmap, Rect rect, float originWidth, float borderPercent) {
        Bitmap output = null;
        if (rect != null) {
            Bitmap croppedBitmap = null;
            try {
                // the crop rect is in original image coordinates, scale it to the loaded bitmap
                float ratio = bitmap.getWidth() / originWidth;
                croppedBitmap = Bitmap.createBitmap(bitmap,
                        (int) (rect.left * ratio), (int) (rect.top * ratio),
                        (int) (rect.width() * ratio),
                        (int) (rect.height() * ratio));
            } catch (Throwable e) {
            }
            if (croppedBitmap == null) {
                croppedBitmap = bitmap;
            }
            output = Bitmap.createBitmap(croppedBitmap.getWidth(),
                    croppedBitmap.getHeight(),
                    Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            final BitmapShader shader = new BitmapShader(croppedBitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            int radius = (int) (Math.min(croppedBitmap.getWidth(), croppedBitmap.getHeight())
                    * borderPercent);
            canvas.drawRoundRect(new RectF(0, 0,
                            croppedBitmap.getWidth(), croppedBitmap.getHeight()),
                    radius, radius, paint);
        }
        return output == null ? bitmap : output;
    }
}
