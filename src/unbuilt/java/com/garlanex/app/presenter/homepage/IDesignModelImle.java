/*
 * Caches two home-page lists, common categories and designs, as Gson JSON strings under the keys
 * common and design. They live in a private SharedPreferences store named design_normal, the same
 * store name that IDesignNormalModelImle uses for its per-category entries. Each save method
 * serializes the whole list and overwrites its key. Each getter returns null when its key is empty
 * or absent and the rebuilt list otherwise.
 */
package com.garlanex.app.presenter.homepage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.CommonCategoryModel;
import com.garlanex.app.model.homepage.DesignModel;
import com.garlanex.app.util.system.ContextManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class IDesignModelImle implements IDesignModel {

    private static final String KEY_COMMON = "common";
    private static final String KEY_DESIGN = "design";

    private static final String KEY_FILE = "design_normal";
    private Gson mGson;
    private static final Type mDesignTypeToken = new TypeToken<ArrayList<DesignModel>>() {
    }.getType();

    /**
     * Both type tokens are static and shared by all instances. The ArrayList token makes Gson
     * build an ArrayList, which is what lets getCommonCategoryModelList declare ArrayList as its
     * return type.
     */
    private static final Type mCommonTypeToken = new TypeToken<ArrayList<CommonCategoryModel>>() {
    }.getType();

    private static final String TAG = "IDesignModelImle";


    public IDesignModelImle() {
        mGson = new Gson();
    }

    @Override
    public void saveCommonCategoryModelList(List<CommonCategoryModel> list) {
        String json = mGson.toJson(list, mCommonTypeToken);

        // The full JSON is logged on every save and read, so log output grows with the size of the
        // list.
        Log.i(TAG, "save json" + json);
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_COMMON, json);
        editor.commit();
    }

    @Override
    public ArrayList<CommonCategoryModel> getCommonCategoryModelList() {
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(KEY_COMMON, "");
        Log.i(TAG, "get json" + json);
        if (json == null || "".equals(json)) {
            return null;
        } else {
            return mGson.fromJson(json, mCommonTypeToken);
        }
    }

    @Override
    public List<DesignModel> getSavedList() {
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(KEY_DESIGN, "");
        Log.i(TAG, "get json" + json);
        if (json == null || "".equals(json)) {
            return null;
        } else {
            return mGson.fromJson(json, mDesignTypeToken);
        }
    }

    @Override
    public void saveDesignList(List<DesignModel> list) {
        String json = mGson.toJson(list, mDesignTypeToken);
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Log.i(TAG, "save json" + json);
        editor.putString(KEY_DESIGN, json);
        // commit blocks until the data is written and returns whether it succeeded; that result is
        // not used here.
        editor.commit();
    }

}
