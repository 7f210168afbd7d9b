/*
 * Stand-in for the Douyin open SDK's OkHttp network adapter
 * (com.bytedance.sdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl). The stand-in SDK makes no network
 * requests, so the adapter only marks which network service the app configured.
 */
package com.bytedance.sdk.open.aweme.adapter.okhttp;

public class OpenNetworkOkHttpServiceImpl {
    @Override
    public String toString() {
        return "OkHttp network service";
    }
}
