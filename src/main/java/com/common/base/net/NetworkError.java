/*
 * Unchecked error carrying an integer category code and a required user-facing message, with the
 * category codes and their default messages defined as package-level constants.
 */
package com.common.base.net;

import androidx.annotation.NonNull;

import com.common.base.utils.Preconditions;

/**
 * 网络异常
 */
public class NetworkError extends Error {
    /**
     * Each code is a distinct single bit, 0x01 through 0x20, paired with a default message in
     * Chinese.
     */
    static final int PARSE_ERROR = 0x01; //数据解析错误
    static final String PARSE_ERROR_MSG = "数据解析出错";


    static final int BAD_NETWORK = 0x02;  //无法连接互联网
    static final String BAD_NETWORK_MSG = "无法连接网络";

    static final int CONNECT_ERROR = 0x04; //连接错误
    static final String CONNECT_ERROR_MSG = "无法连接服务器";

    static final int CONNECT_TIMEOUT = 0x08; //连接超时
    static final String CONNECT_TIMEOUT_MSG = "连接服务器超时";

    static final int UNKNOWN_ERROR = 0x10; //未知错误
    static final String UNKNOWN_ERROR_MSG = "发生了未知错误";

    static final int BAD_DATA = 0x20; //返回的数据异常
    static final String BAD_DATA_MSG = "返回了异常的数据";

    private int code;
    /**
     * getMessage is overridden to return this field, since no message is passed to the Error
     * constructor.
     */
    private String message;

    public NetworkError(int code, @NonNull String message) {
        this.code = code;
        this.message = Preconditions.checkNotNull(message, "message can not be null.");
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
