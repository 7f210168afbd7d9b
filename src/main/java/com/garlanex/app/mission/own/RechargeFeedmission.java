/*
 * Fetches the available recharge options as a raw string from the recharge-select URL and passes
 * it to the BaseFeedMission string callbacks.
 */
package com.garlanex.app.mission.own;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

public class RechargeFeedmission extends BaseFeedMission {

    /**
     * 构造函数
     * @param presenter
     * @param backTask
     */
    public RechargeFeedmission(BasePresenter presenter, BackTask backTask) {
        super(presenter, backTask);
    }

    /**
     * 获取所有充值的信息
     */
    public void getAmount(){
        // The URL is used unchanged; no OkHttpUtil parameter helper is applied before the GET.
        OkHttpUtil.getInstance().getStringData(HttpUrl.RECHARGE_SELECT,getOkHttpStringCallbacks());
    }
}
