/*
 * Presenter for the picture-selection screen: it sends a device identifier and an order limit as a
 * network request through SelectPictureMission, but only for a logged-in user, and visitStart does
 * nothing.
 */
package com.garlanex.app.presenter.createproject;

import com.garlanex.app.mission.createProject.SelectPictureMission;
import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

public class PresenterSelectPicture extends BasePresenter{
    public PresenterSelectPicture(MakaCommonActivity activity) {
        super(activity);
    }

    /**
     * 发送消息 网络请求
     * @param imei
     * @param max_order
     */
    public void sendMessage(String imei,int max_order){
        // When the user is not logged in, the request is dropped with no callback or message.
        boolean isLogin = UserManager.isLogin();
        if(!isLogin)
            return;
        new SelectPictureMission(this).sendMessage(imei,max_order);
    }


        @Override
    public void visitStart(BackTask backTask) {

    }
}
