package com.garlanex.core.debug;

import android.content.pm.ApplicationInfo;

import com.blankj.utilcode.util.Utils;

/**
 * Whether this build of the app is debuggable (the debug screens and logs are offered then).
 */
public final class DebugUtil {

    private DebugUtil() {
    }

    public static boolean isDebug() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }
}
