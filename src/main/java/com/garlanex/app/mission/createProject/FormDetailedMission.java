/*
 * Requests one page of a form's user entries and routes the raw string response through the base
 * class's string callback, tagged with the caller's interface code.
 */
package com.garlanex.app.mission.createProject;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 表单说明任务
 */
public class FormDetailedMission extends BaseFeedMission {

    public FormDetailedMission(BasePresenter basePresenter) {
        super(basePresenter);
    }

    /**
     * 获取表单明细用户信息列表
     * @param formId 表单ID
     * @param page 页码
     * @param size 页大小
     * @param formAllTitle 全部表单
     */
    public void getFormDetailedListUserInfo(String formId,int page,int size,String formAllTitle,String formSearch,int callInterface){
        // With page 2 and size 20, pageNumber is 2 and perPage is 20. A null formAllTitle omits
        // tag, but an empty one is still sent, while search is sent only when it is non-empty.
        Map<String,String> paramMap = new HashMap<String,String>();
        paramMap.put("pageNumber", ""+page);
        paramMap.put("perPage", ""+size);
        if (formAllTitle!=null){paramMap.put("tag", formAllTitle);}
        if (formSearch!=null&&formSearch.length()>0){paramMap.put("search",formSearch);}
        String url = OkHttpUtil.addPrivateGet(HttpUrl.FORM_USER_INFO+formId, paramMap);
        // Set before the request starts, so the response is reported under callInterface.
        getOkHttpStringCallbacks().setCall(BackTask.build(callInterface,""));
        OkHttpUtil.getInstance().getStringData(url, mOkHttpStringCallBack);
    }
}
