package com.garlanex.app.presenter.own;

import com.garlanex.app.model.login.UserDetailModel;

/**
 * The account details screen, as UserSettingPresenter fills it.
 */
public interface ISettingDetailView {

    void setUserInfo(UserDetailModel user);
}
