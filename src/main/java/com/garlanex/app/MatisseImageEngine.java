package com.garlanex.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

/** Loads the image picker's thumbnails with Glide, square and centre-cropped to the requested size. */
public class MatisseImageEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).placeholder(placeholder).override(resize, resize).centerCrop().into(imageView);
    }
}
