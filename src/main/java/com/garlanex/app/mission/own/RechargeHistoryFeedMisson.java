/*
 * Loads one page of the user's recharge history. It appends uid, token and paging parameters to
 * the recharge-history URL and fetches the body as a raw string through the string callbacks from
 * BaseFeedMission.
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
 * 用户的获取充值史FeedMission
 */
public class RechargeHistoryFeedMisson extends BaseFeedMission {

    /**
     * Replaced on every call, so it holds only the latest request's parameters.
     */
    private Map<String, String> mRechageHistoryParam;

    /**
     * 构造函数
     * @param presenter
     * @param backTask
     */

    public RechargeHistoryFeedMisson(BasePresenter presenter, BackTask backTask) {
        super(presenter, backTask);
    }

    /**
     * 获取充值史
     * @param nowPage
     * @param page
     */
    public void getHistoryInfo(int nowPage, int page) {
        // The arrays pair by position, so page becomes perPage and nowPage becomes pageNumber;
        // nowPage 1 with page 20 requests the first 20 entries. The uid and token come from
        // UserManager at call time.
        mRechageHistoryParam = getParams(
                new String[]{"uid","token", "perPage", "pageNumber"},
                new String[]{UserManager.getInstance().getUid(),UserManager.getInstance().getToken(), "" + page, "" + nowPage});
        String url = HttpUrl.RECHARGEHISTORY;
        url = OkHttpUtil.addParamGet(url, mRechageHistoryParam);
        OkHttpUtil.getInstance().getStringData(url, getOkHttpStringCallbacks());
    }

}
