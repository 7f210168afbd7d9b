// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.OSSServiceProvider), not served in the 1.x API.
package com.alibaba.sdk.android.oss;

/** Hands out the one OSS service of the process. */
public final class OSSServiceProvider {
    private static final OSSService SERVICE = new OSSService();

    private OSSServiceProvider() {
    }

    public static OSSService getService() {
        return SERVICE;
    }
}
