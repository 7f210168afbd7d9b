package com.common.base.net;

/**
 * The envelope of a server answer: a code, a message, the data and whether the call succeeded.
 */
public interface ApiResponse<T> {
    int getCode();

    T getData();

    String getMessage();

    boolean isSuccess();
}
