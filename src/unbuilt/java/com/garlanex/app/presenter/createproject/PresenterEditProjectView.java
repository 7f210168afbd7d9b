/*
 * Loads, parses and tracks the page data of the project editor for the activity that implements
 * IEditProject. getData first looks for a recovery snapshot in SharedPreferences (getCacheData,
 * then setCacheData). If none is found, getNewInfo parses the page JSON the view supplies. Either
 * way, JSON is turned into page models and item models before being handed back through
 * mIEditProject. getCacheData fills mModelCache and mProjectExceptionModel, and setCacheData reads
 * both, so the calls must run in that order. Create and update requests go out through
 * EditProjectMission, and their results return to visitSuccess and visitNetworkFail, where they
 * are told apart by the mission's call constant.
 */
package com.garlanex.app.presenter.createproject;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garlanex.app.R;
import com.garlanex.app.mission.createProject.EditProjectMission;
import com.garlanex.app.model.SystemAppModel;
import com.garlanex.app.model.createproject.BaseItemDataModel;
import com.garlanex.app.model.createproject.BasePageDataModel;
import com.garlanex.app.model.createproject.CreateProjectExceptionModel;
import com.garlanex.app.model.createproject.MusicModel;
import com.garlanex.app.model.createproject.SpecialModel;
import com.garlanex.app.model.createproject.ButtonViewDataModel;
import com.garlanex.app.model.createproject.FormViewDataModel;
import com.garlanex.app.model.createproject.FormsModel;
import com.garlanex.app.model.createproject.GalleryViewDataModel;
import com.garlanex.app.model.createproject.ImageViewDataModel;
import com.garlanex.app.model.createproject.ShapeViewDataModel;
import com.garlanex.app.model.createproject.TextViewDataModel;
import com.garlanex.app.model.homepage.MyProjectModel;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.ui.createproject.EditProjectActivity;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.data.ClassSetAndGetKeyAndValue;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.model.BaseMessageModel;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.string.JSON;
import com.garlanex.app.util.system.ContextManager;
import com.garlanex.app.view.createproject.util.MakaUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most instance methods call mIEditProject without a null check, so they need an activity that
 * implements IEditProject.
 */
public class PresenterEditProjectView extends BasePresenter {

    public static final String TAG = "PresenterEditProjectView";

    /**
     * 创建或编辑项目时，显示的接口
     */
    private IEditProject mIEditProject = null;

    /**
     * Leaves mIEditProject null, so only members that never reach it can be used on an instance
     * built this way.
     */
    public PresenterEditProjectView() {
    }

    public PresenterEditProjectView(MakaCommonActivity ma) {
        super(ma);
        // The activity is also the view callback only when it implements IEditProject; otherwise
        // mIEditProject stays null.
        if (ma instanceof IEditProject) {
            mIEditProject = (IEditProject) ma;
        }
    }


    /**
     * 对外统一的获取数据接口
     */
    public void getData(String projectId) {

        // 首先获取所有缓存数据
        if (getCacheData(projectId).size() != 0) {
            // A non-empty snapshot means unsaved work from an earlier session, so the project is
            // marked edited before the recovered pages are delivered.
            setProjectHaveEdit();
            setCacheData();
        } else {
            // With nothing recovered, pages come from the view's own page JSON through
            // addPages(-1).
            getNewInfo();
        }

    }

