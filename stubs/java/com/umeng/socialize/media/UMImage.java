/*
 * Stand-in for the Umeng social SDK's image to share (com.umeng.socialize.media.UMImage): a bitmap, a URL or local
 * path, a file or a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    /** A Bitmap, a String (URL or path), a File or an Integer (drawable resource). */
    private final Object mSource;

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }

    public UMImage(Context context, String urlOrPath) {
        mSource = urlOrPath;
    }

    public UMImage(Context context, File file) {
        mSource = file;
    }

    public UMImage(Context context, int drawableRes) {
        mSource = drawableRes;
    }

    @Override
    public String toString() {
        return "UMImage{" + mSource + ", " + compressStyle + "}";
    }
}
