/*
 * Shows the editor's bottom action bar for a selected material element. It has four icon-and-label
 * pairs, and each pair reports an action index to a listener. Which pairs are visible depends on
 * the project's format type, read once during construction. Construction then reads the current
 * element's shape attribute, loads its SVG text through SvgLoader, and renders it off the main
 * thread into a small bitmap for the replace icon. Detaching from the window cancels both the load
 * subscription and the render task.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.svg.SvgCallbacks;
import com.garlanex.app.util.svg.SvgLoader;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.disposables.Disposable;

public class MaterialPagerBottomView extends ConstraintLayout {

    /**
     * Receives the action index from onViewClicked, which calls it without a check, so it has to
     * be set through setListener before the first click arrives.
     */
    ImagePagerSmallBottomView.ActionListener listener;
    @BindView(R.id.replace_image)
    ImageView replaceImage;
    @BindView(R.id.replace_text)
    TextView replaceText;
    @BindView(R.id.color_image)
    ImageView colorImage;
    @BindView(R.id.corp_text)
    TextView corpText;
    @BindView(R.id.animation_image)
    ImageView animationImage;
    @BindView(R.id.animation_text)
    TextView animationText;
    @BindView(R.id.link_image)
    ImageView linkImage;
    @BindView(R.id.link_text)
    TextView linkText;

    /**
     * Subscription returned by SvgLoader.load, kept so onDetachedFromWindow can dispose it and no
     * late callback reaches setSvgDom.
     */
    private Disposable loadDisposable;

    /**
     * The render task in flight. setSvgDom cancels the previous one before starting another, so
     * only the latest SVG can reach replaceImage.
     */
    private AsyncTask<String, Void, Bitmap> svgTask;

    public MaterialPagerBottomView(@NonNull Context context) {
        this(context, null);
    }

    public MaterialPagerBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialPagerBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    /**
     * Runs only from the constructor, so the format type is read once; nothing here updates these
     * visibilities later.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_material_pager_bottom, this);
        // ButterKnife.bind looks up MaterialPagerBottomView_ViewBinding, which fills the @BindView
        // fields and wires the clicks. It must follow inflate because the views are found by id in
        // the inflated layout.
        ButterKnife.bind(this);
        String formatType = EditorHelper.getController(getContext()).getProjectData().getType();
        // A null type fails every equals check, so both optional pairs are hidden. The animation
        // pair shows for maka, video and new_video; the link pair shows only for maka.
        boolean isMaka = "maka".equals(formatType);
        if (isMaka || "video".equals(formatType) || "new_video".equals(formatType)) {
            animationImage.setVisibility(VISIBLE);
            animationText.setVisibility(VISIBLE);
        } else {
            animationImage.setVisibility(GONE);
            animationText.setVisibility(GONE);
        }
        if (isMaka) {
            linkImage.setVisibility(VISIBLE);
            linkText.setVisibility(VISIBLE);
        } else {
            linkImage.setVisibility(GONE);
            linkText.setVisibility(GONE);
        }
        loadSvg();
    }

    private void loadSvg() {
        String shape = "";
        try {
            // Any exception along this chain, such as a missing current element, leaves shape
            // empty, and the method returns without loading.
            shape = EditorHelper.getController(getContext()).getCurrentElement().getAttrs().getStr("shape");
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(shape)) {
            return;
        }

        // Removes this path prefix so only the remainder is passed as the file name; a shape
        // without the prefix is passed unchanged.
        String fileName = shape.replace("svg/Default/SVG/", "");
        loadDisposable = SvgLoader.getInstance()
                .load(fileName, EditorHelper.getController(getContext()).getCurrentElement().getAttrs(), new SvgCallbacks.SvgLoadListener() {
                    @Override
                    public void onSuccess(String dom) {
                        setSvgDom(dom);
                    }

                    // Load errors are dropped, so replaceImage keeps whatever image it already
                    // had.
                    @Override
                    public void onError(String err) {

                    }
                });

    }

    private void setSvgDom(String svgDom) {
        if (TextUtils.isEmpty(svgDom)) {
            return;
        }
        // 24 dp in pixels, used below as both the width and height of the bitmap.
        int mInSampleSize = DensityUtil.dpToPx(24.0F);

        // cancel(true) may interrupt the worker. AsyncTask then calls onCancelled instead of
        // onPostExecute, so a cancelled task never touches replaceImage.
        if (svgTask != null) {
            svgTask.cancel(true);
        }

        svgTask = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                Bitmap mBitmap;
                try {
                    // Cancellation is checked before parsing, after each render and once more
                    // before returning, so a task cancelled partway skips the remaining work.
                    if (isCancelled()) {
                        return null;
                    }
                    SVG svg = SVG.getFromString(strings[0]);

                    // A document without a viewBox yields null, and onPostExecute then sets a null
                    // bitmap on replaceImage.
                    if (svg.getDocumentViewBox() == null) {
                        return null;
                    }

                    // Sets the DPI used to convert physical units such as mm or pt in the SVG to
                    // the device's density.
                    int density = getContext().getResources().getDisplayMetrics().densityDpi;
                    svg.setRenderDPI(density);

                    // START keeps the aspect ratio and anchors the scaled drawing to the bitmap's
                    // top-left corner.
                    svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.START);

                    int mBitmapWidth;
                    int mBitmapHeight;

                    // 262144 is 512 × 512. Above that pixel count the bitmap is drawn at 512 px a
                    // side; below it the square is mInSampleSize a side. For example, if dpToPx
                    // returns 72, then 72 × 72 = 5184, and a 72 × 72 bitmap is drawn.
                    if (mInSampleSize * mInSampleSize > 262144) {
                        float scale = (float) mInSampleSize / mInSampleSize;
                        if (mInSampleSize > mInSampleSize) {
                            mBitmapWidth = 512;
                            mBitmapHeight = (int) (512 / scale);
                        } else {
                            mBitmapWidth = (int) (512 * scale);
                            mBitmapHeight = 512;
                        }

                        mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);
                        svg.renderToCanvas(canvas);
                        if (isCancelled()) {
                            return null;
                        }
                    } else {
                        mBitmapWidth = mInSampleSize;
                        mBitmapHeight = mInSampleSize;
                        mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);
                        svg.renderToCanvas(canvas);
                        if (isCancelled()) {
                            return null;
                        }
                    }
                } catch (Throwable e) {
                    // Throwable is caught so parse failures and out-of-memory errors from
                    // createBitmap are logged to the event tracker and the crash reporter instead
                    // of ending the worker. The task then returns null.
                    EventTracker.getInstance().logEvent("dev_editor_resource_fail", 0L, "svg加载失败：" + e.toString(), "");
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                    return null;
                }
                if (isCancelled()) {
                    return null;
                }

                return mBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread, and only for a task that was not cancelled; a null
                // result clears the image.
                replaceImage.setImageBitmap(bitmap);
            }
        };
        // The SVG text is the single parameter, read as strings[0] in doInBackground.
        svgTask.execute(svgDom);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling keeps a finished render from reaching a detached view, and clearing the field
        // drops the reference to the task.
        if (svgTask != null) {
            svgTask.cancel(true);
            svgTask = null;
        }
        DisposableUtils.dispose(loadDisposable);
    }

    @OnClick({R.id.replace_image, R.id.replace_text, R.id.color_image, R.id.corp_text, R.id.animation_image, R.id.animation_text, R.id.link_image, R.id.link_text})
    public void onViewClicked(View view) {
        // Each icon and its label report the same index: 0 for the replace pair, 1 for color_image
        // and corp_text, 2 for the animation pair and 3 for the link pair.
        switch (view.getId()) {
            case R.id.replace_image:
            case R.id.replace_text:
                listener.onActionSelected(0);
                break;
            case R.id.color_image:
            case R.id.corp_text:
                listener.onActionSelected(1);
                break;
            case R.id.animation_image:
            case R.id.animation_text:
                listener.onActionSelected(2);
                break;
            case R.id.link_image:
            case R.id.link_text:
                listener.onActionSelected(3);
                break;
        }
    }

    public void setListener(ImagePagerSmallBottomView.ActionListener listener) {
        this.listener = listener;
    }
}