    /**
     * 解析json数据。
     *
     * @param json      json数据
     * @param intentype 操作类型，-1是初始化操作，添加
     * @return
     */
    public List<BasePageDataModel> changeInfo(String json, int intentype) {
        // Stays empty, and is returned as is, when the input is null, is 30 characters or shorter,
        // fails to parse, or has a "json" value that is neither an object nor an array.
        List<BasePageDataModel> base_page_datas_pace = new ArrayList<>();

        if (json != null && json.length() > 30) {
            Log.d(TAG, "changeInfo:" + json);
            try {
                JSONObject jObj = new JSONObject(json);

                // Only the initial load (-1) reads the "music" block and captures template music;
                // adding a page passes 1 and leaves the music untouched.
                if (intentype == -1) {
                    // 初始化数据才需要初始化 音乐。

                    JSONObject jObjMusic = jObj.optJSONObject("music");
                    if (jObjMusic != null) {
                        setBgMusic(jObjMusic.toString());
                        // Checks the model setBgMusic just stored, or the earlier one if that
                        // parse failed; without an id there is no template music to keep.
                        if (mMusicModel == null || TextUtils.isEmpty(mMusicModel.getId())) {
                            Log.w(TAG, "no template music");

                        } else {
                            // Kept apart from mMusicModel so that getTemplateMusic can still
                            // report the template's track after the project's music changes.
                            mTemplateMusic = new MusicModel(mMusicModel);
                            if (mTemplateMusic.getId() != null && TextUtils.isEmpty(mTemplateMusic.getUrl())) {
                                // A missing url is filled only when an id exists. An id containing
                                // a slash such as "a/b.mp3" becomes HttpUrl.RES_URL + "a/b.mp3",
                                // while a bare id is appended to the fixed common-music base.
                                if (mTemplateMusic.getId().contains("/")) {
                                    mTemplateMusic.setUrl(HttpUrl.RES_URL + mTemplateMusic.getId());
                                } else {
                                    mTemplateMusic.setUrl("http://m1.cdn.example/common/music/" + mTemplateMusic.getId());
                                }
                            }
                            Log.i(TAG, "template music=" + mTemplateMusic);
                        }
                    }
                }


                // "json" may hold one page object or an array of pages; a single object is wrapped
                // in a one-element array so both shapes go through the JSONArray overload.
                Object json0 = jObj.opt("json");
                if (json0 instanceof JSONObject) {
                    JSONArray jar = new JSONArray();
                    jar.put(json0);
                    return changeInfo(jar, intentype);
                } else if (json0 instanceof JSONArray) {
                    return changeInfo(jObj.optJSONArray("json"), intentype);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                Log.e(TAG, "changeInfo:parse json error", e);
            }
        }

        return base_page_datas_pace;
    }

    /**
     * 解析json数据。
     *
     * @param jsonArr   json数组
     * @param intentype
     * @return
     */
    public List<BasePageDataModel> changeInfo(JSONArray jsonArr, int mPagePosition2Insert) {
        // Returns an empty list for a null array; the int argument is accepted but not read here.
        List<BasePageDataModel> base_page_datas_pace = new ArrayList<>();
        if (jsonArr != null) {
            JSONObject jobj = null;
            // Non-object elements are skipped, but uid is built from the array index, so uids
            // follow positions: for [page, 5, page] the two pages get "1" and "3".
            for (int i = 0; i < jsonArr.length(); i++) {
                jobj = jsonArr.optJSONObject(i);
                if (jobj != null) {
                    BasePageDataModel base_page_data = new BasePageDataModel();

                    base_page_data.readJson(jobj);
                    base_page_data.setUid(i + 1 + "");
                    // Each page is stamped with the current project id from the view, so
                    // mIEditProject must be set.
                    base_page_data.setProjectId(mIEditProject.getProjectId());
                    base_page_datas_pace.add(base_page_data);
                }
            }

            // Template thumbnails are assigned by position. Extra thumbnails beyond the page count
            // are dropped, and pages beyond the thumbnail count keep the thumbnail readJson gave
            // them.
            TemplateModel model = mIEditProject.getTemplateModel();
            if (model != null) {
                List<String> lThumbNails = model.getmThumbNails();


                if (lThumbNails != null && lThumbNails.size() > 0) {
                    for (int i = 0; i < lThumbNails.size(); i++) {
                        Log.i(TAG, "-thumb_nail--->" + lThumbNails.get(i));
                        if (i >= base_page_datas_pace.size()) {
                            break;
                        }
                        base_page_datas_pace.get(i).setThumbnail(lThumbNails.get(i));

                    }

                    // The list returned by getmThumbNails is emptied after use, so if it is the
                    // template model's own list, later parses keep the pages' own thumbnails.
                    lThumbNails.clear();
                }
            }
        }

        return base_page_datas_pace;
    }

    /**
     * 数据转换与解析
     *
     * @param str
     * @return
     */
    @Deprecated
    private List<BasePageDataModel> getStringToBasePageDatasModel(String str, int intentype) {
        // This older parser walks pages with the project's JSON helper. The scalar fields of each
        // page come from fromJson, then each entry of its "content" array becomes an item chosen
        // by its "type".
        JSON json = new JSON(str);
        List<BasePageDataModel> bpdml = new ArrayList<BasePageDataModel>();

        // Unlike the JSONArray overload, the uid counts only pages that actually parsed, so
        // skipped pages leave no gaps.
        int uidIndex = 1;// 为页面加上UID,从1开始
        while (json.next()) {
            str = json.toString();
            if (str == null || str.length() == 0)
                continue;// 如果json为空，执行下次遍历
            JSON j = new JSON(str);
            BasePageDataModel bpdm = (BasePageDataModel) fromJson(str, BasePageDataModel.class);// 类解析
            if (bpdm != null) {
                JSON contentJson = new JSON(j.getString("content"));
                // id type offset lock content
                while (contentJson.next()) {
                    str = contentJson.toString();
                    if (str == null || str.length() == 0)
                        continue;
                    System.out.println(str);
                    JSON itemJson = new JSON(contentJson.toString());
                    String type = itemJson.getString("type");
                    BaseItemDataModel base_item_data = getBaseItemDataModel(type, contentJson.toString(), intentype);
                    if (base_item_data != null) {
                        bpdm.getContent().add(base_item_data);
                    }
                }
                bpdm.setUid(uidIndex + "");
                bpdm.setProjectId(mIEditProject.getProjectId());
                bpdml.add(bpdm);
                uidIndex++;
            }
        }
        // Thumbnails here come from the activity's list, matched to pages by index, and only when
        // the activity is an EditProjectActivity.
        if (mActivity instanceof EditProjectActivity) {
            EditProjectActivity editProjectActivity = (EditProjectActivity) mActivity;
            if (editProjectActivity.getmThumbNails() != null && editProjectActivity.getmThumbNails().size() > 0) {
                for (int i = 0; i < editProjectActivity.getmThumbNails().size(); i++) {
                    Log.i(TAG, "-thumb_nail--->" + editProjectActivity.getmThumbNails().get(i));
                    bpdml.get(i).setThumbnail(editProjectActivity.getmThumbNails().get(i));

                }

                editProjectActivity.getmThumbNails().clear();
            }
        }
        return bpdml;
    }

    /**
     * 数据转换与解析
     *
     * @param str
     * @return
     */
    public static List<BaseItemDataModel> getBaseItemDataModels(String str) {
        // Static helper that turns a JSON array of items into item models, skipping blank entries
        // and items with no type.
        JSON json = new JSON(str);
        List<BaseItemDataModel> bpdml = new ArrayList<BaseItemDataModel>();

        while (json.next()) {
            str = json.toString();
            if (str == null || str.length() == 0)
                continue;// 如果json为空，执行下次遍历
            System.out.println(str);
            JSON itemJson = new JSON(json.toString());
            // id type offset lock content
            String type = itemJson.getString("type");
            // Passes -1 rather than 1, so form items keep their formid.
            BaseItemDataModel base_item_data = getBaseItemDataModel(type, json.toString(), -1);
            if (base_item_data != null) {
                bpdml.add(base_item_data);
            }
        }
        return bpdml;
    }

    /**
     * 将str转换为Obj
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Object fromJson(String str, Class<?> c) {
        // ClassSetAndGetKeyAndValue asks the callback for each key of class c, and dealParams
        // supplies the value from this JSON. The result is null if the class cannot be
        // instantiated or accessed.
        final JSON json = new JSON(str);
        ClassSetAndGetKeyAndValue csageav;
        try {
            csageav = new ClassSetAndGetKeyAndValue(c, new ClassSetAndGetKeyAndValue.OnSetCallBack() {

                @Override
                public Object setCall(String key, boolean isList) {
                    return dealParams(key, json);
                }
            });
            return csageav.startRunData();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * "content" always starts as an empty list that callers append items to, "lock" is turned into
     * a boolean by MakaUtil.getBoolean, and every other key is copied as a raw string.
     */
    private Object dealParams(String key, JSON json) {
        Object returnObj = null;
        if (key.equals("content")) {
            returnObj = new ArrayList<Object>();
        } else if (key.equals("lock")) {
            String c = json.getString(key);
            returnObj = MakaUtil.getBoolean(c);
        } else {
            returnObj = json.getString(key);
        }
        return returnObj;
    }

    /**
     * 获取BaseItemDataModel
     *
     * @param type
     * @param json
     * @param isNewAdd 1是新增，新增不需要formid。之前插入的有formid
     * @return
     */
    public static BaseItemDataModel getBaseItemDataModel(String type, String json, int isNewAdd) {

        // A null or empty type yields null, which every caller here skips.
        if (TextUtils.isEmpty(type)) {
            Log.e(TAG, "empty type:" + json);
            return null;
        }

        // Normalizes empty-string and empty-array forms of object fields first, so Gson sees
        // objects where the item models expect them.
        json = checkTextIsEmpty(json);
        BaseItemDataModel base_item_data;
        // "text" and "ptext" share the text model. Any unrecognized type becomes a SpecialModel
        // that also keeps the normalized raw JSON through setJson.
        switch (type) {
            case "text":
            case "ptext":
                base_item_data = (new Gson()).fromJson(json, TextViewDataModel.class);
                break;
            case "pic":
                base_item_data = (new Gson()).fromJson(json, ImageViewDataModel.class);
                break;
            case "btn":
                base_item_data = (new Gson()).fromJson(json, ButtonViewDataModel.class);
                break;
            case "slide":
                base_item_data = (new Gson()).fromJson(json, GalleryViewDataModel.class);
                break;
            case "eleform": {
                 base_item_data = (new Gson()).fromJson(json, FormViewDataModel.class);
                // For a newly added form (isNewAdd 1) the formid is blanked, while items loaded
                // from saved data keep theirs.
                if (isNewAdd == 1) {
                    ((FormViewDataModel) base_item_data).setFormid("");
                }
            }
            break;
            case "pshape":


                 // Shapes are built through ShapeViewDataModel's own fromJson instead of a plain
                 // Gson call.
                 base_item_data = ShapeViewDataModel.fromJson(json, ShapeViewDataModel.class);
                break;
            default: {
                base_item_data = (new Gson()).fromJson(json, SpecialModel.class);
                ((SpecialModel) base_item_data).setJson(json);
            }

            break;
        }
        return base_item_data;
    }

    /**
     * 获取BaseItemDataModel
     *
     * @param type
     * @param source
     * @param isBack3
     * @return
     */
    public static BaseItemDataModel createItemDataModel(String type, JSONObject source, int isBack3) {

        // This is the JSONObject counterpart of getBaseItemDataModel; it returns null for an empty
        // type or a null source.
        if (TextUtils.isEmpty(type)) {
            Log.e(TAG, "empty type:" + source);
            return null;
        }

        if (source == null) {
            Log.e(TAG, "empty source");
            return null;
        }

        BaseItemDataModel base_item_data = null;
        switch (type) {
            case "text":
            case "ptext":
                base_item_data = new TextViewDataModel();
                break;
            case "pic":
                base_item_data = new ImageViewDataModel();
                break;
            case "btn":
                base_item_data = new ButtonViewDataModel();
                break;
            case "slide":
                base_item_data = new GalleryViewDataModel();
                break;
            case "eleform": {
                base_item_data = new FormViewDataModel();
                if (isBack3 == 1) {
                    // With isBack3 1, "formid" is removed from the caller's JSONObject itself
                    // before readJson, so the caller sees the key gone too.
                    source.remove("formid");
                }
            }
            break;
            case "pshape":
                base_item_data = new ShapeViewDataModel();
                break;
            default:
                base_item_data = new SpecialModel();

                break;
        }

        // Every switch branch assigns a model, so readJson always runs on a non-null instance.
        base_item_data.readJson(source);

        return base_item_data;
    }


    /**
     * 在此完成数据转化，不需2次转化
     *
     * @param json
     * @return
     */
    private static String checkTextIsEmpty(String json) {
        // Each pattern is a regex over the serialized text: "titleText":"" becomes "titleText":{},
        // and "animation_in":[ ] becomes "animation_in":{}. Only forms with no space around the
        // colon match.
        json = json.replaceAll("\"titleText\":\"\"", "\"titleText\":{}");
        json = json.replaceAll("\"contentText\":\"\"", "\"contentText\":{}");
        json = json.replaceAll("\"animation_out\":\\[\\s*\\]", "\"animation_out\":{}");
        json = json.replaceAll("\"animation_on\":\\[\\s*\\]", "\"animation_on\":{}");
        json = json.replaceAll("\"animation_in\":\\[\\s*\\]", "\"animation_in\":{}");
        return json;
    }


    /**
     * 主要用回转化JSON
     *
     * @param data
     * @return
     */
    public String getPageString(String data) {
        // Returns only the "json" field of the data as a string.
        JSON json = new JSON(data);
        String pageString = json.getString("json");
        return pageString;
    }

    /**
     * Template music captured during the initial load; it stays null until a music block with an
     * id has been seen.
     */
    private MusicModel mTemplateMusic;
    /**
     * The project's current background music, replaced on each successful setBgMusic call.
     */
    private MusicModel mMusicModel = null;

    public MusicModel getBgMusicUrl() {
        return mMusicModel;
    }

    /**
     * 初始化背景音乐。将覆盖项目设置的音乐
     *
     * @param json
     */
    public void setBgMusic(String json) {

        // Null or empty input leaves the current music unchanged and does not mark the project
        // edited.
        if (json == null || json.length() == 0) {
            return;
        }

        MusicModel tmpMusic = null;

        // On malformed JSON the error goes to the analytics error report and the method returns,
        // keeping the old music. The return inside finally also discards any exception from
        // reportError.
        try {
            tmpMusic = (new Gson()).fromJson(json, MusicModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // 将json错误加入友盟统计
            try {
                MobclickAgent.reportError(ContextManager.getContext(), e);
            } finally {
                return;
            }

        }

        Log.d(TAG, "setBgMusic:" + tmpMusic);

        // Both branches end with the freshly parsed model replacing the stored one.
        if (mMusicModel == null) {
            mMusicModel = tmpMusic;
        } else {
            mMusicModel.getUrl();
            mMusicModel = tmpMusic;
        }

        // Every successful parse marks the project edited, including the one made during the
        // initial load through changeInfo(-1).
        setProjectHaveEdit();
    }

    /**
     * 提交更新项目
     *
     * @param saveCount
     * @param mProjectId
     * @param mUpdateTime
     */
    public void upDataProject(int saveCount, String saveJson, String mProjectId, String mUpdateTime) {
        // 更新project
        new EditProjectMission(this).upData(saveCount, saveJson, mProjectId, mUpdateTime);
    }

    /**
     * 添加一个项目
     *
     * @param saveJson
     * @param cutImageUrl 图片裁剪的图片
     */
    public void createProject(String saveJson, String cutImageUrl) {
        // 保存project

        new EditProjectMission(this).createProject(saveJson, ProjectManager.getCreateParam(mIEditProject.getTemplateId(), mIEditProject.getTemplateModel(), cutImageUrl));
    }


    /**
     * Filled only through setPageDataModel; nothing else in this class writes it.
     */
    private List<BasePageDataModel> mPageDatasModel = null;

    public void setPageDataModel(
            List<BasePageDataModel> mPageDatas) {
        mPageDatasModel = mPageDatas;
    }

    public List<BasePageDataModel> getPageDataModel() {
        return mPageDatasModel;

    }

    /**
     * 设置最终的缓存信息
     */
    public void setCacheData() {
        // Relies on getCacheData having run first to load mProjectExceptionModel and mModelCache.
        // The snapshot's stored MyProject JSON is rebuilt and given the music from the snapshot
        // data.
        MyProjectModel cacheMyProject = (new Gson()).fromJson(mProjectExceptionModel.getMyProject(),
                MyProjectModel.class);

        mIEditProject.setExceptionTemplateId(mProjectExceptionModel.getTemplateId());
        mIEditProject.setExceptionProjectId(mProjectExceptionModel.getProjectId());
        if (cacheMyProject != null) {
            String data = mProjectExceptionModel.getData();

            JSON json = new JSON(data);
            String mMusic = json.getString("music");

            cacheMyProject.setMusicJson(mMusic);
            mIEditProject.setMyProject(cacheMyProject);
        }
        // The view receives the pages already parsed by getCacheData.
        mIEditProject.setData(mModelCache);

        // The cache flag is cleared once the recovered pages are delivered, so isGetFromCache
        // reports true only between loading and delivery.
        isGetFromCache = false;
    }

    /**
     * 如果缓存数据为空，则获取新数据
     */
    public void getNewInfo() {
        // Fresh data is never from the cache, so the flag is cleared before parsing.
        isGetFromCache = false;
        List<BasePageDataModel> pageDataModels = addPages(-1);
        if (pageDataModels == null || pageDataModels.size() == 0) {
            // The Handler is bound to the main looper, so the error toast and finish run on the UI
            // thread whichever thread calls this.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    ToastUtil.showNormalMessage(R.string.maka_json_exception);
                    mActivity.finish();
                }
            };
            handler.sendMessage(new Message());

        } else {
            // A single-page project uses the non-empty cut image as its first page's cover.
            if (pageDataModels.size() == 1) {

                String cutImageUrl = mIEditProject.getCutImageUrl();
                if (cutImageUrl != null && cutImageUrl.length() != 0) {// 设置第一页封面
                    pageDataModels.get(0).setThumbnail(cutImageUrl);
                }
            }
            mIEditProject.setData(pageDataModels);
        }
    }

