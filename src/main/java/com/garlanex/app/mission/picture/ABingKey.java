/*
 * Fetches a search key from a fixed service URL and passes it to the callback as the Base64
 * encoding of "key:key", the username:password form that HTTP Basic authentication uses.
 * getBingKey starts the request. Its success handler parses the JSON body through parse and
 * reports either onGetKeySuccess or onGetKeyError to the callback given to the constructor.
 */
package com.garlanex.app.mission.picture;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.string.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取搜索图片的key 
 */
public class ABingKey {
    private static final String TAG = "ABingKey";
    /**
     * Set once by the constructor and used without a null check, so every outcome goes to this one
     * callback.
     */
    private IGetBingKeyCallback mIGetBingKeyCallback;

    public ABingKey(IGetBingKeyCallback callback) {
        mIGetBingKeyCallback = callback;
    }

    public void getBingKey() {
        OkHttpUtil.getInstance().getStringData(HttpUrl.GET_BING_SEARCH_KEY, new OkHttpStringCallBack() {
            @Override
            public void onLoadSuccess(String result) {
                if (result != null) {
                    String key = parse(result);
                    if (key != null) {
                        // For a key "abc", the text that is encoded is "abc:abc".
                        mIGetBingKeyCallback.onGetKeySuccess(StringUtil.base64encode(key + ":" + key));
                    } else {
                        mIGetBingKeyCallback.onGetKeyError();
                    }
                } else {
                    // A null body is reported the same way as a body that cannot be parsed.
                    mIGetBingKeyCallback.onGetKeyError();
                }
            }
        });
    }

    /**
     * Returns data.key, or null when the text is not valid JSON or has no data object; a missing key field gives an
     * empty string, which still reaches onGetKeySuccess.
     */
    private String parse(String result) {
        String key = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                key = dataObject.optString("key");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return key;
    }

}
