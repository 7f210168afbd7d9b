package com.garlanex.app.postereditor.render.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A page background: the background colour, and over it the background picture drawn in one of
 * the page's fill modes, all at the page opacity.
 * <ul>
 * <li>{@link #MODE_PICTURE} ("picture"): the picture is placed on the rect of bgpicleft, bgpictop,
 * bgpicwidth and bgpicheight (page units times the scale), cropped by the bounds; without a rect
 * it covers the bounds, centred.</li>
 * <li>{@link #MODE_TEXTURE} ("texture"): the picture is tiled, each tile its own size times
 * bgpicsize and the scale.</li>
 * <li>{@link #MODE_STRETCH} (any other type): the picture is stretched over the bounds.</li>
 * </ul>
 */
public class BackgroundDrawable extends Drawable {

    public static final int MODE_STRETCH = 0;
    public static final int MODE_PICTURE = 1;
    public static final int MODE_TEXTURE = 3;

    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private final Rect pictureRect = new Rect();
    private int bgColor = Color.TRANSPARENT;
    private int alpha = 255;
    private int mode = MODE_STRETCH;
    private float picSize = 0.5f;
    private float scale = 1f;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidateSelf();
    }

    public void setPicture(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        invalidateSelf();
    }

    public void setBackgroundColor(int color) {
        setBgColor(color);
    }

    /** The picture's rect on the page, in page units; an empty rect centres the picture. */
    public void setSrcRect(Rect rect) {
        if (rect == null) {
            pictureRect.setEmpty();
        } else {
            pictureRect.set(rect);
        }
        invalidateSelf();
    }

    public void setPictureRect(Rect rect) {
        setSrcRect(rect);
    }

    public void setBitmapRect(Rect rect) {
        setSrcRect(rect);
    }

    public void setCropMode(int mode) {
        this.mode = mode;
        invalidateSelf();
    }

    public void setFillMode(int mode) {
        setCropMode(mode);
    }

    public void setType(int mode) {
        setCropMode(mode);
    }

    /** Tile size factor of the texture mode. */
    public void setPicSize(float picSize) {
        this.picSize = picSize;
        invalidateSelf();
    }

    /** Page units to pixels. */
    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (Color.alpha(bgColor) != 0) {
            colorPaint.setColor(bgColor);
            colorPaint.setAlpha(Color.alpha(bgColor) * alpha / 255);
            canvas.drawRect(bounds, colorPaint);
        }
        if (bitmap == null || bitmap.isRecycled() || bounds.isEmpty()) {
            return;
        }
        bitmapPaint.setAlpha(alpha);
        bitmapPaint.setShader(null);
        int save = canvas.save();
        canvas.clipRect(bounds);
        switch (mode) {
            case MODE_PICTURE:
                canvas.drawBitmap(bitmap, null, pictureDestination(bounds), bitmapPaint);
                break;
            case MODE_TEXTURE:
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                Matrix matrix = new Matrix();
                float tile = picSize * scale;
                matrix.setScale(tile, tile);
                matrix.postTranslate(bounds.left, bounds.top);
                shader.setLocalMatrix(matrix);
                bitmapPaint.setShader(shader);
                canvas.drawRect(bounds, bitmapPaint);
                break;
            default:
                canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
                break;
        }
        canvas.restoreToCount(save);
    }

    private RectF pictureDestination(Rect bounds) {
        if (!pictureRect.isEmpty()) {
            return new RectF(bounds.left + pictureRect.left * scale, bounds.top + pictureRect.top * scale,
                    bounds.left + pictureRect.right * scale, bounds.top + pictureRect.bottom * scale);
        }
        // Centre-crop: the smallest size at the picture's aspect that covers the bounds.
        float cover = Math.max(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * cover;
        float h = bitmap.getHeight() * cover;
        float left = bounds.left + (bounds.width() - w) / 2f;
        float top = bounds.top + (bounds.height() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
