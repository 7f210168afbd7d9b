package com.garlanex.app.util.myproject;

/** A cache of items by key. */
public interface Cache<T> {
    void clear();

    void removes(String key);

    void Recycling();

    void addCacheItem(String key, T cacheItem);

    T getCacheItem(String key);
}