    /**
     * 保存formListModel状态
     */
    private List<FormsModel> mFormModels = new ArrayList<FormsModel>();

    /**
     * 获取formList
     *
     * @return
     */
    public List<FormsModel> getFormListModel() {
        return mFormModels;
    }

    /**
     * Recreates the list if it is null and otherwise empties it in place, so getFormListModel
     * never returns null afterwards.
     */
    public void clearFormListModel() {
        if (mFormModels == null) {
            mFormModels = new ArrayList<FormsModel>();
        } else {
            mFormModels.clear();
        }
    }


    /**
     * 增加一个页面
     */
    public void addOnePages() {


        // Parses the view's page JSON with 1, which skips the music handling.
        List<BasePageDataModel> models = addPages(1);
        // A page is added only when exactly one page was parsed; zero or several pages are
        // ignored. The cut image becomes its thumbnail even if it is null.
        if (models.size() == 1) {
            BasePageDataModel pageDataModel = models.get(0);
            pageDataModel.setThumbnail(mIEditProject.getCutImageUrl());
            mIEditProject.addOnePage(models.get(0));

        }

    }

    /**
     * 获取页面信息并解析
     *
     * @param mPagePosition2Insert -1为初次加载。num为添加新页面
     */
    private List<BasePageDataModel> addPages(int mPagePosition2Insert) {

        // The initial load and page adding both read the same getPageInfo JSON; only the flag
        // passed to changeInfo differs.
        String json = mIEditProject.getPageInfo();

        List<BasePageDataModel> basePageDataModels = changeInfo(json, mPagePosition2Insert);

        return basePageDataModels;
    }

