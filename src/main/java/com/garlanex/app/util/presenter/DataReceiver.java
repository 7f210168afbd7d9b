package com.garlanex.app.util.presenter;

/**
 * A screen that takes the data a presenter loaded for it.
 */
public interface DataReceiver<T> {
    void setData(T data);
}
