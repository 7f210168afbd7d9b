package im.maka.uilib.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap either through a crop rect into the bounds, or at the picture offset.
 */
public class PictureDrawable extends Drawable {

    private Paint mPaint = new Paint();

    private int mPicLeft;

    private int mPicTop;

    private int mPicWidth;

    private int mPicHeight;

    private int mColor;

    private Bitmap mBitmap;

    private Rect mCropRect = new Rect();

    private Rect mSrcRect;

    private boolean mCropDataSet;

    /**
     * Get left of pic in crop view.
     */
    public int getPicLeft() {
        return mPicLeft;
    }

    /**
     * Set left of pic in crop view.
     */
    public void setPicLeft(int left) {
        this.mPicLeft = left;
    }

    /**
     * Get top of pic in crop view.
     */
    public int getPicTop() {
        return mPicTop;
    }

    /**
     * Set top of pic in crop view.
     */
    public void setPicTop(int top) {
        this.mPicTop = top;
    }

    /**
     * Get width of pic in crop view.
     */
    public int getPicWidth() {
        return mPicWidth;
    }

    /**
     * Set width of pic in crop view.
     */
    public void setPicWidth(int picWidth) {
        this.mPicWidth = picWidth;
    }

    /**
     * Get height of pic in crop view.
     */
    public int getPicHeight() {
        return mPicHeight;
    }

    /**
     * Set height of pic in crop view.
     */
    public void setPicHeight(int picHeight) {
        this.mPicHeight = picHeight;
    }

    /**
     * Get color, used to compute the opacity.
     */
    public int getColor() {
        return mColor;
    }

    /**
     * Set color, used to compute the opacity.
     */
    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * Set crop rect.
     */
    public void setCropRect(int left, int top, int width, int height) {
        // Rect.set takes left, top, right, bottom, so width and height are stored as the right and
        // bottom edges.
        mCropRect.set(left, top, width, height);
        mCropDataSet = true;
    }

    /**
     * Set crop rect.
     */
    public void setCropRect(Rect rect) {
        if (rect != null) {
            mCropRect.set(rect);
        }
        // A null rect turns off crop drawing but keeps the old rect values.
        mCropDataSet = rect != null;
    }

    /**
     * Get crop rect.
     */
    public Rect getCropRect() {
        return mCropRect;
    }

    /**
     * Get bitmap.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Set bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        // Invalidates even for the same bitmap, so callers can force a redraw after changing its
        // pixels.
        if (mBitmap == bitmap) {
            invalidateSelf();
        } else {
            mBitmap = bitmap;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            // Without crop data, the whole bitmap is scaled into a (width - left) x (height - top)
            // rect placed at (left, top). E.g. left 10, top 20, width 110, height 220 draws
            // 100x200 at (10, 20).
            if (!mCropDataSet) {
                // Reused across draws to avoid allocating on every frame.
                if (mSrcRect == null) {
                    mSrcRect = new Rect();
                }
                mSrcRect.set(0, 0, mPicWidth - mPicLeft, mPicHeight - mPicTop);
                canvas.save();
                canvas.translate(mPicLeft, mPicTop);
                canvas.drawBitmap(mBitmap, null, mSrcRect, mPaint);
                canvas.restore();
            } else {
                // An empty crop rect draws the whole bitmap. Either way, the result is stretched
                // to the bounds.
                canvas.drawBitmap(mBitmap, mCropRect.isEmpty() ? null : mCropRect, getBounds(), mPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Opaque when the paint alpha is 255 and either the color's alpha is 255 or the bitmap has
        // no alpha channel.
        return mPaint.getAlpha() == 255
                && (Color.alpha(mColor) == 255 || (mBitmap != null && !mBitmap.hasAlpha())) ?
                PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
