/*
 * Stand-in for Tencent Bugly's upgrade/hot-fix module (com.tencent.bugly.beta.Beta). It loads no patch:
 * installTinker only logs which ApplicationLike asked for it.
 */
package com.tencent.bugly.beta;

import android.util.Log;

public class Beta {
    public static void installTinker(Object applicationLike) {
        Log.i("Beta", "installTinker for " + applicationLike.getClass().getName() + ": no patch loaded");
    }
}
