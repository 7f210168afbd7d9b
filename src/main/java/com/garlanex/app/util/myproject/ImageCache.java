/*
 * Bitmap memory cache keyed by string, with its limit in bytes set to one eighth of the maximum
 * heap. Entries are weighed by their byte count, so LruCache evicts the least recently used
 * bitmaps once the total passes that limit.
 */
package com.garlanex.app.util.myproject;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.garlanex.app.util.imagecache.ImageCallbacks;

public class ImageCache extends LruCache<String, Bitmap> implements Cache<Bitmap> {
    public ImageCache() {
        // For example a 256 MB heap limit gives a 32 MB cache.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    /** Told the bitmap once it is loaded. */
    public interface OnImageLoadListener extends ImageCallbacks.ImageLoadCallback {
    }

    public static ImageCache build() {
        return new ImageCache();
    }

    @Override
    public void clear() {
        if (this.size() > 0)
            this.evictAll();
    }

    @Override
    public void removes(String url) {
        // Only bitmaps removed here are recycled, while bitmaps evicted by the LRU are dropped
        // without recycling.
        Bitmap cache = this.remove(url);
        if (cache != null) {
            cache.recycle();
        }
    }

    @Override
    public void Recycling() {

    }

    @Override
    public void addCacheItem(String key, Bitmap cacheItem) {
        // Null or empty keys and null bitmaps are ignored rather than passed to put.
        if (key != null && key.length() != 0 && cacheItem != null)
            this.put(key, cacheItem);
    }

    @Override
    public Bitmap getCacheItem(String key) {
        Bitmap un = this.get(key);
        // A recycled bitmap still in the cache counts as a miss.
        if (un != null && !un.isRecycled())
            return un;
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // The size is measured in bytes, matching the byte limit passed to the superclass.
        return value.getByteCount();
    }
}
