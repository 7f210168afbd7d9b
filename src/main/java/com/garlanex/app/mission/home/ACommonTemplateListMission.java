/*
 * Template list loader for the home page, built on AbsListMission. The constructor copies the
 * caller's parameters into the inherited map. loadData sets the page number to 0 and fetches the
 * first page. loadMoreData advances the page number before fetching and restores it only if no
 * result comes back. Both clear the sales display on every model when the URL contains "/app/",
 * pass the list through fomatedata, and hand it to the callback. Only loadData also reports the
 * total, and only to a TotalCallback.
 */
package com.garlanex.app.mission.home;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseListDataModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 首页中用到的模板列表
 */
public class ACommonTemplateListMission extends AbsListMission<TemplateModel> {

    // 一些旧接口的地址是字符串而不是URL
    static String[] oldUrl = new String[]{"hot", "latest", "free"};

    /**
     * Built once in the constructor and reused by both requests to parse a list result of
     * TemplateModel.
     */
    private Type mType;

    public ACommonTemplateListMission(Callback<TemplateModel> callback, Map<String, String> param) {
        super(callback);
        // A null map leaves the inherited parameters unchanged.
        if (param != null) {
            getParams().putAll(param);
        }
        mType = new TypeToken<BaseListDataModel<TemplateModel>>() {
        }.getType();
    }

    /**
     * Hook for subclasses to reshape a page; the default returns it as is, which may be null.
     */
    protected List<TemplateModel> fomatedata(List<TemplateModel> data) {
        return data;
    }

    @Override
    public void loadData() {
        // Reset before the request so a refresh always starts from the first page.
        setPageNumber(0);
        String url = OkHttpUtil.addPrivateGet(getUrl(), getParams());
        OkHttpUtil.getInstance().getListData(mType, url, new OkHttpListCallBack<TemplateModel>() {

            @Override
            public void onLoadSuccess(BaseListDataModel.Result<TemplateModel> data) {
                Callback<TemplateModel> callback = getCallback();
                if (callback != null) {

                    // Only results from URLs containing "/app/" have their sales display cleared.
                    if (null != getUrl() && getUrl().contains("/app/") && data != null) {
                        List<TemplateModel> dataList = data.getData();
                        for (int i = 0; i < dataList.size(); i++) {
                            TemplateModel model = dataList.get(i);
                            model.setShowSales(null);
                        }
                    }
                    callback.onLoadData(fomatedata(data != null ? data.getData() : null));
                    // When the result is null the total is reported as 0.
                    if(callback instanceof TotalCallback) {
                        ((TotalCallback)callback).getTotal(data != null ? data.getTotal() : 0);
                    }
                }
            }
        });
    }

    @Override
    public void loadMoreData() {

        Map<String, String> params = getParams();
        // Captured as final so the callback can roll back to it.
        final int pageNumber = getPageNumber();
        // The counter advances before the request and is rolled back if the request fails.
        setPageNumber(pageNumber + 1);

        String url = OkHttpUtil.addPrivateGet(getUrl(), params);

        OkHttpUtil.getInstance().getListData(mType, url, new OkHttpListCallBack<TemplateModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<TemplateModel> data) {
                Callback<TemplateModel> callback = getCallback();
                if (callback != null) {
                    if (null != getUrl() && getUrl().contains("/app/") && data != null) {
                        List<TemplateModel> dataList = data.getData();
                        for (int i = 0; i < dataList.size(); i++) {
                            TemplateModel model = dataList.get(i);
                            model.setShowSales(null);
                        }
                    }
                    if (data == null) {
                        // Only a null result rolls back. An empty list keeps the advanced counter:
                        // at page 3, a request moves it to 4, and a null result puts it back to 3.
                        setPageNumber(pageNumber);
                    }
                    callback.onLoadMoreData(fomatedata(data != null ? data.getData() : null));
                }
            }
        });
    }

    @Override
    public int getPerPage() {
        // Fixed page size of 20 items.
        return 20;
    }
}
