/*
 * Sets up the shared template list mission to load the templates of one recommendation, identified
 * by recom_id. It uses snake_case paging keys, 20 items per page and the
 * HttpUrl.RECOMMEND_SUBJECT_TEMPLATES endpoint.
 */
package com.garlanex.app.mission.home;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.homepage.store.TemplateModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;
import java.util.List;

public class ARecommendDetailMission extends ACommonTemplateListMission {

    private static final String URL = HttpUrl.RECOMMEND_SUBJECT_TEMPLATES;

    private Type mType;

    @SuppressWarnings("unchecked")
    public ARecommendDetailMission(Callback<TemplateModel> callback, int id) {
        super(callback, null);
        // The id goes into the parameter map kept by the parent, so it is sent with every page
        // request.
        getParams().put("recom_id", "" + id);
        mType = new TypeToken<BaseDataModel<List<TemplateModel>>>(){}.getType();
    }

    @Override
    protected String getPerPageKey() {
        return "per_page";
    }

    @Override
    protected String getPageNumberKey() {
        return "page_number";
    }

    @Override
    public String getUrl() {
        return URL;
    }

    @Override
    public int getPerPage() {
        return 20;
    }

    @Override
    protected List<TemplateModel> fomatedata(List<TemplateModel> list) {
        // A non-null list has the sales figure cleared on each template; a null list is handed to
        // the parent's fomatedata instead.
        if(list != null) {
            for(TemplateModel model : list) {
                model.setShowSales(null);
            }
        } else {
            list = super.fomatedata(list);
        }
        return list;
    }
}
