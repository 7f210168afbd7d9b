// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.model.AccessControlList), not served in the 1.x API.
package com.alibaba.sdk.android.oss.model;

/** Who may read an uploaded object; sent as the x-oss-object-acl header. */
public enum AccessControlList {
    PRIVATE("private");

    private final String headerValue;

    AccessControlList(String headerValue) {
        this.headerValue = headerValue;
    }

    public String getHeaderValue() {
        return headerValue;
    }
}
