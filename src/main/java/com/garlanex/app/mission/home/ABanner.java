/*
 * Loads home-page banners and caches the raw response text in SharedPreferences, so
 * getSavedBanners can return the last stored copy without a request. Both paths go through parse,
 * which turns data.dataList into a list holding each entry's JSON text. loadBanners saves any
 * non-null response before knowing whether it parses, so a body that parses to null still replaces
 * the cache.
 */
package com.garlanex.app.mission.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.system.ContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABanner {

    private static final String FILE = "banner_cache";
    private static final String KEY_BANNER = "banner";
    /**
     * The request always goes to the same banner URL, with an empty parameter map.
     */
    private String mUrl = HttpUrl.V2_BANNER;

    public interface LoadBannersCallBack {
        public void onLoadBannersSuccess(List<String> banners);
        public void onLoadBannersError(String message);
    }

    /**
     * Returns null when nothing is cached or the cached text cannot be parsed.
     */
    public List<String> getSavedBanners() {
        SharedPreferences sharedPreferences = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String result = sharedPreferences.getString(KEY_BANNER, null);
        return parse(result);
    }

    public void loadBanners(final LoadBannersCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        String url = OkHttpUtil.addParamGet(mUrl, param);
        OkHttpUtil.getInstance().getStringData(url, new OkHttpStringCallBack() {
            @Override
            public void onLoadSuccess(String result) {
                // The first parse result is what the callback receives; the check below parses the
                // same text again only to decide between success and error.
                List<String> mBanners = parse(result);
                if (result != null) {
                    save(result);
                }
                if (parse(result) != null) {
                    callBack.onLoadBannersSuccess(mBanners);
                } else {
                    // A failed parse is reported with an empty message, not a null one.
                    callBack.onLoadBannersError("");
                }
            }
        });
    }

    /**
     * Any JSON error, or a missing data object or dataList (which throws here), is caught and
     * yields null. An empty dataList yields an empty list. For example,
     * {"data":{"dataList":[{"id":1}]}} gives a one-element list holding {"id":1}.
     */
    private List<String> parse(String result) {
        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                JSONObject dataObj = obj.optJSONObject("data");
                JSONArray arr = dataObj.optJSONArray("dataList");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    // Each entry is kept as its JSON text, leaving field parsing to the consumer.
                    list.add(arr.getJSONObject(i).toString());
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    private void save(String result) {
        SharedPreferences sp = ContextManager.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_BANNER, result);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }
    

}
