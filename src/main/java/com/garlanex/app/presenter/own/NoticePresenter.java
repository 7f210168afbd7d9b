/*
 * Sends the user's push-notification setting to the server. The chosen mode becomes a code 1, 2 or
 * 3, which visitSuccess returns once the request succeeds.
 */
package com.garlanex.app.presenter.own;

import com.garlanex.app.mission.own.SetNoticeFeedMission;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;

/**
 * 推送设置presenter
 */
public class NoticePresenter extends BasePresenter {
    /**
     * Static, so every instance shares it and it keeps its value between calls; visitSuccess reads
     * whatever the last setPushWay call left here.
     */
    public static int flag;
    public static final int PUSH_STATE = 4;

    public NoticePresenter(MakaCommonActivity context) {
        super(context);
    }


    /*设置推送方式的网络请求
    * */
    public void setPushWay(String state, String s) {
        // "open" with "0" gives 1, "open" with "1" gives 2, and "close" gives 3. Any other pair
        // leaves flag as it was, and a null state throws here.
        if (state.equals("open") && s.equals("0")) {
            flag = 1;
        }
        if (state.equals("open") && s.equals("1")) {
            flag = 2;
        }
        if (state.equals("close")) {
            flag = 3;
        }
        SetNoticeFeedMission setNoticeFeedMission = new SetNoticeFeedMission(this, BackTask.build(PUSH_STATE, "setState"));
        setNoticeFeedMission.modifyState(state, s);
    }

    /*请求成功之后的回调
    * */
    @Override
    public Object visitSuccess(Object data, BackTask backTask) {
        if (flag == 1) {
            return 1;
        } else if (flag == 2) {
            return 2;
        } else if (flag == 3) {
            return 3;
        }
        // Reached when flag holds none of 1, 2 or 3, such as the default 0 before any setPushWay
        // call.
        return null;
    }
}
