/*
 * Runs an image search against a fixed Azure DataMarket endpoint and turns the JSON reply into
 * PictureModel items for the callback. search signals onPreSearch, builds the query URL from the
 * caller's parameters and sends the token as a Basic Authorization header. On a response it routes
 * to onSearchSuccess, onSearchNull or onNetWorkError. parce keeps only JPEG and PNG results,
 * pairing each full image URL with its thumbnail URL.
 */
package com.garlanex.app.mission.picture;

import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.util.http.OkHttpStringCallBack;
import com.garlanex.app.util.http.OkHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索图片 
 */
public class ABingSearch {
    private IBingSearchCallback mIBingSearchCallback;
    private final static String KEY_TOKEN = "Authorization";
    private final static String URL = "https://api.datamarket.azure.com/Bing/Search/Image";
    private final static String TOKEN_BEGIN = "Basic ";

    public ABingSearch(IBingSearchCallback callback) {
        mIBingSearchCallback = callback;
    }

    public void search(Map<String, String> param, final String token) {
        // Called synchronously before the request is sent, so the callback sees it before any
        // result.
        mIBingSearchCallback.onPreSearch();
        String urlServer = OkHttpUtil.addBingParamGet(URL, param);
        Map<String, String> header = new HashMap<>();
        // The token is sent as given after the "Basic " prefix; a value from ABingKey is already
        // in the Base64 form this header expects.
        header.put(KEY_TOKEN, TOKEN_BEGIN + token);
        OkHttpUtil.getInstance().bingSearch(urlServer, header, new OkHttpStringCallBack() {
            @Override
            public void onLoadSuccess(String result) {
                if (result != null) {
                    List<PictureModel> models = parce(result);
                    // A parse failure (null) and a reply with no JPEG or PNG items (empty list)
                    // both end in onSearchNull; only a null body counts as a network error.
                    if (models != null && models.size() > 0) {
                        mIBingSearchCallback.onSearchSuccess(models);
                    } else {
                        mIBingSearchCallback.onSearchNull();
                    }
                } else {
                    mIBingSearchCallback.onNetWorkError();
                }
            }
        });
    }

    /**
     * Returns null when the body is not JSON, lacks the "d" object, has a missing or empty results
     * array, or a kept item lacks a Thumbnail object, because getJSONObject then throws and the
     * whole list is discarded. Otherwise it returns the filtered list, which may be empty; for
     * three results typed image/jpeg, image/gif and image/png, the list holds two models.
     */
    private List<PictureModel> parce(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            JSONObject jsonD = jsonObject.getJSONObject("d");
            JSONArray jsonArray = jsonD.optJSONArray("results");
            List<PictureModel> list = new ArrayList<PictureModel>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String type = object.optString("ContentType");
                    if (type != null && (type.equals("image/jpeg") || type.equals("image/png"))) {
                        String medialUrl = object.optString("MediaUrl");
                        PictureModel pictureModel = new PictureModel();
                        JSONObject thumNail = object.getJSONObject("Thumbnail");
                        String sUrl = thumNail.optString("MediaUrl");
                        // The thumbnail's MediaUrl goes to mThumbNail and the full-size MediaUrl
                        // goes to mThumb.
                        pictureModel.setmThumbNail(sUrl);
                        pictureModel.setmThumb(medialUrl);
                        list.add(pictureModel);
                    }
                }
                return list;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadMore(Map<String, String> param, String token) {

    }

}
