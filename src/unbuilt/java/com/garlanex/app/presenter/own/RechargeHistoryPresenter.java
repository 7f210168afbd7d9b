/*
 * Paged list of recharge history. Each page request goes through RechargeHistoryMission, with the
 * request type carried in the PresenterMessage. parseResponse extracts the "dataList" field and
 * parses it with Gson into RechargeHistoryModel objects. updateList then shows either the list or
 * the empty image, sets load-more, and replaces or appends the data. obtainPrefs triggers the
 * first load with request type 1.
 */
package com.garlanex.app.presenter.own;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mission.own.RechargeHistoryMission;
import com.garlanex.app.model.own.RechargeHistoryModel;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.presenter.PresenterMessage;
import com.garlanex.app.util.text.JsonFieldReader;
import com.garlanex.app.util.view.MakaOperationListView;

import java.lang.reflect.Type;
import java.util.List;

public class RechargeHistoryPresenter extends BasePresenter {
	private View contentView;
	private String tag = "RechargeHistoryPresenter";
	
	public RechargeHistoryPresenter(BaseActivity activity, MakaOperationListView listView, View contentView) {
		super(activity, listView);
		this.contentView = contentView;
	}

	@Override
	protected void updateList(List list, PresenterMessage message) {
		if (listView == null) return;
		// Only fresh loads (types 1 and 2) change visibility. If the list is empty the empty image
		// replaces it; otherwise the list is shown again. Load-more results (type 3) keep the
		// current view.
		if ((list.size() == 0) && (message != null && (message.type == 2 
				|| message.type == 1))) {								// 暂无更多数据
			if (activity != null) {
				contentView.findViewById(R.id.recharge_history_listview).setVisibility(View.GONE);
				contentView.findViewById(R.id.emty_img).setVisibility(View.VISIBLE);
			}
		} else if (message != null && (message.type == 2 || message.type == 1)) {
			if (activity != null) {
				contentView.findViewById(R.id.emty_img).setVisibility(View.GONE);
				contentView.findViewById(R.id.recharge_history_listview).setVisibility(View.VISIBLE);
			}
		}
		// A short result means there are no more pages. Example: with getPageNumber() at 20, a
		// result of 12 closes load-more, while a result of 20 keeps it open for another request.
		if (list.size() < listView.getPageNumber()) {
			listView.closeLoadMore();
		} else {
			listView.openLoadMore();
		}
		// Type 3 appends to the rows already shown. Types 1 and 2 both replace the whole list.
		if (message.type == 1) {
			listView.setAdapter(list);
		} else if (message.type == 3) {
			listView.addData(list);
		} else if (message.type == 2) {	
			listView.setAdapter(list);
		}
	}

	@Override
	public Object parseResponse(Object object, PresenterMessage message) {
		// Takes only the dataList field as a JSON string and lets Gson map it to a list of
		// RechargeHistoryModel.
		String response = new JsonFieldReader(object.toString()).getString("dataList");
		Type listType = new TypeToken<List<RechargeHistoryModel>>() {}.getType();
		Gson gson = new Gson();
		return gson.fromJson(response, listType);
	}
	
	public void obtainPrefs() {
		// Starts from page 0 with request type 1, so the first result replaces the list and sets
		// empty-image visibility.
		onPageChanged(0, listView.getPageNumber(), 1);
	}

	@Override
	protected void onPageChanged(int pageNumber, int dataNumberPerPage, int requestType) {
		super.onPageChanged(pageNumber, dataNumberPerPage, requestType);
		// Sends the page request after the base class has handled the page change. The message
		// carries requestType back to updateList.
		new RechargeHistoryMission(this, PresenterMessage.create(requestType, "")).request(pageNumber, dataNumberPerPage);
	}
}
