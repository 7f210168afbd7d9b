/*
 * Posts an uploaded file's record to PUT_CLOUD through the base class's callback.
 */
package com.garlanex.app.mission.createProject;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.BasePresenter;

import java.util.Map;

/**
 * @描述: 选择图片任务
 */
public class SelectPictureMission extends BaseFeedMission {

    public SelectPictureMission(BasePresenter basePresenter) {
        super(basePresenter);
    }

    /**
     * 发送消息
     * @param filePathName 文件名称
     * @param fileSize 文件大小
     */
    public void sendMessage(final String filePathName, final int fileSize){
        String[] keys = { "type", "filesize", "url", "name"};
        // type is fixed at 1 and name is empty, and a fileSize of 2048 is sent as the string
        // "2048".
        String[] values = { "1", fileSize+"", filePathName, "" };
        Map<String, String> param  =  getParams(keys, values);
        // Unlike the other missions, no BackTask is set on the callback before this post.
        OkHttpUtil.getInstance().postData(BaseDataModel.class, HttpUrl.PUT_CLOUD, param, getOkHttpCallback());
    }
}
