/*
 * Lists the forms of a project and deletes a form. Each method sets a BackTask on a base-class
 * callback and then starts the request. Listing reads the raw string response, while deletion
 * posts and parses the reply into BaseDataModel.
 */
package com.garlanex.app.mission.createProject;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

import java.util.Map;

/**
 * @描述: 所有表单列表
 */
public class SeeSignUpMission extends BaseFeedMission {

    public SeeSignUpMission(BasePresenter basePresenter) {
        super(basePresenter);
    }

    /**
     * 获取项目下表单列表
     * @param projectId
     */
    public void getSignUpFormList(String projectId,int callInterface){
        // No query parameters are passed, only the project id appended to FORM_TOTAL.
        String url = OkHttpUtil.addPrivateGet(HttpUrl.FORM_TOTAL+projectId, null);
        getOkHttpStringCallbacks().setCall(BackTask.build(callInterface,""));
        OkHttpUtil.getInstance().getStringData(url, mOkHttpStringCallBack);
    }

    /**
     * 删除表单
     * @param signUpId
     */
    public void deleteForms(String signUpId,int callInterface,String projectId){
        String keys[] = { "formId",};
        String values[] = { signUpId};
        // getParams pairs keys and values by index, giving the one-entry map formId=signUpId.
        Map<String, String> param = getParams(keys,values);
        OkHttpUtil.addPrivateParamPost(param);
        // The project id is built into the BackTask in place of the empty string, so the result
        // handler receives it along with callInterface.
        getOkHttpCallback().setCall(BackTask.build(callInterface, projectId));
        OkHttpUtil.getInstance().postData(BaseDataModel.class, HttpUrl.DELETE_FORM,param,mOkHttpCallback);
    }
}
