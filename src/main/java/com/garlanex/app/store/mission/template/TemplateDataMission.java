/*
 * Loads one store template by id and makes sure its page data is filled in. The URL built from the
 * template id is requested through BaseMission, and parseResponse decodes the reply with Gson.
 * When the template has no pdata, the JSON at its jsonUrl is read from a local cache file or
 * downloaded and saved, then passed to EditorHelper.parsePdata. Any failure while parsing is
 * logged and turns into a null result.
 */
package com.garlanex.app.store.mission.template;

import android.text.TextUtils;

import com.common.base.template.bean.TemplateModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.utils.IoUtils;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.model.BaseDataModel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class TemplateDataMission extends BaseMission<TemplateModel> {
    private static final String TAG = "TemplateDataMission";

    /**
     * Set once in the constructor and used in both the store URL and the pay list URL.
     */
    private String templateId;
    /**
     * Format pattern in which %s is replaced by the template id.
     */
    public static final String PAY_LIST_URL = "api/v1/store_templates/%s/pay_list";

    public TemplateDataMission(String tId) {
        this.templateId = tId;
    }

    /**
     * Runs the request synchronously through the shared HTTP API with an empty parameter map. A
     * null body yields an empty string, and network errors surface as IOException.
     */
    private String getJsonResult(String url) throws IOException {
        ResponseBody body = (ResponseBody) MakaApplicationLike.getHttpApi().getRawByUrl(url, new HashMap<String, String>()).execute().body();
        return body != null ? body.string() : "";
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    protected Type getDataType() {
        return new TypeToken<BaseDataModel<TemplateModel>>(){}.getType();
    }

    @Override
    protected String getUrl() {
        // For template id 123, ApiUrl builds from api/plat/v1/store/123 with no format arguments.
        return ApiUrl.buildUrl("api/plat/v1/store/" + templateId, new Object[0]);
    }

    @Override
    protected BaseDataModel<TemplateModel> parseResponse(Response<ResponseBody> r) {
        try {
            String jsonResult = r.body().string();
            BaseDataModel<TemplateModel> model = GsonProvider.getGson().fromJson(jsonResult, getDataType());
            // A reply whose code is not 200 is returned unchanged, so the pdata step is skipped.
            if (model != null && model.getCode() == 200) {
                TemplateModel tempModel = model.getData();
                if (tempModel == null) {
                    return null;
                }
                //如果pdata为空，那么需要拉取配置并缓存到本地
                if (TextUtils.isEmpty(tempModel.getPdata())) {
                    // The cache key is the URL path without its leading slash. For example, a URL
                    // ending in /a/b.json gives the key a/b.json for ProjectFiles.getCacheFile.
                    String url = ApiUrl.completeUrl(tempModel.getJsonUrl());
                    URI uri = new URI(url);
                    String path = uri.getPath();
                    if (path.startsWith("/")) path = path.substring(1);
                    File tempFile = ProjectFiles.getCacheFile(path);
                    String payJsonResult;
                    // A cached file is read first. It is downloaded again and rewritten only when
                    // its content is empty.
                    if (tempFile != null && tempFile.exists()) {
                        payJsonResult = IoUtils.readString(tempFile);
                        if (TextUtils.isEmpty(payJsonResult)) {
                            payJsonResult = getJsonResult(url);
                            IoUtils.writeString(payJsonResult, tempFile);
                        }
                    } else {
                        // With no cache file, the JSON is downloaded and written out only if it is
                        // non-empty.
                        payJsonResult = getJsonResult(url);
                        if (!TextUtils.isEmpty(payJsonResult)) {
                            IoUtils.writeString(payJsonResult, tempFile);
                        }
                    }
                    Logger.d(TAG, "template data : " + payJsonResult);
                    // tempModel is the same object held by model, so the caller sees whatever
                    // parsePdata sets on it.
                    EditorHelper.parsePdata(tempModel, null, payJsonResult);
                }

                //支付列表地址，结果未使用
                ApiUrl.buildUrl(PAY_LIST_URL, new Object[]{templateId});
                return model;
            }
            return model;
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.e(TAG, "parseResponse", t);
        }
        return null;
    }

}