    /**
     * 保存异常数据
     *
     * @param mJsonStr
     * @param projectid
     * @param templateid
     */
    public static final String CACHE_FILE = "CreateProjectExceptionModel";

    /**
     * Builds a snapshot holding the current time, the page JSON, both ids and the serialized
     * project, and always saves it under CACHE_FILE.
     */
    public void saveExceptionData(String mJsonStr, String projectid, String templateid, MyProjectModel mMyProject) {
        String mMyProjectJson = (new Gson()).toJson(mMyProject);

        String cacheName = CACHE_FILE;

        CreateProjectExceptionModel pExceptionModel = new CreateProjectExceptionModel();
        pExceptionModel.setTime((new Date()).getTime());
        pExceptionModel.setData(mJsonStr);
        pExceptionModel.setProjectId(projectid);
        pExceptionModel.setTemplateId(templateid);
        pExceptionModel.setMyProject(mMyProjectJson);

        saveDataToSharePreferences(pExceptionModel, cacheName);
    }

    private List<BasePageDataModel> mModelCache;

    /**
     * 获取最新的异常数据
     *
     * @param projectid
     * @return
     */
    public List<BasePageDataModel> getCacheData(String projectid) {
        // Sets the cache flag only when pages were recovered; an empty result leaves the flag as
        // it was.
        mModelCache = getCacheDataFromSql(projectid);

        if (mModelCache.size() != 0) {
            isGetFromCache = true;
        }

        return mModelCache;

    }

