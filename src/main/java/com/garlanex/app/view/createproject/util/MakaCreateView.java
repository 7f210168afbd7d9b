/*
 * Static helpers that create plain TextView and ImageView instances and build layout params
 * positioned by top and left margins. The String overload converts each value with
 * MakaUtil.getWebToNativeSize, rounds it, and then delegates to the int overload. In the
 * FrameLayout version, a width or height of 0 means wrap content.
 */
package com.garlanex.app.view.createproject.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文件描述：对于创建的视图控件工具类
 */
public class MakaCreateView {
   public static String Tag = "MakaCreateView";

    /**
     * 创造一个textview
     */
    public static TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        return textView;
    }

    /**
     * 创造一个ImageView
     */
    public static ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        return imageView;
    }

    /**
     * 设置一个帧布局属性
     * 上、左、宽、高
     */
    public static FrameLayout.LayoutParams createRelativeLayoutParams(String t, String l, String w, String h) {
        String log = "t = " + t + "  l = " + l + " w=" + w + " h=" + h;
        // Each of the four strings is converted separately, then rounded to an int before being
        // used as a margin or size.
        return createRelativeLayoutParams(getRounded(MakaUtil.getWebToNativeSize(t)), getRounded(MakaUtil.getWebToNativeSize(l)), getRounded(MakaUtil.getWebToNativeSize(w)), getRounded(MakaUtil.getWebToNativeSize(h)));
    }

    public static FrameLayout.LayoutParams createRelativeLayoutParams(int t, int l, int w, int h) {
        String log = "t = " + t + "  l = " + l + " w=" + w + " h=" + h;
        // A size of 0 becomes WRAP_CONTENT (-2), so a zero from the String overload yields a
        // wrapping view and not an invisible one.
        if (w == 0)
            w = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (h == 0)
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
        layoutParams.topMargin = t;
        layoutParams.leftMargin = l;

        return layoutParams;
    }

    /**
     * 设置线性布局属性
     */
    public static LinearLayout.LayoutParams createLinearLayoutLayoutParams(int t, int l, int w, int h) {

        // Unlike the FrameLayout version, 0 is passed through unchanged here, so a zero width or
        // height stays zero pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
        layoutParams.topMargin = t;
        layoutParams.leftMargin = l;
        return layoutParams;
    }

    /**
     * 取最接近的整数
     */
    public static int getRounded(double d) {

        // Math.rint rounds halves to the even neighbour: 2.5 gives 2, 3.5 gives 4, and -1.5 gives
        // -2.
        return (int) Math.rint(d);
    }


}
