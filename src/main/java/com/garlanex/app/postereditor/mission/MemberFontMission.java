/*
 * Requests the lease fonts of the logged-in user and parses them as BaseDataModel<TemplatePayList>
 * through BaseDataMission.
 */
package com.garlanex.app.postereditor.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseDataMission;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;

public class MemberFontMission extends BaseDataMission<TemplatePayList> {

    private String mUrl;

    public MemberFontMission() {
        // The user id is read once here, so an instance keeps requesting that user's URL after a
        // login change; a new instance is needed to pick up another user.
        mUrl = ApiUrl.format("api/v1/users/%s/lease_fonts", UserManager.getInstance().getUserId());
    }

    @Override
    protected Type getDataType() {
        return new TypeToken<BaseDataModel<TemplatePayList>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }

    @Override
    protected void notifyDataLoaded(BaseDataModel<TemplatePayList> data) {
        super.notifyDataLoaded(data);
    }
}
