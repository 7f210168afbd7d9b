/*
 * Collects the non-default fonts used by the text elements of a template. The source is either a
 * template id, whose store record supplies the JSON URL, or a JSON URL set directly; loadDataSync
 * prefers the id. The pages under pdata.json are walked, and each ptext element's fontTag is
 * resolved by a synchronous FontMission. Results are cached as JSON in the template cache
 * directory, keyed by the template id.
 */
package com.garlanex.app.postereditor.mission;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.base.template.bean.Font;
import com.common.base.template.bean.TemplateModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.postereditor.utils.IoUtils;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.model.BaseDataModel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class TemplateFontsMission extends BaseMission<TemplatePayList> {
    /**
     * At least one of these two fields must be set through its setter before loading; otherwise
     * loadData reports an error.
     */
    private String mTemplateId;
    private String mJsonUrl;

    @Nullable
    private BaseDataModel<TemplatePayList> getTemplatePayList(String jsonUrl) {
        List<Font> fontList = new ArrayList<>();
        try {
            Response<ResponseBody> jsonRaw = MakaApplicationLike.getHttpApi()
                    .getRawByUrl(jsonUrl, new HashMap<>())
                    .execute();
            JSONObject json = new JSONObject(jsonRaw.body().string());
            JSONObject data = json.optJSONObject("data");
            JSONObject pData = data.optJSONObject("pdata");
            JSONArray pageArray = pData.optJSONArray("json");
            // A single FontMission is reused, and its id is replaced before each synchronous load.
            FontMission fontMission = new FontMission(null);
            for (int i = 0; i < pageArray.length(); i++) {
                JSONObject pageData = pageArray.optJSONObject(i);
                JSONArray cData = pageData.optJSONArray("content");
                for (int j = 0; j < cData.length(); j++) {
                    JSONObject fData = cData.optJSONObject(j);
                    String type = fData.optString("type");
                    if ("ptext".equals(type)) {
                        String fontTag = fData.optString("fontTag");
                        if (!TextUtils.isEmpty(fontTag)
                                && !"default".equals(fontTag)) { // 非基础字体
                            fontMission.setFontIdNo(fontTag);
                            BaseDataModel<Font> fontInfo = fontMission.loadDataSync();
                            // A font that fails to resolve is skipped rather than failing the
                            // whole list.
                            if (fontInfo != null && fontInfo.getData() != null) {
                                fontList.add(fontInfo.getData());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BaseDataModel<TemplatePayList> result = new BaseDataModel<>();
        TemplatePayList payList = new TemplatePayList();
        result.setData(payList);
        result.setCode(200);
        payList.fonts = fontList;
        return result;
    }

    /**
     * Writes the bare TemplatePayList, not the wrapper, to the same cache file; write errors are
     * only printed.
     */
    private void saveCache(TemplatePayList data) {
        String templatePayListString = GsonProvider.getGson().toJson(data);
        try {
            IoUtils.writeFile(templatePayListString, getCacheFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    protected File getCacheFile() {
        // The file name is built from mTemplateId, so the template id is what tells cache entries
        // apart.
        return new File(CacheDirProvider.getInstance().getDir("template"),
                "template_font_list_" + mTemplateId);
    }

    @Override
    protected String getUrl() {
        // Store endpoint for the template, whose response carries the jsonUrl used to find the
        // fonts.
        return ApiUrl.getFormattedUrl("api/plat/v1/store/%s", new Object[]{mTemplateId});
    }

    @Override
    protected void loadData() {
        if (TextUtils.isEmpty(mTemplateId) && TextUtils.isEmpty(mJsonUrl)) {
            // With neither source set, listeners get error code 0 and no message.
            dispatchErrorCallback(0, null);
        } else {
            super.loadData();
        }
    }

    @Nullable
    @Override
    public BaseDataModel<TemplatePayList> loadDataSync() {
        // The template id takes precedence when both sources are set. The JSON URL path bypasses
        // the base class and writes the cache itself, and with neither set the result is null.
        if (!TextUtils.isEmpty(mTemplateId)) {
            return super.loadDataSync();
        } else if (!TextUtils.isEmpty(mJsonUrl)) {
            BaseDataModel<TemplatePayList> result = getTemplatePayList(mJsonUrl);
            saveCache(result);
            return result;
        }
        return null;
    }

    @Override
    protected BaseDataModel<TemplatePayList> loadFromCache() {
        Type type = new TypeToken<BaseDataModel<TemplatePayList>>() {
        }.getType();
        try {
            // Reads the cached file back as the full wrapper; a read or parse exception falls back
            // to the base class.
            return GsonProvider.getGson().fromJson(IoUtils.readFile(getCacheFile()), type);
        } catch (Exception e) {
            e.printStackTrace();
            return super.loadFromCache();
        }
    }

    @Override
    protected BaseDataModel<TemplatePayList> parseResponse(Response<ResponseBody> response) {
        try {
            // The store response is parsed as a TemplateModel only to get its jsonUrl, which
            // triggers a second request for the project JSON.
            Type type = new TypeToken<BaseDataModel<TemplateModel>>() {
            }.getType();
            BaseDataModel<TemplateModel> model = GsonProvider.getGson()
                    .fromJson(response.body().string(), type);
            String jsonUrl = model.getData().getJsonUrl();

            return getTemplatePayList(jsonUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setTemplateId(String templateId) {
        mTemplateId = templateId;
    }

    public void setJsonUrl(String jsonUrl) {
        this.mJsonUrl = jsonUrl;
    }

    @Override
    protected void saveCache(BaseDataModel<TemplatePayList> model) {
        // Only cache results that actually carry a font list
        if (model != null && model.getData() != null && model.getData().fonts != null) {
            try {
                IoUtils.writeFile(GsonProvider.getGson().toJson(model), getCacheFile());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
