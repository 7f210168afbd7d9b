/*
 * Loads one page of the public designer list and keeps the page of the last successful load, so a
 * negative page number can step relative to it. The Call of the request in flight is held so
 * cancel can stop it, and it is cleared once a response arrives. Failures report the server's
 * message and code, or null and 0 when no model came back.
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

public class UnFollowDesignerMission {
    /**
     * Placeholders are the host, then the page number.
     */
    public static final String URL = "%s/api/v4/designer/homepage_pub_list?page=%s";

    private int mPage = 0;

    private Call mCall;

    public UnFollowDesignerMission() {
    }

    public Call getList(int pageNo, final MissionCallback<List<DesignerInfoModel>> callback) {
        final int newPage;
        if(pageNo >= 0) {
            newPage = pageNo;
        } else { // pageNo<0 时按当前页计算: mPage - pageNo
            // Starting from mPage 0, pageNo -1 requests page 1; pageNo -2 would skip to page 2.
            newPage = mPage - pageNo;
        }
        Type type = new TypeToken<BaseDataModel<List<DesignerInfoModel>>>() {
        }.getType();
        String format = String.format(URL, HttpUrl.IP, newPage);
        return mCall = OkHttpUtil.getInstance().getData(type, format, new OkHttpCallback<List<DesignerInfoModel>>() {
            @Override
            public void onLoadSuccess(BaseDataModel<List<DesignerInfoModel>> baseDataModel) {
                // Cleared on arrival so a later cancel does not touch a finished request.
                mCall = null;
                if(baseDataModel == null || baseDataModel.getmCode() != 200) {
                    if(baseDataModel != null) {
                        callback.onError(baseDataModel.getmMessage(), baseDataModel.getmCode());
                    }else {

                        callback.onError(null, 0);
                    }
                    return;
                }
                // Only a 200 response moves the stored page; errors keep the previous one.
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
