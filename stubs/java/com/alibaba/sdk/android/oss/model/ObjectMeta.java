// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.model.ObjectMeta), not served in the 1.x API.
package com.alibaba.sdk.android.oss.model;

/** HTTP headers stored with an uploaded object. */
public class ObjectMeta {
    private String cacheControl;

    public String getCacheControl() {
        return cacheControl;
    }

    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }
}
