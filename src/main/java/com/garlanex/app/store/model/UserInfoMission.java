/*
 * Fetches the current user's profile. The URL fills USER_INFO_URL with the user id from
 * UserManager, and the reply is typed as a BaseDataModel wrapping a UserModel.
 */
package com.garlanex.app.store.model;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.common.mission.BaseDataMission;
import com.garlanex.app.model.login.UserModel;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.model.BaseDataModel;

import java.lang.reflect.Type;

public class UserInfoMission extends BaseDataMission<UserModel> {

    @Override
    protected Type getDataType() {
        return new TypeToken<BaseDataModel<UserModel>>() {}.getType();
    }

    @Override
    protected String getUrl() {
        // The id is read each time the URL is built, so it reflects whoever is logged in at that
        // moment.
        return ApiUrl.buildUrl(HttpConfig.USER_INFO_URL, new Object[]{UserManager.getInstance().getUserId()});
    }
}
