/*
 * Draws a scaled preview of an element that has no specialised child view into an ImageView inset
 * 3dp from each edge. setData sizes an off-screen bitmap from the view's layout params, then takes
 * a render for the element from the current page's PageRender via the EditorController.
 * drawPreview paints that render into the bitmap, fitted and centred. Drawing stops quietly when
 * the buffer, page, project render or page render is missing.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.render.BaseProjectRender;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.PageRender;
import com.garlanex.app.util.display.DensityUtil;

public class OtherChildElementView extends AbsChildElementView{
    private ImageView imageView;
    private ElementRender render;
    /**
     * Off-screen bitmap holding the preview. It is reused across setData calls while its size
     * still matches the content area.
     */
    private Bitmap buffer;

    public OtherChildElementView(@NonNull Context context) {
        super(context);
    }

    public OtherChildElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OtherChildElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initChildViews() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = lp.bottomMargin = lp.rightMargin = lp.topMargin = DensityUtil.dp(3f);

        addView(imageView, lp);
    }

    @Override
    public void setData(ElementData data) {
        super.setData(data);
        // Size comes from the layout params, not from measurement. The params must hold explicit
        // pixel sizes before setData; MATCH_PARENT or WRAP_CONTENT give negative values, and then
        // no buffer is created.
        int width = this.getLayoutParams().width - getPaddingLeft() - getPaddingRight();
        int height = this.getLayoutParams().height - getPaddingTop() - getPaddingBottom();


        // The image is cleared first, so a stale preview doesn't stay visible if any of the early
        // returns below is taken.
        imageView.setImageBitmap(null);
        if(buffer == null || buffer.isRecycled() || (buffer.getWidth() !=  width || buffer.getHeight() != height)) {
            //width 和height 有一个等于0就不进行创建buffer线程代码
            if (height > 0 && width > 0) {
                buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }
        if(buffer == null)
            return;

        EditorController controller = EditorHelper.getController(getContext());
        PageData page = controller.getCurrentPage();
        if(page == null)
            return;

        BaseProjectRender projectRender = controller.getProjectRender();
        if(projectRender == null)
            return;

        PageRender pageRender = projectRender.createPageRender(page);
        if(pageRender == null)
            return;

        render = pageRender.getElementRender(data);
        drawPreview(render);
    }

    private void drawPreview(ElementRender render1) {
        if (render1 == null || buffer == null) {
            return;
        }

        render1.setDrawBorder(false);

        Canvas canvas = new Canvas(buffer);
        buffer.eraseColor(Color.TRANSPARENT);
        // Fits the whole render inside the buffer and centres it. With a 100x50 buffer and a
        // 200x200 render, scale = min(0.5, 0.25) = 0.25, giving a 50x50 drawing shifted by (25,
        // 0).
        float scale = Math.min(1f * buffer.getWidth() / render1.getWidth(), 1f * buffer.getHeight() / render1.getHeight());
        canvas.translate((buffer.getWidth() - scale * render1.getWidth()) / 2, (buffer.getHeight() - scale * render1.getHeight()) / 2);
        canvas.scale(scale, scale);
        render1.draw(canvas);

        // The same bitmap object is set again after being cleared in setData, so the ImageView
        // shows the freshly drawn pixels.
        imageView.setImageBitmap(buffer);
    }
}
