/*
 * Loads recommendation groups, each with its own templates, and reports them through a weakly held
 * RecommendListCallback. A successful response is kept in mMemCache, so a later loadData(true) can
 * show it at once while a fresh request is still running. Sales figures are cleared on every
 * nested template before the list is delivered.
 */
package com.garlanex.app.mission.home;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.store.RecommendModel;
import com.garlanex.app.model.homepage.store.RecommendTemplateModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseListDataModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ARecommendMission {
    /**
     * Held weakly so this mission does not keep the listener alive; once the listener has been
     * collected, responses are dropped.
     */
    private WeakReference<RecommendListCallback> mCallback;

    private Map<String, String> mParam;
    private String mUrl;
    private Type mType;

    /**
     * Last successful list; it is replaced only by a successful response that was delivered to a
     * live listener.
     */
    private List<RecommendModel> mMemCache;

    public ARecommendMission(RecommendListCallback callback) {
        mCallback = new WeakReference<RecommendListCallback>(callback);
        mParam = new HashMap<String, String>();
        mType = new TypeToken<BaseListDataModel<RecommendModel>>(){}.getType();
        mUrl = HttpUrl.RECOMMEND_SUBJECTS;
    }

    public void loadData(boolean useCache) {

        // The cached list is delivered straight away and the network request still follows, so the
        // listener can receive onLoadData twice for one call.
        if (useCache && mMemCache != null && mMemCache.size() > 0) {
            RecommendListCallback callback = mCallback.get();
            if (callback != null) {
                callback.onLoadData(mMemCache);
            }
        }

        String getUrl = OkHttpUtil.addPrivateGet(mUrl, mParam);
        OkHttpUtil.getInstance().getListData(mType, getUrl, new OkHttpListCallBack<RecommendModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<RecommendModel> result) {
                RecommendListCallback callback = mCallback.get();
                // With the listener gone, the result is discarded and the cache is left as it was.
                if (callback != null) {
                    if (result != null && result.getData() != null) {
                        List<RecommendModel> recommendModels = result.getData();
                        // 清除每个推荐下模板的销量显示
                        for (int i = 0; i < recommendModels.size(); i++) {
                            RecommendModel recommendModel = recommendModels.get(i);
                            List<RecommendTemplateModel> templateModels = recommendModel.getTemplates();
                            if(templateModels != null) {
                                for(RecommendTemplateModel temp : templateModels) {
                                    temp.setShowSales(null);
                                }
                            }
                        }
                        callback.onLoadData(recommendModels);
                        // The cache holds the list just delivered, with its sales figures already
                        // cleared.
                        mMemCache = result.getData();
                    } else {
                        // A failed load keeps the previous cache.
                        callback.onLoadData(null);
                    }
                }
            }
        });
    }

    public interface RecommendListCallback {
        public void onLoadData(List<RecommendModel> list);
    }
}
