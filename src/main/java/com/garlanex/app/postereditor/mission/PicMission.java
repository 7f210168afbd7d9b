/*
 * Pages through the pictures of one category using the page counter held in DataCallbacks.
 * loadData restarts at page 0 and reports through onDataLoaded. loadMoreData advances one page and
 * reports through onMoreDataLoaded. Both send null to the callback when the result or its data is
 * missing.
 */
package com.garlanex.app.postereditor.mission;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.model.createproject.PictureModel;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.ListResultCallback;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.model.BaseListDataModel;
import com.garlanex.app.data.list.DataCallbacks;

import java.lang.reflect.Type;

/**
 * 海报数据请求.
 *
 */
public class PicMission extends DataCallbacks<PictureModel> {

    private String mCateId;

    /**
     * The URL and the cateId parameter are fixed here; each later load builds its request from
     * them.
     */
    public PicMission(ListCallback<PictureModel> callback, String cateId) {
        super(callback);
        this.mCateId = cateId;
        setUrl(HttpConfig.PICTURES_URL);
        setParam("cateId", cateId);
    }

    @Override
    public void loadData() {
        ListCallback<PictureModel> callback = getCallback();
        // With no callback registered nothing is requested, and the page number is left unchanged.
        if (null == callback) {
            return;
        }

        // Restarting at page 0 means a full reload discards the progress of earlier loadMoreData
        // calls.
        setPageNumber(0);

        Type type = new TypeToken<BaseListDataModel<PictureModel>>() {
        }.getType();

        // The URL is built at call time so it reflects the parameters as they stand now.
        String url = HttpManager.buildUrl(getUrl(), getParams());

        HttpManager.getInstance().request(type, url, new ListResultCallback<PictureModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<PictureModel> result) {
                // The callback is read again when the response arrives, and nothing is delivered
                // if it has become null by then.
                ListCallback<PictureModel> callback = getCallback();
                if (null == callback) {
                    return;
                }

                if (null != result && null != result.getData()) {
                    callback.onDataLoaded(result.getData());
                } else {
                    // A null list tells the callback that the first page produced no data.
                    callback.onDataLoaded(null);
                }
            }
        });
    }

    @Override
    public void loadMoreData() {
        ListCallback<PictureModel> callback = getCallback();
        if (null == callback) {
            return;
        }

        // After loadData sets page 0, the first loadMoreData requests page 1 and the next one page
        // 2.
        setPageNumber(getPageNumber() + 1);

        Type type = new TypeToken<BaseListDataModel<PictureModel>>() {
        }.getType();

        String url = HttpManager.buildUrl(getUrl(), getParams());
        HttpManager.getInstance().request(type, url, new ListResultCallback<PictureModel>() {
            @Override
            public void onLoadSuccess(BaseListDataModel.Result<PictureModel> result) {
                ListCallback<PictureModel> callback = getCallback();
                if (null == callback) {
                    return;
                }

                if (null != result && null != result.getData()) {
                    callback.onMoreDataLoaded(result.getData());
                } else {
                    // A null list tells the callback that this further page produced no data.
                    callback.onMoreDataLoaded(null);
                }
            }
        });
    }
}
