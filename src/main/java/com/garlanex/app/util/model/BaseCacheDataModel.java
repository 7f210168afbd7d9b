package com.garlanex.app.util.model;

/**
 * A cached answer as text and when it was stored (ms since the epoch).
 */
public class BaseCacheDataModel {
    private String data;
    private long time;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
