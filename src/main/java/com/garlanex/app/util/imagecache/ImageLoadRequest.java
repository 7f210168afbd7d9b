package com.garlanex.app.util.imagecache;

import android.content.Context;
import android.widget.ImageView;

/** One picture to show: where from, into which view, at what size, and what shows meanwhile. */
public class ImageLoadRequest {
    public Context context;
    public String url;
    public ImageView imageView;
    public int placeholderResId;
    public int width;
    public int height;
}
