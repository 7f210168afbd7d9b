/*
 * Loads a form's sign-up entries page by page, keeping the form id, tag and search text from
 * getListUserInfo so that every later page request reuses them. Each response becomes a list of
 * rows, one per entry with its values in field order, which visitSuccess returns to the base
 * presenter. The same response also becomes a FormDetailedModel holding the field titles, which
 * goes to mOnViewDataListener. refresh() drops the tag and search filters.
 */
package com.garlanex.app.presenter.homepage.form;

import com.google.gson.Gson;
import com.garlanex.app.mission.createProject.FormDetailedMission;
import com.garlanex.app.model.homepage.form.FormDetailedModel;
import com.garlanex.app.model.homepage.form.FormItemSignUpListModel;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.string.JSON;
import com.garlanex.app.util.view.MakaOperationListView;

import java.util.ArrayList;
import java.util.List;

public class FormDetailedListPresenter extends BasePresenter{

    /**
     * Filters kept between page requests; getListUserInfo sets them and refresh() resets them.
     */
    private String mFormId;
    private String mTag;
    private String mSearch;
    public FormDetailedListPresenter(MakaCommonActivity activity, MakaOperationListView view) {
        super(activity, view);
    }

    public void getListUserInfo(String formId, String mTag, String mSearch){
        this.mFormId   = formId;
        this.mTag      = mTag;
        this.mSearch   = mSearch;
        mActivity.showProgressDialog();
        // Starts at page index 0 with the view's page size and callInterface 1, one of the two
        // values for which visitSuccess adds a leading null row.
        getListInfo(0, mMakaOperationListView.getPageNumber(), 1);
    }

    @Override
    protected void getListInfo(int pageIndex, int pageNumber, int callInterface){
        super.getListInfo(pageIndex, pageNumber, callInterface);
        // The page size sent to the mission is read from the view again, not taken from
        // pageNumber.
        new FormDetailedMission(this).getFormDetailedListUserInfo(mFormId, pageIndex, mMakaOperationListView.getPageNumber(), mTag, mSearch, callInterface);
    }

    @Override
    public Object visitSuccess(Object obj, BackTask backInterface) {
        super.visitSuccess(obj, backInterface);
        JSON mainJson = new JSON(obj.toString());
        List<FormItemSignUpListModel> listFormItemSignUpListModels = new ArrayList<>();
        FormItemSignUpListModel formItemSignUpListModel;
        String dataList = mainJson.getString("dataList");
        // fieldCount sets how many f-keys are read from each row and from fieldSetting. For
        // example, fieldCount 3 reads f1, f2 and f3, giving three values per row and three titles.
        int fieldCount  = mainJson.getInt("fieldCount");
        JSON dataListJson = new JSON(dataList);
        // Each pass of next() moves to the next entry of dataList, which the reads below then use.
        while (dataListJson.next()){
            formItemSignUpListModel = new FormItemSignUpListModel();
            formItemSignUpListModel.setId(dataListJson.getString("id"));
            formItemSignUpListModel.setForm_id(dataListJson.getString("form_id"));
            formItemSignUpListModel.setTag(dataListJson.getString("tag"));
            formItemSignUpListModel.setTime(dataListJson.getString("datetime"));
            // form fields are keyed f1..fN
            for(int i = 1; i <= fieldCount; i++){
                formItemSignUpListModel.getUserInfo().add(dataListJson.getString("f"+i));
            }
            listFormItemSignUpListModels.add(formItemSignUpListModel);
        }
        // The same response is parsed again with Gson for the header fields; its title list is
        // then replaced by the labels from fieldSetting.
        FormDetailedModel formDetailedModel = new Gson().fromJson(obj.toString(), FormDetailedModel.class);
        List<String> title = new ArrayList<>();
        // title is attached before it is filled, so the adds below land in the model's own list.
        formDetailedModel.setTitle(title);
        JSON dataListJson1 = new JSON(mainJson.getString("fieldSetting"));
        for(int i = 1; i <= fieldCount; i++){
            title.add(dataListJson1.getString("f"+i));
        }

        // When a load with callInterface 1 or 2 returns rows, a null is put at position 0 of the
        // returned list. Empty results and other callInterface values get no such entry.
        if(listFormItemSignUpListModels.size() != 0 && (backInterface.callInterface == 1 || backInterface.callInterface == 2)){
            listFormItemSignUpListModels.add(0, null);
        }
        if(mOnViewDataListener != null){
            mOnViewDataListener.setData(formDetailedModel);
        }

        return listFormItemSignUpListModels;

    }

    @Override
    public void visitNetworkFail(Object obj, BackTask backInterface) {
        super.visitNetworkFail(obj, backInterface);
    }

    @Override
    public boolean refresh() {
        // Clearing the filters here means that later page requests through getListInfo go out
        // without tag or search.
        mTag    = null;
        mSearch = "";
        invokeMethod("onRefresh");
        return super.refresh();
    }
}
