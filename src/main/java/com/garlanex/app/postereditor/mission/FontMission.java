/*
 * Requests one font's details by its id and parses the response into BaseDataModel<Font>, plugging
 * into BaseMission through getUrl, parseResponse and loadFromCache. The id is mutable and read
 * each time getUrl runs, so setFontIdNo changes which font later requests ask for. No cached copy
 * is offered, since loadFromCache returns null.
 */
package com.garlanex.app.postereditor.mission;

import com.common.base.template.bean.Font;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 字体详情接口
 */

public class FontMission extends BaseMission<Font> {
    private String mFontIdNo;

    public FontMission(String fontIdNo) {
        mFontIdNo = fontIdNo;
    }

    protected Type getDataType() {
        return new TypeToken<BaseDataModel<Font>>() {
        }.getType();
    }

    public String getFontIdNo() {
        return mFontIdNo;
    }

    @Override
    protected String getUrl() {
        String url = ApiUrl.format("api/v1/fonts/%s", mFontIdNo);

        return url;
    }

    @Override
    protected BaseDataModel<Font> parseResponse(Response<ResponseBody> response) {
        // A missing body, a read failure or malformed JSON is printed and reported as a null
        // model.
        try {
            String json = response.body().string();
            return GsonProvider.getGson().fromJson(json, getDataType());
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    @Override
    protected BaseDataModel<Font> loadFromCache() {
        return null;
    }

    @Override
    protected void saveCache(BaseDataModel<Font> model) {
        super.saveCache(model);
    }

    public void setFontIdNo(String mFontIdNo) {
        this.mFontIdNo = mFontIdNo;
    }

    public static void clearCache(String idNo) {

    }
}
