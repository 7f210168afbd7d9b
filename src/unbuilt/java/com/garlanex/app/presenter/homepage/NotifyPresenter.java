/*
 * Loads the notification list through NotifyFeedMission and turns the raw response into a list of
 * JSON strings. getNotifyListData always asks for page 0, using the view's page size and type 1.
 * getListInfo lets the base presenter run first and then starts a mission built with the notice
 * URL. visitSuccess receives the response and returns the text of each "dataList" element.
 */
package com.garlanex.app.presenter.homepage;

import com.garlanex.app.mission.home.NotifyFeedMission;
import com.garlanex.app.model.homepage.NotifyModel;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.view.MakaOperationListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:通知页面逻辑部分
 */

public class NotifyPresenter extends BasePresenter {

	public NotifyPresenter(MakaCommonActivity context, MakaOperationListView makaListView) {
		super(context, makaListView);
	}

	public void getNotifyListData() {
		getListInfo(0, mMakaOperationListView.getPageNumber(), 1);
	}

	@Override
	protected void getListInfo(int page, int pageNumber, int type) {
		super.getListInfo(page, pageNumber, type);
		NotifyFeedMission mmHomePageFeedMission = new NotifyFeedMission(this, BackTask.build(type, "", HttpUrl.NOTICE_NEWS, NotifyModel.class));
		mmHomePageFeedMission.getNotifyListData(page);
	}

	@Override
	public Object visitSuccess(Object object, BackTask backTask) {
		// The cast assumes the mission delivers the response body as a String.
		String result = (String) object;
		List<String> notifyModels = new ArrayList<String>();
		try {
			JSONObject resultObject = new JSONObject(result);
			// If "dataList" is missing or the body is not JSON, the exception is caught and an
			// empty list is returned; a failure partway through keeps the elements already added.
			JSONArray resultArray = resultObject.getJSONArray("dataList");
			for (int index = 0; index < resultArray.length(); index++) {
				notifyModels.add(resultArray.get(index).toString());
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return notifyModels;
	}
}
