package com.garlanex.app.util.model;

/**
 * A message about a request (its type and the cache key of its answer), passed to a presenter
 * when the request failed.
 */
public class BaseMessageModel {
    public int type;
    private String cacheKey;

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