    /**
     * 在后台线程清除异常数据缓存
     */
    public static void clearCache() {
        // Clears every entry in the CACHE_FILE preferences on a new thread, and commit blocks only
        // that thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                Context context = ContextManager.getContext();
                SharedPreferences preferences = context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
            }
        };
        thread.start();

    }

    /**
     * 获取异常数据
     *
     * @param projectid
     * @return
     */

    private CreateProjectExceptionModel mProjectExceptionModel = null;

    public List<BasePageDataModel> getCacheDataFromSql(String projectid) {

        List<BasePageDataModel> mModels;

        String cacheName = CACHE_FILE;

        // The stored snapshot is read into a field that setCacheData later uses.
        mProjectExceptionModel = (CreateProjectExceptionModel) getDataFromSharePreferences(CreateProjectExceptionModel.class, cacheName);

        // The store is wiped as soon as a non-empty snapshot is found, so a snapshot is recovered
        // at most once. It is parsed with -1, so its music is restored as well.
        if (mProjectExceptionModel.getData().length() != 0) {
            clearCache();//获取缓存，并清除缓存
            mModels = changeInfo(mProjectExceptionModel.getData(), -1);
        } else
            mModels = new ArrayList<BasePageDataModel>();

        return mModels;
    }

    /**
     * 磁盘缓存的数据是否是异常数据
     */

    private boolean isGetFromCache = false;

    /**
     * Results are routed by the mission's call constant, and in both cases the data is cast to
     * MyProjectModel for the view.
     */
    @Override
    public Object visitSuccess(Object data, BackTask callInterface) {
        super.visitSuccess(data, callInterface);
        // 创建项目成功
        if (callInterface.callInterface == EditProjectMission.CREATE_PROJECT) {
            MyProjectModel callBack = (MyProjectModel) data;
            mIEditProject.createProjectSuccess(callBack);
        }
        // 更新项目成功
        else if (callInterface.callInterface == EditProjectMission.UPDAT_PROJECT) {
            MyProjectModel callBack = (MyProjectModel) data;
            mIEditProject.UpdateProjectSuccess(callBack, callInterface.callInterface);

        }

        return null;
    }

    @Override
    public void visitNetworkFail(BaseMessageModel object,
                                 BackTask callInterface) {
        // Failures are routed by the same constants to the matching toast on the view.
        super.visitNetworkFail(object, callInterface);
        // 创建项目失败
        if (callInterface.callInterface == EditProjectMission.CREATE_PROJECT) {

            mIEditProject.toastCreateProjectFail();

        }
        // 更新项目失败
        else if (callInterface.callInterface == EditProjectMission.UPDAT_PROJECT) {
            mIEditProject.toastUpdateProjectFail();
        }
    }

    @Override
    public void visitNetworkFail(Object object, BackTask backInterface) {
        // The null argument resolves to the BaseMessageModel overload, the more specific type, so
        // this and the single-argument version both end in the dispatch above.
        this.visitNetworkFail(null, backInterface);
    }

    @Override
    public void visitNetworkFail(BackTask backInterface) {
        this.visitNetworkFail(null, backInterface);
    }

    public boolean isGetFromCache() {
        return isGetFromCache;
    }

    /**
     * 这个数据是用户是否编辑过项目
     */
    private boolean isEditProject = false;

    public boolean getProjectHaveEdit() {
        return isEditProject;
    }

    /**
     * 初次编辑模版时，此值为true，临界点之前需要设为false
     */
    private boolean isProjectIsInit = true;

    /**
     * isProjectIsInit starts true; this is the only member that clears it, and nothing here sets
     * it back.
     */
    public void setProjectInitIsOver() {
        isProjectIsInit = false;
    }

    public void setProjectHaveEdit() {
        isEditProject = true;
    }

    public void setProjectNoEdit() {
        isEditProject = false;
    }

    public boolean getProjectIsInit() {
        return isProjectIsInit;
    }

    /**
     * 清楚缓存数据
     *
     * @param activity
     */
    public static void clearCache(MakaCommonActivity activity) {
        // Builds a presenter only to reach the static clearCache, which does the same background
        // wipe.
        PresenterEditProjectView presenterEditProjectView = new PresenterEditProjectView(activity);
        presenterEditProjectView.clearCache();

    }

    /**
     * 判断是否有异常数据缓存
     *
     * @return
     */
    public static boolean isCreateProjectExceptionModel(MakaCommonActivity activity) {
        BasePresenter presenterEditProjectView = new BasePresenter(activity);
        CreateProjectExceptionModel cacheMyProject = (CreateProjectExceptionModel) presenterEditProjectView.getDataFromSharePreferences(CreateProjectExceptionModel.class, CACHE_FILE);
        if (cacheMyProject == null) {
            return false;
        }
        // A snapshot counts only if its data is longer than 50 characters; for example, 50
        // characters of data returns false.
        if (cacheMyProject.getData() == null || cacheMyProject.getData().length() <= 50) {
            return false;
        }
        return true;
    }

    /**
     * 是否第一次进入编辑页
     *
     * @return true为代表第一次进入编辑界面
     */
    public boolean getFirstEditProject() {
        boolean result = false;
        // A missing or empty first-edit value in "system_APP" means this is the first visit.
        SystemAppModel systemAppModel = (SystemAppModel) getDataFromSharePreferences(SystemAppModel.class, "system_APP");
        if (systemAppModel.getIsFirstEditProject() == null || systemAppModel.getIsFirstEditProject().length() == 0) {
            result = true;

            // Writing "0" and saving makes every later call return false.
            systemAppModel.setIsFirstEditProject("0");

            saveDataToSharePreferences(systemAppModel, "system_APP");
        }
        return result;
    }


    /**
     * Null until an initial load has found template music with an id.
     */
    public MusicModel getTemplateMusic() {
        return mTemplateMusic;
    }
}
