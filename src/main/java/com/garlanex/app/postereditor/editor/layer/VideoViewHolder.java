/*
 * Layer-list row for video elements. It previews the video's image bitmap from its VideoRender,
 * scaled to fit a reusable buffer, with a play icon drawn on top. onBind sizes the buffer from the
 * row's layout params and draws at once. Attribute changes and onDraw callbacks queue a single
 * redraw 40 ms after the last one. A render that is not a VideoRender, or one without an image
 * bitmap yet, leaves the row blank.
 */
package com.garlanex.app.postereditor.editor.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.postereditor.render.VideoRender;

public class VideoViewHolder extends ElementViewHolder {
    private static final String TAG = "VideoViewHolder";
    private Paint paint;
    protected Bitmap buffer;
    private ImageView imageView;
    private Matrix iconMatrix;
    /**
     * Decoded once per holder and drawn over every preview through iconMatrix.
     */
    private Bitmap playIcon;

    public VideoViewHolder(View itemView, EditorController editor) {
        super(itemView, editor);

        imageView = itemView.findViewById(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);// 设定是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满，图像更加清晰

        playIcon = BitmapFactory.decodeResource(itemView.getResources(), R.drawable.ic_video_play_icon);
        iconMatrix = new Matrix();
        // The icon is scaled to a quarter first and then offset by (39, 40) buffer pixels, so its
        // position is fixed and does not follow the buffer size.
        iconMatrix.postScale(0.25f, 0.25f);
        iconMatrix.postTranslate(39, 40);
    }

    @Override
    public void onBind(ElementData data) {
        String message = "onDataChange:" + data;

        // 清空上次创建的图片数据
        int widthHeight[] = getItemBounds();
        int width = widthHeight[0];
        int height = widthHeight[1];

        imageView.setImageBitmap(null);
        // The buffer is reused across binds with the same bounds; it is recreated only when the
        // size changes and both sides are positive.
        if(buffer == null || buffer.isRecycled() || (buffer.getWidth() !=  width || buffer.getHeight() != height)) {
            //width 和height 有一个等于0就不进行创建buffer线程代码
            if (height > 0 && width > 0) {
                buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }
        if(buffer == null)
            return;

        drawPreview(elementRender);
    }

    protected int[] getItemBounds() {
        int width = itemView.getLayoutParams().width - itemView.getPaddingLeft() - itemView.getPaddingRight();
        int height = itemView.getLayoutParams().height - itemView.getPaddingTop() - itemView.getPaddingBottom();
        return new int[] {width, height };
    }

    /**
     * Shared redraw task, so the post queued by the previous change can be cancelled.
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

        // Remove-then-post debounces bursts of changes into one redraw 40 ms after the last.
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

        // 使用VideoRender中的imageBitmap进行绘制
        if(render instanceof VideoRender) {
            VideoRender videoRender = (VideoRender) render;
            Bitmap imageBitmap = videoRender.getImageBitmap();
            if (imageBitmap == null)
                return;
            // Fits and centres the frame. With a 120x80 buffer and a 1920x1080 image, scale =
            // min(0.0625, 0.074) = 0.0625, giving 120x67.5, dy = 12.5, and a shift of (0, 6.25).
            float scale = Math.min(1f * buffer.getWidth() / imageBitmap.getWidth(), 1f * buffer.getHeight() / imageBitmap.getHeight());
            float dx = (buffer.getWidth() - imageBitmap.getWidth() * scale);
            float dy = (buffer.getHeight() - imageBitmap.getHeight() * scale);
            Matrix drawMatrix = new Matrix();
            // Scaling comes before translating, so the half-gap offsets are in buffer pixels and
            // are not scaled again.
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate(dx/2, dy/2);
            drawContent(canvas, imageBitmap, drawMatrix);
            canvas.save();
            canvas.restore();
            imageView.setImageBitmap(buffer);
        }
    }

    /**
     * The frame is drawn first so the play icon sits on top; subclasses overriding this take over
     * both layers.
     */
    protected void drawContent(Canvas canvas, Bitmap imageBitmap, Matrix drawMatrix) {
        canvas.drawBitmap(imageBitmap, drawMatrix, paint);
        canvas.drawBitmap(playIcon,iconMatrix, paint);
    }
}
