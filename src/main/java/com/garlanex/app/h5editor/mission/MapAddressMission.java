/*
 * Searches map addresses by keyword: the keyword set beforehand goes into the request URL, and
 * parseResponse turns the raw body into a list of address models wrapped in a data model. A
 * response is accepted only when its top-level status is 0; its data array is then parsed with
 * Gson, and the wrapper is given code 200. Any other status, a missing body or a parse failure
 * gives null, and a failure is also printed and sent to the crash reporter.
 */
package com.garlanex.app.h5editor.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.h5editor.model.MapAddressModel;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.model.BaseDataModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class MapAddressMission extends BaseMission<List<MapAddressModel>> {
    private String keyword;
    private Type listType;

    public MapAddressMission() {
        // The list type is built once per mission and reused for every parse.
        this.listType = new TypeToken<List<MapAddressModel>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        // setKeyword has to be called before the URL is built; otherwise the keyword field is
        // still null here.
        return ApiUrl.getMapAddressUrl(this.keyword);
    }

    public void setKeyword(String paramString) {
        this.keyword = paramString;
    }

    @Override
    protected BaseDataModel<List<MapAddressModel>> parseResponse(Response<ResponseBody> response) {
        if (response != null) {
            try {
                ResponseBody body = response.body();
                if (body != null) {
                    // ResponseBody.string() reads and consumes the body, so it can be read only
                    // once per response.
                    JSONObject jsonObject = new JSONObject(body.string());
                    if (jsonObject.optInt("status") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<MapAddressModel> addressList =
                                GsonProvider.getGson().fromJson(jsonArray.toString(), listType);
                        BaseDataModel<List<MapAddressModel>> dataModel = new BaseDataModel<>();
                        // The code is set by hand because this response reports success through
                        // status 0 rather than a code field.
                        dataModel.setCode(200);
                        dataModel.setData(addressList);
                        return dataModel;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                CrashReport.postCatchedException(throwable);
            }
        }
        return null;
    }
}
