package com.garlanex.app.util.myproject;

import android.graphics.Bitmap;

/** Decodes a loaded photo file the caller's own way (crop, rotation, size); runs off the main thread. */
public interface OnLoaderImageCallback {
    Bitmap onCallback(String absolutePath);
}
