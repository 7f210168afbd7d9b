/*
 * Gson fills the three fields from an answer's code, message and data, also accepting "status" and
 * "msg" as alternate key names. Each field is read back through two getters, one with the m prefix
 * and one without.
 */
package com.garlanex.app.util.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the app's server answers: {"code": 200, "message": "...", "data": ...}.
 */
public class BaseDataModel<T> {
    /**
     * When the answer has neither "code" nor "status", the code stays 0, Gson's default for an
     * int.
     */
    @SerializedName(value = "code", alternate = {"status"})
    private int mCode;
    @SerializedName(value = "message", alternate = {"msg"})
    private String mMessage;
    @SerializedName("data")
    private T mData;

    public BaseDataModel() {
    }

    /**
     * Wraps data without going through Gson, so the code stays 0 and the message stays null.
     */
    public BaseDataModel(T data) {
        mData = data;
    }

    public int getCode() {
        return mCode;
    }

    public int getmCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public T getData() {
        return mData;
    }

    public T getmData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }
}
