/*
 * Keeps the home-page banner list across app runs by turning it into a Gson JSON string stored
 * under one key in a private SharedPreferences store, and rebuilding it on read. saveBannerList
 * and getSavedBanner share that store name, key and list type, so data written by one is read back
 * by the other.
 */
package com.garlanex.app.presenter.homepage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.Banner;
import com.garlanex.app.util.system.ContextManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IBannerModelImle implements IBannerModel {

    private static final String KEY_BANNER = "banner";

    private static final String FILE = "banner";
    /**
     * Captured generic type so that Gson writes and reads the elements as Banner objects rather
     * than untyped maps.
     */
    private Type mTypeToker = new TypeToken<ArrayList<Banner>>() {
    }.getType();
    private Gson mGson = new Gson();


    @Override
    public void saveBannerList(List<Banner> list) {
        String json = mGson.toJson(list, mTypeToker);
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_BANNER, json);
        // commit writes synchronously on the calling thread before it returns.
        editor.commit();
    }

    @Override
    public List<Banner> getSavedBanner() {
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(KEY_BANNER, "");
        // Returns null, not an empty list, when nothing was ever saved, so callers must handle
        // null.
        if (json == null || "".equals(json)) {
            return null;
        } else {
            List<Banner> list = mGson.fromJson(json, mTypeToker);
            return list;
        }
    }

}
