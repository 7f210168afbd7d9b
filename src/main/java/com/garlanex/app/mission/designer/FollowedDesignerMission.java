/*
 * Fetches one page of the user's followed-designer list and remembers the page that last loaded
 * successfully, so callers can ask for an absolute page or step relative to it. getList builds the
 * URL, starts the request and keeps its Call so cancel can stop it. The response callback clears
 * that Call, reports failures, and advances the stored page before handing over the data only when
 * the code is 200.
 */
package com.garlanex.app.mission.designer;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.mission.MissionCallback;
import com.garlanex.app.model.designer.DesignerInfoModel;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.http.OkHttpCallback;
import com.garlanex.app.util.http.OkHttpUtil;
import com.garlanex.app.util.model.BaseDataModel;
import com.squareup.okhttp.Call;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取收藏的设计师
 */
public class FollowedDesignerMission  {

    /**
     * String.format fills the host first, then the page number.
     */
    public static final String URL = "%s/api/v4/designer/homepage_pri_list?page=%s";

    private int mPage = 0;

    private Call mCall;

    public FollowedDesignerMission() {
    }

    public Call getList(int pageNo, final MissionCallback<List<DesignerInfoModel>> callback) {
        final int newPage;
        if(pageNo >= 0) {
            newPage = pageNo;
        } else { // pageNo<0 时按当前页计算: mPage - pageNo
            // A negative pageNo is an offset from the last loaded page: with mPage 2 and pageNo -1
            // the request asks for page 2 - (-1) = 3.
            newPage = mPage - pageNo;
        }
        Type type = new TypeToken<BaseDataModel<List<DesignerInfoModel>>>() {
        }.getType();
        String format = String.format(URL, HttpUrl.IP, newPage);
        return mCall = OkHttpUtil.getInstance().getData(type, format, new OkHttpCallback<List<DesignerInfoModel>>() {
            @Override
            public void onLoadSuccess(BaseDataModel<List<DesignerInfoModel>> baseDataModel) {
                mCall = null;
                // A null model is reported with a null message and code 0; any non-200 code is
                // passed on with the server's message.
                if(baseDataModel == null || baseDataModel.getmCode() != 200) {
                    if(baseDataModel != null) {
                        callback.onError(baseDataModel.getmMessage(), baseDataModel.getmCode());
                    }else {

                        callback.onError(null, 0);
                    }
                    return;
                }
                // The page is stored only after success, so a failed request leaves relative
                // paging where it was.
                mPage = newPage;
                callback.onSuccess(mPage, baseDataModel.getData());
            }
        });
    }

    public int getPage() {
        return mPage;
    }

    public void cancel() {
        if(mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }
}
