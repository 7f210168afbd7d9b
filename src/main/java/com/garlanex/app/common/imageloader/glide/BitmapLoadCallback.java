package com.garlanex.app.common.imageloader.glide;

import android.graphics.Bitmap;

/**
 * Result of loading a bitmap through {@link com.garlanex.app.common.imageloader.ImageLoader}. A
 * loaded bitmap is handed to {@link #onBitmapLoaded}, which passes it on to {@link #onLoaded};
 * callers override whichever of the two they use.
 */
public interface BitmapLoadCallback {

    default void onBitmapLoaded(Bitmap bitmap) {
        onLoaded(bitmap);
    }

    /** Receives the bitmap when {@link #onBitmapLoaded} is not overridden. */
    default void onLoaded(Bitmap bitmap) {
    }

    void onProgress(int progress);

    void onFailed();
}
