/*
 * Requests one page of the notification feed. It builds a "pageNumber" parameter, passes it with
 * NOTICE_NEWS to addPrivateGet, and sends a string request whose result goes to the callbacks
 * inherited from BaseFeedMission.
 */
package com.garlanex.app.mission.home;

import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

import java.util.Map;

public class NotifyFeedMission extends BaseFeedMission {

    public NotifyFeedMission(BasePresenter presenter , BackTask backTask) {
        super(presenter , backTask);
    }

    /**
     * 获取动态数据。
     */
    public void getNotifyListData(int pageNumber) {
        // Keys and values are paired by array position; the int page number is turned into a
        // string first.
        Map<String, String> params = getParams(new String[]{"pageNumber"}, new String[]{"" + pageNumber});
        String url = OkHttpUtil.addPrivateGet(HttpUrl.NOTICE_NEWS, params);
        OkHttpUtil.getInstance().getStringData(url, getOkHttpStringCallbacks());
    }
}
