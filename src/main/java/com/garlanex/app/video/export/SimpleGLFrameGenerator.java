package com.garlanex.app.video.export;

import android.graphics.Canvas;
import android.media.MediaCodec;
import android.view.Surface;

/**
 * Feeds frames to a configured video encoder through its input Surface: the generator view draws
 * each frame on the canvas from getCanvas, finishDraw posts it to the encoder, finish ends the
 * stream (the encoder then drains and completes).
 */
public class SimpleGLFrameGenerator {

    private final MediaCodec encoder;
    private final Surface surface;
    private Canvas canvas;
    private boolean finished;

    /** encoder is configured for surface input and not started yet. */
    public SimpleGLFrameGenerator(MediaCodec encoder) {
        this.encoder = encoder;
        this.surface = encoder.createInputSurface();
    }

    /** The canvas of the next frame; the same one until finishDraw posts it. */
    public synchronized Canvas getCanvas() {
        if (canvas == null) {
            canvas = surface.lockHardwareCanvas();
        }
        return canvas;
    }

    /** Posts the frame drawn on the canvas to the encoder. */
    public synchronized void finishDraw() {
        if (canvas != null) {
            surface.unlockCanvasAndPost(canvas);
            canvas = null;
        }
    }

    /** Ends the stream once: a frame still being drawn is posted first. */
    public synchronized void finish() {
        if (finished) {
            return;
        }
        finishDraw();
        finished = true;
        encoder.signalEndOfInputStream();
        surface.release();
    }
}
