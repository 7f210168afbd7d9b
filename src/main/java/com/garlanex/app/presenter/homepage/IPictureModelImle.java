/*
 * Caches three kinds of PictureModel lists as Gson JSON in the private "picture" SharedPreferences
 * file. Per-category lists are kept under "cate" plus the category id, and there is one cloud list
 * and one classify list. Each public getter or saver only picks the key and delegates to
 * getPictureModels or savePictureModels. Saving a list overwrites the earlier one under that key,
 * and a getter returns null when nothing is stored.
 */
package com.garlanex.app.presenter.homepage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.util.system.ContextManager;

import java.lang.reflect.Type;
import java.util.List;

public class IPictureModelImle implements IPictureModel {
    private static final String FILE = "picture";
    private static final String KEY_CATE = "cate";
    private static final String KEY_CLOUD = "cloud";
    private static final String KEY_CLASSIFY = "classify";
    private Gson mGson;
    private Type mTypeToken;

    public IPictureModelImle() {
        super();
        mGson = new Gson();
        mTypeToken = new TypeToken<List<PictureModel>>() {}.getType();
    }

    @Override
    public List<PictureModel> getSavedData(String cateId) {
        // Example: cateId "12" reads key "cate12"; a null cateId becomes "catenull" through string
        // concatenation.
        return getPictureModels(KEY_CATE + cateId);
    }

    @Override
    public void saveData(List<PictureModel> pictureModels, String cateId) {
        savePictureModels(pictureModels, KEY_CATE + cateId);
    }

    @Override
    public List<PictureModel> getSavedCloudData(String cateId) {
        // The cateId argument is not used, so every call reads the one shared cloud entry.
        return getPictureModels(KEY_CLOUD);
    }

    @Override
    public void saveCloudData(List<PictureModel> pictureModels) {
        savePictureModels(pictureModels, KEY_CLOUD);
    }

    @Override
    public List<PictureModel> getSavedClassifyData() {
        return getPictureModels(KEY_CLASSIFY);
    }

    @Override
    public void saveClassifyData(List<PictureModel> pictureModels) {
        savePictureModels(pictureModels, KEY_CLASSIFY);
    }

    private List<PictureModel> getPictureModels(String key) {
        List<PictureModel> pictureModels = null;
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // A missing key yields the "" default, which leads to a null result, not an empty list.
        String classifyJson = sp.getString(key, "");
        if (classifyJson != null && !"".equals(classifyJson)) {
            pictureModels = mGson.fromJson(classifyJson, mTypeToken);
        }
        return pictureModels;
    }

    private void savePictureModels(List<PictureModel> modelList, String key) {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // Gson writes a null list as the text "null", which passes the check below; reading that
        // back gives null again.
        String classifyJson = mGson.toJson(modelList, mTypeToken);
        if (classifyJson != null && !"".equals(classifyJson)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, classifyJson);
            // commit writes synchronously before returning.
            editor.commit();
        }
    }
}
