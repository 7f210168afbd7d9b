/*
 * Posts the user's notification setting, two strings for the notice flag and its type, to the
 * notice URL and reports through the BaseFeedMission callback.
 */
package com.garlanex.app.mission.own;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

import java.util.Map;

/**
 * <p/>
 * 通知FeedMission（上传用户是否接受通知了的监听）
 */
public class SetNoticeFeedMission extends BaseFeedMission {
    private Map<String, String> mNoticeParam;

    public SetNoticeFeedMission(BasePresenter presenter, BackTask backTask) {
        super(presenter, backTask);
    }

    /**
     * 修改通知设置状态
     * @param isEnable
     * @param allInOne
     */
    public void modifyState(String isEnable, String allInOne) {
        // Both values are sent as the exact strings the caller gives; no OkHttpUtil parameter
        // helper is applied to this map before posting.
        mNoticeParam = getParams(new String[]{"notice", "type"}
                , new String[]{(isEnable), (allInOne)});
        OkHttpUtil.getInstance().postData(BaseDataModel.class, HttpUrl.UMENG_NOTICE, mNoticeParam, getOkHttpCallback());
    }

}
