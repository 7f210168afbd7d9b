/*
 * Presenter for the share dialog. shareTo runs a ShareUpdateMission with the share info, and
 * onSuccess and onFailure pass only SHARE_UPDATE results on to the registered ShareDialogCallback.
 * All other message types go only to the base presenter. With no listener set, results are
 * ignored.
 */
package com.garlanex.app.presenter.homepage;

import android.app.Activity;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.mission.share.ShareMission;
import com.garlanex.app.util.presenter.PresenterMessage;

public class MakaSharePresenterView extends MakaBasePresenter {

    private ShareDialogCallback listener = null;

    public MakaSharePresenterView(Activity context) {
        super(context);
    }

    public void shareTo(MakaShareView.ShareInfo2 info) {
        // A new mission is created for each call and reports back through this presenter's
        // onSuccess and onFailure.
        ShareUpdateMission dataGetterMission = new ShareUpdateMission(this);
        dataGetterMission.execute(info);
    }

    @Override
    public void onSuccess(Object result, PresenterMessage presenterMsg) {
        super.onSuccess(result, presenterMsg);
        // Only SHARE_UPDATE messages reach the dialog; other mission results stop at the base
        // handling.
        if (presenterMsg.messageType == ShareMission.SHARE_UPDATE) {
            if (listener != null) {
                listener.onUpdateSuccess();
            }
        }
    }

    public void setListener(ShareDialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Object result, PresenterMessage presenterMsg) {
        super.onFailure(result, presenterMsg);
        if (presenterMsg.messageType == ShareMission.SHARE_UPDATE) {
            if (listener != null) {
                listener.onUpdateFail();
            }
        }
    }

    public void loadProject(MyProjectModel projectInfo) {
        // Saves the project through the base presenter's saveData under the key "MyProjectModel".
        saveData(projectInfo,"MyProjectModel");
    }
}
