/*
 * Fetches the first-level material categories for one material type. getParams sends the type as
 * the only query parameter and getUrl gives the endpoint. parseResponse reads the HTTP body with
 * Gson into a BaseDataModel, using the TypeToken built in the constructor. When the type is
 * "format_maka" and a list came back, a local "magic" category is appended. Any failure while
 * reading or parsing is logged, posted to the crash reporter, and turned into a null result.
 */
package com.garlanex.app.materialstore.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.materialstore.model.MaterialFirstCateModel;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.model.BaseDataModel;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * <p>
 * 类描述：获取素材库的一级分类
 * </p>
 */
public class MaterialCategoryMission extends BaseMission<List<MaterialFirstCateModel>> {
    /**
     * Captured through an anonymous TypeToken subclass so that Gson keeps the List element type,
     * which erasure would otherwise lose.
     */
    private Type listType;
    private String type;

    public MaterialCategoryMission(String type) {
        this.type = type;
        listType = new TypeToken<BaseDataModel<List<MaterialFirstCateModel>>>() {}.getType();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", this.type);
        return params;
    }

    @Override
    protected String getUrl() {
        return HttpConfig.MATERIAL_FIRST_CATE_URL;
    }

    @Override
    protected BaseDataModel<List<MaterialFirstCateModel>> parseResponse(Response<ResponseBody> response) {
        if (response != null) {
            try {
                ResponseBody body = response.body();
                if (body != null) {
                    BaseDataModel<List<MaterialFirstCateModel>> kitTopic = GsonProvider.getGson().fromJson(body.string(), listType);
                    // The "magic" id added here is the same value MaterialLibMission checks in
                    // cate2 to load effect pages from assets instead of the server.
                    if ("format_maka".equals(type) && kitTopic != null) {
                        List<MaterialFirstCateModel> materialCategoryModels = kitTopic.getData();
                        if (materialCategoryModels != null) {
                            MaterialFirstCateModel fx = new MaterialFirstCateModel();
                            fx.setId("magic");
                            fx.setName("特效");
                            // Added last, so the server's categories keep their order and the
                            // effects entry follows them.
                            materialCategoryModels.add(fx);
                        }
                    }
                    return kitTopic;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
        return null;
    }
}
