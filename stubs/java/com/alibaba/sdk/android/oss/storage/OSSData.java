// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.storage.OSSData), not served in the 1.x API.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;

/** An object given as bytes in memory. */
public class OSSData extends OSSObject {
    private byte[] data;

    public OSSData(OSSService service, OSSBucket bucket, String objectKey) {
        super(service, bucket, objectKey);
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    @Override
    byte[] content() {
        return data;
    }
}
