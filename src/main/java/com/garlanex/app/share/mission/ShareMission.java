/*
 * Turns a ShareView.Info into the form fields of the works edit call and sends them as a PUT to
 * EDIT_PROJECT_V4 followed by the info's project id. Each request builds one PresenterMessage of
 * type UPDATE_REQUEST. The same message is passed to presenter.onSuccess or presenter.onFailure,
 * so the presenter can tell this answer apart by its type. The presenter is fixed at construction
 * and used for every request.
 */
package com.garlanex.app.share.mission;

import com.common.base.template.bean.MyProjectModel;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.presenter.PresenterMessage;
import com.garlanex.app.util.view.ShareView;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the share settings edited in ShareView (title, text, cover, function and industry labels,
 * open flag) on the work; the answer reaches the presenter in a message of type UPDATE_REQUEST.
 */
public class ShareMission {
    public static final int UPDATE_REQUEST = 1;

    private final BasePresenter presenter;

    public ShareMission(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void request(ShareView.Info info) {
        final PresenterMessage message = PresenterMessage.create(UPDATE_REQUEST, null);
        // A null info, or a null or empty project id, fails at once with a null model, because the
        // id forms the end of the URL.
        if (info == null || info.projectid == null || info.projectid.length() == 0) {
            presenter.onFailure(null, message);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("title", info.title);
        params.put("content", info.text);
        params.put("thumb", info.imageUrl);
        // open is the only field converted, through String.valueOf. funtionId and industryId are
        // sent as function_tag and industry_tag.
        params.put("open", String.valueOf(info.isOpen));
        params.put("function_tag", info.funtionId);
        params.put("industry_tag", info.industryId);
        // The anonymous TypeToken keeps BaseDataModel<MyProjectModel> as the full generic type, so
        // the answer parses with the saved work inside.
        OkHttpUtil.getInstance().putData(new TypeToken<BaseDataModel<MyProjectModel>>() {
                }.getType(), HttpUrl.EDIT_PROJECT_V4 + info.projectid, params,
                new OkHttpCallback<MyProjectModel>() {
                    @Override
                    public void onLoadSuccess(BaseDataModel<MyProjectModel> model) {
                        // Success needs a parsed answer with code 200. A null answer, or a body
                        // with code 403, goes to onFailure with the model as received.
                        if (model != null && model.getmCode() == 200) {
                            presenter.onSuccess(model, message);
                        } else {
                            presenter.onFailure(model, message);
                        }
                    }
                });
    }
}
