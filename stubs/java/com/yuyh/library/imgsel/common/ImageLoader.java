// Stand-in for yuyh ImageSelector 2.x (com.yuyh.library.imgsel), which no registry serves:
// the app's image loader for the picker's thumbnails.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
