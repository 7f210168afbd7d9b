package com.common.imageloader.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * An animated GIF drawn cropped: the part of each frame given as a source rect (frame pixels) or as
 * a crop rect in the pixels of the original picture (orgWidth wide), scaled into the bounds. Started,
 * it plays the frames at their delays, the given number of times (0: for ever).
 */
public class GifCropDrawable extends Drawable implements Animatable, Runnable {

    private final GifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private Bitmap frame;
    private Rect srcRect;
    private RectF cropRect;
    private float orgWidth;
    private int loopCount;
    private int loopsDone;
    private boolean playing;
    private boolean running;

    public GifCropDrawable(GifDecoder decoder) {
        this.decoder = decoder;
    }

    /** The part of the frame to show, in frame pixels; null for the whole frame. */
    public void setSrcRect(Rect srcRect) {
        this.srcRect = srcRect;
        invalidateSelf();
    }

    /** The part to show in the pixels of the original picture, which is orgWidth wide. */
    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect == null ? null : new RectF(cropRect);
        invalidateSelf();
    }

    public void setOrgWidth(float orgWidth) {
        this.orgWidth = orgWidth;
        invalidateSelf();
    }

    /** How many times the GIF plays when started; 0 plays it for ever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setPlayTimes(int times) {
        setLoopCount(times);
    }

    /** Whether the GIF is meant to play (a stopped one keeps its frame). */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void start() {
        loopsDone = 0;
        if (running) {
            return;
        }
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(decoder.getNextDelay(), 10));
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** The next frame; at the end of the last loop the GIF stops on it. */
    @Override
    public void run() {
        if (!running) {
            return;
        }
        decoder.advance();
        frame = decoder.getNextFrame();
        if (decoder.getCurrentFrameIndex() == decoder.getFrameCount() - 1) {
            loopsDone++;
        }
        invalidateSelf();
        if (loopCount > 0 && loopsDone >= loopCount) {
            stop();
            return;
        }
        scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(decoder.getNextDelay(), 10));
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame == null) {
            decoder.advance();
            frame = decoder.getNextFrame();
            if (frame == null) {
                return;
            }
        }
        if (srcRect != null) {
            src.set(srcRect);
        } else if (cropRect != null && !cropRect.isEmpty() && orgWidth > 0) {
            float scale = frame.getWidth() / orgWidth;
            src.set(Math.round(cropRect.left * scale), Math.round(cropRect.top * scale),
                    Math.round(cropRect.right * scale), Math.round(cropRect.bottom * scale));
        } else {
            src.set(0, 0, frame.getWidth(), frame.getHeight());
        }
        canvas.drawBitmap(frame, src, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
