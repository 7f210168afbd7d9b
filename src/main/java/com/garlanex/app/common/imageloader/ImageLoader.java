/*
 * Defines the image-loading API the app calls, with option holders and static factories that each
 * build a GlideImageLoader for a context, activity, fragment or cache directory. Convenience
 * methods turn their arguments into an ImageOptions (model, placeholder, error picture,
 * transformation) and pass it to abstract hooks such as loadWithOptions, loadUrlSized and
 * createRequest that the subclass implements. Each instance keeps one context, chosen by its
 * constructor: the application context for the Context/File form, the activity itself, or the
 * fragment's context. Two static helpers skip the loader and call Glide directly. close() runs
 * onDestroy, and release(Activity) hands an activity's loader to ImageLoaderManager.
 */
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.Target;
import com.garlanex.app.common.imageloader.glide.GlideImageLoader;
import com.garlanex.app.common.imageloader.glide.BitmapLoadCallback;

import java.io.File;

/**
 * Base class for loading images into views; the factory methods return the Glide based implementation.
 */

public abstract class ImageLoader {

    /**
     * Floor for resource ids: Math.max(x, NONE) turns a negative id such as -1 into 0, the
     * no-picture value.
     */
    protected static final int NONE = 0;
    protected Context context;
    /**
     * A fresh instance, as made by the convenience methods here, has crossFade off; only
     * DEFAULT_OPTIONS turns it on.
     */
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
         * Has no initializer, so it starts at 0 like overrideWidth.
         */
        public int overrideHeight;
        public boolean skipMemoryCache = false;
        public TYPE type = TYPE.BITMAP;
        public Transformation<Bitmap> transformation = null;
    }

    /**
     * One shared instance with public fields, so a change to it is seen by every caller that
     * passes it.
     */
    public static final ImageOptions DEFAULT_OPTIONS = new ImageOptions();

    /** Pictures shown while loading and on failure; 0 or less: none. */
    public static class DisplayOptions {
        public int placeholderRes;
        public int errorRes;
    }

    /** Corner radius in pixels (less than 0: a circle) and the picture shown on failure. */
    public static class Params {
        public int cornerRadius;
        public int errorRes;
    }
    static {
        DEFAULT_OPTIONS.crossFade = true;
    }

    /**
     * TYPE.NONE is a member of this enum and distinct from the int NONE above; unqualified NONE in
     * this class means the int.
     */
    public enum TYPE {
        GIF, BITMAP, DRAWABLE, NONE
    }

    public static ImageLoader create(Context context, File cacheFile) {
        return new GlideImageLoader(context, cacheFile);
    }

    public ImageLoader(Context context, File cacheFile) {
        // Only the application context is kept, so the loader holds no short-lived Context;
        // cacheFile is not stored here.
        this.context = context.getApplicationContext();
    }

    /** A loader bound to the activity when the context is one, else to the application. */
    public static ImageLoader with(Context context) {
        // FragmentActivity is tested first because it is also an Activity; with the checks swapped
        // it would take the with(Activity) overload.
        if (context instanceof FragmentActivity) {
            return with((FragmentActivity) context);
        }
        return context instanceof Activity ? with((Activity) context) : new GlideImageLoader(context, null);
    }

    /**
     * Alias of with(Context), as is getInstance.
     */
    public static ImageLoader getLoader(Context context) {
        return with(context);
    }

    public static ImageLoader getInstance(Context context) {
        return with(context);
    }

    public static ImageLoader newInstance(Context context, File cacheDir) {
        return create(context, cacheDir);
    }

    /** Glide keeps one disk cache for the app (see GlideModule), so the size is not per loader. */
    public static ImageLoader newInstance(Context context, File cacheDir, long cacheSize) {
        return create(context, cacheDir);
    }

    /** Drops the loader kept for the activity, with the loads it still runs. */
    public static void release(Activity activity) {
        ImageLoaderManager.close(activity);
    }

    /** Stops and clears every load of this loader. */
    public void close() {
        onDestroy();
    }

    /** A bitmap request to finish with load(model) and into(target). */
    public RequestBuilder<Bitmap> asBitmap() {
        return createRequest(new ImageOptions());
    }

    /** A bitmap request for the model (URL, file, resource id ...) with the default options. */
    public RequestBuilder<Bitmap> load(Object model) {
        ImageOptions options = new ImageOptions();
        options.model = model;
        return createRequest(options);
    }

    public RequestBuilder<Bitmap> loadResource(int resId) {
        // resId autoboxes to Integer and so resolves to load(Object), not to the abstract
        // loadResource(int, ImageView).
        return load(resId);
    }

    public RequestBuilder<Bitmap> loadAsBitmap(Object model) {
        return load(model);
    }

    public void load(String url, ImageView target) {
        // Passes the loader's stored context, not a caller's; what gets loaded is decided by
        // loadObject.
        loadObject(context, url, target);
    }

    public void load(String url, ImageView target, int width, int height) {
        // This and loadImage with sizes both defer to the subclass's loadUrlSized.
        loadUrlSized(url, target, width, height);
    }

    public void loadImage(String url, ImageView target, int width, int height) {
        loadUrlSized(url, target, width, height);
    }

    public void loadImage(String url, ImageView target, Params params) {
        ImageOptions options = new ImageOptions();
        options.model = url;
        // A negative errorRes is clamped to 0, e.g. -5 becomes 0.
        options.errorResId = Math.max(params.errorRes, NONE);
        // The radius picks the shape: -1 gives CircleCrop, 12 gives RoundedCorners(12), and 0
        // leaves transformation null.
        if (params.cornerRadius < 0) {
            options.transformation = new CircleCrop();
        } else if (params.cornerRadius > 0) {
            options.transformation = new RoundedCorners(params.cornerRadius);
        }
        loadWithOptions(target, options);
    }

    public void display(String url, ImageView target) {
        // Same path as load(String, ImageView).
        loadObject(context, url, target);
    }

    public void display(ImageView target, ImageOptions options) {
        loadWithOptions(target, options);
    }

    public void display(String url, ImageView target, DisplayOptions displayOptions) {
        ImageOptions options = new ImageOptions();
        options.model = url;
        // Both ids are clamped at 0, so -1 for either means no picture.
        options.placeholderResId = Math.max(displayOptions.placeholderRes, NONE);
        options.errorResId = Math.max(displayOptions.errorRes, NONE);
        loadWithOptions(target, options);
    }

    /** Loads the options' model as a bitmap and hands it to the callback. */
    public void loadBitmap(ImageOptions options, BitmapLoadCallback callback) {
        // Only forwards to applyOptions with the same arguments; the bitmap reaches the callback
        // from there, not through a return value.
        applyOptions(options, callback);
    }

    public static ImageLoader with(Activity activity) {
        return new GlideImageLoader(activity);
    }

    /**
     * Subclasses turn an ImageOptions into a Glide bitmap request; asBitmap, load(Object),
     * loadResource(int) and loadAsBitmap build their requests only through this.
     */
    public abstract RequestBuilder<Bitmap> createRequest(ImageOptions options);

    public ImageLoader(Activity activity) {
        // Keeps the activity itself, unlike the Context/File constructor, so the loader refers to
        // the activity directly.
        this.context = activity;
    }

    public static ImageLoader with(Fragment fragment) {
        return new GlideImageLoader(fragment);
    }

    public static void load(Context context, String url, ImageView target) {
        // Skips any loader instance and its options; Glide.with(context) ties the request to that
        // context's lifecycle.
        Glide.with(context).load(url).into(target);
    }

    public ImageLoader(Fragment fragment) {
        // Stores whatever getContext() returns; androidx returns null while the fragment is not
        // attached to a host.
        this.context = fragment.getContext();
    }

    public static void loadImage(Context context, String url, ImageView target) {
        // Same as the static load(Context, String, ImageView).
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
        // Without layout params nothing is loaded and the call returns quietly.
        if (params == null) {
            return;
        }
        int width = params.width;
        int height = params.height;
        // negative layout sizes (match_parent / wrap_content) fall back to the measured size
        if (width < 0) {
            // Before the first measure pass this is 0, so an unmeasured match_parent view asks
            // loadUrlSized for width 0.
            width = target.getMeasuredWidth();
        }
        if (height < 0) {
            height = target.getMeasuredHeight();
        }
        loadUrlSized(url, target, width, height);
    }

    public void clearView(ImageView view) {
        // no-op by default
    }

    /**
     * Takes the options as given; display(ImageView, ImageOptions), display with DisplayOptions
     * and loadImage with Params all end here.
     */
    public abstract void loadWithOptions(ImageView view, ImageOptions options);

    public Bitmap loadBitmap(String url, ImageOptions options) {
        return null;
    }

    public void applyOptions(ImageOptions options, BitmapLoadCallback callback) {

    }

    public void preload(String url) {

    }

    public void preloadInto(String url, int width, int height, Target<Bitmap> into) {

    }

    /**
     * The lifecycle hooks have empty bodies here; a subclass can override them.
     */
    public void onStop() {

    }

    public void onStart() {
    }

    /**
     * close() calls this, so an override here is what close() runs.
     */
    public void onDestroy() {
    }

}
