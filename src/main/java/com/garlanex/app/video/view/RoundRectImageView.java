/*
 * Draws an image clipped to a rounded rectangle, with an optional rounded border around it. init
 * reads corner radius, border colour and border width from the RoundRectImageView attributes and
 * fills the radius arrays once, and onSizeChanged sizes the two rectangles. onDraw draws the image
 * into an offscreen layer shrunk by the border width, masks it with a DST_IN rounded path, then
 * strokes the border on top.
 */
package com.garlanex.app.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garlanex.app.R;

public class RoundRectImageView extends AppCompatImageView {

    private Context context;
    private int borderColor;
    private int borderWidth;
    private Xfermode xfermode;
    private Paint paint;
    private Path path;
    private RectF viewRect;
    private RectF contentRect;
    private int viewWidth;
    private int viewHeight;
    private int cornerRadius;
    private float[] radii;
    private float[] innerRadii;

    public RoundRectImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.context = context;
        // Reads attributes by index into R.styleable.RoundRectImageView: 2 as border width, 1 as
        // border colour and 0 as corner radius, each defaulting to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(2, 0);
        borderColor = a.getColor(1, 0);
        cornerRadius = a.getDimensionPixelSize(0, 0);
        a.recycle();
        // DST_IN keeps pixels already in the layer only where the drawn path is opaque, which is
        // what clips the image to the rounded shape.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint = new Paint();
        path = new Path();
        viewRect = new RectF();
        contentRect = new RectF();
        radii = new float[8];
        innerRadii = new float[8];
        updateRadii();
    }

    private void updateRects() {
        // Inset by half the border width because a stroke is centred on its path; this keeps the
        // whole border inside the view.
        viewRect.set(borderWidth / 2.0f, borderWidth / 2.0f, viewWidth - borderWidth / 2.0f, viewHeight - borderWidth / 2.0f);
        contentRect.set(0, 0, viewWidth, viewHeight);
    }

    private void updateRadii() {
        for (int i = 0; i < radii.length; i++) {
            radii[i] = cornerRadius;
            // Mask corners shrink by half the border width so they follow the border's inner edge.
            // The radii are computed only in init, so they don't track later attribute changes.
            innerRadii[i] = cornerRadius - borderWidth / 2.0f;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer limits DST_IN to the image alone; without it the mask would also erase
        // whatever is already drawn under the view.
        canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG);
        // Shrinks the content by borderWidth on each side about the centre: width 200 with border
        // 4 gives 192 / 200 = 0.96.
        float scaleX = (viewWidth - borderWidth * 2) * 1.0f / viewWidth;
        float scaleY = (viewHeight - borderWidth * 2) * 1.0f / viewHeight;
        canvas.scale(scaleX, scaleY, viewWidth / 2.0f,
                viewHeight / 2.0f);
        super.onDraw(canvas);
        paint.reset();
        path.reset();
        // The mask is drawn after the scale, so contentRect lands on the same shrunken area as the
        // image.
        path.addRoundRect(contentRect, innerRadii, Path.Direction.CCW);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        canvas.drawPath(path, paint);
        paint.setXfermode(null);
        // restore composites the masked layer onto the canvas and drops the scale, so the border
        // is drawn at full size.
        canvas.restore();
        if (borderWidth > 0) {
            drawBorder(canvas, borderWidth, borderColor, viewRect, radii);
        }
    }

    private void drawBorder(Canvas canvas, int borderWidth, int borderColor, RectF borderRect, float[] borderRadii) {
        setupBorderPaint(borderWidth, borderColor);
        path.addRoundRect(borderRect, borderRadii, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    private void setupBorderPaint(int width, int color) {
        // Resets the path so the border outline does not also contain the mask rectangle left from
        // onDraw.
        path.reset();
        paint.setStrokeWidth(width);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
    }
}
