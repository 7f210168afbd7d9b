/*
 * Builds one Glide request from an ImageLoadRequest and starts it into the request's view. A
 * placeholder and a fixed size are added only when those fields are positive.
 */
package com.garlanex.app.util.imagecache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

/** Loads an ImageLoadRequest's picture into its view through Glide. */
public class ImageLoader2 {

    public void loadImage(ImageLoadRequest request) {
        RequestBuilder<Drawable> builder = Glide.with(request.context).load(request.url);
        // Zero or a negative id means no placeholder, and the same resource is also shown when the
        // load fails.
        if (request.placeholderResId > 0) {
            builder = builder.placeholder(request.placeholderResId).error(request.placeholderResId);
        }
        if (request.width > 0 && request.height > 0) {
            builder = builder.override(request.width, request.height);
        }
        builder.into(request.imageView);
    }
}
