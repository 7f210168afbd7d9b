package com.garlanex.app.util;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * The activity on top of the app's stack, for screens that must show a dialog or page over whatever is open.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    /** The top activity, or the given one while no activity is known to be on top. */
    public static Activity getTopActivity(Activity fallback) {
        Activity top = ActivityUtils.getTopActivity();
        return top != null ? top : fallback;
    }
}
