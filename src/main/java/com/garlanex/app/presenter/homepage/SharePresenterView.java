/*
 * Presenter for sharing. share() hands the share info to a ShareMission bound to this presenter,
 * and the results come back through parseResponse or onFailure. When the message type is
 * ShareMission.UPDATE_REQUEST, the registered ShareDialogCallback, if there is one, is told of
 * success or failure; other types only get the base handling. submitProject stores a project model
 * locally under a fixed key.
 */
package com.garlanex.app.presenter.homepage;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.share.mission.ShareMission;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.presenter.PresenterMessage;
import com.garlanex.app.util.view.ShareView;

public class SharePresenterView extends BasePresenter {

    /**
     * This is null until setFormListener is called. Both result paths check for null, so results
     * that arrive with no listener set are dropped.
     */
    private ShareDialogCallback updateCallback = null;

	public SharePresenterView(BaseActivity activity) {
		super(activity);
	}
	
	public void share(ShareView.Info info) {
		new ShareMission(this).request(info);
	}

	@Override
	public Object parseResponse(Object response, PresenterMessage message) {
		super.parseResponse(response, message);

        if (message.type == ShareMission.UPDATE_REQUEST) {
            if (updateCallback != null) updateCallback.onUpdateSuccess();
        }
        // Always returns null, so the base flow gets no parsed object from this presenter,
        // whatever the message type.
        return null;
    }

    public void setFormListener(ShareDialogCallback callback) {
        updateCallback = callback;
    }

	@Override
	public void onFailure(Object response, PresenterMessage message) {
		super.onFailure(response, message);

        if (message.type == ShareMission.UPDATE_REQUEST) {
            if (updateCallback != null) updateCallback.onUpdateFail();
        }
    }

    /**
     * 保存作品
     */
    public void submitProject(MyProjectModel projectModel) {
        // Saves through the base presenter's saveData under the key "MyProjectModel". Any later
        // load has to use the same key.
        saveData(projectModel, "MyProjectModel");
	}
}
