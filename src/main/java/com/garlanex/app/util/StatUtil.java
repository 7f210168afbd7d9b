package com.garlanex.app.util;

import com.garlanex.app.util.system.ContextManager;
import com.umeng.analytics.MobclickAgent;

/** Counts a click on a statistics key. */
public class StatUtil {

    public static void click(String key) {
        MobclickAgent.onEvent(ContextManager.getContext(), key, key);
    }
}
