/*
 * Fetches the home notice and tracks a notice id in a private SharedPreferences file. Each request
 * sends the id stored under KEY_TIME_LAST, and a successful response stores the new notice id
 * under KEY_TIME_CACHE. The cached id moves to KEY_TIME_LAST only when moveTime is called, so the
 * id sent by later requests changes only after that call. clear wipes both keys.
 */
package com.garlanex.app.mission.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.HomeNotice;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.system.ContextManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AHomeNotice {

    /**
     * Both keys live in this one preferences file, which clear empties as a whole.
     */
    private static final String FILE = "home_notice";
    private static final String KEY_TIME_CACHE = "id_cache";
    private static final String KEY_TIME_LAST = "id_last";

    public void sendRequest(final HomeNoticeCallback callback) {

        Map<String, String> param = new HashMap<String, String>();
        String lastId = geSavedTime();
        // On first use, or after clear, nothing has been moved to the last key yet, so the request
        // goes out without an id parameter.
        if (lastId != null) {
            param.put("id", geSavedTime());
        }

        String noticeUrl = OkHttpUtil.addPrivateGet(HttpUrl.HOME_NOTICE,param);
        Type type = new TypeToken<BaseDataModel<HomeNotice>>(){}.getType();
        OkHttpUtil.getInstance().getData(type, noticeUrl, new OkHttpCallback<HomeNotice>() {
            @Override
            public void onLoadSuccess(BaseDataModel<HomeNotice> baseDataModel) {
                if (baseDataModel != null) {
                    HomeNotice NoticeModel = baseDataModel.getData();
                    // Only the cache key is written here; the id sent next time stays the same
                    // until moveTime runs.
                    saveCacheTime(NoticeModel.getNoticeRed().getId());
                    callback.onGetNoticeSuccess(NoticeModel);
                }
            }
        });
    }

    private void saveCacheTime(String now) {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_TIME_CACHE, now);
        // commit writes synchronously, so the value is stored before the caller's callback runs.
        editor.commit();
    }

    public void moveTime() {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Copies the cached id to the last key; the second argument is the default used when
        // nothing has been cached yet.
        editor.putString(KEY_TIME_LAST, sp.getString(KEY_TIME_CACHE, ""));
        editor.commit();
    }

    private String geSavedTime() {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String lastTime = sp.getString(KEY_TIME_LAST, null);
        return lastTime;
    }

    public static void clear() {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
