/*
 * Keeps decoded bitmaps in memory under string keys, capped at one eighth of the heap the runtime
 * may use. Each entry is weighed by its byte count, so least recently used bitmaps are evicted
 * once the total passes that cap. Removing a single key also recycles its bitmap, while clearing
 * only evicts.
 */
package com.garlanex.app.util.imagecache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import androidx.collection.LruCache;

import com.garlanex.app.util.myproject.Cache;

public class ImageCacheManager extends LruCache<String, Bitmap> implements Cache<Bitmap> {

    public ImageCacheManager() {
        // Example: a 256 MB maxMemory gives a budget of 32 MB, counted in the same byte units that
        // sizeOf returns.
        super((int) (Runtime.getRuntime().maxMemory()/8));
    }

    public static ImageCacheManager build() {
        return new ImageCacheManager();
    }

    @Override
    @SuppressLint("NewApi")
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public void Recycling() {

    }

    public void addCacheItem(String key,Bitmap item) {
        super.put(key,item);
    }

    public Bitmap getCacheItem(String key) {
        if(key == null || key.length() == 0)
            return null;
        return super.get(key);
    }

    /**
     * Unlike clear, this recycles the removed bitmap, so it must not be drawn afterwards.
     */
    public void removes(String key) {
        Bitmap bm = super.remove(key);
        if(bm != null) {
            bm.recycle();
        }
    }

    public void clear() {
        if(this.size() > 0) {
            this.evictAll();
        }
    }
}
