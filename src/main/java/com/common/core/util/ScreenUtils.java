/*
 * Static forwarding over com.common.core.statusbar.StatusBarUtil. Each method passes its arguments
 * unchanged to one call there and keeps no state, so all behaviour lives in that class. Several
 * names lead to the same target: four light/dark names reach setLightMode, and five immersive
 * names reach setImmersive with two or three arguments. The nested StatusBarUtil repeats four of
 * these calls and adds the transparent, full-screen and plain status-bar calls for code that
 * refers to it by that name.
 */
package com.common.core.util;

import android.app.Activity;
import android.content.Context;

/**
 * The status bar of a screen, as most of the app asks for it (see {@link com.common.core.statusbar.StatusBarUtil},
 * which does the work; {@link StatusBarUtil} here gives the same calls under that name).
 */
public final class ScreenUtils {

    /**
     * Not instantiable; only the static calls are used.
     */
    private ScreenUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return com.common.core.statusbar.StatusBarUtil.getStatusBarHeight(context);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        com.common.core.statusbar.StatusBarUtil.setStatusBarColor(activity, color);
    }

    public static void setLightMode(Activity activity, boolean light) {
        com.common.core.statusbar.StatusBarUtil.setLightMode(activity, light);
    }

    public static void setStatusBarMode(Activity activity, boolean light) {
        com.common.core.statusbar.StatusBarUtil.setLightMode(activity, light);
    }

    public static void setStatusBarStyle(Activity activity, boolean light) {
        com.common.core.statusbar.StatusBarUtil.setLightMode(activity, light);
    }

    /**
     * darkText is passed as the light flag, so setMyTextColor(activity, true) equals
     * setLightMode(activity, true).
     */
    public static void setMyTextColor(Activity activity, boolean darkText) {
        com.common.core.statusbar.StatusBarUtil.setLightMode(activity, darkText);
    }

    /**
     * Same target as the two-argument applyStatusBar.
     */
    public static void initStatusBar(Activity activity, boolean light) {
        com.common.core.statusbar.StatusBarUtil.setImmersive(activity, light);
    }

    public static void applyStatusBar(Activity activity, boolean light) {
        com.common.core.statusbar.StatusBarUtil.setImmersive(activity, light);
    }

    /**
     * The three-argument form, shared with applyStatusBarStyle and applyTranslucentStatusBar,
     * passes the immersive flag through as given.
     */
    public static void applyStatusBar(Activity activity, boolean light, boolean immersive) {
        com.common.core.statusbar.StatusBarUtil.setImmersive(activity, light, immersive);
    }

    public static void applyStatusBarStyle(Activity activity, boolean light, boolean immersive) {
        com.common.core.statusbar.StatusBarUtil.setImmersive(activity, light, immersive);
    }

    public static void applyTranslucentStatusBar(Activity activity, boolean light, boolean immersive) {
        com.common.core.statusbar.StatusBarUtil.setImmersive(activity, light, immersive);
    }

    /** The status bar calls under the name ScreenUtils.StatusBarUtil. */
    public static final class StatusBarUtil {
        private StatusBarUtil() {
        }

        public static int getStatusBarHeight(Context context) {
            return com.common.core.statusbar.StatusBarUtil.getStatusBarHeight(context);
        }

        public static void setStatusBarColor(Activity activity, int color) {
            com.common.core.statusbar.StatusBarUtil.setStatusBarColor(activity, color);
        }

        public static void setLightMode(Activity activity, boolean light) {
            com.common.core.statusbar.StatusBarUtil.setLightMode(activity, light);
        }

        /**
         * Identical to setLightMode just above.
         */
        public static void setStatusBarMode(Activity activity, boolean light) {
            com.common.core.statusbar.StatusBarUtil.setLightMode(activity, light);
        }

        public static void setTransparent(Activity activity) {
            com.common.core.statusbar.StatusBarUtil.setTransparent(activity);
        }

        public static void setFullScreen(Activity activity, boolean fullScreen, boolean hideNavigation) {
            com.common.core.statusbar.StatusBarUtil.setFullScreen(activity, fullScreen, hideNavigation);
        }

        /**
         * The one- and two-argument setStatusBar forward to the target's overloads with the same
         * parameters.
         */
        public static void setStatusBar(Activity activity) {
            com.common.core.statusbar.StatusBarUtil.setStatusBar(activity);
        }

        public static void setStatusBar(Activity activity, boolean light) {
            com.common.core.statusbar.StatusBarUtil.setStatusBar(activity, light);
        }
    }
}
