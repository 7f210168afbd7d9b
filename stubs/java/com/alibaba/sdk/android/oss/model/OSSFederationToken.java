// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.model.OSSFederationToken), not served in the 1.x API.
package com.alibaba.sdk.android.oss.model;

/** A temporary STS credential: key id, secret, security token and expiry. */
public class OSSFederationToken {
    private String tempAk;
    private String tempSk;
    private String securityToken;
    private long expiration;

    public String getTempAk() {
        return tempAk;
    }

    public void setTempAk(String tempAk) {
        this.tempAk = tempAk;
    }

    public String getTempSk() {
        return tempSk;
    }

    public void setTempSk(String tempSk) {
        this.tempSk = tempSk;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
