// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.model.AuthenticationType), not served in the 1.x API.
package com.alibaba.sdk.android.oss.model;

/** How requests are signed: FEDERATION_TOKEN signs with the temporary key of an STS token. */
public enum AuthenticationType {
    FEDERATION_TOKEN
}
