/*
 * Turns server JSON responses into lists of DesignNormalModel for two screens, and caches model
 * lists in SharedPreferences. parseData reads a "data" object that holds a "pdata" object with a
 * "json" array, plus a parallel "imgUrls" array. parseFormData reads a "dataList" array of entries
 * that each carry their own fields. Both return null rather than an empty list when the code is
 * not 200, a part is missing or a JSONException occurs. The cache methods pair up by key: saveData
 * and getSavedData use the "topic" prefix for DesignTopicModel lists, savePdata and getSavedPdata
 * use "topic_pdata" for DesignNormalModel lists, each followed by the module code.
 */
package com.garlanex.app.presenter.homepage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.DesignNormalModel;
import com.garlanex.app.model.homepage.DesignTopicModel;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.system.ContextManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses topic and template pages. Topic lists and pdata lists are cached under separate key
 * prefixes in the "design_topic" file.
 */
public class IDesignTopicModelImle implements IDesignTopicModel {

    private static final String FILE = "design_topic";
    /**
     * The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson rebuilds
     * DesignTopicModel objects instead of generic maps; mTypeTokenPdata does the same for
     * DesignNormalModel, and each must match the prefix its cache methods use.
     */
    private Type mTypeToken = new TypeToken<List<DesignTopicModel>>() {
    }.getType();
    private Type mTypeTokenPdata = new TypeToken<List<DesignNormalModel>>() {
    }.getType();
    private Gson mGson;

    private static final String KEY_SAVE = "topic";
    private static final String KEY_SAVE_PDATA = "topic_pdata";

    public IDesignTopicModelImle() {
        // One Gson instance is reused by all four cache methods.
        mGson = new Gson();
    }

    /**
     * 凡间专题列表解析
     */
    @Override
    public List<DesignNormalModel> parseData(String json) {
        List<DesignNormalModel> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            // On a non-200 code the server's message is shown as a failure toast before returning
            // null.
            if (object.optInt("code") != 200) {
                ToastUtil.showFailMessage(object.optString("message"));
                return null;
            }
            JSONObject datas = null;
            // getJSONObject throws JSONException when "data" is missing or not an object, and the
            // catch below turns that into a null result.
            datas = object.getJSONObject("data");
            if (datas == null || datas.optJSONObject("pdata") == null) {
                return null;
            }
            JSONObject pDatas = datas.optJSONObject("pdata");
            // One version is read from "data" and shared by every item in the list.
            String pVersion = datas.optString("version");
            JSONArray pData = pDatas.optJSONArray("json");
            JSONArray urlsArray = datas.optJSONArray("imgUrls");
            // Example: with version "3", json [{"a":1},{"b":2}] and imgUrls ["u0","u1"], two
            // models come back, both versioned "3", and the second has pData {"json":{"b":2}} and
            // first image "u1".
            for (int i = 0; i < pData.length(); i++) {
                DesignNormalModel topicModel = new DesignNormalModel();
                topicModel.setVersion(pVersion);
                // Each element is wrapped again as its own document, e.g. {"a":1} becomes
                // {"json":{"a":1}}.
                topicModel.setPData("{\"json\":" + pData.optJSONObject(i) + "}");
                // The image URL is matched by index. If imgUrls is shorter than the json array,
                // getString throws and the whole parse returns null.
                if (urlsArray == null) {
                    return null;
                }
                topicModel.setFirstImage(urlsArray.getString(i));
                list.add(topicModel);
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 模板大全列表解析
     */
    @Override
    public List<DesignNormalModel> parseFormData(String json) {
        // A null response yields null without any parsing.
        if (json == null) {
            return null;
        } else {
            List<DesignNormalModel> list = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(json);
                // Unlike parseData, a non-200 code returns null without showing the server
                // message.
                if (object.optInt("code") != 200) {
                    return null;
                }
                JSONObject object1 = null;
                JSONArray array = null;

                object1 = object.getJSONObject("data");
                if (object1 == null) {
                    return null;
                } else {
                    // An empty dataList gives null rather than an empty list, so callers see the
                    // same result as for an error; a missing dataList makes getJSONArray throw,
                    // which is caught below.
                    if (object1.getJSONArray("dataList") == null || object1.getJSONArray("dataList").length() <= 0) {
                        return null;
                    }
                    array = object1.getJSONArray("dataList");
                    Log.i("IDesignNormalModelImle", "array.length" + array.length());
                    for (int i = 0; i < array.length(); i++) {
                        DesignNormalModel designNormalModel = new DesignNormalModel();
                        // Each field is copied with optString, so an absent key becomes an empty
                        // string instead of failing the whole parse.
                        designNormalModel.setId(array.getJSONObject(i).optString("id"));
                        designNormalModel.setName(array.getJSONObject(i).optString("title"));
                        designNormalModel.setThumb(array.getJSONObject(i).optString("thumb"));
                        designNormalModel.setFirstImage(array.getJSONObject(i).optString("firstImgUrl"));
                        designNormalModel.setVersion(array.getJSONObject(i).optString("version"));
                        // Whatever "pdata" holds is stored as text, without the {"json":...}
                        // wrapping that parseData adds to its items.
                        designNormalModel.setPData(array.getJSONObject(i).optString("pdata").toString());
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
    public void saveData(List<DesignTopicModel> topicModels, String moudleCode) {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            String json = mGson.toJson(topicModels, mTypeToken);
            if (json != null && !"".equals(json)) {
                editor.putString(KEY_SAVE + moudleCode, json);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<DesignTopicModel> getSavedData(String moudleCate) {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String json = sp.getString(KEY_SAVE + moudleCate, "");
        if (json == null || "".equals(json)) {
            return null;
        } else {
            try {
                return mGson.fromJson(json, mTypeToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public List<DesignNormalModel> getSavedPdata(String moudleCate) {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String json = sp.getString(KEY_SAVE_PDATA + moudleCate, "");
        if (json == null || "".equals(json)) {
            return null;
        } else {
            try {
                return mGson.fromJson(json, mTypeTokenPdata);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void savePdata(List<DesignNormalModel> data, String moudleCate) {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            String json = mGson.toJson(data, mTypeTokenPdata);
            if (json != null && !"".equals(json)) {
                editor.putString(KEY_SAVE_PDATA + moudleCate, json);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
