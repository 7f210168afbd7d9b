/*
 * Posts the old and new password to the modify-password URL and lets the BaseFeedMission callback
 * report the result.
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
 * 修改密码FEEDMISSION
 */
public class ModifyPasswordFeedMission extends BaseFeedMission {

    public ModifyPasswordFeedMission(BasePresenter presenter, BackTask backTask) {
        super(presenter, backTask);
    }

    /**
     * 修改密码
     * @param oldPassword
     * @param newPassword
     */
    public void modifyPassword(String oldPassword, String newPassword) {
        // The arrays pair by position: oldPassword goes to the first key and newPassword to the
        // second. addParamPost then runs on the same map, so its additions are posted alongside
        // both values.
        Map<String, String> map = getParams(new String[]{"oldPassword", "newPassword"}
                , new String[]{(oldPassword), (newPassword)});
        OkHttpUtil.addParamPost(map);

        OkHttpUtil.getInstance().postData(BaseDataModel.class, HttpUrl.MODIFY_PASSWORD, map, getOkHttpCallback());

    }

}
