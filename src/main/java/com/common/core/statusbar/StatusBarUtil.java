package com.common.core.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of an activity's window: its colour, dark or light icons, and content drawn under it
 * (transparent / immersive) or the bar hidden (full screen). "Light mode" means a light bar with dark icons.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** The status bar's height in pixels on this device. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarColor(Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setColor(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    /** Dark icons on a light bar when light is true, light icons otherwise. */
    public static void setLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    /** The bar's icons dark when light, and the content under the bar when transparent. */
    public static void setStatusBarLightMode(Activity activity, boolean light, boolean transparent) {
        if (transparent) {
            setTransparent(activity);
        }
        setLightMode(activity, light);
    }

    public static void setStatusBarMode(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    public static void setStatusBarMode(Activity activity, boolean light, boolean transparent) {
        setStatusBarLightMode(activity, light, transparent);
    }

    public static void setDarkMode(Activity activity, boolean darkIcons) {
        setLightMode(activity, darkIcons);
    }

    /** The content is drawn under a transparent status bar. */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    public static void applyTranslucent(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBarImg(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBarTranslucent(Activity activity, boolean translucent) {
        if (translucent) {
            setTransparent(activity);
        } else {
            setStatusBarColor(activity, Color.WHITE);
        }
    }

    /** Content under a transparent bar, with dark icons when light. */
    public static void setImmersive(Activity activity, boolean light) {
        setTransparent(activity);
        setLightMode(activity, light);
    }

    public static void setImmersive(Activity activity, boolean light, boolean immersive) {
        if (immersive) {
            setTransparent(activity);
        }
        setLightMode(activity, light);
    }

    /** A white bar with dark icons when light, a transparent one over the content otherwise. */
    public static void setStatusBar(Activity activity, boolean light) {
        if (light) {
            setStatusBarColor(activity, Color.WHITE);
        } else {
            setTransparent(activity);
        }
        setLightMode(activity, light);
    }

    public static void setStatusBar(Activity activity, boolean transparent, boolean darkIcons) {
        if (transparent) {
            setTransparent(activity);
        } else {
            setStatusBarColor(activity, Color.WHITE);
        }
        setLightMode(activity, darkIcons);
    }

    public static void setStatusBar(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void applyStatusBar(Activity activity, boolean light) {
        setImmersive(activity, light);
    }

    public static void applyStatusBar(Activity activity, boolean light, boolean immersive) {
        setImmersive(activity, light, immersive);
    }

    public static void applyStatusBarStyle(Activity activity) {
        setImmersive(activity, true);
    }

    public static void applyStatusBarStyle(Activity activity, boolean light, boolean immersive) {
        setImmersive(activity, light, immersive);
    }

    /** The status bar (and, with hideNavigation, the navigation bar) hidden, or shown again. */
    public static void setFullScreen(Activity activity, boolean fullScreen, boolean hideNavigation) {
        View decor = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | (hideNavigation ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
        decor.setSystemUiVisibility(fullScreen ? decor.getSystemUiVisibility() | flags
                : decor.getSystemUiVisibility() & ~flags);
    }
}
