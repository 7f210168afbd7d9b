/*
 * Loads one saved project for a user and completes the parsed MyProjectModel in place before it
 * reaches listeners. The request goes to the URL built in the constructor. parseResponse runs the
 * static enrichment step, which reads the logo-purchase flag from the ads endpoint and loads the
 * project JSON from a cache file or the network. It then pulls out pdata, ORs in the user's logo
 * authority, and stores pdata and the first page's size on the model. The enrichment makes
 * synchronous network calls and blocks on the first authorities emission. It is also offered as an
 * RxJava Consumer for models fetched elsewhere.
 */
package com.garlanex.app.postereditor.mission;

import android.text.TextUtils;

import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.common.mission.BaseMission;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.api.ProjectManager;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.utils.IoUtils;
import com.garlanex.app.store.model.OutLogoAds;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.vip.AuthoritiesModel;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class MyProjectDataMission extends BaseMission<MyProjectModel> {
    private static final String TAG = "MyProjectDataMission";

    /**
     * Set once in the constructor from workId and uid, and returned unchanged by getUrl.
     */
    private String mUrl;
    /**
     * Passed to the enrichment step as openTemplate: true parses through EditorHelper, false reads
     * data.pdata straight from the raw JSON.
     */
    private boolean mParseJsonData = true;

    public MyProjectDataMission(String uid, String workId) {
        mUrl = ProjectManager.buildEventUrl(workId, uid);
    }

    public MyProjectDataMission(String uid, String workId, boolean parseJsonData) {
        this(uid, workId);
        mParseJsonData = parseJsonData;
    }

    /**
     * Runs a synchronous GET with an empty parameter map and returns the body text; a missing body
     * yields "", so callers test for emptiness rather than null.
     */
    private static String getJsonResult(String jsonUrl) throws IOException {
        Response<ResponseBody> jsonRaw = MakaApplicationLike.getHttpApi()
                .getRawByUrl(jsonUrl, new HashMap<>()).execute();
        ResponseBody okBody = jsonRaw.body();
        return okBody != null ? okBody.string() : "";
    }

    /**
     * Always enriches with openTemplate true; any exception thrown inside accept propagates into
     * the Rx chain that calls it.
     */
    public static Consumer<MyProjectModel> getMyProjectJsonDataConsumer() {
        return new Consumer<MyProjectModel>() {
            @Override
            public void accept(MyProjectModel myProjectModel) throws Exception {
                getMyProjectJsonDataToMyProjectModel(myProjectModel, true);
            }
        };
    }

    /**
     * 获取去除 LOGO 和 模板数据
     */
    public static void getMyProjectJsonDataToMyProjectModel(MyProjectModel myProjectModel,
            boolean openTemplate) throws IOException, URISyntaxException, JSONException {
        // getPurchaseLogo returns null on any failure, and then hideLogo keeps whatever value the
        // model already had.
        OutLogoAds outLogoAds = getPurchaseLogo(myProjectModel.getUid(),
                myProjectModel.getWorkId());

        if (outLogoAds != null && outLogoAds.getPurchased() != null) {
            myProjectModel.setHideLogo(outLogoAds.getPurchased());
        }
        String jsonUrl = ApiUrl.getFullUrl(myProjectModel.getJsonUrl());
        // new URI rejects a malformed full URL with URISyntaxException, which propagates to the
        // caller.
        URI uri = new URI(jsonUrl);
        String path = uri.getPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // The cache file is looked up by the full URL, so the same JSON address maps to the same
        // file.
        File cacheFile = ProjectFiles.getCacheFile(jsonUrl);
        String jsonRaw;
        // A cached file is used first. An empty cached file triggers a download that is written
        // back even if it is also empty, whereas a fresh download is written only when it has
        // content.
        if (cacheFile != null && cacheFile.exists()) {
            jsonRaw = IoUtils.readFile(cacheFile);
            if (TextUtils.isEmpty(jsonRaw)) {
                jsonRaw = getJsonResult(jsonUrl);
                IoUtils.writeFile(jsonRaw, cacheFile);
            }
        } else {
            jsonRaw = getJsonResult(jsonUrl);
            if (!TextUtils.isEmpty(jsonRaw)) {
                IoUtils.writeFile(jsonRaw, cacheFile);
            }
        }
        JSONObject pData;
        // With openTemplate the parsing is delegated to EditorHelper with no template model;
        // otherwise pdata is read from the data object of the raw JSON.
        if (openTemplate) {
            pData = EditorHelper.parsePdata((TemplateModel) null, myProjectModel, jsonRaw);
        } else {
            JSONObject json = new JSONObject(jsonRaw);
            JSONObject data = json.optJSONObject("data");
            pData = data.optJSONObject("pdata");
        }
        if (pData != null) {
            boolean enableLogo;
            // Blocks the calling thread until the authorities observable emits its first value.
            AuthoritiesModel authoritiesModel = DefaultUserRepo.getInstance()
                    .getUserAuthoritiesObservable().blockingFirst();
            if ("poster".equals(myProjectModel.getType())) {
                enableLogo = authoritiesModel.getAuthority().getEnableLogo();
            } else {
                enableLogo = authoritiesModel.getAuthority().getEnableLogo();
            }
            // The purchase flag and the authority are ORed, so a purchase recorded above is never
            // cleared; purchased true with enableLogo false still hides the logo.
            myProjectModel.setHideLogo(myProjectModel.isHideLogo() || enableLogo);
            myProjectModel.setPdata(pData.toString());

            // Only the first page's size is copied to the model; an absent or empty page array
            // leaves width and height untouched.
            JSONArray pageArray = pData.optJSONArray("json");
            if (pageArray != null && pageArray.length() > 0) {
                JSONObject pageJson = pageArray.getJSONObject(0);

                try {
                    JSONObject pageSizeJson = pageJson.getJSONObject("size");
                    double pageWidth = pageSizeJson.getDouble("width");
                    double pageHeight = pageSizeJson.getDouble("height");
                    // The cast truncates, so a width of 1242.7 is stored as 1242.
                    myProjectModel.setPageWidth((int) pageWidth);
                    myProjectModel.setPageHeight((int) pageHeight);
                } catch (Exception e) {
                    myProjectModel.setPageWidth(0);
                    myProjectModel.setPageHeight(0);
                }
            }
        }
    }

    /**
     * Fetches the ads record for this user and work. A non-2xx status is logged, and every
     * Throwable is caught, so the method returns null rather than throwing.
     */
    private static OutLogoAds getPurchaseLogo(String uid, String workId) throws IOException {
        try {
            String url = ApiUrl.getFormattedUrl("api/plat/v1/users/%s/events/%s/ads",
                    new Object[]{uid, workId});
            Response<ResponseBody> homeDataRaw = MakaApplicationLike.getHttpApi()
                    .getRawByUrl(url, new HashMap<String, String>())
                    .execute();
            if (homeDataRaw.isSuccessful()) {
                BaseDataModel<OutLogoAds> dataModel = GsonProvider.getGson()
                        .fromJson(homeDataRaw.body().string(),
                                new TypeToken<BaseDataModel<OutLogoAds>>() {
                                }.getType());
                return dataModel.getData();
            } else {
                Logger.e(TAG,
                        "getPurchaseLogo:" + homeDataRaw.code() + ":" + homeDataRaw.message());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Describes the response wrapper, so Gson builds BaseDataModel holding a MyProjectModel.
     */
    protected Type getDataType() {
        return new TypeToken<BaseDataModel<MyProjectModel>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }

    @Override
    protected void loadData() {
        // When data is already held, success is dispatched with it and no request is made.
        if (getData() == null) {
            super.loadData();
        } else {
            dispatchSuccessCallback(getData());
        }
    }

    @Override
    protected BaseDataModel<MyProjectModel> parseResponse(Response<ResponseBody> response) {
        try {
            // The raw body is read once, parsed, and then the contained model is enriched in place
            // before the wrapper is returned.
            String raw = response.body().string();
            BaseDataModel<MyProjectModel> model = GsonProvider.getGson().fromJson(raw, getDataType());
            getMyProjectJsonDataToMyProjectModel(model.getData(), mParseJsonData);
            return model;
        } catch (Throwable t) {
            t.printStackTrace();
            CrashReport.postCatchedException(t);
            return null;
        }
    }

}
