/*
 * Screen size and dp helpers kept under several names, each handing straight to DensityUtil. So
 * dip2px, dp2px and dpToPx return the same pixels, getScreenWidth equals getWidthPixels,
 * getScreenHeight equals getHeightPixels, and getStateBarHeight equals getStatusBarHeight.
 */
package com.garlanex.app.util.system;

import android.content.res.Resources;

import com.garlanex.app.util.display.DensityUtil;

/**
 * Screen size and dp conversions (the same metrics as {@link DensityUtil}).
 */
public class ScreenUtil {

    public static int dip2px(float dp) {
        return DensityUtil.dp(dp);
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp(dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtil.dp(dp);
    }

    public static float getScreenDensity() {
        return DensityUtil.getDensity();
    }

    public static int getScreenWidth() {
        return DensityUtil.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DensityUtil.getScreenHeight();
    }

    public static int getWidthPixels() {
        return DensityUtil.getScreenWidth();
    }

    public static int getHeightPixels() {
        return DensityUtil.getScreenHeight();
    }

    public static int getStatusBarHeight(Resources resources) {
        return DensityUtil.getStatusBarHeight(resources);
    }

    /**
     * Alias of getStatusBarHeight.
     */
    public static int getStateBarHeight(Resources resources) {
        return getStatusBarHeight(resources);
    }
}
