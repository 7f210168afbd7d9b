/*
 * Fetches one page of the music list and passes the parsed result to the base class's callback.
 * The BackTask for that callback is fixed when the mission is constructed.
 */
package com.garlanex.app.mission.createProject;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.createproject.MusicListModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

import java.lang.reflect.Type;

/**
 * @描述: 音乐选择任务
 */
public class MusicSelectMission extends BaseFeedMission {

    /**
     * The BackTask goes to the base class here, and getMusicList sets none of its own.
     */
    public MusicSelectMission(BasePresenter basePresenter,BackTask mBackTask) {
        super(basePresenter,mBackTask);
    }

    /**
     * 获取音乐列表
     * @param pageNum 页码
     */
    public void getMusicList(int pageNum){
        // Requests page pageNum of MUSIC_ALL and parses the response as BaseDataModel<MusicListModel>.
        Type musicAllType = new TypeToken<BaseDataModel<MusicListModel>>(){}.getType();
        // A pageNum of 3 appends ?pageNumber=3, and a new type token is built on every call.
        OkHttpUtil.getInstance().getData(musicAllType, HttpUrl.MUSIC_ALL + "?pageNumber=" + pageNum, getOkHttpCallback());
    }
}
