/*
 * Builds Glide requests from ImageOptions and sends them into image views, callbacks, targets or
 * the calling thread. The static apply copies caching, decode format, placeholder, error and
 * fallback drawables, size, crop and transformation onto any request type. createRequest adds a
 * bitmap cross-fade, and loadWithOptions, loadBitmap and applyOptions build on it. Every call goes
 * through the one RequestManager chosen by the constructor, and onStart, onStop and onDestroy
 * forward lifecycle events to it.
 */
package com.garlanex.app.common.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.garlanex.app.common.imageloader.ImageLoader;

import java.io.File;

/**
 * The Glide implementation of {@link ImageLoader}: requests follow the lifecycle of the activity or
 * fragment it was made for, or of the application when made from a context.
 */
public class GlideImageLoader extends ImageLoader {

    /**
     * Shared by every load of this loader, so clearing, pausing or destroying it affects all of
     * them.
     */
    private final RequestManager requests;

    public GlideImageLoader(Context context, File cacheFile) {
        super(context, cacheFile);
        requests = Glide.with(this.context);
    }

    public GlideImageLoader(Activity activity) {
        super(activity);
        requests = Glide.with(activity);
    }

    public GlideImageLoader(Fragment fragment) {
        super(fragment);
        requests = Glide.with(fragment);
    }

    public GlideImageLoader(FragmentActivity activity) {
        super(activity);
        requests = Glide.with(activity);
    }

    private static <T extends BaseRequestOptions<T>> T apply(T request, ImageOptions options) {
        // Any config other than ARGB_8888, even a null one, maps to PREFER_RGB_565; Glide treats
        // the format as a preference, not a guarantee.
        request = request.diskCacheStrategy(options.diskCacheStrategy)
                .skipMemoryCache(options.skipMemoryCache)
                .format(options.bitmapConfig == Bitmap.Config.ARGB_8888
                        ? DecodeFormat.PREFER_ARGB_8888 : DecodeFormat.PREFER_RGB_565);
        // A resource id equal to NONE means "not set", so the request keeps Glide's default for
        // that drawable.
        if (options.placeholderResId != NONE) {
            request = request.placeholder(options.placeholderResId);
        }
        if (options.errorResId != NONE) {
            request = request.error(options.errorResId);
        }
        if (options.fallbackResId != NONE) {
            request = request.fallback(options.fallbackResId);
        }
        // Both sides must be positive: 200x0 applies no override, and the size then comes from the
        // target.
        if (options.overrideWidth > 0 && options.overrideHeight > 0) {
            request = request.override(options.overrideWidth, options.overrideHeight);
        }
        if (options.centerCrop) {
            request = request.centerCrop();
        }
        // Applied after centerCrop, so the option's transformation is the last call made on the
        // request.
        if (options.transformation != null) {
            request = request.transform(options.transformation);
        }
        return request;
    }

    @Override
    public RequestBuilder<Bitmap> createRequest(ImageOptions options) {
        // The model is whatever options.model holds, loaded as a bitmap.
        RequestBuilder<Bitmap> request = apply(requests.asBitmap().load(options.model), options);
        return options.crossFade ? request.transition(BitmapTransitionOptions.withCrossFade()) : request;
    }

    @Override
    public void loadUrlSized(String url, ImageView target, int width, int height) {
        RequestBuilder<Drawable> request = requests.load(url);
        // Same rule as apply: the override is used only when both sides are positive.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(target);
    }

    @Override
    public void loadUrlDeferred(final String url, final ImageView target, final int width, final int height) {
        // Waits for the view's layout pass, so a view that is not measured yet gets its real size.
        target.post(() -> loadUrlSized(url, target, width, height));
    }

    @Override
    public void loadResource(int resId, ImageView target) {
        requests.load(resId).into(target);
    }

    @Override
    public void loadResourceSized(int resId, ImageView target, int width, int height) {
        requests.load(resId).override(width, height).into(target);
    }

    @Override
    public void loadObject(Context context, Object model, ImageView target) {
        requests.load(model).into(target);
    }

    @Override
    public void loadWithOptions(ImageView view, ImageOptions options) {
        // GIF and DRAWABLE bypass createRequest; GIF gets no cross-fade, DRAWABLE gets the
        // drawable one, NONE only clears the view, and any other type loads as a bitmap.
        switch (options.type) {
            case GIF:
                apply(requests.asGif().load(options.model), options).into(view);
                break;
            case DRAWABLE:
                RequestBuilder<Drawable> drawable = apply(requests.asDrawable().load(options.model), options);
                (options.crossFade ? drawable.transition(DrawableTransitionOptions.withCrossFade()) : drawable).into(view);
                break;
            case NONE:
                requests.clear(view);
                break;
            default:
                createRequest(options).into(view);
                break;
        }
    }

    /** Loads on the calling thread (not the main one); null when the image cannot be had. */
    @Override
    public Bitmap loadBitmap(String url, ImageOptions options) {
        // Writes the url into the caller's options object, replacing any model it held.
        options.model = url;
        try {
            // get blocks until Glide finishes; any exception, including a failed load, an
            // interrupt or a call made on the main thread, ends in null.
            return createRequest(options).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void applyOptions(ImageOptions options, final BitmapLoadCallback callback) {
        // A CustomTarget made with no size asks for the original size unless the options set an
        // override.
        createRequest(options).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Progress is reported once, as 100, just before the bitmap; no intermediate
                // values are sent.
                callback.onProgress(100);
                callback.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onFailed();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void preload(String url) {
        // Fetches into Glide's caches without a view, at the original size.
        requests.load(url).preload();
    }

    @Override
    public void preloadInto(String url, int width, int height, Target<Bitmap> into) {
        requests.asBitmap().load(url).override(width, height).into(into);
    }

    @Override
    public void clearView(ImageView view) {
        requests.clear(view);
    }

    @Override
    public void onStop() {
        // Pauses this manager's requests; onStart resumes them.
        requests.onStop();
    }

    @Override
    public void onStart() {
        requests.onStart();
    }

    @Override
    public void onDestroy() {
        requests.onDestroy();
    }
}
