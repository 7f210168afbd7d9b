/*
 * Reads the work kept by the presenter and sends the share settings as a PUT to the edit-project
 * endpoint under that work's id. The settings come from a MakaShareView.ShareInfo2. The answer
 * goes back to the presenter with the message made for SHARE_UPDATE. onSuccess is called only when
 * the answer arrives with code 200. onFailure is called when no work id is stored or when an
 * answer arrives without code 200.
 */
package com.garlanex.app.presenter.homepage;

import com.common.base.template.bean.MyProjectModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.mission.share.ShareMission;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.PresenterMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the share settings the user edited (title, description, cover, function and industry
 * labels, open flag) on the work that MakaSharePresenterView.loadProject kept, as the signed-in
 * user.
 */
class ShareUpdateMission extends ShareMission {

    ShareUpdateMission(MakaBasePresenter presenter) {
        super(presenter);
    }

    void execute(MakaShareView.ShareInfo2 info) {
        final PresenterMessage message = message(SHARE_UPDATE);
        MyProjectModel project = (MyProjectModel) presenter.loadData(MyProjectModel.class, "MyProjectModel");
        // Without a work id there is no URL to edit, so the presenter gets onFailure with a null
        // model and no request is sent.
        if (project == null || project.getWorkId() == null || project.getWorkId().length() == 0) {
            presenter.onFailure(null, message);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("title", info.title);
        params.put("content", info.description);
        params.put("thumb", info.coverUrl);
        // Only the open flag is converted, through String.valueOf; the other fields go in as they
        // are, under the server's field names.
        params.put("open", String.valueOf(info.openFlag));
        params.put("function_tag", info.functionId);
        params.put("industry_tag", info.industryId);
        // The TypeToken keeps the full generic type so the answer parses with its MyProjectModel
        // inside. The work id is appended to EDIT_PROJECT_V4 to form the URL.
        OkHttpUtil.getInstance().putData(new TypeToken<BaseDataModel<MyProjectModel>>() {
                }.getType(), HttpUrl.EDIT_PROJECT_V4 + project.getWorkId(), params,
                new OkHttpCallback<MyProjectModel>() {
                    @Override
                    public void onLoadSuccess(BaseDataModel<MyProjectModel> model) {
                        // A null answer and a code such as 403 both go to onFailure, with the
                        // model as received.
                        if (model != null && model.getmCode() == 200) {
                            presenter.onSuccess(model, message);
                        } else {
                            presenter.onFailure(model, message);
                        }
                    }
                });
    }
}
