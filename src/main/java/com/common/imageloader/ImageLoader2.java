package com.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The app's image loading, on Glide: load(model).into(view), sized loads, bitmaps for targets.
 */
public final class ImageLoader2 {

    private final RequestManager glide;

    private ImageLoader2(Context context) {
        this.glide = Glide.with(context);
    }

    public static ImageLoader2 with(Context context) {
        return new ImageLoader2(context);
    }

    public static ImageLoader2 getInstance(Context context) {
        return with(context);
    }

    public static ImageLoader2 getLoader(Context context) {
        return with(context);
    }

    /** Frees the images held in memory (the screen that showed them has stopped). */
    public static void release(Context context) {
        Glide.get(context).clearMemory();
    }

    /** A request for the image (a URL, Uri, file or resource id). */
    public Request load(Object model) {
        return new Request(glide, model);
    }

    public Request loadResource(int resId) {
        return new Request(glide, resId);
    }

    /** A Glide request for the image (a URL, Uri, file or resource id) decoded as a bitmap. */
    public RequestBuilder<Bitmap> loadAsBitmap(Object model) {
        return glide.asBitmap().load(model);
    }

    /** The image at url into the view, scaled to width x height pixels. */
    public void load(String url, ImageView view, int width, int height) {
        glide.load(url).override(width, height).into(view);
    }

    /** The image at url into the view, at the view's size. */
    public void loadWithViewSize(String url, ImageView view) {
        glide.load(url).into(view);
    }

    public void loadImage(String url, ImageView view) {
        glide.load(url).into(view);
    }

    public void display(String url, ImageView view) {
        glide.load(url).into(view);
    }

    /** One image request: options first, then into(view) or asBitmap(). */
    public static final class Request {
        private final RequestManager glide;
        private final Object model;
        private boolean cache = true;
        private int width;
        private int height;
        private Transformation<Bitmap> transformation;

        Request(RequestManager glide, Object model) {
            this.glide = glide;
            this.model = model;
        }

        /** Keeps the image in the memory and disk caches (the default) or not. */
        public Request enableCache(boolean enable) {
            cache = enable;
            return this;
        }

        public Request size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Request transform(Transformation<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        public void into(ImageView view) {
            apply(glide.load(model)).into(view);
        }

        /** The same request as a bitmap, for a target of the caller's. */
        public RequestBuilder<Bitmap> asBitmap() {
            return apply(glide.asBitmap().load(model));
        }

        private <T> RequestBuilder<T> apply(RequestBuilder<T> builder) {
            RequestBuilder<T> result = builder.skipMemoryCache(!cache)
                    .diskCacheStrategy(cache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE);
            if (width > 0 && height > 0) {
                result = result.override(width, height);
            }
            if (transformation != null) {
                result = result.transform(transformation);
            }
            return result;
        }
    }
}
