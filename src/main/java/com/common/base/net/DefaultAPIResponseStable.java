/*
 * Alternative reply envelope in which the result code alone decides success: 0 means success and
 * any other value is a failure, with the message and payload carried alongside.
 */
package com.common.base.net;

/**
 * 默认APIResponse实现
 */
public class DefaultAPIResponseStable<T> implements ApiResponse<T> {
    private static final int SUCCESS_CODE = 0;

    /**
     * An int defaults to 0, so a reply that omits this field counts as a success.
     */
    private int resultCode;
    private String error;
    private T data;

    @Override
    public int getCode() {
        return resultCode;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return error;
    }

    @Override
    public boolean isSuccess() {
        return resultCode == SUCCESS_CODE;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "DefaultAPIResponseStable{" +
                "resultCode=" + resultCode +
                ", error='" + error + '\'' +
                ", data=" + data +
                '}';
    }
}
