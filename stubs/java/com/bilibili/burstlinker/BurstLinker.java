// Stand-in for bilibili's BurstLinker GIF encoder (com.bilibili.burstlinker.BurstLinker, not served): hands the
// frames on to the served GIF encoder com.madgag:animated-gif-lib (NeuQuant colour quantization, LZW).
package com.bilibili.burstlinker;

import android.graphics.Bitmap;

import com.madgag.gif.fmsware.AnimatedGifEncoder;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Writes an animated GIF, looping forever, frame by frame. The quantizer and ditherer types are taken as given;
 * the served encoder always quantizes with NeuQuant and does not dither.
 */
public class BurstLinker {
    private AnimatedGifEncoder encoder;
    private int width;
    private int height;

    /** Opens the GIF file at path for frames of width x height; threadNum is not used (one encoder thread). */
    public void init(int width, int height, String path, int threadNum) throws IOException {
        AnimatedGifEncoder gif = new AnimatedGifEncoder();
        if (!gif.start(path)) {
            throw new IOException("cannot open " + path);
        }
        gif.setSize(width, height);
        gif.setRepeat(0);
        this.width = width;
        this.height = height;
        this.encoder = gif;
    }

    /** Adds one frame shown for delayMs: the bitmap placed at (left, top) on a width x height frame. */
    public void connect(Bitmap image, int quantizerType, int ditherType, int left, int top, int delayMs)
            throws IOException {
        if (encoder == null) {
            throw new IOException("init was not called");
        }
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        int w = Math.min(image.getWidth(), width - left);
        int h = Math.min(image.getHeight(), height - top);
        if (w > 0 && h > 0) {
            int[] pixels = new int[w * h];
            image.getPixels(pixels, 0, w, 0, 0, w, h);
            frame.setRGB(left, top, w, h, pixels, 0, w);
        }
        encoder.setDelay(delayMs);
        if (!encoder.addFrame(frame)) {
            throw new IOException("frame not written");
        }
    }

    /** Finishes and closes the file. */
    public void release() {
        if (encoder != null) {
            encoder.finish();
            encoder = null;
        }
    }
}
