/*
 * Loads the template label list through a SharedPreferences cache. Any cached list is delivered at
 * once, and then a network request fetches the current list and removes labels whose id is "-2".
 * Only when the filtered list differs from the cache is it saved as JSON and delivered again. The
 * callback can therefore fire once or twice per call, and a cached success may be followed by an
 * error.
 */
package com.garlanex.app.mission.home;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.LabelModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.system.ContextManager;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取模板标签。
 */
public class ATemplateLabel {

    private static final String TAG = "ATemplateLabel";

    /**
     * The reader and the writer below use this file name and key; if either one changes, the cache
     * is never found.
     */
    public static final String STORE_CACHE = "store_cache";
    public static final String KEY_TEMPLATE_LABEL = "template_label";

    /**
     * The cache stores a bare JSON list with no BaseDataModel wrapper, so it needs its own list
     * type, separate from the response type.
     */
    private final Type mListType = new TypeToken<List<LabelModel>>() {}.getType();
    private GetTemplateLabelCallback mCallback;

    public ATemplateLabel(GetTemplateLabelCallback callback) {
        mCallback = callback;
    }

    public void getTemplateLabel() {
        Type type = new TypeToken<BaseDataModel<List<LabelModel>>>() {}.getType();
        // The cache is read before the request starts, and this same list is compared against the
        // network result later.
        final List<LabelModel> cachedList = getCachedLabelModels();
        if (cachedList != null) {
            Log.d(TAG, "加载缓存标签.............");
            mCallback.onGetTemplateLabelSuccess(cachedList);
        }
        OkHttpUtil.getInstance().getData(type, HttpUrl.TEMPLATE_LABEL, new OkHttpCallback<List<LabelModel>>() {

            @Override
            public void onLoadSuccess(BaseDataModel<List<LabelModel>> baseDataModel) {
                if (baseDataModel != null && baseDataModel.getData() != null) {
                    Log.i(TAG, "--success->" + baseDataModel.getData());
                    List<LabelModel> list = new ArrayList<LabelModel>();
                    for (int i = 0; i < baseDataModel.getData().size(); i++) {
                        // For example, if the network returns ids "1", "-2" and "3", the list
                        // keeps "1" and "3".
                        if (!baseDataModel.getData().get(i).getId().equals("-2")) {
                            list.add(baseDataModel.getData().get(i));
                        }
                    }
                    // List.equals compares element by element using LabelModel.equals. A null
                    // cache never matches, so a first network result is always saved and
                    // delivered. If the cache holds [1,3] and the filtered list is [1,3], no
                    // second callback fires.
                    if (list.equals(cachedList)) {
                        Log.d(TAG, "网络标签与缓存一致.............");
                    } else {
                        Context context = ContextManager.getContext();
                        // Without a context, the fresh list is still delivered but is not cached.
                        if (context != null) {
                            SharedPreferences sp = context.getSharedPreferences(STORE_CACHE, Context.MODE_PRIVATE);
                            Gson gson = new Gson();
                            sp.edit().putString(KEY_TEMPLATE_LABEL, gson.toJson(list)).apply();
                        }
                        Log.d(TAG, "加载网络标签.............");
                        mCallback.onGetTemplateLabelSuccess(list);
                    }
                } else {
                    mCallback.onGetTemplateLabelError();
                }
            }
        });
    }

    @Nullable
    private List<LabelModel> getCachedLabelModels() {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(STORE_CACHE, Context.MODE_PRIVATE);
        // getString returns null when nothing has been stored, and Gson's fromJson returns null
        // for null input, which is why this method is @Nullable.
        String json = sp.getString(KEY_TEMPLATE_LABEL, null);
        Gson gson = new Gson();
        return gson.fromJson(json, mListType);
    }

    public interface GetTemplateLabelCallback {
        void onGetTemplateLabelSuccess(List<LabelModel> labels);

        void onGetTemplateLabelError();
    }
}
