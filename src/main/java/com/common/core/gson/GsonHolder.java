/*
 * One eager singleton hands the same default-configured Gson to every caller.
 */
package com.common.core.gson;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public final class GsonHolder {

    private static final GsonHolder INSTANCE = new GsonHolder();

    private final Gson gson = new Gson();

    private GsonHolder() {
    }

    public static GsonHolder getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
