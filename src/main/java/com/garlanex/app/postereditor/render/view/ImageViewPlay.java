/*
 * Draws a play icon, or a generated loading label while in the loading state, centred over the
 * view's drawable. The view sizes itself to the drawable fitted into its layout params with
 * computeFitSize. onDraw uses the same fit to scale the overlay in drawable coordinates before
 * applying the image matrix. setLoadState switches between the two bitmaps and requests a redraw.
 */
package com.garlanex.app.postereditor.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.garlanex.app.R;

/**
 * @description: Play Icon on top of the video element
 */
public class ImageViewPlay extends AppCompatImageView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();
    private static final int STATE_LOADING = 0, STATE_LOADED = 1;
    private Bitmap playIcon;
    private Bitmap loadingBitmap;
    /**
     * Starts loaded, so the play icon shows until setLoadState(true) is called.
     */
    private int loadState = STATE_LOADED;

    public ImageViewPlay(Context context) {
        super(context);
        loadBitmaps(context);
    }

    public ImageViewPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps(context);
    }

    public ImageViewPlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps(context);
    }

    private void loadBitmaps(Context c) {
        playIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_play_icon);
        loadingBitmap = getLoadBtnBitmap();
    }

    /**
     * Builds a 300 x 300 transparent bitmap with the white loading text centred on it; mY is
     * (bottom - top) / 2 - bottom, which puts the middle of the text's font box at y = 150.
     */
    private Bitmap getLoadBtnBitmap() {
        int w = 300;
        int h = 300;
        Bitmap loadIcon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(loadIcon);

        Paint p = new Paint();
        p.setTextSize(48);
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.CENTER);

        String text = "加载中..";
        Paint.FontMetrics metrics = p.getFontMetrics();
        float mY = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
        canvas.drawText(text, 150, 150 + mY, p);

        canvas.save();
        canvas.restore();
        return loadIcon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = getDrawable();
        if (d != null) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            Bitmap loadBmp = isLoading() ? loadingBitmap : playIcon;
            int bw = loadBmp.getWidth();
            int bh = loadBmp.getHeight();
            float[] fitSize = computeFitSize(dw, dh);
            // Scales the overlay by intrinsic / fitted size. When the image matrix scales the
            // drawable by fitted / intrinsic, the two factors cancel and the overlay keeps its
            // bitmap pixel size: a 1000 px wide drawable fitted to 500 turns a 300 px icon into
            // 600 drawable units, shown as 300 px.
            if (fitSize[0] > 0 && fitSize[1] > 0) {
                bw *= (dw / fitSize[0]);
                bh *= (dh / fitSize[1]);
            }

            // Centres the overlay within the drawable's intrinsic bounds.
            float l = (dw - bw) / 2.0f;
            float t = (dh - bh) / 2.0f;

            srcRect.set(0, 0, loadBmp.getWidth(), loadBmp.getHeight());
            dstRect.set(l, t, l + bw, t + bh);

            canvas.save();
            canvas.concat(getImageMatrix());
            canvas.drawBitmap(isLoading() ? loadingBitmap : playIcon, srcRect, dstRect, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        if (d != null) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // Replaces the size taken from the specs with the fitted drawable size whenever the
            // drawable has a positive intrinsic size.
            if (dw > 0 && dh > 0) {
                float[] fitSize = computeFitSize(dw, dh);
                setMeasuredDimension((int) fitSize[0], (int) fitSize[1]);
            }
        }
    }

    public void setLoadState(boolean needLoad) {
        loadState = needLoad == true ? STATE_LOADING : STATE_LOADED;
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    public boolean isLoading() {
        return loadState == STATE_LOADING;
    }

    // Fits the drawable size into the layout size keeping its aspect ratio; a drawable smaller in both dimensions keeps its size
    private float[] computeFitSize(int drawableWidth, int drawableHeight) {

        // Reads the pixel width and height straight from the layout params, which must already be
        // set.
        ViewGroup.LayoutParams lp = getLayoutParams();
        int cw = lp.width;
        int ch = lp.height;

        float newWidth, newHeight;

        // The comparison is strict: a 400 x 100 drawable in a 400 x 300 box goes on to scaling,
        // where its ratio of 4, above 1.33, gives width 400 and height 100.
        if (drawableWidth < cw && drawableHeight < ch) {
            return new float[]{drawableWidth, drawableHeight};
        }

        float containerRatio = ((float) cw) * 1.0f / ch;
        float drawableRatio = ((float) drawableWidth) * 1.0f / drawableHeight;

        // A drawable wider than the box fits by width, so 800 x 400 in 400 x 300 becomes 400 x
        // 200; otherwise it fits by height. Results are truncated to whole pixels.
        if (drawableRatio > containerRatio) {
            newWidth = cw;
            newHeight = (int) (drawableHeight * (cw * 1.0 / drawableWidth));
        } else if (drawableRatio <= containerRatio) {
            newHeight = ch;
            newWidth = (int) (drawableWidth * (ch * 1.0 / drawableHeight));
        } else {
            newWidth = drawableWidth;
            newHeight = drawableHeight;
        }
        return new float[]{newWidth, newHeight};
    }
}
