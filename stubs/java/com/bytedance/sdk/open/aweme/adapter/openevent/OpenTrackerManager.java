/*
 * Stand-in for the Douyin open SDK's event tracker (com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerManager).
 * Nothing is sent to ByteDance: the start of tracking is written to the log.
 */
package com.bytedance.sdk.open.aweme.adapter.openevent;

import android.util.Log;

public class OpenTrackerManager {
    public static void start() {
        Log.i("OpenTrackerManager", "tracking started at " + System.currentTimeMillis());
    }
}
