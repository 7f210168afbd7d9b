/*
 * Glide decoder for GIF bytes. handles() accepts a buffer only when the header parsers identify it
 * as a GIF. decode() parses the header and builds a Glide StandardGifDecoder that shares the
 * bitmap and array pools through one GifBitmapProvider, then wraps it in a GifCropDrawable. The
 * returned resource reports the decoder's byte size and, on recycle, stops the animation before
 * clearing the decoder.
 */
package com.common.imageloader.gif;

import android.content.Context;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/** Glide's decoding of a GIF's bytes into a {@link GifCropDrawable} (registered by the app's Glide module). */
public class GifCropDecoder implements ResourceDecoder<ByteBuffer, GifCropDrawable> {

    private final List<ImageHeaderParser> parsers;
    private final GifBitmapProvider bitmapProvider;

    public GifCropDecoder(Context context, List<ImageHeaderParser> parsers, BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.bitmapProvider = new GifBitmapProvider(bitmapPool, arrayPool);
    }

    @Override
    public boolean handles(ByteBuffer source, Options options) throws IOException {
        // Only the header type is checked; a malformed GIF still passes here and is rejected in
        // decode.
        return ImageHeaderParserUtils.getType(parsers, source) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public Resource<GifCropDrawable> decode(ByteBuffer source, int width, int height, Options options) {
        GifHeader header = new GifHeaderParser().setData(source).parseHeader();
        // Null tells Glide this decoder produced nothing. That happens when there are no frames or
        // when the parse status is not OK (0).
        if (header.getNumFrames() <= 0 || header.getStatus() != 0) {
            return null;
        }
        // Every decoder built here takes frame bitmaps and byte arrays from the same shared pools.
        StandardGifDecoder decoder = new StandardGifDecoder(bitmapProvider, header, source);
        final GifCropDrawable drawable = new GifCropDrawable(decoder);
        return new DrawableResource<GifCropDrawable>(drawable) {
            @Override
            public Class<GifCropDrawable> getResourceClass() {
                return GifCropDrawable.class;
            }

            @Override
            public int getSize() {
                return decoder.getByteSize();
            }

            @Override
            public void recycle() {
                // Stopping first unschedules the frame callback, so no pending frame advances a
                // decoder that has already been cleared.
                drawable.stop();
                decoder.clear();
            }
        };
    }
}
