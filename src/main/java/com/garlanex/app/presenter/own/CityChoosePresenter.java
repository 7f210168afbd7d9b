/*
 * Presenter that sends a city change through CityChooseFeedMission and reports the outcome. A
 * failure message shows an error toast. A parsed response notifies the hosting activity through
 * DataReceiver.setData. The activity constructor requires the activity to implement DataReceiver.
 * The no-argument constructor leaves the receiver null, so no notification is sent.
 */
package com.garlanex.app.presenter.own;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseActivity;
import com.garlanex.app.mission.own.CityChooseFeedMission;
import com.garlanex.app.util.model.BaseMessageModel;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.presenter.DataReceiver;
import com.garlanex.app.util.presenter.PresenterMessage;
import com.garlanex.app.util.remind.ToastUtil;

/**
 * 选择城市
 */
public class CityChoosePresenter extends BasePresenter {

	private DataReceiver dataReceiver;

	public CityChoosePresenter(BaseActivity activity) {
		super(activity);
		// The cast throws ClassCastException if the activity does not implement DataReceiver.
		dataReceiver = (DataReceiver) activity;
	}

	public CityChoosePresenter() {
	}

	public void modifyCity(String city) {
		new CityChooseFeedMission(this).changeCity(city);
	}

	@Override
	public void onMessageFailure(BaseMessageModel response, PresenterMessage message) {
		super.onMessageFailure(response, message);
		ToastUtil.showError(R.string.maka_modify_fail);
	}

	@Override
	public Object parseResponse(Object response, PresenterMessage message) {
		Object object = super.parseResponse(response, message);
		if (dataReceiver != null) {
			// The empty string only signals that the change went through. The parsed object is
			// still returned unchanged to the base flow.
			dataReceiver.setData("");
		}
		return object;
	}
}
