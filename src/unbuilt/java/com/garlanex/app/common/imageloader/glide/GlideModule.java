/*
 * Configures Glide's caches and decoding components. The first override sizes a disk cache in the
 * app's image cache directory and two memory-backed components from FileUtil.getMemoryCacheSize.
 * registerComponents sends network image loads through an OkHttp client that carries
 * NetworkInterceptor. It also adds String-to-ByteBuffer loading, an
 * InputStream-to-SVG-to-PictureDrawable chain, and animated GIF decoders that share Glide's pools
 * and header parsers.
 */
package com.garlanex.app.common.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.k_2;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.StreamGifDecoder;
import com.bumptech.glide.p.a;
import com.common.imageloader.gif.GifCropDecoder;
import com.common.imageloader.gif.GifCropDrawable;
import com.garlanex.app.common.imageloader.glide.network.NetworkInterceptor;
import com.garlanex.app.common.imageloader.glide.network.okhttp.OkHttpGlideUrlLoaderFactory;
import com.garlanex.app.common.imageloader.glide.svg.SvgPictureDrawableTranscoder;
import com.garlanex.app.common.imageloader.glide.svg.SvgStreamDecoder;
import com.garlanex.app.util.AppManager;
import com.garlanex.app.util.androidsvg.SVG;
import com.garlanex.app.util.file.FileUtil;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.TimeUnit;

import image.gif.decoder.AnimatedGifDecoder;
import okhttp3.h0;

@com.bumptech.glide.m.c
public class GlideModule extends a {

    /**
     * The disk cache budget 524288000 bytes is 500 × 1024 × 1024.
     */
    @Override
    public void a(Context context, com.bumptech.glide.d_2 builder) {
        // disk cache of 500 MB
        builder.a(new com.bumptech.glide.load.engine.x.d_2(AppManager.getInstance().getImageCacheDir(), 524288000));
        // Both of these builders take their size from a separate call to
        // FileUtil.getMemoryCacheSize(context).
        builder.a(new com.bumptech.glide.load.engine.x.i_2(FileUtil.getMemoryCacheSize(context)));
        builder.a(new k_2(FileUtil.getMemoryCacheSize(context)));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Every network image load registered below goes through this one client, so
        // NetworkInterceptor sees each request. The timeouts are 60 and 90 seconds.
        h0.b builder = new h0.b();
        builder.a(new NetworkInterceptor())
                .b(60L, TimeUnit.SECONDS)
                .d(90L, TimeUnit.SECONDS);

        // The client is built once from the configured builder, and the factory reuses it for
        // every InputStream load of this model type.
        registry.c(com.bumptech.glide.load.j.g_2.class, InputStream.class, new OkHttpGlideUrlLoaderFactory(builder.a()));
        // String models can now yield ByteBuffer data, which feeds the ByteBuffer decoders
        // registered further down.
        registry.b(String.class, ByteBuffer.class, new StringToByteBufferFactory());
        // SVG loading needs both steps: SvgStreamDecoder turns the stream into an SVG, and the
        // transcoder turns that SVG into a PictureDrawable. If either registration is missing, the
        // chain cannot complete.
        registry.a(SVG.class, PictureDrawable.class, new SvgPictureDrawableTranscoder())
                .a(InputStream.class, SVG.class, new SvgStreamDecoder());
        // 支持gif decoder
        List<ImageHeaderParser> parsers = registry.getImageHeaderParsers();
        // The GIF decoders here and below share one parser list and Glide's own bitmap and array
        // pools.
        GifCropDecoder gifCropDecoder = new GifCropDecoder(context, parsers, glide.getBitmapPool(), glide.getArrayPool());
        VideoDecoder.c(glide.getBitmapPool());
        // Both GIF decoders register ByteBuffer input in the "Animation" bucket, but for different
        // resource classes. The requested class, GifCropDrawable or GifDrawable, decides which
        // decoder runs.
        registry.a("Animation", ByteBuffer.class, GifCropDrawable.class, gifCropDecoder);

        AnimatedGifDecoder gifDecoder = new AnimatedGifDecoder(context, parsers, glide.getBitmapPool(), glide.getArrayPool());
        registry.b("Animation", ByteBuffer.class, GifDrawable.class, gifDecoder);
        // The stream decoder wraps the same AnimatedGifDecoder instance, so ByteBuffer and
        // InputStream sources decode through one object.
        registry.b("Animation", InputStream.class, GifDrawable.class,
                new StreamGifDecoder(parsers, gifDecoder, glide.getArrayPool()));
    }

}
