/*
 * Loads one page of the user's purchase history. It builds uid, token and paging query parameters,
 * appends them to the history URL and fetches the body as a raw string through the string
 * callbacks from BaseFeedMission.
 */
package com.garlanex.app.mission.own;

import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.mission.BaseFeedMission;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

import java.util.Map;

/**
 * <p/>
 * 用户的获取购买史的事件类
 */
public class BuyHistoryFeedMission extends BaseFeedMission {
    /**
     * Rebuilt on every call, so it holds only the parameters of the latest request.
     */
    private Map<String, String> mBuyHistoryParam;

    /**
     * 获取购买史构造函数
     * @param presenter
     * @param backTask
     */
    public BuyHistoryFeedMission(BasePresenter presenter, BackTask backTask) {
        super(presenter, backTask);
    }

    /**
     * 购买的网络请求
     * @param nowPage
     * @param page
     */
    public void getHistoryInfo(int nowPage, int page) {
        // The two arrays pair by position, so page goes to perPage and nowPage to pageNumber;
        // nowPage 2 with page 10 asks for page 2 of 10 items. The uid and token are read from
        // UserManager at call time.
        mBuyHistoryParam = getParams(
                new String[]{"uid", "token", "perPage", "pageNumber"},
                new String[]{UserManager.getInstance().getUid(),UserManager.getInstance().getToken(), "" + page, "" + nowPage});
        String url = HttpUrl.BUYHISTORY;
        url = OkHttpUtil.addParamGet(url, mBuyHistoryParam);
        OkHttpUtil.getInstance().getStringData(url, getOkHttpStringCallbacks());
    }
}
