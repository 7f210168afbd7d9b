/*
 * Paged list of purchase history. Each page request goes out through BuyHistoryMission, and the
 * request type travels in the PresenterMessage. parseResponse takes the "dataList" field of the
 * JSON response and parses it with Gson into BuyHistoryModel objects. updateList then toggles the
 * empty image, turns load-more on or off, and either replaces or appends the list data.
 * obtainPrefs starts the first load with request type 1.
 */
package com.garlanex.app.presenter.own;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mission.own.BuyHistoryMission;
import com.garlanex.app.model.own.BuyHistoryModel;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.presenter.PresenterMessage;
import com.garlanex.app.util.text.JsonFieldReader;
import com.garlanex.app.util.view.MakaOperationListView;

import java.lang.reflect.Type;
import java.util.List;

public class BuyHistoryPresenter extends BasePresenter {
	private View contentView;
	
	public BuyHistoryPresenter(BaseActivity activity, MakaOperationListView listView, View contentView) {
		super(activity, listView);
		this.contentView = contentView;
	}

	@Override
	protected void onPageChanged(int pageNumber, int dataNumberPerPage, int requestType) {
		super.onPageChanged(pageNumber, dataNumberPerPage, requestType);
		// requestType is copied into the message so that updateList can tell a fresh load (1 or 2)
		// from a load-more (3).
		new BuyHistoryMission(this, PresenterMessage.create(requestType, "")).request(pageNumber, dataNumberPerPage);
	}
	
	@Override
	public Object parseResponse(Object object, PresenterMessage message) {
		// Only dataList is parsed. Any other fields in the response are ignored.
		String response = new JsonFieldReader(object.toString()).getString("dataList");
		Type listType = new TypeToken<List<BuyHistoryModel>>() {}.getType();
		Gson gson = new Gson();
		return gson.fromJson(response, listType);
	}
	
	public void obtainPrefs() {
		// Requests page 0, passing listView.getPageNumber() as the count per page, with request
		// type 1.
		onPageChanged(0, listView.getPageNumber(), 1);
	}

	@Override
	protected void updateList(List list, PresenterMessage message) {
		if (listView == null) return;
		// Types 1 and 2 mean a fresh list. An empty fresh list hides the list and shows the empty
		// image; a non-empty one does the reverse. Type 3 leaves visibility unchanged.
		if ((list.size() == 0) && (message != null && (message.type == 2 
				|| message.type == 1))) {								// 暂无更多数据
			if (activity != null) {
				contentView.findViewById(R.id.buy_history_listview).setVisibility(View.GONE);
				contentView.findViewById(R.id.emty_img).setVisibility(View.VISIBLE);
			}
		} else if (message != null && (message.type == 2 || message.type == 1)) {
			if (activity != null) {
				contentView.findViewById(R.id.emty_img).setVisibility(View.GONE);
				contentView.findViewById(R.id.buy_history_listview).setVisibility(View.VISIBLE);
			}
		}
		// A result shorter than listView.getPageNumber() is treated as the last page. Example:
		// with 10 per page, 7 rows close load-more and 10 rows keep it open.
		if (list.size() < listView.getPageNumber()) {
			listView.closeLoadMore();
		} else {
			listView.openLoadMore();
		}
		// Types 1 and 2 replace the adapter data and type 3 appends to it. Any other type only
		// affects load-more.
		if (message.type == 1) {
			listView.setAdapter(list);
		} else if (message.type == 3) {
			listView.addData(list);
		} else if (message.type == 2) {	
			listView.setAdapter(list);
		}
	}
}
