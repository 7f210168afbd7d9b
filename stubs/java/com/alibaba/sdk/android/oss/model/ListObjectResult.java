// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.model.ListObjectResult), not served in the 1.x API.
package com.alibaba.sdk.android.oss.model;

import java.util.ArrayList;
import java.util.List;

/** The objects a bucket listing returned. */
public class ListObjectResult {
    private final List<ObjectInfo> objectInfoList = new ArrayList<>();

    public List<ObjectInfo> getObjectInfoList() {
        return objectInfoList;
    }

    /** One listed object. */
    public static class ObjectInfo {
        private final String key;
        private final long size;

        public ObjectInfo(String key, long size) {
            this.key = key;
            this.size = size;
        }

        public String getKey() {
            return key;
        }

        public long getSize() {
            return size;
        }
    }
}
