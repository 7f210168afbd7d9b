package com.garlanex.app.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.garlanex.app.common.imageloader.glide.GlideImageLoader;
import com.garlanex.app.common.imageloader.glide.BitmapLoadCallback;

import java.io.File;

/**
 * Base class for loading images into views; the factory methods return the Glide based implementation.
 */

public abstract class ImageLoader {

    protected static final int NONE = 0;
    protected Context context;
    public static class ImageOptions {
        public boolean crossFade = false;
        public Object model;
        public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        public boolean centerCrop = false;
        public int placeholderResId = 0;
        public int errorResId = 0;
        public int fallbackResId = 0;
        public int overrideWidth = 0;
        /**
         * Left without an initializer, so it takes Java's default of 0, the same as overrideWidth.
         */
        public int overrideHeight;
        public boolean skipMemoryCache = false;
        public TYPE type = TYPE.BITMAP;
        public Transformation<Bitmap> transformation = null;
    }

    /**
     * This instance is shared and mutable: changing a field here changes it for every caller using
     * DEFAULT_OPTIONS.
     */
    public static final ImageOptions DEFAULT_OPTIONS = new ImageOptions();
    static {
        // Only the shared defaults cross-fade; a freshly constructed ImageOptions starts with
        // crossFade false.
        DEFAULT_OPTIONS.crossFade = true;
    }

    public enum TYPE {
        GIF, BITMAP, DRAWABLE, NONE
    }

    public static ImageLoader create(Context context, File cacheFile) {
        return new GlideImageLoader(context, cacheFile);
    }

    public ImageLoader(Context context, File cacheFile) {
        // The application context is kept so the loader does not hold on to a short-lived
        // component. The cacheFile argument is not stored by this constructor.
        this.context = context.getApplicationContext();
    }

    public static ImageLoader with(Activity activity) {
        return new GlideImageLoader(activity);
    }

    public abstract RequestBuilder<Bitmap> createRequest(ImageOptions options);

    public ImageLoader(Activity activity) {
        this.context = activity;
    }

    public static ImageLoader with(Fragment fragment) {
        return new GlideImageLoader(fragment);
    }

    public static void load(Context context, String url, ImageView target) {
        Glide.with(context).load(url).into(target);
    }

    public ImageLoader(Fragment fragment) {
        // getContext() returns null while the fragment is not attached, and context is then null.
        this.context = fragment.getContext();
    }

    public static void loadImage(Context context, String url, ImageView target) {
        Glide.with(context).load(url).into(target);
    }

    public static ImageLoader with(FragmentActivity activity) {
        return new GlideImageLoader(activity);
    }

    public ImageLoader(FragmentActivity activity) {
        this.context = activity;
    }

    public abstract void loadUrlSized(String url, ImageView target, int width, int height);

    public abstract void loadUrlDeferred(String url, ImageView target, int width, int height);

    public abstract void loadResource(int resId, ImageView target);

    public abstract void loadResourceSized(int resId, ImageView target, int width, int height);

    public void loadObject(Context context, Object model, ImageView target) {

    }

    public void loadWithViewSize(String url, ImageView target) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (params == null) {
            // Without layout params nothing is loaded, and the view keeps what it already shows.
            return;
        }
        int width = params.width;
        int height = params.height;
        // negative layout sizes (match_parent / wrap_content) fall back to the measured size
        if (width < 0) {
            width = target.getMeasuredWidth();
        }
        if (height < 0) {
            height = target.getMeasuredHeight();
        }
        // Before the first measure pass the measured size is 0, so a match_parent view loaded
        // early is requested at 0 by 0.
        loadUrlSized(url, target, width, height);
    }

    public void clearView(ImageView view) {
        // no-op by default
    }

    public abstract void loadWithOptions(ImageView view, ImageOptions options);

    /**
     * Returns null unless a subclass overrides it.
     */
    public Bitmap loadBitmap(String url, ImageOptions options) {
        return null;
    }

    public void applyOptions(ImageOptions options, BitmapLoadCallback callback) {

    }

    public void preload(String url) {

    }

    public void preloadInto(String url, int width, int height, Target<Bitmap> into) {

    }

    public void onStop() {

    }

    public void onStart() {
    }

    public void onDestroy() {
    }

}
