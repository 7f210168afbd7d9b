// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.model.StsTokenGetter), not served in the 1.x API.
package com.alibaba.sdk.android.oss.model;

/** Supplies the STS token each signed request uses. */
public abstract class StsTokenGetter {
    public abstract OSSFederationToken getFederationToken();
}
