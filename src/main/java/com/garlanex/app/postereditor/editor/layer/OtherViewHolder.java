/*
 * Layer-list row for element types with no dedicated holder: it shows a bitmap preview drawn from
 * the holder's element render. onBind sizes a reusable buffer from the row's layout params, and
 * drawPreview fits and centres the render in it. Attribute changes and onDraw callbacks are
 * debounced into a single redraw 40 ms after the last one. Subclasses can change the bounds
 * through getItemBounds and the painting through drawContent.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.render.ElementRender;

public class OtherViewHolder extends ElementViewHolder {
    private static final String TAG = "OtherViewHolder";
    private ImageView imageView;
    /**
     * Reused while its dimensions match getItemBounds; it is recreated only when the size changes
     * and both sides are positive.
     */
    protected Bitmap buffer;

    public OtherViewHolder(View itemView, EditorController editor) {
        super(itemView, editor);

        imageView = itemView.findViewById(R.id.image);
    }

    @Override
    public void onBind(ElementData data) {
        String message = "onDataChange:" + data;

        // 清空上次创建的图片数据
        int widthHeight[] = getItemBounds();
        int width = widthHeight[0];
        int height = widthHeight[1];

        imageView.setImageBitmap(null);
        if(buffer == null || buffer.isRecycled() || (buffer.getWidth() !=  width || buffer.getHeight() != height)) {
            //width 和height 有一个等于0就不进行创建buffer线程代码
            if (height > 0 && width > 0) {
                buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }
        if(buffer == null)
            return;

        // elementRender comes from ElementViewHolder; if it is still null, drawPreview returns and
        // the row stays blank until a later refresh.
        drawPreview(elementRender);
    }

    protected int[] getItemBounds() {
        // Layout-param width and height minus padding; this needs explicit pixel sizes, since
        // MATCH_PARENT or WRAP_CONTENT give negative bounds.
        int width = itemView.getLayoutParams().width - itemView.getPaddingLeft() - itemView.getPaddingRight();
        int height = itemView.getLayoutParams().height - itemView.getPaddingTop() - itemView.getPaddingBottom();
        return new int[] {width, height };
    }

    /**
     * Shared redraw task, so pending posts can be cancelled by identity.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            drawPreview(elementRender);
        }
    };

    @Override
    public void onAttributeChanged(DataAttrs attrs, String name, Object oldValue, Object newValue) {
        super.onAttributeChanged(attrs, name, oldValue, newValue);

        // Removing before posting collapses a burst of changes into one redraw 40 ms after the
        // last change.
        imageView.removeCallbacks(refreshTask);
        imageView.postDelayed(refreshTask, 40);
    }

    @Override
    public void onDraw() {
        super.onDraw();

        imageView.removeCallbacks(refreshTask);
        imageView.postDelayed(refreshTask, 40);
    }

    private void drawPreview(ElementRender render) {
        String message = "genPreview:" + render;
        if (render == null || buffer == null) {
            return;
        }

        render.setDrawBorder(false);

        Canvas canvas = new Canvas(buffer);
        buffer.eraseColor(Color.TRANSPARENT);
        // Fits the render inside the buffer, keeping its aspect ratio, and centres the leftover
        // space on both axes.
        float scale = Math.min(1f * buffer.getWidth() / render.getWidth(), 1f * buffer.getHeight() / render.getHeight());
        canvas.translate((buffer.getWidth() - scale * render.getWidth()) / 2, (buffer.getHeight() - scale * render.getHeight()) / 2);
        canvas.scale(scale, scale);
        drawContent(canvas, render, scale);

        imageView.setImageBitmap(buffer);
    }

    /**
     * Hook for subclasses; the canvas is already translated and scaled, and scale is passed for
     * anything that must compensate for it.
     */
    protected void drawContent(Canvas canvas, ElementRender render, float scale) {
        render.draw(canvas);
    }
}
