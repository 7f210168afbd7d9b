/*
 * Holds one OkHttp 2 client for the process through its single enum constant, built on first use
 * with 15-second connect, read and write timeouts. getRequest prepares a GET for a URL carrying
 * the app version, a fixed "android" device header and a user agent made of the device model and
 * Android id.
 */
package com.garlanex.app.util.http;

import android.os.Build;

import com.garlanex.app.util.system.SystemUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public enum HttpUtils {
    HTTP_UTILS;
    private static final String DEVICE = "device";
    private static final String VERSION = "version";
    private static final String AGENT = "User-Agent";

    private OkHttpClient mOkHttpClient = null;
    private String mUserAgent = "";

    private OkHttpClient getOkHttpClient() {
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        }
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(15, TimeUnit.SECONDS);
        mCalls = new LinkedList<>();
        // The user agent is filled only here, so it stays "" until the client exists; getRequest
        // calls getOkHttpClient first for that reason.
        mUserAgent = Build.MODEL + "/" + SystemUtil.getAndroidId();
        return mOkHttpClient;
    }

    private Request getRequest(final String url) {
        getOkHttpClient();
        return new Request.Builder().url(url).header(VERSION, SystemUtil.getAppVersion() + "").header(DEVICE, "android").header(AGENT, mUserAgent).build();
    }

    private List<Call> mCalls;
}
