/*
 * A poster page that draws a watermark over its content unless the project hides the logo. It has
 * two watermark sources: a drawable and a painter built from a bitmap resource. On screen the
 * drawable wins and the painter is the fallback. When exporting, drawContent draws only the
 * drawable, and skips it when saving. onSizeChanged sizes whichever source is present from the
 * view size. A tap ending inside the drawable's bounds is consumed and reported to the controller
 * callbacks and the event tracker.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.render.drawable.WatermarkDrawable;
import com.garlanex.app.util.EventTracker;

public class PosterPageRender extends PageRender {

    private Drawable watermarkDrawable;
    private WatermarkDrawable watermarkPainter;
    private int watermarkLeft = 0;

    public PosterPageRender(Context context) {
        super(context);
        watermarkPainter = new WatermarkDrawable();
        // The bitmap is decoded once per page and handed to the painter.
        Bitmap watermarkBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.watermark_poster);
        watermarkPainter.setBitmap(watermarkBmp);
    }

    public final static int MAX_SIZE_LIMIT = 6;

    private boolean isHideLogo() {
        return getProjectFiles().getProjectInfo().isHideLogo();
    }
    private boolean isSpec382(){
        return 382 == getProjectFiles().getProjectInfo().getSpecDetail().getId();
    }
    private boolean isSpec381(){
        return 381 == getProjectFiles().getProjectInfo().getSpecDetail().getId();
    }

    @Override
    public void drawContent(Canvas canvas, boolean isSave) {
        super.drawContent(canvas, isSave);
        //渲染图片时 显示水印
        if (isHideLogo() || isSave) {
            return;
        }
        if (watermarkDrawable != null) {
            watermarkDrawable.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the watermark sits on top of them.
        super.dispatchDraw(canvas);
        if (isSnapshotRunning() || isHideLogo()) {
            return;
        }
        if (watermarkDrawable != null) {
            watermarkDrawable.draw(canvas);
        } else if (watermarkPainter != null) {
            watermarkPainter.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only up and cancel events are checked. Returning true for a hit keeps the children from
        // receiving that final event, while down and move still pass through.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (watermarkDrawable != null) {
                Rect rect = watermarkDrawable.getBounds();
                if (!isHideLogo() && rect.contains(x, y)) {
                    EditorController controller = getProjectFiles().getController();
                    // Sends an empty text change to the editor callbacks, then records the tap.
                    controller.getCallbacks().onTextChanged("");
                    EventTracker.track(controller.getProjectData(), "点击水印");
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取当前的水印区域
     */
    public Rect getWaterMaskBounds() {
        if (watermarkDrawable != null) {
            return watermarkDrawable.getBounds();
        }
        // Returns an empty rectangle rather than null when there is no drawable.
        return new Rect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Watermark bounds are left unchanged while a snapshot is being taken.
        if (isSnapshotRunning()) {
            return;
        }
        if (watermarkDrawable != null) {
            int width;
            int height;
            // Portrait views use a quarter of the width, landscape views a third of the height.
            // Height follows from the fixed ratio: with w=800 and h=1200, width is 200 and height
            // is (int)(200 / 2.1111112) = 94.
            if (w <= h) {
                width = w / 4;
            } else {
                width = h / 3;
            }
            height = (int) (width / 2.1111112f);
            // These two spec ids size the watermark from the height only, whatever the
            // orientation: h=1200 gives width 200 for 381 and 133 for 382.
            if (isSpec381()){
                width = h / 6;
                height = (int) (width / 2.1111112f);
            }else if(isSpec382()){
                width = h / 9;
                height = (int) (width / 2.1111112f);
            }
            // The watermark is anchored to the top edge and offset horizontally by watermarkLeft.
            watermarkDrawable.setBounds(watermarkLeft, 0, width + watermarkLeft, height + 0);
        } else if (watermarkPainter != null) {
            int projectWidth = EditorHelper.getController(getContext()).getProjectData().getCanvasWidth();

            // Falls back to 720 when the canvas width is still 0, which also avoids dividing by
            // zero below.
            if (projectWidth == 0) {
                projectWidth = 720;
            }
            // Scales the painter to the view: a 1080-pixel-wide view over a 720 canvas gives 1.5.
            float mWidthFactor = (float) (w * 1.0 / projectWidth);

            watermarkPainter.setWidthFactor(mWidthFactor);
            // The painter gets the whole view as its bounds.
            watermarkPainter.setBounds(0, 0, w, h);
        }
    }
}
