package com.garlanex.app.util.model;

import com.garlanex.app.util.presenter.PresenterMessage;

/**
 * One entry of the presenters' answer cache: the answer as text, or the parsed answer, and the
 * request it belongs to.
 */
public class CacheModel {
    private String cacheString;
    private Object model;
    private PresenterMessage task;

    public String getCacheString() {
        return cacheString;
    }

    public void setCacheString(String cacheString) {
        this.cacheString = cacheString;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public PresenterMessage getTask() {
        return task;
    }

    public void setTask(PresenterMessage task) {
        this.task = task;
    }
}
