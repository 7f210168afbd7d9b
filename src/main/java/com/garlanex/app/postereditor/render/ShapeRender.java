/*
 * An element render that shows a vector shape as a bitmap inside an EditorImageView. Setting the
 * shape or colorScheme attribute asks SvgLoader for the markup, and a successful load stores it
 * through setSvgDom. rebuildSvg parses and rasterises the markup on an AsyncTask and hands the
 * bitmap to the image view on completion. Resizes while the element is active are deferred through
 * pendingRebuild until deactivate. Detaching cancels the task and disposes the load subscription.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.ui.view.EditorImageView;
import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.svg.SvgCallbacks;
import com.garlanex.app.util.svg.SvgLoader;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.disposables.Disposable;

public class ShapeRender extends ElementRender<ElementData> {

    private static final String TAG = "ShapeRender";
    private EditorImageView imageView;

    /**
     * Latest SVG markup received from the loader; rebuilds are skipped while it is empty.
     */
    private String svgDom;
    private SVG svgDocument;
    /**
     * The single rasterising task in flight; starting a new one cancels it.
     */
    private AsyncTask<String, Void, Bitmap> svgTask;
    private Paint paint2;
    /**
     * Set when a resize happens while the element is active, so deactivate rebuilds at the new
     * size.
     */
    private boolean pendingRebuild;
    private Disposable svgSubscription;
    private int screenDensity;

    public ShapeRender(Context context) {
        super(context);
        paint2 = new Paint();
        screenDensity = getContext().getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public void deactivate() {
        super.deactivate();
        // Applies a resize that was deferred while the element was being edited.
        if (pendingRebuild) {
            rebuildSvg(getWidth(), getHeight());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers markup that arrived before attach, since setSvgDom rebuilds only when attached.
        if (imageView.getBitmap() == null) {
            rebuildSvg(getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (svgTask != null) {
            // Cancelling the task and disposing the load stops a detached view from being updated.
            svgTask.cancel(true);
            svgTask = null;
        }
        DisposableUtils.dispose(svgSubscription);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The image view always fills this element.
        imageView.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        imageView.requestLayout();
        requestLayout();
        imageView.layout(0, 0, width, height);
        // While active, rasterising on every size change is put off; the flag makes deactivate do
        // it later.
        if (isActive()) {
            pendingRebuild = true;
        } else {
            rebuildSvg(width, height);
        }
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        // Keeps the image view's bottom edge in step with the element height.
        imageView.setBottom(height);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setBitmap(bitmap);
        requestLayout();
        // The invalidate is posted only when isOffMainThread reports false.
        if (!isOffMainThread())
            postInvalidate();
    }

    public void setSvgDom(String dom) {
        svgDom = dom;
        // Rebuilds only when attached to a window; otherwise onAttachedToWindow rebuilds once a
        // window exists.
        if (getParent() != null && getWindowToken() != null) {
            rebuildSvg(getWidth(), getHeight());
        }
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        imageView.setRight(width);
    }

    @Override
    protected void setupAttribute(String name, DataAttrs attrs) {
        if (TextUtils.equals("svgDom", name)) {

        } else if (TextUtils.equals("colorScheme", name) || TextUtils.equals("shape", name)) {
            // The shape name is read for either attribute, so a colour scheme change reloads the
            // same shape with the new attrs. An empty shape returns before super.setupAttribute is
            // called.
            String shapeName = attrs.getStr("shape");
            if (!TextUtils.isEmpty(shapeName)) {
                // Strips the path prefix so the loader gets the bare name:
                // "svg/Default/SVG/star.svg" becomes "star.svg".
                shapeName = shapeName.replace("svg/Default/SVG/","");
            } else {
                return;
            }
            Logger.debug(TAG, "setupAttribute," +
                    " name : " + name + " = " + shapeName
                    + " colorscheme " + attrs.getStr("colorScheme"));
            // Only the latest subscription is kept, and it is the one disposed on detach.
            svgSubscription = SvgLoader.getInstance().load(shapeName, attrs, new SvgCallbacks.SvgLoadListener() {
                @Override
                public void onSuccess(String str) {
                    // Load errors are ignored, so the previous bitmap stays.
                    setSvgDom(str);
                }

                @Override
                public void onError(String str) {

                }
            });
        }
        super.setupAttribute(name, attrs);
    }

    @Override
    protected View createInnerView(Context context) {
        imageView = new EditorImageView(context);
        return imageView;
    }

    private void rebuildSvg(int width, int height) {
        if (TextUtils.isEmpty(svgDom)) {
            return;
        }
        // The flag is cleared before the size check, so a rebuild at zero size also drops the
        // pending rebuild.
        pendingRebuild = false;
        if (width <= 0 || height <= 0) {
            return;
        }

        // A cancelled AsyncTask does not run onPostExecute, so an older result cannot overwrite a
        // newer one.
        if (svgTask != null) {
            svgTask.cancel(true);
        }

        svgTask = new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... strings) {
                try {
                    if (isCancelled()) {
                        return null;
                    }
                    svgDocument = SVG.getFromString(strings[0]);
                    // Markup without a viewBox yields null, which onPostExecute passes on.
                    if (svgDocument.getDocumentViewBox() == null) {
                        return null;
                    }
                    svgDocument.setRenderDPI(screenDensity);
                    // Scales the shape to fit the viewport, aligned to the top-left corner.
                    svgDocument.setDocumentPreserveAspectRatio(PreserveAspectRatio.START);

                    Bitmap bitmap;
                    Logger.info(TAG, "rebuildSvg, width : " + width + ", height : " + height);

                    // Above 512*512 pixels the longer side is capped at 512. An 800x600 shape has
                    // factor 1.333, giving a 512x384 bitmap; a 600x800 shape gives 384x512.
                    if (width * height > 262144) {
                        // large shapes are rendered with their longer side capped at 512
                        float widthFactor = width * 1.0f / height;
                        int bitmapWidth;
                        int bitmapHeight = 512;
                        if (width > height) {
                            bitmapHeight = (int) (512 / widthFactor);
                            bitmapWidth = 512;
                        } else {
                            bitmapWidth = (int) (512 * widthFactor);
                        }
                        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        svgDocument.renderToCanvas(canvas);
                        Logger.info(TAG, "rebuildSvg: width * height > 512 * 512 ");
                    } else {
                        // Smaller shapes are rendered at their exact pixel size.
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        svgDocument.renderToCanvas(canvas);
                    }
                    // a task cancelled meanwhile must not deliver its bitmap
                    return isCancelled() ? null : bitmap;
                } catch (Throwable t) {
                    // Any failure is reported to the event tracker and the crash reporter, and the
                    // task returns null.
                    EventTracker.getInstance()
                            .report("dev_editor_resource_fail", 0L, "svg加载失败：" + t.toString(), "");
                    t.printStackTrace();
                    CrashReport.postCatchedException(t);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread, so it can touch the image view directly.
                setImageBitmap(bitmap);
            }
        };
        svgTask.execute(svgDom);
    }

    @Override
    protected void onOpacityChanged(int opacity) {
        paint2.setAlpha(opacity);
        // Opacity runs 0 to 255 and view alpha 0 to 1, so 128 gives about 0.5.
        imageView.setAlpha(opacity / 255f);
        invalidate();
    }
}
