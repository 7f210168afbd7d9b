// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.model.ListObjectOption), not served in the 1.x API.
package com.alibaba.sdk.android.oss.model;

/** Which objects of a bucket to list: those whose key starts with the prefix. */
public class ListObjectOption {
    private String prefix;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
