package com.garlanex.app.config;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.garlanex.app.BuildConfig;

/**
 * Screen and design sizes shared by the editors' renders. Template pages are laid out in design
 * units of a page {@link #designWidth} wide; {@link #widthScale} turns design units into screen
 * pixels, {@link #scale} is the last scale a render applied to its data.
 */
public final class DimenConstants {

    public static boolean DEBUG = BuildConfig.LOG_DEBUG;
    public static final boolean LOG_ENABLED = BuildConfig.LOG_DEBUG;

    /** Font size in design units used when an element has no "ftsize". */
    public static final float DEFAULT_TEXT_SIZE = 14f;
    public static final float DEFAULT_FONT_SIZE = DEFAULT_TEXT_SIZE;
    public static final float FONT_SIZE_DEFAULT = DEFAULT_TEXT_SIZE;

    public static int screenWidth;
    public static int screenHeight;
    public static float designWidth = 640f;
    public static float widthScale;
    public static float scale = 1f;
    public static float pageWidth;
    public static float pageHeight;
    /**
     * Height of an element image whose width the data gives (the call screen's middle button):
     * wrap, so that the image keeps its proportions.
     */
    public static int imageHeight = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        widthScale = screenWidth / designWidth;
    }

    private DimenConstants() {
    }

    /** A render drew data of {@code originWidth} at {@code scaledWidth} pixels. */
    public static void updateScale(float scaledWidth, float originWidth) {
        if (originWidth > 0) {
            scale = scaledWidth / originWidth;
        }
    }

    /** Pages of {@code pageWidth} design units are shown {@code width} pixels wide. */
    public static void updateDesignScale(float width, float pageWidth) {
        if (pageWidth > 0) {
            designWidth = pageWidth;
            widthScale = width / pageWidth;
        }
    }

    /** The page size of the project being edited, in design units. */
    public static void setPageSize(float width, float height) {
        pageWidth = width;
        pageHeight = height;
        if (width > 0) {
            designWidth = width;
            widthScale = screenWidth / width;
        }
    }

    /** WebP decodes on every platform version since 4.0, so the image service may answer in it. */
    public static boolean isWebpEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isWebpSupported() {
        return isWebpEnabled();
    }

    public static boolean supportsWebp() {
        return isWebpEnabled();
    }
}
