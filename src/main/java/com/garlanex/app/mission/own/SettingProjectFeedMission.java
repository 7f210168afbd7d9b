/*
 * Copies a project by posting an empty body to the copy URL with the project id appended. The
 * callback's back task is built per call from an int code and a type string, so one instance can
 * serve copy requests routed to different tasks.
 */
package com.garlanex.app.mission.own;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

import java.util.HashMap;

/**
 * <p/>
 * 将当前作品库中的作品拷贝至我的作品
 */

public class SettingProjectFeedMission extends BaseFeedMission {


    /**
     * 构造函数
     * @param presenter
     */
    public SettingProjectFeedMission(BasePresenter presenter) {
        super(presenter);
    }

    /**
     * 拷贝作品
     * @param projectId
     * @param backTask
     * @param type
     */
    public void copyProject(String projectId, int backTask, String type) {
        OkHttpUtil.addPrivateParamPost(null);
        // The callback gets its call set before the request starts, so the response is routed with
        // this request's back task.
        OkHttpCallbacks okHttpCallbacks = getOkHttpCallback();
        okHttpCallbacks.setCall(BackTask.build(backTask, type));
        // The body map is empty, so the URL alone identifies which project to copy.
        OkHttpUtil.getInstance().postData(BaseDataModel.class, HttpUrl.COPY_PROJECT + projectId, new HashMap(), okHttpCallbacks);
    }
}
