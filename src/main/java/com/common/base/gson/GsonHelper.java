package com.common.base.gson;

import com.google.gson.Gson;

/**
 * The Gson the editor models are read with.
 */
public final class GsonHelper {

    private static final Gson GSON = new Gson();

    private GsonHelper() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
