/*
 * Fetches the picture categories for posters. It adds type=poster to the base parameters, targets
 * the picture-categories URL, and parses the response wrapper into PicCategories.
 */
package com.garlanex.app.postereditor.mission;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.model.BaseDataModel;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class PicCateMission extends BaseMission<PicCateMission.PicCategories> {

    private static final String TAG = "ImageLibraryMission";

    @Override
    protected Map<String, String> getParams() {
        // The base parameter map is extended in place; put replaces any existing type value.
        Map<String, String> params = super.getParams();
        params.put("type", "poster");
        return params;
    }

    @Override
    protected String getUrl() {
        return HttpConfig.PICTURE_CATEGORIES_URL;
    }

    @Override
    protected BaseDataModel<PicCategories> parseResponse(Response<ResponseBody> response) {
        try {
            String raw = response.body().string();
            BaseDataModel<PicCategories> model = GsonProvider.getGson().fromJson(raw, new TypeToken<BaseDataModel<PicCategories>>() {
            }.getType());
            // Gson returns null for an empty body, which is turned into an exception here.
            if (null == model) {
                throw new NullPointerException("response is null.");
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new NullPointerException("response is null.");
    }


    /**
     * Holds the category list that Gson reads from the pictureCategories key.
     */
    public static class PicCategories {
        @SerializedName("pictureCategories")
        public List<PictureModel> pictureCategories;
    }
}
