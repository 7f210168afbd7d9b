// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss.model.ClientConfiguration), not served in the 1.x API.
package com.alibaba.sdk.android.oss.model;

/** Timeouts (milliseconds) and the number of requests run at once. */
public class ClientConfiguration {
    private int connectTimeout = 15 * 1000;
    private int socketTimeout = 15 * 1000;
    private int maxConnections = 5;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }
}
