/*
 * Generic Gson envelope for a server response, holding a success flag, a code read from errno or
 * resultCode, an error message and a typed data payload.
 */
package com.garlanex.app.util.model;

import com.google.gson.annotations.SerializedName;

public class BaseDataModelV5<T> {
    /**
     * success 为 1 或 errno 为 0 时 getSuccess 返回 1，否则返回 0
     */
    @SerializedName("success")
    private int mSuccess;
    /**
     * Either errno or resultCode fills this; if both appear, Gson keeps the last one it reads.
     */
    @SerializedName(value = "errno", alternate = {"resultCode"})
    private int mCode;
    @SerializedName("error")
    private String mMessage;

    @SerializedName("data")
    private T mData;

    public BaseDataModelV5(T data) {
        mData = data;
    }

    public BaseDataModelV5() {
        super();
    }

    public int getCode() {
        return mCode;
    }

    public T getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getSuccess() {
        // Example: success 0 with errno 5 gives 0, success 0 with errno 0 gives 1, and a missing
        // code leaves mCode at 0 so the result is 1.
        if (mSuccess == 1 || mCode == 0) {
            return 1;
        }
        return 0;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setData(T data) {
        this.mData = data;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setSuccess(int success) {
        this.mSuccess = success;
    }
}
