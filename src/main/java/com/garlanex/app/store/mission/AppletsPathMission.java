/*
 * Fetches share data for one event of the logged-in user. getDataType and getUrl supply the
 * response type and address to BaseDataMission, and the reply is typed as
 * BaseDataModel<AppletsPathModel>.
 */
package com.garlanex.app.store.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseDataMission;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.store.model.AppletsPathModel;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;

/**
 * Function: 获取小程序路径
 */

public class AppletsPathMission extends BaseDataMission<AppletsPathModel> {

    private String eventId;

    public AppletsPathMission(String eventId) {
        this.eventId = eventId;
    }

    @Override
    protected Type getDataType() {
        return new TypeToken<BaseDataModel<AppletsPathModel>>() {}.getType();
    }

    @Override
    protected String getUrl() {
        // The user id comes first and eventId second, and the id is read from UserManager each
        // time the URL is built.
        return ApiUrl.format("https://queryservice.store.example/api/v1/users/%s/events/%s/shares",
                new Object[]{UserManager.getInstance().getUserId(), eventId});
    }

    @Override
    protected void notifyDataLoaded(BaseDataModel<AppletsPathModel> data) {
        // Adds no handling of its own; the base class handles the data.
        super.notifyDataLoaded(data);
    }
}
