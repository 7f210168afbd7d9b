package com.garlanex.app.util.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The envelope of a paged list answer: {"code": 200, "message": "...", "data": {"dataList": [...]}}.
 */
public class BaseListDataModel<T> {
    @SerializedName(value = "code", alternate = {"status"})
    private int mCode;
    @SerializedName(value = "message", alternate = {"msg"})
    private String mMessage;
    @SerializedName("data")
    private Result<T> mData;

    public int getmCode() {
        return mCode;
    }

    public String getmMessage() {
        return mMessage;
    }

    public Result<T> getmData() {
        return mData;
    }

    /** One page of a list. */
    public static class Result<T> {
        @SerializedName(value = "dataList", alternate = {"list"})
        private List<T> mList;
        @SerializedName("total")
        private int mTotal;

        public List<T> getData() {
            return mList;
        }

        /** How many items the whole list holds, over all pages. */
        public int getTotal() {
            return mTotal;
        }
    }
}
