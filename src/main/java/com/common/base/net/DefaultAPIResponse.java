/*
 * Holds a standard API reply envelope of a success flag, an error code, a message and a typed
 * payload, with success decided by the flag alone rather than by the code.
 */
package com.common.base.net;

import com.common.base.gson.Bool2IntTypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * APIResponse 默认封装类
 */
public class DefaultAPIResponse<T> implements ApiResponse<T> {
    private static final int SUCCESS_CODE = 1;

    /**
     * The adapter lets the flag arrive as true, "true", "1" or 1; each of these becomes 1 and so
     * makes isSuccess true.
     */
    @JsonAdapter(Bool2IntTypeAdapter.class)
    private int success;
    /**
     * Gson fills this from either "errno" or "code", so {"success":true,"code":5} reads as a
     * success with code 5.
     */
    @SerializedName(value = "errno", alternate = {"code"})
    private int errno;
    @SerializedName(value = "error", alternate = {"message", "msg"})
    private String error;
    private T data;

    @Override
    public int getCode() {
        return errno;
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
        return success == SUCCESS_CODE;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "DefaultAPIResponse{" +
                "success=" + success +
                ", errno=" + errno +
                ", error='" + error + '\'' +
                ", data=" + data +
                '}';
    }
}
