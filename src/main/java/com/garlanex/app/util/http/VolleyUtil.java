/*
 * Hands out Volley request queues, one per cache directory path, each keeping its response cache
 * on disk in that directory. New queues send requests through HurlStack with
 * ServerSetting::rewrite applied to each URL. A single shared ImageLoader runs on the default
 * image queue and keeps decoded bitmaps in an in-memory LRU cache.
 */
package com.garlanex.app.util.http;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.common.net.ServerSetting;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageLoader;
import com.garlanex.app.util.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VolleyUtil {

    /**
     * Keyed by the exact folder path string, so two spellings of the same directory get separate
     * queues.
     */
    private static Map<String, RequestQueue> sRequestQueues = new HashMap<String, RequestQueue>();
    private static ImageLoader sImageLoader;
    private static ImageLoader.ImageCache sImageCache = new ImageLoader.ImageCache() {
        // The limit is counted in bytes because sizeOf returns height times row bytes, giving a
        // budget of 10 * 1024 * 1024 = 10,485,760. A 100x100 ARGB_8888 bitmap has 400 row bytes
        // and so costs 40,000.
        private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getHeight() * value.getRowBytes();
            }
        };

        @Override
        public Bitmap getBitmap(String url) {
            return mLruCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mLruCache.put(url, bitmap);
        }
    };

    /**
     * Returns the queue already stored for this folder. Otherwise it builds one, records it and
     * starts its dispatchers so that added requests are processed at once.
     */
    public static RequestQueue getQueue(String cacheSubFolder) {
        RequestQueue requestQueue = sRequestQueues.get(cacheSubFolder);
        if (requestQueue != null) {
            return requestQueue;
        }

        String userAgent = "Sample/Android";
        // AndroidHttpClient is gone from the platform; HurlStack also sends each URL through the
        // setting garlanex.server (the servers' stand-in)
        HttpStack httpStack = new HurlStack(ServerSetting::rewrite);
        Network network = new BasicNetwork(httpStack);
        requestQueue = new RequestQueue(new DiskBasedCache(new File(cacheSubFolder)), network);
        sRequestQueues.put(cacheSubFolder, requestQueue);
        requestQueue.start();
        return requestQueue;
    }

    public static RequestQueue getQueue() {
        // The default queue uses the "image" cache subfolder from AppConfig.
        return getQueue(AppConfig.getInstance().getCacheSubFolder("image"));
    }

    public static ImageLoader getImageLoader() {
        // Created lazily on first use and then reused, so every caller shares one bitmap cache and
        // the default queue.
        if (sImageLoader == null)
            sImageLoader = new ImageLoader(getQueue(), sImageCache);
        return sImageLoader;
    }

}
