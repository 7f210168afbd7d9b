/*
 * Asks the server to copy a project by id through SettingProjectFeedMission, passing code 1 and
 * the tag "onCopyProject". visitSuccess returns an empty string whatever the reply holds.
 */
package com.garlanex.app.presenter.own;

import com.garlanex.app.mission.own.SettingProjectFeedMission;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

public class SettingProjectPresenter extends BasePresenter {

    public SettingProjectPresenter(MakaCommonActivity context) {
        super(context);
    }

    public void copyProject(String projectId) {
        new SettingProjectFeedMission(this).copyProject(projectId, 1, "onCopyProject");
    }

    @Override
    public Object visitSuccess(Object data, BackTask backTask) {
        return "";
    }

}
