// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.storage.TaskHandler), not served in the 1.x API.
package com.alibaba.sdk.android.oss.storage;

import okhttp3.Call;

/** A running upload, which may be cancelled; a cancelled upload reports no success. */
public class TaskHandler {
    private final Call call;

    TaskHandler(Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }

    boolean isCancelled() {
        return call.isCanceled();
    }
}
