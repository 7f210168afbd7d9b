/*
 * Sends the user's chosen province and city to the server with a PUT to the user-message URL for
 * the current uid, reporting through the BaseFeedMission callback.
 */
package com.garlanex.app.mission.own;

import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 将用户选择的省市提交到服务器
 */
public class CityChooseFeedMission extends BaseFeedMission {
    /**
     * 切换城市的构造函数
     * @param presenter
     */
    public CityChooseFeedMission(BasePresenter presenter) {
        super(presenter);
    }

    /**
     * 更换新的城市
     * @param value
     */
    public void changeCity(String value) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null value into the text "null", so null does not throw here. A
        // hyphenated value such as "A - B" gives province "A" and city "B", and any parts after a
        // second hyphen are dropped. The -1 limit keeps a trailing empty part, so "A-" yields city
        // "" rather than an index error. Without a hyphen, the whole value is the province and
        // city is empty.
        if (String.valueOf(value).contains("-")) {
            params.put("province", String.valueOf(value).split("-", -1)[0].trim());
            params.put("city", String.valueOf(value).split("-", -1)[1].trim());
        } else {
            params.put("province", String.valueOf(value));
            params.put("city", "");
        }
        // The private parameters are added after province and city are put, so they travel in the
        // same PUT body.
        OkHttpUtil.addPrivateParamPost(params);
        OkHttpUtil.getInstance().putData(BaseDataModel.class, HttpUrl.USER_MESSAGE + UserManager.getInstance().getUid(), params,
                getOkHttpCallback());
    }
}
