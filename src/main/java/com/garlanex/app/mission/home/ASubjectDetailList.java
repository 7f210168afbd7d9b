/*
 * Pages through the templates of one subject, whose id selects the URL through
 * HttpUrl.getSubjectDetailListUrl. loadData sets pageNumber in the parent's parameter map to 0 and
 * loadMoreData advances it, putting it back when a page comes back without data. Every returned
 * template has its sales figure cleared before the list is passed to the parent's callback.
 * Responses are dropped when getCallback returns null.
 */
package com.garlanex.app.mission.home;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpListCallBack;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseListDataModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ASubjectDetailList extends AbsListMission<TemplateModel> {

    private long mId;
    private Type mType;
    
    /**
     * The id is stored for getUrl, which builds the URL afresh for every request.
     */
    public ASubjectDetailList(Callback<TemplateModel> callback, long id) {
        super(callback);
        mId = id;
        mType = new TypeToken<BaseListDataModel<TemplateModel>>(){}.getType();
    }

    @Override
    public String getUrl() {
        return HttpUrl.getSubjectDetailListUrl(mId);
    }

    @Override
    public void loadData() {
        Map<String, String> params = getParams();
        // Writing "0" here also gives loadMoreData a number to parse later.
        params.put("pageNumber", "0");
        String getUrl = OkHttpUtil.addPrivateGet(getUrl(), params);
        OkHttpUtil.getInstance().getListData(mType, getUrl, new OkHttpListCallBack<TemplateModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<TemplateModel> result) {
                Callback<TemplateModel> callback = getCallback();
                // A null callback means nobody is listening, so the response is ignored.
                if (callback != null) {
                    if (result != null && result.getData() != null) {
                        List<TemplateModel> list = result.getData();
                        for(int i = 0; i < list.size(); i++) {
                            TemplateModel model = list.get(i);
                            model.setShowSales(null);
                        }
                        callback.onLoadData(result.getData());
                    } else {
                        callback.onLoadData(null);
                    }
                }
            }
        });
    }

    @Override
    public void loadMoreData() {
        
        Map<String, String> params = getParams();
        // This needs a numeric pageNumber in the map, which loadData provides; the value is final
        // so the response handler can restore it.
        final int pageNumber = Integer.parseInt(params.get("pageNumber"));
        params.put("pageNumber", "" + (pageNumber + 1));
        String getUrl = OkHttpUtil.addPrivateGet(getUrl(), params);
        OkHttpUtil.getInstance().getListData(mType, getUrl, new OkHttpListCallBack<TemplateModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<TemplateModel> result) {
                Callback<TemplateModel> callback = getCallback();
                if (callback != null) {
                    if (result != null && result.getData() != null) {
                        List<TemplateModel> list = result.getData();
                        for(int i = 0; i < list.size(); i++) {
                            TemplateModel model = list.get(i);
                            model.setShowSales(null);
                        }
                        callback.onLoadMoreData(result.getData());
                    } else {
                        // The page number is restored before notifying, so a retry requests the
                        // same page; for example, page 1 advances to 2, comes back empty, and the
                        // map holds "1" again.
                        getParams().put("pageNumber", "" + pageNumber);
                        callback.onLoadMoreData(null);
                    }
                }
            }
        });
    }
    
    @Override
    public int getPerPage() {
        // Page size of 20 reported to the parent.
        return 20;
    }
}
