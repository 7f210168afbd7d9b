// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.storage.OSSFile), not served in the 1.x API.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** An object given as a local file, read when the upload starts. */
public class OSSFile extends OSSObject {
    private String filePath;

    public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
        super(service, bucket, objectKey);
    }

    public void setUploadFilePath(String filePath, String contentType) {
        this.filePath = filePath;
        this.contentType = contentType;
    }

    @Override
    byte[] content() throws IOException {
        return Files.readAllBytes(new File(filePath).toPath());
    }
}
