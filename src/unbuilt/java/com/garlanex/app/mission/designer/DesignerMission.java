/*
 * Groups the designer homepage requests: one designer's detail, a paged designer list under a
 * subject, a paged template list for one designer, follow and unfollow, and the current user's
 * follow count. Each parses into BaseDataModel and reports through MissionCallback, turning a null
 * model or a non-200 code into onError. The detail and list methods also treat null data as an
 * error. Each list method keeps its own last-loaded page, so relative paging for designers and
 * templates is independent. The static methods share no state with an instance.
 */
package com.garlanex.app.mission.designer;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.mission.MissionCallback;
import com.garlanex.app.model.designer.DesignerInfoModel;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.model.login.UserDetailModel;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.squareup.okhttp.Call;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DesignerMission {

    /**
     * Appended right after HttpUrl.IP, with the designer id at the end.
     */
    private static final String URL = "api/v4/designer/homepage_detail/";
    /**
     * Placeholders are the host, the subject id and the page number.
     */
    private static final String LIST_URL = "%s/api/v4/designer/homepage_sub_list/%s?page=%s";
    /**
     * Placeholders are the host, the designer id and the page number.
     */
    private static final String TEMPLATE_LIST_URL = "%s/api/v4/designer/homepage_detail_template_list/%s?page=%s";

    /** 获取当前用户收藏设计者数量 */
    public static final String URL_GET_FAV_NUM = "app/v4/user/user_favourite_num";
    // 收藏数量接口返回的数据
    public static class FavCount {

        /**
         * Holds the count that loadFavoriteCount reports and also stores on the user model.
         */
        private int favourite_num;

        public int getFavourite_num() {
            return favourite_num;
        }

        public void setFavourite_num(int favourite_num) {
            this.favourite_num = favourite_num;
        }
    }
    /** 添加收藏 */
    public static final String URL_ADD_FAV = "app/v4/designer/add_homepage_pri_list/";
    /** 删除收藏 */
    public static final String URL_DEL_FAV = "app/v4/designer/del_homepage_pri_list/";

    /**
     * Separate counters, updated only on success, that back relative paging in getDesignerList and
     * getTemplateList.
     */
    private int mDesignerPage = 0;
    private int mTemplatePage = 0;

    public DesignerMission() {
    }

    /**
     * 获取设计师个人主页信息
     */
    public Call getDesinerInfo(String id, final MissionCallback<DesignerInfoModel> callback) {
        Type type = new TypeToken<BaseDataModel<DesignerInfoModel>>() {
        }.getType();
        return OkHttpUtil.getInstance().getData(type, HttpUrl.IP + URL + id, new OkHttpCallback<DesignerInfoModel>() {
            @Override
            public void onLoadSuccess(BaseDataModel<DesignerInfoModel> baseDataModel) {
                if (baseDataModel == null) {
                    // A missing model or missing data here is reported with an empty message and
                    // code 0.
                    callback.onError("", 0);
                    return;
                }
                if (baseDataModel.getmCode() != 200) {
                    callback.onError(baseDataModel.getmMessage(), baseDataModel.getmCode());
                    return;
                }
                DesignerInfoModel data = baseDataModel.getData();
                if (data == null) {
                    callback.onError("", 0);
                    return;
                }
                // Detail is not paged, so 0 is passed as the page.
                callback.onSuccess(0, data);
            }
        });
    }


    public Call getDesignerList(String subjectId, final int pageNo, final MissionCallback<List<DesignerInfoModel>> callback) {
        Type type = new TypeToken<BaseDataModel<List<DesignerInfoModel>>>() {
        }.getType();
        int page = 0;
        if(pageNo >= 0) {
            page = pageNo;
        } else {
            // A negative pageNo steps forward from the last loaded page: with mDesignerPage 1 and
            // pageNo -1 the request asks for page 2.
            page = mDesignerPage - pageNo;
        }
        String format = String.format(LIST_URL, HttpUrl.IP, subjectId, page);
        // Copied into a final local because page is reassigned above and the callback must capture
        // it.
        final int listPage = page;
        return OkHttpUtil.getInstance().getData(type, format, new OkHttpCallback<List<DesignerInfoModel>>() {
            @Override
            public void onLoadSuccess(BaseDataModel<List<DesignerInfoModel>> baseDataModel) {
                if (baseDataModel == null) {
                    callback.onError("", 0);
                    return;
                }
                if (baseDataModel.getmCode() != 200) {
                    callback.onError(baseDataModel.getmMessage(), baseDataModel.getmCode());
                    return;
                }
                List<DesignerInfoModel> data = baseDataModel.getData();
                if (data == null) {
                    callback.onError("", 0);
                    return;
                }
                // Stored only once data is present, so an error keeps the previous page for the
                // next relative request.
                mDesignerPage = listPage;
                callback.onSuccess(mDesignerPage, data);
            }
        });
    }

    public Call getTemplateList(String id, int pageNo, final MissionCallback<List<TemplateModel>> callback) {
        Type type = new TypeToken<BaseDataModel<List<TemplateModel>>>() {
        }.getType();
        int page = 0;
        if(pageNo >= 0) {
            page = pageNo;
        } else {
            page = mTemplatePage - pageNo;
        }
        String format = String.format(TEMPLATE_LIST_URL, HttpUrl.IP, id, page);
        final int listPage = page;
        return  OkHttpUtil.getInstance().getData(type, format, new OkHttpCallback<List<TemplateModel>>() {
            @Override
            public void onLoadSuccess(BaseDataModel<List<TemplateModel>> baseDataModel) {
                if (baseDataModel == null) {
                    callback.onError("", 0);
                    return;
                }
                if (baseDataModel.getmCode() != 200) {
                    callback.onError(baseDataModel.getmMessage(), baseDataModel.getmCode());
                    return;
                }
                List<TemplateModel> templateModels = baseDataModel.getData();
                if (templateModels == null) {
                    callback.onError("", 0);
                    return;
                }

                //价格转换
                for (TemplateModel m : templateModels) {
                    // A template with realPrice 0 but price 9.9 gets realPrice 9.9; when both are
                    // 0 it stays 0.
                    if (m.getRealPrice() == 0f && m.getPrice() != 0f) {
                        m.setRealPrice(m.getPrice());
                    }

                    m.setShowSales(null);
                    // The model's id is set from its template id for every item, along with
                    // clearing the sales display.
                    m.setId(m.getmTemplateId());
                }

                mTemplatePage = listPage;
                callback.onSuccess(mTemplatePage, templateModels);
            }
        });
    }

    /**
     * 收藏／取消收藏
     */

    public static Call follow(String id, boolean isDeleted, final MissionCallback<Boolean> missionCallback) {
        Call call = null;
        Type type = new TypeToken<BaseDataModel<Boolean>>() {}.getType();
        OkHttpCallback<Boolean> callBack = new OkHttpCallback<Boolean>(){

            @Override
            public void onLoadSuccess(BaseDataModel<Boolean> baseDataModel) {
                if(baseDataModel == null) {
                    missionCallback.onError(null, 0);
                    return;
                }
                if(baseDataModel.getmCode() != 200) {
                    missionCallback.onError(baseDataModel.getmMessage(), baseDataModel.getmCode());
                    return;
                }
                // Unlike the list methods, null data is passed on as is, with page 0.
                missionCallback.onSuccess(0, baseDataModel.getData());
            }
        };
        // Unfollowing sends a PUT to the delete path; following sends a POST to the add path. Both
        // send no parameter map and share one callback.
        if (isDeleted) {
            String url = URL_DEL_FAV;
            call = OkHttpUtil.getInstance().putData(type, HttpUrl.IP + url + id, (Map) null, callBack);
        } else {
            String url = URL_ADD_FAV;
            call = OkHttpUtil.getInstance().postData(type, HttpUrl.IP + url + id, (Map) null, callBack);
        }
        return call;
    }

    /**
     * 获取每一页显示item数目
     */
    public int getPageSize() {
        // Fixed page size of 20 items, matching the list loader on the home page.
        return 20;
    }

    /**
     * 获取当前用户收藏设计者数量
     */
    public static Call loadFavoriteCount(final MissionCallback<Integer> callback) {
        // 如果没有登录,不再请求
        if (!UserManager.isLogin()) {
            // When no user is logged in, no request is made, the callback is never called, and
            // callers get a null Call.
            return null;
        }
        Call call = null;
        Type type = new TypeToken<BaseDataModel<FavCount>>() {}.getType();
        OkHttpCallback<FavCount> callBack = new OkHttpCallback<FavCount>() {

            @Override
            public void onLoadSuccess(BaseDataModel<FavCount> baseDataModel) {
                if (baseDataModel == null) {
                    callback.onError(null, 0);
                    return;
                }
                // Null data is reported like a non-200 code, with the server's message and code.
                if (baseDataModel.getmCode() != 200 || baseDataModel.getData() == null) {
                    callback.onError(baseDataModel.getmMessage(), baseDataModel.getmCode());
                    return;
                }
                Integer data = baseDataModel.getData().getFavourite_num();
                // The count is also written to the cached user model, when there is one, before
                // the callback runs.
                UserDetailModel userModel = UserManager.getInstance().getUserModel();
                if (userModel != null) {
                    userModel.setFollowDesignerCount(data);
                }
                callback.onSuccess(0, data);
            }
        };
        String url = DesignerMission.URL_GET_FAV_NUM;
        call = OkHttpUtil.getInstance().getData(type, HttpUrl.IP + url, callBack);
        return call;
    }
}
