/*
 * Turns a server JSON reply into DesignNormalModel objects and caches such lists in a private
 * SharedPreferences store, with one entry per category. parseData reads the reply with org.json
 * field by field. savedData and getSavedData store and reload a list as a Gson string under
 * design_list followed by the category key, so each category gets its own slot.
 */
package com.garlanex.app.presenter.homepage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.DesignNormalModel;
import com.garlanex.app.util.system.ContextManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDesignNormalModelImle implements IDesignNormalModel {
    private static final String FILE = "design_normal";
    private Type mTypeToken = new TypeToken<List<DesignNormalModel>>() {
    }.getType();
    private Gson mGson;

    private static final String KEY_SAVE = "design_list";

    public IDesignNormalModelImle() {
        mGson = new Gson();
    }

    @Override
    public List<DesignNormalModel> parseData(String json) {
        if (json == null) {
            return null;
        } else {
            List<DesignNormalModel> list = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(json);
                // A reply whose code is anything other than 200 yields null; optInt gives 0 when
                // the field is absent, so a missing code also yields null.
                if (object.optInt("code") != 200) {
                    return null;
                }
                JSONObject data = null;
                JSONArray array = null;

                data = object.getJSONObject("data");
                if (data == null) {
                    return null;
                } else {
                    // A missing dataList makes getJSONArray throw JSONException, which is caught
                    // below and ends in null. An empty array also returns null, so parseData never
                    // hands back an empty list.
                    if (data.getJSONArray("dataList") == null || data.getJSONArray("dataList").length() <= 0) {
                        return null;
                    }
                    array = data.getJSONArray("dataList");
                    Log.i("IDesignNormalModelImle", "array.length" + array.length());
                    for (int i = 0; i < array.length(); i++) {
                        DesignNormalModel designNormalModel = new DesignNormalModel();
                        // Each array element is mapped field by field, with the server key title
                        // going to name. optString fills an absent key with an empty string, so an
                        // entry without thumb gets a thumb of "".
                        designNormalModel.setId(array.getJSONObject(i).optString("id"));
                        designNormalModel.setName(array.getJSONObject(i).optString("title"));
                        designNormalModel.setThumb(array.getJSONObject(i).optString("thumb"));
                        designNormalModel.setFirstImage(array.getJSONObject(i).optString("firstImgUrl"));
                        designNormalModel.setVersion(array.getJSONObject(i).optString("version"));
                        designNormalModel.setPData(array.getJSONObject(i).optString("pdata").toString());
                        designNormalModel.setJsonUrl(array.getJSONObject(i).optString("json_url"));
                        list.add(designNormalModel);
                    }
                    Log.i("IDesignNormalModelImle", "list.size" + list.size());
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public List<DesignNormalModel> getSavedData(String keyCate) {
        SharedPreferences sp;
        sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // The key is the prefix joined directly to the category, so category hot gives
        // design_listhot.
        String json = sp.getString(KEY_SAVE+keyCate, "");
        if (json == null || "".equals(keyCate)) {
            return null;
        } else {
            return mGson.fromJson(json, mTypeToken);
        }
    }

    @Override
    public void savedData(List<DesignNormalModel> list, String keyCate) {
        SharedPreferences sp;
        sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String json = mGson.toJson(list, mTypeToken);
        // Only a non-empty JSON string is written; otherwise any earlier entry for this category
        // stays as it was.
        if(json != null && !"".equals(json)) {
            editor.putString(KEY_SAVE+keyCate, json);
            editor.commit();
        }
    }
}
