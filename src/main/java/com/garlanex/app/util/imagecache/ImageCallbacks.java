package com.garlanex.app.util.imagecache;

import android.graphics.Bitmap;

/** Callbacks of the image loads. */
public interface ImageCallbacks {

    /** The loaded bitmap, or null when it did not load. */
    interface ImageLoadCallback {
        void onLoadImageOver(Bitmap bitmap);
    }
}
