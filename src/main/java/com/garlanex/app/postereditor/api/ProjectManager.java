/*
 * Turns editor projects into local editor models, and saves an edited work to the server in
 * several steps. The static helpers build an EditorModel from a stored project or a template, pick
 * its page size and write the project's pdata to the local work file. They also pull form, vote,
 * relay and lottery data out of the page JSON, and request subset font files for styled text.
 * SaveWorkTask runs a save in this order: fetch or create the work, bump its version, rewrite and
 * upload the work JSON and images, then post the form data collected along the way. The
 * singleton's uploadRetryCount is shared by every task, and it limits how many failed image
 * uploads in a row end a save.
 */
package com.garlanex.app.postereditor.api;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.common.platform.oss.OssUploader;
import com.garlanex.app.common.platform.oss.UploadParam;
import com.garlanex.app.h5editor.data.Spec;
import com.garlanex.app.h5editor.data.SpecDetail;
import com.garlanex.app.h5editor.utils.EditorSession;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.presenter.EditorStatistics;
import com.garlanex.app.postereditor.resource.FontLoader;
import com.garlanex.app.postereditor.resource.ProjectFiles;
import com.garlanex.app.postereditor.utils.IoUtils;
import com.garlanex.app.util.EventTracker;
import com.blankj.utilcode.util.TimeUtils;
import com.garlanex.app.util.display.NetworkChecker;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.ApiConfig;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.garlanex.app.util.prefs.PreferenceStore;
import com.garlanex.app.util.text.StringUtils;
import com.garlanex.core.config.AppConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectManager {
    public static final String TYPE_KEY = "type";
    /**
     * Both requestNewWork and postWorkData send this key with the value "3".
     */
    public static final String EDITOR_VERSION_KEY = "editor_version";
    private static final String LOG_TAG = "ProjectManager";
    private static final String EDITOR_SPACE_NAME = "editor";
    /**
     * Holds the event id of the poster being edited, stored in the "editor" preference space by
     * saveEditingPosterId and read back by getEditingPosterId.
     */
    private static final String EDITING_POSTER_LOCAL_ID_KEY = "editing_poster_local_id";
    private static final String NEW_FORM_DATA_KEY = "new_form_data"; //新版表单数据
    /**
     * These keys name the entries that collectFormData adds to the request parameters sent by
     * postWorkData.
     */
    private static final String FORM_DATA_KEY = "form_data";
    private static final String VOTE_DATA_KEY = "vote_data";
    private static final String RELAY_DATA_KEY = "relay_data";
    private static final String LOTTERY_DATA_KEY = "lottery_data";
    /**
     * Key inside pdata.history where each upload stamps the formatted save time.
     */
    private static final String SAVE_TIME_KEY = "saveTime";

    /**
     * Formats save times to the second, using the device's default locale and time zone because no
     * Locale or zone is given.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The first pattern takes only the uid, and the second takes the uid followed by the event id.
     */
    private static final String EVENTS_PATH_FORMAT = "api/v1/users/%s/events";
    private static final String EVENT_PATH_FORMAT = "api/v1/users/%s/events/%s";

    /**
     * Created eagerly, and every SaveWorkTask is an inner instance bound to this object, so all
     * tasks share its fields.
     */
    private static ProjectManager INSTANCE = new ProjectManager();
    /**
     * Counts failed image uploads in a row across tasks: while it is below 2, a failure raises it
     * and aborts the save, and a save that reaches its end resets it to 0.
     */
    public int uploadRetryCount;

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Points the share image and local cover at page-0 files in the work directory, as a JPEG and
     * a PNG, and uses the nologo variants when the model hides the logo.
     */
    private static void setImagePaths(EditorModel editorModel) {
        File workDir = ProjectFiles.getWorkDir(editorModel);
        File shareImage;
        File localCoverImage;
        if (editorModel.isHideLogo()) {
            // Works without logo use their own image files.
            shareImage = new File(workDir, "page-0-nologo.jpg");
            localCoverImage = new File(workDir, "page-0-nologo.png");
        } else {
            shareImage = new File(workDir, "page-0.jpg");
            localCoverImage = new File(workDir, "page-0.png");
        }

        editorModel.setShareImage(shareImage.getAbsolutePath());
        editorModel.setLocalCoverImage(localCoverImage.getAbsolutePath());
    }

    /**
     * A null eventId selects the collection path, which takes the uid alone; any other value
     * selects the single-event path, which takes the uid and then the eventId.
     */
    public static String buildEventUrl(String eventId, String uid) {
        if (eventId == null) {
            return ApiUrl.build(EVENTS_PATH_FORMAT, new Object[]{uid});
        } else {
            return ApiUrl.build(EVENT_PATH_FORMAT, new Object[]{uid, eventId});
        }
    }

    /**
     * Groups styled text by font id across all pages and makes one blocking POST per font with all
     * of that font's text. It then writes the returned URL into each matching content as fontUrl,
     * so the saved JSON refers to a font file cut to those characters.
     */
    static void cutFontPackages(JSONArray page, String uid, String workId) {
        Map<String, List<JSONObject>> fontId2Contents = new HashMap<>();
        for (int i = 0; i < page.length(); i++) {
            JSONObject jsonObject = page.optJSONObject(i);
            EditorSession.getInstance().reset();
            JSONArray content = jsonObject.optJSONArray("content");
            for (int j = 0; j < content.length(); j++) {
                JSONObject curContent = content.optJSONObject(j);
                if (EditorHelper.isPtextType(curContent.optString("type"))) {
                    String fontIdNo = curContent.optString("fontTag");
                    String text = curContent.optString("con");
                    // Contents with no font tag, no text or the "default" tag are skipped, so
                    // those never get a fontUrl.
                    if (!TextUtils.isEmpty(fontIdNo)
                            && !TextUtils.isEmpty(text)
                            && !"default".equals(fontIdNo)) {
                        // A single list is kept per font id, so the same font used on several
                        // pages produces one request.
                        List<JSONObject> jsonElementList = fontId2Contents.get(fontIdNo);
                        if (jsonElementList == null) {
                            jsonElementList = new ArrayList<>();
                        }
                        jsonElementList.add(curContent);
                        fontId2Contents.put(fontIdNo, jsonElementList);
                    }
                }

            }
        }

        for (String fontIdNo : fontId2Contents.keySet()) {
            List<JSONObject> contents = fontId2Contents.get(fontIdNo);
            String url = "";
            String resultString = "";
            String wholeText = "";
            // The texts are joined in page order with no separator. For example, "Hi" and "Yo"
            // under font F1 are sent as str="HiYo".
            for (JSONObject content : contents) {
                wholeText += content.optString("con");
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("fontIdNo", fontIdNo);
            params.put("str", wholeText);
            params.put("uid", uid);
            params.put("pid", workId);
            try {
                Logger.info(LOG_TAG, "uploadJsonAndImage: 字体包裁剪:" + params);
                // Picks the font service by environment: testing is checked first, then staging,
                // and otherwise the default endpoint is used.
                String cutUrl = "https://fontservice.example/min_ttf";
                if (AppConfig.getEnvConfig().isTesting()) {
                    cutUrl = "https://gate.testing.example/editor/fontservice";
                } else if (AppConfig.getEnvConfig().isStaging()) {
                    cutUrl = "https://gate.staging.example/editor/fontservice";
                }
                // execute() runs the request on the calling thread, so this method and the save
                // paths that call it must run off the UI thread.
                Response response = HttpManager.getInstance().requestWithUrl(cutUrl, "POST", params).execute();
                ResponseBody responseBody = response.body();
                resultString = responseBody.string();
                Logger.info(LOG_TAG, "uploadJsonAndImage: 字体包裁剪结果：" + resultString);
                JSONObject resultJson = new JSONObject(resultString);
                // When the reply has no "data" object, url stays "" and every content of this font
                // still gets an empty fontUrl.
                if (resultJson.optJSONObject("data") != null) {
                    url = resultJson.optJSONObject("data").optString("url");
                }
                for (JSONObject content : contents) {
                    content.put("fontUrl", url);
                }
            } catch (Throwable ex) {
                // Parse and null errors report the raw reply body (empty if it was never read),
                // and other failures report the exception text. One font's failure does not stop
                // the loop over the remaining fonts.
                if ((ex instanceof JSONException) || (ex instanceof NullPointerException)) {
                    EditorStatistics.getInstance().report("font_cut_fail", "4001", resultString);
                } else {
                    EditorStatistics.getInstance().report("font_cut_fail", "4001", ex.toString());
                }
                Logger.error(LOG_TAG, "uploadJsonAndImage: 字体包裁剪失败：", ex);
                CrashReport.postCatchedException(ex);
            }
        }
    }

    /**
     * Only acts for one editor type. It adds new-style forms, old-style forms, votes, relays and
     * lotteries to params under the *_DATA_KEY names, and leaves params untouched for every other
     * type.
     */
    public static void collectFormData(String editorType, JSONArray pages, JSONObject pdata, LinkedHashMap<String, String> params) {
        if ("maka".equals(editorType)) {
            // This has to run before "form" is read below, because buildFormModules appends
            // "eleform" entries to pdata's form array and may create that array.
            JSONArray formModules = buildFormModules(pdata);
            // The new-style data is added whenever pages exist, even as an empty "[]", because
            // buildFormModules returns null only when pdata has no "json" array.
            if (formModules != null) {
                params.put(NEW_FORM_DATA_KEY, formModules.toString());
            }

            //旧版表单数据
            JSONArray forms = pdata.optJSONArray("form");
            if (forms != null && forms.length() > 0) {
                String s = "form=" + forms.toString();
                params.put(FORM_DATA_KEY, forms.toString());
            }

            //特殊组件数据
            Map<String, JSONObject> specialComponentMap = parseComponentData(pdata);
            JSONObject voteData = specialComponentMap.get(VOTE_DATA_KEY);
            // Vote data is only sent when at least one vote component was found, because
            // "vote_option" is attached only in that case.
            if (voteData != null && voteData.has("vote_option")) {
                params.put(VOTE_DATA_KEY, voteData.toString());
            }

            JSONObject relayData = specialComponentMap.get(RELAY_DATA_KEY);
            // names() returns null for an empty JSONObject, so relay and lottery data are only
            // sent when at least one such component filled a field.
            if (relayData != null && relayData.names() != null && relayData.names().length() > 0) {
                params.put(RELAY_DATA_KEY, relayData.toString());
            }

            JSONObject lotteryData = specialComponentMap.get(LOTTERY_DATA_KEY);
            if (lotteryData != null && lotteryData.names() != null && lotteryData.names().length() > 0) {
                params.put(LOTTERY_DATA_KEY, lotteryData.toString());
            }
        }
    }

    /**
     * Stores the uploaded JSON in the cache file for its full URL, so a later load can skip the
     * download. An empty key does nothing, and any error is printed but not thrown.
     */
    void writePdataFile(String jsonUrl, String resultString) {
        try {
            if (TextUtils.isEmpty(jsonUrl)) return;
            File file = ProjectFiles.getCacheFile(ApiUrl.getFullUrl(jsonUrl));
            IoUtils.writeString(resultString, file);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 表单提取
    private static JSONArray buildFormModules(JSONObject pdata) {
        // Builds one entry per form component, with title, form_id and a modules list. It returns
        // null only when there is no "json" page array; any error stops the scan and returns the
        // forms gathered so far.
        JSONArray pages = pdata.optJSONArray("json");
        if (pages == null) return null;
        // This array is pdata's own "form" array, so the eleform branch below changes pdata in
        // place.
        JSONArray formArray = pdata.optJSONArray("form");
        JSONArray forms = new JSONArray();
        try {
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.optJSONObject(i);
                if (page == null || !page.has("content")) {
                    continue;
                }

                JSONArray contentArray = page.optJSONArray("content");
                for (int j = 0; j < contentArray.length(); j++) {
                    JSONObject jsonObject = contentArray.optJSONObject(j);
                    String type = jsonObject.optString("type");
                    // For "new-form", the modules come from EditorHelper.getOptionObjects, and
                    // null entries are dropped.
                    if ("new-form".equals(type)) {
                        String formId = jsonObject.optString("formId");
                        JSONArray modules = new JSONArray();

                        JSONObject formObject = new JSONObject();
                        formObject.putOpt("title", "");
                        formObject.putOpt("form_id", formId);
                        formObject.putOpt("modules", modules);

                        for (JSONObject input : EditorHelper.getOptionObjects(jsonObject)) {
                            if (input == null) continue;
                            JSONObject module = new JSONObject();
                            module.put("title", input.optString("name"));
                            module.put("module_id", input.optString("moduleId"));

                            String moduleType = input.optString("oType");
                            String aliasType = input.optString("Type");
                            module.put("module_type", moduleType);
                            // The alias falls back to the module type. For example, oType "text"
                            // with an empty "Type" gives module_type "text" and module_alias
                            // "text".
                            if (TextUtils.isEmpty(aliasType)) {
                                aliasType = moduleType;
                            }
                            module.put("module_alias", aliasType);
                            modules.put(module);
                        }

                        // When WeChat info is present, two fixed modules are appended for
                        // nickname-with-avatar and city, and their ids come from that object.
                        JSONObject weixinInfo = jsonObject.optJSONObject("weixinInfo");
                        if (weixinInfo != null) {
                            JSONObject object = null;
                            object = new JSONObject();
                            object.put("title", "微信用户");
                            object.put("module_id", weixinInfo.optString("nicknameAndthumb"));
                            object.put("module_type", "weixin_nicknameAndthumb");
                            object.put("module_alias", "weixin_nickname");
                            modules.put(object);

                            object = new JSONObject();
                            object.put("title", "微信城市");
                            object.put("module_id", weixinInfo.optString("city"));
                            object.put("module_type", "weixin_city");
                            object.put("module_alias", "weixin_city");
                            modules.put(object);
                        }

                        forms.put(formObject);
                    } else if ("newForm".equals(type)) {
                        String formId = jsonObject.optString("formid");
                        String formName = jsonObject.optString("title", "");
                        JSONArray inputs = jsonObject.optJSONArray("inputs");

                        JSONObject formObject = new JSONObject();
                        formObject.putOpt("title", formName);
                        formObject.putOpt("form_id", formId);

                        JSONArray modules = new JSONArray();
                        if (inputs != null) {
                            for (int k = 0; k < inputs.length(); k++) {
                                JSONObject input = inputs.optJSONObject(k);

                                JSONObject module = new JSONObject();
                                module.put("title", input.optString("str"));
                                module.put("module_id", input.optString("moduleId"));

                                String moduleType = input.optString("oType");
                                String aliasType = input.optString("Type");
                                module.put("module_type", moduleType);
                                if (TextUtils.isEmpty(aliasType)) {
                                    aliasType = moduleType;
                                }
                                module.put("module_alias", aliasType);
                                // Modules are placed by index k, so each module keeps the position
                                // of its input.
                                modules.put(k, module);
                            }
                        }
                        formObject.putOpt("modules", modules);

                        forms.put(formObject);
                    } else if ("eleform".equals(type)) {
                        if (formArray == null) {
                            formArray = new JSONArray();
                            pdata.put("form", formArray);
                        }
                        JSONArray qlist = jsonObject.optJSONArray("qlist");
                        if (qlist == null) continue;
                        // The entry is added to formArray before it is filled, so it stays in
                        // pdata even if a later question throws.
                        JSONObject _formPdata = new JSONObject();
                        formArray.put(_formPdata);
                        String formId = jsonObject.optString("formid");
                        String formTitle = jsonObject.optString("title", "");
                        _formPdata.put("formid", formId);
                        _formPdata.put("title", formTitle);
                        JSONArray fieldsArr = new JSONArray();
                        _formPdata.put("fields", fieldsArr);
                        for (int k = 0; k < qlist.length(); k++) {
                            JSONObject question = qlist.getJSONObject(k);
                            // This JSONObject constructor copies only the listed names, so each
                            // field keeps just id, name and type when they are present.
                            JSONObject field = new JSONObject(question, new String[]{"id", "name", "type"});
                            fieldsArr.put(field);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(LOG_TAG, "查找表单数据失败", t);
            CrashReport.postCatchedException(t);
        }
        return forms;
    }

    // 特殊组件提取
    private static Map<String, JSONObject> parseComponentData(JSONObject pdata) {
        // Scans all page contents for vote, relay and lottery components and returns one JSON
        // object for each under the *_DATA_KEY names. It returns an empty map when there are no
        // pages or when the scan throws.
        JSONArray pages = pdata.optJSONArray("json");
        if (pages == null) {
            return new HashMap<>();
        }

        Map<String, JSONObject> specialComponentMap = new HashMap<>();
        JSONObject voteData = new JSONObject();
        JSONObject relayData = new JSONObject();
        JSONObject lotteryData = new JSONObject();
        JSONArray voteArray = null;
        int voteSettingIndex = 0;

        try {
            for (int i = 0; i < pages.length(); i++) {
                JSONObject jsonObject = pages.optJSONObject(i);
                if (jsonObject == null || !jsonObject.has("content")) {
                    continue;
                }

                JSONArray contentArray = jsonObject.optJSONArray("content");
                for (int j = 0; j < contentArray.length(); j++) {
                    JSONObject content = contentArray.optJSONObject(j);
                    String type = content.optString("type");
                    if ("vote".equals(type)) {
                        JSONObject voteSetting = content.optJSONObject("voteSetting");
                        // Vote-level settings come from the first vote that has a voteSetting, and
                        // later votes add only their options.
                        if (voteSettingIndex == 0 && voteSetting != null) {
                            voteData.putOpt("vote_id", voteSetting.opt("voteId"));
                            voteData.putOpt("vote_per_people", voteSetting.opt("votePerPeople"));
                            voteData.putOpt("vote_limit", voteSetting.opt("voteLimit"));
                            voteData.putOpt("end_time", voteSetting.opt("endTime"));

                            voteSettingIndex = 1;
                        }

                        if (voteArray == null) {
                            voteArray = new JSONArray();
                        }

                        JSONObject voteOption = content.optJSONObject("voteOption");
                        JSONObject voteOptionObject = new JSONObject();
                        voteOptionObject.putOpt("vote_option_title", voteOption == null ? "" : voteOption.optString("str"));
                        Object voteRecordId = null;
                        // When a vote has voteOptionId, that value is also written into the
                        // content's "id", which changes the page JSON that is later uploaded.
                        if (content.has("voteOptionId")) {
                            voteRecordId = content.opt("voteOptionId");
                            content.putOpt("id", voteRecordId);
                        } else {
                            voteRecordId = content.opt("id");
                        }
                        voteOptionObject.putOpt("vote_option_id", voteRecordId);
                        // New options are sent with a count of 0, and each option carries its own
                        // voteSetting, which may be null.
                        voteOptionObject.putOpt("vote_option_sum", 0);
                        voteOptionObject.putOpt("vote_option_setting", voteSetting);
                        voteArray.put(voteOptionObject);
                    }

                    // Relay and lottery fields are overwritten by each matching component, so the
                    // last one in page order wins.
                    if ("relay".equals(type)) {
                        relayData.putOpt("relay_id", content.opt("relayId"));
                        relayData.putOpt("init_people_num", content.opt("initPeopleNum"));
                        relayData.putOpt("dynamic_share_title", content.opt("shareTitle"));
                    }

                    if ("lotteryScratch".equals(type) || "lotteryTiger".equals(type)) {
                        lotteryData.putOpt("lottery_id", content.opt("lotteryId"));
                        // deadlineTime is taken as epoch milliseconds, and a missing value gives
                        // 0, which is formatted as the epoch in the device's time zone.
                        String endTime = TimeUtils.millis2String(content.optLong("deadlineTime"), "yyyy-MM-dd HH:mm:ss");
                        lotteryData.putOpt("end_time", endTime);
                        lotteryData.putOpt("show_play_times", content.opt("showTimes"));
                        lotteryData.putOpt("show_records", content.opt("showWinners"));
                        lotteryData.putOpt("play_times_per_day", content.opt("todayTimes"));
                        lotteryData.putOpt("total_times_per_people", content.opt("allTimes"));
                        // Anything other than lotteryScratch here must be lotteryTiger, because of
                        // the check above.
                        lotteryData.putOpt("type", "lotteryScratch".equals(type) ? "lottery-scratch" : "lottery-tiger");
                        lotteryData.putOpt("is_lite", 1);
                    }
                }
            }

            // The options array is attached only if a vote was seen, and collectFormData relies on
            // this to decide whether to send vote data.
            if (voteArray != null) {
                voteData.putOpt("vote_option", voteArray);
            }

            // The map is filled only after the full scan succeeds, so a thrown error leaves it
            // empty rather than half filled.
            specialComponentMap.put(VOTE_DATA_KEY, voteData);
            specialComponentMap.put(RELAY_DATA_KEY, relayData);
            specialComponentMap.put(LOTTERY_DATA_KEY, lotteryData);
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.error(LOG_TAG, "查找特殊组件数据失败", t);
            CrashReport.postCatchedException(t);
        }

        return specialComponentMap;
    }

    /**
     * Removes the stored editing-poster id, so getEditingPosterId returns null afterwards.
     */
    public static void clearEditingPosterId() {
        PreferenceStore.remove(EDITOR_SPACE_NAME, MakaApplicationLike.getAppContext(), EDITING_POSTER_LOCAL_ID_KEY);
    }

    /**
     * Reuses the first database row with this work id, so local-only fields survive, and
     * overwrites it with the project's latest values. It returns null when the project's pdata
     * cannot be saved to the work file.
     */
    @Nullable
    public static EditorModel createEditorModel(MyProjectModel projectModel) {
        // Get the local data from DB.
        List<EditorModel> models = null;
        // The database is queried only when a project is given and the database helper exists;
        // otherwise a fresh model is used.
        if (projectModel != null && EditorDbHelper.getInstance() != null) {
            models = EditorDbHelper.getInstance().query(
                    new com.litesuits.orm.db.assit.QueryBuilder<>(EditorModel.class).where(
                            "event_id=?", new Object[]{projectModel.getWorkId()}));
        }

        EditorModel editorModel;

        if (models != null && models.size() > 0) {
            editorModel = models.get(0);
        } else {
            editorModel = new EditorModel();
        }

        // Update the latest data.
        editorModel.setEventId(projectModel.getWorkId());
        editorModel.setUid(projectModel.getUid());
        editorModel.getExtraData().put("template_id", projectModel.getTemplateId());
        editorModel.setJsonUrl(projectModel.getJsonUrl());
        editorModel.getExtraData().put("json_url", projectModel.getJsonUrl());
        editorModel.setVersion(projectModel.getVersion());
        Logger.info(LOG_TAG, "get editor model, event id : " + projectModel.getWorkId());
        Logger.info(LOG_TAG, "get editor model, template id : " + projectModel.getTemplateId());
        Logger.info(LOG_TAG, "get editor model, json url : " + projectModel.getJsonUrl());
        Logger.info(LOG_TAG, "get editor model, current version : " + projectModel.getVersion());

        // Default page sizes are 640x1008 for this editor type and 720x1280 for the others. The
        // project's own size replaces them only when both its width and height are positive.
        if ("maka".equals(projectModel.getType())) {
            editorModel.setPageWidth(640);
            editorModel.setPageHeight(1008);
        } else {
            editorModel.setPageWidth(720);
            editorModel.setPageHeight(1280);
        }

        if (projectModel.getPageHeight() > 0 && projectModel.getPageWidth() > 0) {
            editorModel.setPageWidth(projectModel.getPageWidth());
            editorModel.setPageHeight(projectModel.getPageHeight());
        }

        editorModel.setTitle(projectModel.getTitle());
        editorModel.setType(projectModel.getType());
        editorModel.setContent(projectModel.getDescription());
        editorModel.setImageUrl(projectModel.getThumb());
        editorModel.setShareUrl(projectModel.getViewerUrl());
        editorModel.setUpdateTime(projectModel.getUpdateTime());
        editorModel.getExtraData().put("price", "");
        editorModel.getExtraData().put("preview_image", projectModel.getFirstImage());
        editorModel.getExtraData().put("enableLease", projectModel.getEnableLease());

        editorModel.setMusicName(projectModel.getMusicName());
        editorModel.setMusicUrl(projectModel.getMusicUrl());
        editorModel.setMusicType(projectModel.getMusicType());
        editorModel.setMusicReportData(projectModel.getMusicReportData());
        editorModel.setUseBarrage(projectModel.isUseBarrage());
        editorModel.setCanUserSend(projectModel.isCanUserSend());
        editorModel.setBarrageHint(projectModel.getBarrageHint());
        editorModel.getExtraData().put("captures", projectModel.getCaptures());
        editorModel.setSecondCategory(projectModel.getSecondaryCategoryId());
        editorModel.setHideLogo(projectModel.isHideLogo());


        // This must run after the fields above are set, because ProjectFiles is built from this
        // editorModel to locate the work file.
        if (!saveJsonData(projectModel, editorModel)) {
            return null;
        }

        return editorModel;
    }

    /**
     * Saves the project's pdata to the local work file, wrapping it in a "data" object when needed.
     *
     * @param projectModel POJO model
     * @param editorModel  memory model
     * @return true if there is no pdata or it was saved successfully.
     */
    public static boolean saveJsonData(MyProjectModel projectModel, EditorModel editorModel) {
        // A project with no pdata counts as saved, and nothing is written.
        if (TextUtils.isEmpty(projectModel.getPdata())) {
            Logger.info(LOG_TAG, "saveJsonData: is empty");
            return true;
        }

        try {
            ProjectFiles projectFiles = new ProjectFiles(MakaApplicationLike.getAppContext(), editorModel, null);
            String json = projectModel.getPdata();
            JSONObject jsonObject = new JSONObject(json);
            // Raw pdata is wrapped to match the shape of a server reply. For example, {"json":[…]}
            // becomes {"data":{"pdata":{"json":[…]}},"code":200}, which is the layout later read
            // through data.pdata.
            if (!jsonObject.has("data")) {
                JSONObject wrappedJson = new JSONObject();
                JSONObject tempJsonObject = new JSONObject();
                tempJsonObject.put("pdata", jsonObject);
                wrappedJson.put("data", tempJsonObject);
                wrappedJson.put("code", 200);
                json = wrappedJson.toString();
            }
            projectFiles.savePdata(json);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the model as createEditorModel does. Only when hideLogo is true does it copy the
     * project's hide-logo flag again and switch the share and cover paths to match.
     */
    @Nullable
    public static EditorModel createEditorModelForShare(MyProjectModel projectModel, boolean hideLogo) {
        EditorModel editorModel = createEditorModel(projectModel);
        if (editorModel != null && hideLogo) {
            editorModel.setHideLogo(projectModel.isHideLogo());
            setImagePaths(editorModel);
        }
        return editorModel;
    }

    /**
     * Works like createEditorModel, but the page size comes from the spec and falls back to the
     * type defaults only when both width and height are 0. The template id, alias and store
     * category are also set here.
     */
    @Nullable
    public static EditorModel createEditorModelWithSpec(MyProjectModel projectModel, Spec spec) {
        // Get the local data from DB.
        List<EditorModel> models = null;
        if (projectModel != null && EditorDbHelper.getInstance() != null) {
            models = EditorDbHelper.getInstance().query(
                    new com.litesuits.orm.db.assit.QueryBuilder<>(EditorModel.class).where(
                            "event_id=?", new Object[]{projectModel.getWorkId()}));
        }

        EditorModel editorModel;

        if (models != null && models.size() > 0) {
            editorModel = models.get(0);
        } else {
            editorModel = new EditorModel();
        }

        // Update the latest data.
        editorModel.setTitle(projectModel.getTitle());
        editorModel.setTemplateId(projectModel.getTemplateId());
        editorModel.setEventId(projectModel.getWorkId());
        editorModel.setUid(projectModel.getUid());
        editorModel.getExtraData().put("template_id", projectModel.getTemplateId());
        editorModel.setJsonUrl(projectModel.getJsonUrl());
        editorModel.getExtraData().put("json_url", projectModel.getJsonUrl());
        editorModel.setVersion(projectModel.getVersion());
        Logger.info(LOG_TAG, "get editor model, event id : " + projectModel.getWorkId());
        Logger.info(LOG_TAG, "get editor model, template id : " + projectModel.getTemplateId());
        Logger.info(LOG_TAG, "get editor model, json url : " + projectModel.getJsonUrl());
        Logger.info(LOG_TAG, "get editor model, current version : " + projectModel.getVersion());

        // The spec's pixel size is used even if the project has its own page size, because the
        // project's width and height are not read in this method.
        editorModel.setSpec(spec.getId());
        editorModel.setPageWidth(spec.getPxWidth());
        editorModel.setPageHeight(spec.getPxHeight());

        editorModel.setSpecDetail(spec);

        editorModel.setAlias(projectModel.getAlias());
        editorModel.setStoreCategoryId(projectModel.getStore_category_id());

        if (editorModel.getPageHeight() == 0 && editorModel.getPageWidth() == 0) {
            if ("maka".equals(projectModel.getType())) {
                editorModel.setPageWidth(640);
                editorModel.setPageHeight(1008);
            } else {
                editorModel.setPageWidth(720);
                editorModel.setPageHeight(1280);
            }
        }

        editorModel.setTitle(projectModel.getTitle());
        editorModel.setType(projectModel.getType());
        editorModel.setContent(projectModel.getDescription());
        editorModel.setImageUrl(projectModel.getThumb());
        editorModel.setShareUrl(projectModel.getViewerUrl());
        editorModel.setUpdateTime(projectModel.getUpdateTime());
        editorModel.getExtraData().put("price", "");
        editorModel.getExtraData().put("preview_image", projectModel.getFirstImage());
        editorModel.getExtraData().put("enableLease", projectModel.getEnableLease());

        editorModel.setMusicName(projectModel.getMusicName());
        editorModel.setMusicUrl(projectModel.getMusicUrl());
        editorModel.setMusicType(projectModel.getMusicType());
        editorModel.setMusicReportData(projectModel.getMusicReportData());
        editorModel.setUseBarrage(projectModel.isUseBarrage());
        editorModel.setCanUserSend(projectModel.isCanUserSend());
        editorModel.setBarrageHint(projectModel.getBarrageHint());
        editorModel.getExtraData().put("captures", projectModel.getCaptures());
        editorModel.setSecondCategory(projectModel.getSecondaryCategoryId());
        editorModel.setHideLogo(projectModel.isHideLogo());

        if (!saveJsonData(projectModel, editorModel)) {
            return null;
        }

        return editorModel;
    }

    /**
     * Builds a new, unsaved model from a template, and only uid and type are set when
     * templateModel is null. The template's page size replaces the type default only when both
     * dimensions are positive.
     */
    public EditorModel createEditorModelFromTemplate(String uid, String editType, TemplateModel templateModel) {
        EditorModel editorModel = new EditorModel();
        editorModel.setUid(uid);
        editorModel.setType(editType);
        if (templateModel != null) {
            editorModel.setTitle(templateModel.getTitle());
            editorModel.setTemplateId(templateModel.getId());
            editorModel.getExtraData().put("template_id", templateModel.getId());
            editorModel.setJsonUrl(templateModel.getJsonUrl());
            editorModel.getExtraData().put("json_url", templateModel.getJsonUrl());
            editorModel.getExtraData().put("price", templateModel.getPrice());
            editorModel.setBought(templateModel.isOwner());
            editorModel.setDesignerInfo(templateModel.getDesignerInfo());
            editorModel.setThumb(templateModel.getThumb());
            editorModel.setFirstImage(templateModel.getFirstImg());
            editorModel.setCategory(templateModel.getCategory());
            // Concatenating with "" turns the category id into a string for the String-typed
            // setter.
            editorModel.setStoreCategoryId("" + templateModel.getStoreCategoryId());
            editorModel.setSecondCategory(templateModel.getSecondaryCategory());
            editorModel.setSecondCategoryId(templateModel.getSecondaryCategoryId());

            if ("maka".equals(editType)) {
                editorModel.setPageWidth(640);
                editorModel.setPageHeight(1008);
            } else {
                editorModel.setPageWidth(720);
                editorModel.setPageHeight(1280);
            }

            if (templateModel.getPageHeight() > 0 && templateModel.getPageWidth() > 0) {
                editorModel.setPageWidth(templateModel.getPageWidth());
                editorModel.setPageHeight(templateModel.getPageHeight());
            }
            editorModel.getExtraData().put("preview_image", templateModel.getFirstImg());
            editorModel.getExtraData().put("enableLease", templateModel.getEnable_lease());

            editorModel.setMusicName(templateModel.getMusicName());
            editorModel.setMusicUrl(templateModel.getMusicUrl());
            editorModel.setMusicType(templateModel.getMusicType());
            editorModel.setMusicReportData(templateModel.getMusicReportData());
            editorModel.setUseBarrage(templateModel.isUseBarrage());
            editorModel.setCanUserSend(templateModel.isCanUserSend());
            editorModel.setBarrageHint(templateModel.getBarrageHint());
            editorModel.getExtraData().put("captures", templateModel.getCaptures());
            editorModel.setSize(templateModel.getSize());
            editorModel.setHideLogo(templateModel.isHideLogo());

            Logger.info(LOG_TAG, "create editor model, template id : " + templateModel.getId());
            Logger.info(LOG_TAG, "crate editor model, json url : " + templateModel.getJsonUrl());
        }

        return editorModel;
    }

    /**
     * Like createEditorModelFromTemplate, but the size comes from the spec first, then from the
     * first page of the template's pdata if it has one. The type defaults are used only when both
     * dimensions are still 0.
     */
    public EditorModel createEditorModelFromTemplateWithSpec(String uid, String editType, TemplateModel templateModel, SpecDetail spec) {
        EditorModel editorModel = new EditorModel();
        editorModel.setUid(uid);
        editorModel.setType(editType);
        if (templateModel != null) {
            editorModel.setTitle(templateModel.getTitle());
            editorModel.setTemplateId(templateModel.getId());
            editorModel.getExtraData().put("template_id", templateModel.getId());
            editorModel.setJsonUrl(templateModel.getJsonUrl());
            editorModel.getExtraData().put("json_url", templateModel.getJsonUrl());
            editorModel.getExtraData().put("price", templateModel.getPrice());
            editorModel.setBought(templateModel.isBuy());
            editorModel.setDesignerInfo(templateModel.getDesignerInfo());
            editorModel.setThumb(templateModel.getThumb());
            editorModel.setFirstImage(templateModel.getFirstImg());
            editorModel.setCategory(templateModel.getCategory());
            editorModel.setStoreCategoryId("" + templateModel.getStoreCategoryId());
            editorModel.setSecondCategory(templateModel.getSecondaryCategory());
            editorModel.setSecondCategoryId(templateModel.getSecondaryCategoryId());

            editorModel.setPageWidth(spec.getSpec().getPxWidth());
            editorModel.setSpec(spec.getSpec().getId());
            editorModel.setPageHeight(spec.getSpec().getPxHeight());
            editorModel.setSpecDetail(spec.getSpec());

            // This runs after the spec size is set, so a page size found in the template's pdata
            // takes priority over the spec.
            applyPageSizeFromJson(editorModel, templateModel.getPdata());

            // The type default is checked against editorModel's type, which was set from editType
            // above.
            if (editorModel.getPageHeight() == 0 && editorModel.getPageWidth() == 0) {
                if ("maka".equals(editorModel.getType())) {
                    editorModel.setPageWidth(640);
                    editorModel.setPageHeight(1008);
                } else {
                    editorModel.setPageWidth(720);
                    editorModel.setPageHeight(1280);
                }
            }

            editorModel.getExtraData().put("preview_image", templateModel.getFirstImg());
            editorModel.getExtraData().put("enableLease", templateModel.getEnableLease());

            editorModel.setMusicName(templateModel.getMusicName());
            editorModel.setMusicUrl(templateModel.getMusicUrl());
            editorModel.setMusicType(templateModel.getMusicType());
            editorModel.setMusicReportData(templateModel.getMusicReportData());
            editorModel.setUseBarrage(templateModel.isUseBarrage());
            editorModel.setCanUserSend(templateModel.isCanUserSend());
            editorModel.setBarrageHint(templateModel.getBarrageHint());
            editorModel.getExtraData().put("captures", templateModel.getCaptures());
            editorModel.setSize(templateModel.getSize());
            editorModel.setHideLogo(templateModel.isHideLogo());

            Logger.info(LOG_TAG, "create editor model, template id : " + templateModel.getId());
            Logger.info(LOG_TAG, "crate editor model, json url : " + templateModel.getJsonUrl());
        }

        return editorModel;
    }

    /**
     * Applies the size of the first page in pdata, if it has one.
     *
     * @param editorModel model to update
     * @param pdata       pdata string.
     */
    private void applyPageSizeFromJson(EditorModel editorModel, String pdata) {
        // Reads pdata.json[0].size. Any parse error or missing part is printed and leaves the
        // current size, and a width and height of 0 are ignored.
        try {
            JSONObject pdataJson = new JSONObject(pdata);
            JSONArray array = pdataJson.optJSONArray("json");
            JSONObject object = array.optJSONObject(0);
            JSONObject size = object.optJSONObject("size");
            if (size == null) {
                return;
            }
            double width = size.getDouble("width");
            double height = size.getDouble("height");
            if (width == 0 && height == 0) {
                return;
            }
            // The width is truncated and the height is rounded up. For example, 640.0 x 1007.2
            // becomes 640 x 1008.
            editorModel.setPageWidth((int) width);
            editorModel.setPageHeight((int) Math.ceil(height));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking POST of works_id and uid. Code, message and success are then overwritten from the
     * HTTP status, so a 200 response gives code 200 and success 1 whatever the body said.
     */
    private BaseDataModelV5<MyProjectModel> fetchWorkDetail(String workId, String uid) throws Exception {
        String requestUrl = ApiConfig.WORK_DETAIL_URL;
        HashMap<String, String> params = new HashMap<>();
        params.put("works_id", workId);
        params.put("uid", uid);

        Response response = HttpManager.getInstance().request(requestUrl, "POST", params).execute();
        ResponseBody responseBody = response.body();
        String resultString = responseBody.string();
        Type type = new TypeToken<BaseDataModelV5<MyProjectModel>>() {
        }.getType();
        BaseDataModelV5<MyProjectModel> model = GsonProvider.getGson().fromJson(resultString, type);
        model.setCode(response.code());
        model.setMessage(response.message());
        model.setSuccess(response.code() == 200 ? 1 : 0);

        return model;
    }

    /**
     * Blocking POST that asks the server for a new work with the given category, template, page
     * size, size id and spec id. Its code and success are taken from the HTTP status, as in
     * fetchWorkDetail.
     */
    private BaseDataModelV5<MyProjectModel> requestNewWork(String category, String templateId, String secondaryCategoryId, int w, int h, int size, int spec) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        Object eventTrackParams = EditorHelper.getSharedParams().get(EventTracker.PARAM_KEY);
        // The tracking parameter is passed on only when the shared editor params hold it as a
        // String.
        if (eventTrackParams instanceof String)
            params.put(EventTracker.PARAM_KEY, (String) eventTrackParams);
        params.put("category", category);
        params.put("template_id", templateId);
        params.put("secondary_category", secondaryCategoryId);
        params.put("page_width", String.valueOf(w));
        params.put("page_height", String.valueOf(h));
        params.put("spec_id", String.valueOf(spec));
        params.put("size_id", String.valueOf(size));
        params.put(EDITOR_VERSION_KEY, "3");

        String requestUrl = ApiConfig.NEW_WORK_URL;
        Response response = HttpManager.getInstance().request(requestUrl, "POST", params).execute();
        ResponseBody responseBody = response.body();
        String resultString = responseBody.string();
        Type type = new TypeToken<BaseDataModelV5<MyProjectModel>>() {
        }.getType();
        BaseDataModelV5<MyProjectModel> model = GsonProvider.getGson().fromJson(resultString, type);
        model.setCode(response.code());
        model.setSuccess(response.code() == 200 ? 1 : 0);
        model.setMessage(response.message());

        return model;
    }

    /**
     * Fetches the work when the model already has an event id, and creates a new work otherwise.
     * The returned work id and version are copied into editorModel, so the next save fetches
     * instead of creating.
     */
    public BaseDataModelV5<MyProjectModel> fetchOrCreateWork(EditorModel editorModel) throws Exception {
        BaseDataModelV5<MyProjectModel> myProjectResult = null;
        if (!TextUtils.isEmpty(editorModel.getEventId())) {
            myProjectResult = fetchWorkDetail(editorModel.getEventId(), editorModel.getUid());
        } else {
            // The category is derived from the secondary category id, which is sent to the server
            // as a string.
            String secondaryCategoryId = String.valueOf(editorModel.getSecondCategoryId());
            String category = MyProjectModel.secondCategory2category(secondaryCategoryId);
            myProjectResult = requestNewWork(category, editorModel.getTemplateId(),
                    secondaryCategoryId, editorModel.getPageWidth(), editorModel.getPageHeight(), editorModel.getSize(), editorModel.getSpec());
        }

        // A null result, including one from a fetch, leads to creating a new work instead.
        if (myProjectResult == null) {
            CrashReport.postCatchedException(new Exception("10001.1"));
            String secondaryCategoryId = String.valueOf(editorModel.getSecondCategoryId());
            String category = MyProjectModel.secondCategory2category(secondaryCategoryId);
            myProjectResult = requestNewWork(category, editorModel.getTemplateId(),
                    secondaryCategoryId, editorModel.getPageWidth(), editorModel.getPageHeight(), editorModel.getSize(), editorModel.getSpec());
        }

        // in case of null pointer exception.
        if (myProjectResult != null) {
            MyProjectModel projectModel = myProjectResult.getData();
            if (projectModel != null) {
                editorModel.setEventId(projectModel.getWorkId());
                editorModel.setVersion(projectModel.getVersion());
            }
        }

        return myProjectResult;
    }

    /**
     * Adds the work id, version, editor version and, for the poster edit type, thumb and first_img
     * to formData, then posts it to the update URL for this event id. It returns true only when
     * the JSON body's code is 0, unlike the fetch steps, which test HTTP 200.
     */
    public boolean postWorkData(MyProjectModel myProjectModel, Map<String, String> formData, EditorModel editorModel) throws Exception {
        formData.put("works_id", myProjectModel.getWorkId());
        formData.put("version", String.valueOf(myProjectModel.getVersion()));
        formData.put(EDITOR_VERSION_KEY, "3");
        if ("poster".equals(editorModel.getEditType())) {
            formData.put("thumb", myProjectModel.getFirstImage());
            formData.put("first_img", myProjectModel.getFirstImage());
        }

        // The page size is sent from editorModel, but only when the server-side work already has a
        // positive width and height.
        if (myProjectModel.getPageWidth() > 0 && myProjectModel.getPageHeight() > 0) {
            formData.put("page_width", String.valueOf(editorModel.getPageWidth()));
            formData.put("page_height", String.valueOf(editorModel.getPageHeight()));
        }

        String requestUrl = ApiConfig.WORK_UPDATE_URL + editorModel.getEventId();

        String resultString = MakaApplicationLike.getHttpApi().postRaw(requestUrl, formData).execute().body().string();

        BaseDataModelV5 obj = GsonProvider.getGson().fromJson(resultString, BaseDataModelV5.class);

        return obj.getCode() == 0 ? true : false;
    }

    /**
     * Calls the two-argument constructor, so the task's imagePaths is null and only the single
     * share image path can be used for posters.
     */
    public SaveWorkTask newSaveTask(EditorModel editorModel, ProjectManagerCallback callback) {
        return new SaveWorkTask(editorModel, callback);
    }

    /**
     * Split image upload also needs setUseSplitImages(true); otherwise these paths are ignored.
     */
    public SaveWorkTask newSaveTaskWithImages(EditorModel editorModel, ProjectManagerCallback callback, String... imagePaths) {
        return new SaveWorkTask(editorModel, callback, imagePaths);
    }

    public static void saveEditingPosterId(String eventId) {
        PreferenceStore.put(EDITOR_SPACE_NAME, MakaApplicationLike.getAppContext(), EDITING_POSTER_LOCAL_ID_KEY, eventId);
    }

    /**
     * Returns null when no id has been saved.
     */
    public static String getEditingPosterId() {
        return PreferenceStore.get(EDITOR_SPACE_NAME, MakaApplicationLike.getAppContext(), EDITING_POSTER_LOCAL_ID_KEY, null);
    }

    /**
     * Runs the font cutting on a full reply-shaped JSON (data.pdata.json) and returns it
     * re-serialised with the fontUrl values. If the text cannot be parsed, the input string is
     * returned unchanged.
     */
    public static String cutFontsInJson(String json, String uid, String workId) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject curPdata = data
                    .optJSONObject("pdata");

            JSONArray page = curPdata.optJSONArray("json");
            cutFontPackages(page, uid, workId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once parsing succeeds, the result is always re-serialised, even if the data or pdata
        // lookups failed before any font was cut.
        return jsonObject == null ? json : jsonObject.toString();
    }

    /**
     * Gets the outcome of SaveWorkTask.saveWork on the thread that ran it. onSuccess receives the
     * updated work, and onFailureWithMessage receives the same code and message that the task
     * stores.
     */
    public interface ProjectManagerCallback {
        void onSuccess(MyProjectModel myProjectModel);

        /** How far a save has got (percent); only a callback that shows the progress needs it. */
        default void onSaveProgress(int percent) {
        }

        void onFailureWithMessage(int errorCode, String errorMessage);
    }

    /**
     * One save run, made through the outer singleton, whose fetch, post, pdata-cache and
     * retry-counter members it shares. The result stays readable through the getters after
     * saveWork returns.
     */
    public class SaveWorkTask implements Runnable {
        private EditorModel editorModel;
        private ProjectManagerCallback callback;
        private MyProjectModel workData;
        /**
         * 0 after a successful save; otherwise 1 if the work could not be fetched, 2 if the upload
         * failed, 0 if posting failed, or the HTTP code of a failed fetch.
         */
        private int resultCode;
        private String resultMessage;
        /**
         * Only affects video works, and when set no cover image is uploaded.
         */
        private boolean skipCover;
        /**
         * Filled during the upload step by collectFormData and the duration, then sent by
         * postWorkData. It is cleared at the start of each saveWork.
         */
        private LinkedHashMap<String, String> formData;
        private boolean useSplitImages;
        private String[] imagePaths;

        /**
         * When this varargs constructor is called with no paths, it gets an empty array, not null.
         */
        public SaveWorkTask(EditorModel editorModel, ProjectManagerCallback callback, String... imagePaths) {
            this.editorModel = editorModel;
            this.callback = callback;
            this.formData = new LinkedHashMap<>();
            this.imagePaths = imagePaths;
        }

        public SaveWorkTask(EditorModel editorModel, ProjectManagerCallback callback) {
            this.editorModel = editorModel;
            this.callback = callback;
            this.formData = new LinkedHashMap<>();
        }

        public void setSkipCover(boolean skipCover) {
            this.skipCover = skipCover;
        }

        public void setUseSplitImages(boolean useSplitImages) {
            this.useSplitImages = useSplitImages;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getResultMessage() {
            return resultMessage;
        }

        public MyProjectModel getWorkData() {
            return workData;
        }

        /**
         * The boolean result is dropped here, so a caller that runs the task as a Runnable must
         * use the callback or the getters.
         */
        @Override
        public void run() {
            saveWork();
        }

        /**
         * Runs the whole save: fetch or create the work, save the model locally, upload the JSON
         * and images, then post the collected data. Each failure calls notifyFailure and returns
         * false, so at most one callback is made per run.
         */
        public boolean saveWork() {
            // Reset so that values collected by an earlier run of this task are not posted again.
            formData.clear();
            EditorModel editorModel = this.editorModel;
            resultCode = 0;
            workData = null;
            // Fetch or create work.
            try {
                BaseDataModelV5<MyProjectModel> myProjectResult = fetchOrCreateWork(editorModel);
                if (myProjectResult == null) {
                    // Send log about fetching work detail fail.
                    EditorStatistics.getInstance().report("get_work_detail_fail", "1002", "");

                    notifyFailure(1, "获取作品详情失败");
                    CrashReport.postCatchedException(new Exception("10001.2"));
                    return false;
                } else {
                    // This is the HTTP status that fetchWorkDetail or requestNewWork copied into
                    // the result.
                    if (myProjectResult.getCode() != 200) {
                        EditorStatistics.getInstance().report("get_work_detail_fail", "1002", myProjectResult.getMessage());
                        notifyFailure(myProjectResult.getCode(), myProjectResult.getMessage());
                        return false;
                    } else {
                        workData = myProjectResult.getData();
                    }
                }
            } catch (Throwable t) {
                // An exception is only logged and reported here; workData stays null, and the
                // check below sends the failure callback.
                t.printStackTrace();

                // Send log about fetching work detail fail and exception.
                EditorStatistics.getInstance().report("get_work_detail_fail", "1001", t.toString());

                Logger.debug(LOG_TAG, "获取作品详情失败", t);
                CrashReport.postCatchedException(t);
            }

            if (workData == null) {
                notifyFailure(1, "获取作品详情失败");
                CrashReport.postCatchedException(new Exception("10001.3"));
                return false;
            }

            // The work's mVersion is set one above the fetched version before the model is updated
            // and the upload keys are built from editorModel's version.
            workData.setmVersion(workData.getVersion() + 1);
            workData.setTemplateId(editorModel.getTemplateId());
            if (!StringUtils.isEmpty(editorModel.getTitle())) {
                workData.setTitle(editorModel.getTitle());
            }
            editorModel.setEventId(workData.getWorkId());
            editorModel.setVersion(workData.getVersion());
            editorModel.setShareUrl(workData.getViewerUrl());
            // The model is saved to the database with the server's work id before uploading, so a
            // failed upload does not lose the link to the created work.
            EditorDbHelper.getInstance().saveOrUpdate(editorModel);

            // upload json and images.
            if (!uploadWorkAndImages(workData)) {
                // Failure here covers a failed JSON upload and image failures that end the save
                // while uploadRetryCount is still below 2.
                notifyFailure(2, "上传数据失败");
                return false;
            }

            // Submit data.
            try {
                // This must run after the upload, because the upload step fills formData with
                // form, component and duration data.
                if (!postWorkData(workData, formData, editorModel)) {
                    // Report log about update work detail.
                    EditorStatistics.getInstance().report("update_work_detail_fail", "1001", "");
                    notifyFailure(0, "保存数据失败");
                    return false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Report log about update work detail exception.
                EditorStatistics.getInstance().report("update_work_detail_fail", "2001", e.toString());

                Logger.error(LOG_TAG, "保存数据失败", e);
                CrashReport.postCatchedException(e);
                notifyFailure(0, "保存数据失败");
                return false;
            }
            // onSuccess is called on the thread that ran saveWork.
            if (callback != null) {
                callback.onSuccess(workData);
            }
            return true;
        }

        /**
         * Rewrites the local work JSON's music, barrage and save-time fields and collects form
         * data for editType. It then uploads the result, with overwrite, to one fixed cache key,
         * without changing the local file, cutting fonts or uploading page images.
         */
        public void uploadWorkJson(String editType) {
            // Upload the work json as a cache file.
            File myWorkFile = ProjectFiles.getWorkFile(editorModel);
            String filePath = myWorkFile.getAbsolutePath();
            String jsonStringFormed = "";
            try {
                jsonStringFormed = IoUtils.readString(myWorkFile);

                JSONObject rawJsonObject = new JSONObject(jsonStringFormed);
                JSONObject data = rawJsonObject.optJSONObject("data");
                JSONObject pdata = data.optJSONObject("pdata");

                JSONObject music = pdata.optJSONObject("music");
                // A music version of 0 or a missing one becomes 1, and the other music fields come
                // from the editor model, with null values stored as "".
                if (music.optInt("version") == 0) {
                    music.put("version", 1);
                }
                music.put("name", editorModel.getMusicName() == null ? "" : editorModel.getMusicName());
                music.put("id", editorModel.getMusicUrl() == null ? "" : editorModel.getMusicUrl());
                music.put("material_id", editorModel.getMaterialId() == null ? "" : editorModel.getMaterialId());
                music.put("type", editorModel.getMusicType() == null ? "" : editorModel.getMusicType());
                music.put("reportData", editorModel.getMusicReportData() == null ? "" : editorModel.getMusicReportData());
                // When the model has a music URL, the old "url" field is dropped, leaving the URL
                // only in "id".
                String url = editorModel.getMusicUrl() == null ? "" : editorModel.getMusicUrl();
                if (!TextUtils.isEmpty(url)) {
                    music.remove("url");
                }

                pdata.put("music", music);

                // put barrage data.
                JSONObject barrageObj = pdata.optJSONObject("barrage");
                barrageObj.put("isUseBarrage", editorModel.isUseBarrage());
                barrageObj.put("canUserSend", editorModel.isCanUserSend());
                // This path keeps any existing placeholder and fills the default only when it is
                // empty. The full upload instead first sets the model's barrage hint.
                if (TextUtils.isEmpty(barrageObj.optString("inputPlaceholder"))) {
                    barrageObj.put("inputPlaceholder", "你想说些下什么...");
                }
                pdata.put("barrage", barrageObj);

                JSONArray page = pdata.optJSONArray("json");
                // Strip properties starting with '__'.
                stripPrivateKeys(page);
                try {
                    page.optJSONObject(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }

                // Adds this pass's form data to the task's formData, which a later saveWork
                // clears.
                ProjectManager.collectFormData(editType, page, pdata, formData);

                long duration = 0;
                // complete video duration.
                if ("video".equals(editType) || "maka".equals(editType)) {
                    // Loop all pages duration.
                    for (int i = 0; i < page.length(); i++) {
                        JSONObject tempJsonObject = page.optJSONObject(i);
                        if (tempJsonObject != null) {
                            long time = tempJsonObject.optLong("stayTime");
                            duration += time;
                        }
                    }
                    // Durations are added up for two types, but only the video type gets a
                    // duration parameter.
                    if ("video".equals(editType)) {
                        String durationString = String.valueOf(duration);
                        formData.put("duration", durationString);
                    }
                }

                try {
                    // save time
                    JSONObject history = pdata.optJSONObject("history");
                    if (history == null) {
                        history = new JSONObject();
                        pdata.put("history", history);
                    }
                    String saveTime = ProjectManager.DATE_FORMAT.format(System.currentTimeMillis());
                    history.putOpt(SAVE_TIME_KEY, saveTime);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Logger.error(LOG_TAG, "添加历史数据失败", t);
                    CrashReport.postCatchedException(t);
                }

                // If any step above threw, the upload below sends the JSON as it was read, or ""
                // when the file could not be read.
                jsonStringFormed = rawJsonObject.toString();
            } catch (Throwable t) {
                t.printStackTrace();
                Logger.error(LOG_TAG, "上传作品Json和image出错", t);
                CrashReport.postCatchedException(t);
            }

            UploadParam uploadParam = new UploadParam("event/cache_android.json", jsonStringFormed.getBytes());
            uploadParam.overwrite = true;
            OssUploader.getInstance().upload(uploadParam, null);
        }

        /**
         * Prepares the local work JSON and uploads page shots, cut fonts, the JSON itself and the
         * cover images. It returns false on a JSON upload failure, or on an image failure while
         * uploadRetryCount is below 2. Otherwise the counter is reset and the last upload's result
         * is returned.
         */
        private boolean uploadWorkAndImages(MyProjectModel workModel) {
            // The JSON key is built from the event id and version. For example, event id "abc" at
            // version 3 gives "event/abc/abc_v3.json".
            String url = String.format(Locale.ENGLISH, "event/%s/%s_v%d.json", editorModel.getEventId(), editorModel.getEventId(), editorModel.getVersion());

            // Upload work json and images.
            File myWorkFile = ProjectFiles.getWorkFile(editorModel);
            String filePath = myWorkFile.getAbsolutePath();
            String jsonStringFormed = "";
            String shotPath = null;
            try {
                // Every edit below changes rawJsonObject in memory and is written back to the work
                // file only at the end of this try.
                jsonStringFormed = IoUtils.readString(myWorkFile);

                JSONObject rawJsonObject = new JSONObject(jsonStringFormed);
                JSONObject data = rawJsonObject.optJSONObject("data");
                JSONObject pdata = data.optJSONObject("pdata");

                JSONObject music = pdata.optJSONObject("music");
                if (music.optInt("version") == 0) {
                    music.put("version", 1);
                }
                music.put("name", editorModel.getMusicName() == null ? "" : editorModel.getMusicName());
                music.put("id", editorModel.getMusicUrl() == null ? "" : editorModel.getMusicUrl());
                music.put("material_id", editorModel.getMaterialId() == null ? "" : editorModel.getMaterialId());
                music.put("type", editorModel.getMusicType() == null ? "" : editorModel.getMusicType());
                music.put("reportData", editorModel.getMusicReportData() == null ? "" : editorModel.getMusicReportData());
                String musicUrl = editorModel.getMusicUrl() == null ? "" : editorModel.getMusicUrl();
                if (!TextUtils.isEmpty(musicUrl)) {
                    music.remove("url");
                }

                pdata.put("music", music);

                // put barrage data.
                JSONObject barrageObj = pdata.optJSONObject("barrage");
                barrageObj.put("isUseBarrage", editorModel.isUseBarrage());
                barrageObj.put("canUserSend", editorModel.isCanUserSend());
                // The model's barrage hint is applied first, and the default placeholder is used
                // only when that hint is empty.
                barrageObj.put("inputPlaceholder", editorModel.getBarrageHint());
                if (TextUtils.isEmpty(barrageObj.optString("inputPlaceholder"))) {
                    barrageObj.put("inputPlaceholder", "你想说些什么...");
                }
                pdata.put("barrage", barrageObj);

                // Strip properties starting with '__'.
                JSONArray page = pdata.optJSONArray("json");
                stripPrivateKeys(page);
                // get shot path and thumbnail of the first page.
                String thumbnail;
                try {
                    // These are read before the page uploads below remove shotPath. That way the
                    // video cover can still use page one's local shot, and the thumbnail keeps its
                    // earlier value.
                    JSONObject pageOne = page.optJSONObject(0);
                    shotPath = pageOne.optString("shotPath");
                    thumbnail = pageOne.optString("thumbnail");
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                    thumbnail = null;
                }

                // Uses the server's work type, unlike uploadWorkJson, which uses the edit type
                // passed in.
                ProjectManager.collectFormData(workModel.getType(), page, pdata, formData);

                long duration = 0;
                // complete video params.
                if ("video".equals(workModel.getType())) {
                    // 设置视频处理的 spec 高宽
                    JSONObject jsonSpec = null;
                    try {
                        // For video, every page's size is set to pdata.spec. An error stops at
                        // that page, and the pages after it keep their own size.
                        jsonSpec = pdata.getJSONObject("spec");
                        int width = jsonSpec.getInt("width");
                        int height = jsonSpec.getInt("height");
                        for (int i = 0; i < page.length(); i++) {
                            JSONObject subPage = (JSONObject) page.optJSONObject(i);
                            JSONObject sizeObj = subPage.getJSONObject("size");
                            sizeObj.put("width", width);
                            sizeObj.put("height", height);

                            subPage.put("size", sizeObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // complete video duration.
                if ("video".equals(workModel.getType()) || "maka".equals(workModel.getType())) {
                    // Loop all pages duration.
                    for (int i = 0; i < page.length(); i++) {
                        JSONObject curPage = page.optJSONObject(i);
                        if (curPage != null) {
                            long time = curPage.optLong("stayTime");
                            duration += time;
                            // optString gives "" for a missing shotPath, and new File("") does not
                            // exist, so pages without a shot are skipped. A successful upload
                            // replaces the local path with the uploaded key in "thumbnail".
                            String pageUploadPath = curPage.optString("shotPath");
                            if (pageUploadPath != null) {
                                File imageFile = new File(pageUploadPath);
                                if (imageFile.exists()) {
                                    String imageKey = String.format(Locale.ENGLISH, "image/%s.%s", UUID.randomUUID(), "jpg");
                                    UploadParam pageUploadParam = new UploadParam(imageKey, imageFile.getAbsolutePath());
                                    pageUploadParam.contentType = "image/jpeg";

                                    boolean pageUploadReturn = OssUploader.getInstance().upload(pageUploadParam, null);
                                    if (pageUploadReturn) {
                                        curPage.remove("shotPath");
                                        curPage.put("thumbnail", pageUploadParam.key);
                                    } else {
                                        if (NetworkChecker.isConnected()) {
                                            EditorStatistics.getInstance().report("upload_pic_fail", "1002", "");
                                        } else {
                                            EditorStatistics.getInstance().report("upload_pic_fail", "1001", "");
                                        }
                                        // With the counter at 0 or 1, a failure raises it and ends
                                        // the save. From 2 on, the page keeps its shotPath and the
                                        // loop goes on.
                                        if (uploadRetryCount < 2) {
                                            uploadRetryCount++;
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The summed stayTime is both posted as "duration" and stored on the work
                    // model, and the first page's thumbnail becomes the first image when it is not
                    // empty.
                    if ("video".equals(workModel.getType())) {
                        String durationString = String.valueOf(duration);
                        formData.put("duration", durationString);
                        workModel.setDuration(durationString);
                        if (!TextUtils.isEmpty(thumbnail))
                            workModel.setFirstImage(thumbnail);
                    }
                }

                // Fonts are cut before the JSON is written, so the stored file and upload carry
                // each text's fontUrl.
                cutFontPackages(page, workModel.getUid(), workModel.getWorkId());

                try {
                    // save time
                    JSONObject history = pdata.optJSONObject("history");
                    if (history == null) {
                        history = new JSONObject();
                        pdata.put("history", history);
                    }
                    String saveTime = ProjectManager.DATE_FORMAT.format(System.currentTimeMillis());
                    history.putOpt(SAVE_TIME_KEY, saveTime);
                } catch (Throwable t) {
                    t.printStackTrace();
                    Logger.error(LOG_TAG, "添加历史数据失败", t);
                    CrashReport.postCatchedException(t);
                }

                jsonStringFormed = rawJsonObject.toString();
                // Writing back here means the upload below sends the rewritten JSON. If anything
                // above threw, the file keeps its earlier content.
                IoUtils.writeString(jsonStringFormed, myWorkFile);
            } catch (Throwable t) {
                // Any failure while preparing the JSON is only reported, and the JSON upload below
                // still runs.
                if (NetworkChecker.isConnected()) {
                    // Report log about upload pic fail.
                    EditorStatistics.getInstance().report("upload_pic_fail", "1002", t.toString());
                } else {
                    // Report log about upload pic fail.
                    EditorStatistics.getInstance().report("upload_pic_fail", "1001", t.toString());
                }
                t.printStackTrace();
                Logger.error(LOG_TAG, "上传作品Json和image出错", t);
                CrashReport.postCatchedException(t);
            }

            // The JSON is uploaded from the file path, while the string is cached below under the
            // uploaded key.
            UploadParam uploadParam = new UploadParam(url, filePath);
            boolean uploadReturn = OssUploader.getInstance().upload(uploadParam, null);
            if (uploadReturn) {
                workModel.setJsonUrl(uploadParam.key);
                // Caches the string under the uploaded key, so opening this version later can use
                // the local copy.
                writePdataFile(uploadParam.key, jsonStringFormed);

                // Upload cover to oss server.
                if ("poster".equals(workModel.getType()) || "weixinsucai".equals(workModel.getType())
                        || "dianshangsucai".equals(workModel.getType())) {
                    // Three work types upload cover images. The split image list is used only when
                    // both imagePaths and useSplitImages are set; otherwise the model's single
                    // share image is used.
                    if (imagePaths != null && useSplitImages) {
                        // upload all images to server.
                        for (int i = 0; i < imagePaths.length; i++) {
                            String imagePath = imagePaths[i];
                            String imageKey;
                            String imageString;
                            if (imagePath.toLowerCase().endsWith(".gif")) {
                                imageString = "/poster/%s/%s_v%d_%d.gif";
                            } else {
                                imageString = "/poster/%s/%s_v%d_%d.jpg";
                            }
                            // Keys add the image index. For example, image 0 of event "abc" at
                            // version 3 is "/poster/abc/abc_v3_0.jpg", and image 0 also becomes
                            // the first image.
                            imageKey = String.format(Locale.ENGLISH, imageString, editorModel.getEventId(), editorModel.getEventId(), editorModel.getVersion(), i);
                            UploadParam imageUploadParam = new UploadParam(imageKey, imagePath);
                            imageUploadParam.contentType = "image/jpeg";
                            uploadReturn = OssUploader.getInstance().upload(imageUploadParam, null);
                            if (uploadReturn) {
                                if (i == 0) workModel.setFirstImage(imageUploadParam.key);
                            } else {
                                EditorStatistics.getInstance().report("upload_pic_fail", "1002", "");
                                if (uploadRetryCount < 2) {
                                    uploadRetryCount++;
                                    return false;
                                }
                            }
                        }
                    } else {
                        String imagePath = editorModel.getShareImage();
                        String imageKey;
                        String imageString;
                        // The extension follows the file: a .gif path keeps ".gif" in its key,
                        // though the content type is still set to JPEG.
                        if (imagePath.toLowerCase().endsWith(".gif")) {
                            imageString = "/poster/%s/%s_v%d.gif";
                        } else {
                            imageString = "/poster/%s/%s_v%d.jpg";
                        }

                        imageKey = String.format(Locale.ENGLISH, imageString, editorModel.getEventId(), editorModel.getEventId(), editorModel.getVersion());
                        UploadParam imageUploadParam = new UploadParam(imageKey, imagePath);
                        imageUploadParam.contentType = "image/jpeg";
                        uploadReturn = OssUploader.getInstance().upload(imageUploadParam, null);
                        if (uploadReturn) {
                            workModel.setFirstImage(imageUploadParam.key);
                        } else {
                            EditorStatistics.getInstance().report("upload_pic_fail", "1002", "");
                            if (uploadRetryCount < 2) {
                                uploadRetryCount++;
                                return false;
                            }
                        }
                    }
                } else if ("video".equals(workModel.getType()) && !skipCover) {
                    // The cover uses page one's shotPath, read before the page loop removed it
                    // from the JSON.
                    String imagePath = shotPath;
                    String imageKey;
                    String imageString = "/video/%s/%s_v%d.jpg";
                    imageKey = String.format(Locale.ENGLISH, imageString, editorModel.getEventId(), editorModel.getEventId(), editorModel.getVersion());
                    UploadParam imageUploadParam = new UploadParam(imageKey, imagePath);
                    imageUploadParam.contentType = "image/jpeg";

                    uploadReturn = OssUploader.getInstance().upload(imageUploadParam, null);
                    if (uploadReturn) {
                        workModel.setFirstImage(imageUploadParam.key);
                    } else {
                        // A failed video cover is only reported and never triggers the retry
                        // limit, but uploadReturn stays false, so this method returns false.
                        EditorStatistics.getInstance().report("upload_pic_fail", "1002", "");
                    }
                }
            } else {
                // Report log about upload json fail.
                EditorStatistics.getInstance().report("fe_upload_json_fail", "1002", "");
                return false;
            }
            // Reaching this point, even with a failed last upload, resets the shared retry counter
            // for the next save.
            uploadRetryCount = 0;
            return uploadReturn;
        }

        /**
         * Deletes every key starting with "__" from each content object of each page, in place. A
         * page missing "content" throws a JSONException, which stops the stripping for the pages
         * after it.
         */
        private void stripPrivateKeys(JSONArray pages) {
            if (pages != null && pages.length() != 0) {
                try {
                    for (int i = 0; i < pages.length(); i++) {
                        JSONArray contents = pages.getJSONObject(i).getJSONArray("content");

                        for (int j = 0; j < contents.length(); j++) {
                            JSONObject content = contents.getJSONObject(j);
                            // 去掉以 '__' 开头的属性.
                            Iterator<String> iterator = content.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (key.startsWith("__")) {
                                    // Keys are removed through the iterator, not by name, while
                                    // the keys are being walked.
                                    iterator.remove();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Stores the code and message for the getters before telling the callback, so both show
         * the same failure.
         */
        private void notifyFailure(int errorCode, String errorMessage) {
            resultCode = errorCode;
            resultMessage = errorMessage;
            if (callback != null) {
                callback.onFailureWithMessage(resultCode, resultMessage);
            }
        }
    }
}
