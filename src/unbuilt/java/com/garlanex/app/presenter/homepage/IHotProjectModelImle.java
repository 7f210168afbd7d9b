/*
 * Caches two ProjectModel lists, hot and new, as Gson JSON strings under separate keys of one
 * private SharedPreferences store, using a single list type for both. Each saver overwrites its
 * key with the whole serialized list. Each getter returns null when nothing is stored and the
 * rebuilt list otherwise.
 */
package com.garlanex.app.presenter.homepage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.ProjectModel;
import com.garlanex.app.util.system.ContextManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IHotProjectModelImle implements IHotProjectModel {

    private static final String KEY_HOT = "hot";
    private static final String KEY_NEW = "new";
    private static final String KEY_FILE = "hot";


    //HOT and New
    private static final Type mHotProjectTypeToken = new TypeToken<ArrayList<ProjectModel>>() {
    }.getType();
    private Gson mGson;

    public IHotProjectModelImle() {
        mGson = new Gson();
    }



    @Override
    public List<ProjectModel> getSavedHotList() {
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(KEY_HOT, "");
        // getString returns the "" default for a missing key, so a length of 0 covers both a
        // never-saved entry and an empty one.
        if (json.length() <= 0) {
            return null;
        } else {
            List<ProjectModel> tempList = mGson.fromJson(json, mHotProjectTypeToken);
            return tempList;
        }
    }

    @Override
    public void saveHotList(List<ProjectModel> list) {
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String json = mGson.toJson(list, mHotProjectTypeToken);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_HOT, json);
        // This replaces any earlier hot list entirely; nothing is merged with the stored list.
        editor.commit();
    }

    @Override
    public List<ProjectModel> getSavedNewList() {
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(KEY_NEW, "");
        if (json == null || "".equals(json)) {
            return null;
        } else {
            List<ProjectModel> tempList = mGson.fromJson(json, mHotProjectTypeToken);
            return tempList;
        }
    }

    @Override
    public void saveNewList(List<ProjectModel> list) {
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        // This uses the same type token as the hot list, so both keys hold the same JSON shape and
        // either getter could read either entry.
        String json = mGson.toJson(list, mHotProjectTypeToken);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_NEW, json);
        editor.commit();
    }
}
