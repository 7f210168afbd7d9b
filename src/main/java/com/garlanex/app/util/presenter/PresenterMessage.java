package com.garlanex.app.util.presenter;

/**
 * Describes one request of a presenter: its load type (first load, refresh, next page), the
 * owner's method that takes the result, and the cache key under which the answer is kept (none:
 * not cached).
 */
public class PresenterMessage {
    public int type;
    public String methodName;
    public int messageType;
    public Object obj;
    private String key;

    public static PresenterMessage create(int type, String methodName) {
        PresenterMessage message = new PresenterMessage();
        message.type = type;
        message.methodName = methodName;
        return message;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCacheKey() {
        return key;
    }
}
