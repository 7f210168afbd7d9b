/*
 * Loads the list of recharge amounts, adds an "其他金额" entry for a custom sum and preselects the
 * first amount. getAmount goes through BasePresenter's list-loading path, which starts
 * RechargeFeedmission. The reply arrives in visitSuccess, which builds the list, posts the default
 * amount to mHandler for the view and returns the list.
 */
package com.garlanex.app.presenter.own;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.mission.own.RechargeFeedmission;
import com.garlanex.app.model.own.RechargeModel;
import com.garlanex.app.util.activity.MakaCommonActivity;
import com.garlanex.app.util.presenter.BackTask;
import com.garlanex.app.util.presenter.BasePresenter;
import com.garlanex.app.util.view.MakaOperationListView;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 充值界面的Presenter
 */
public class RechargePresenter extends BasePresenter {


    private ISetRechargeAmount iSetRechargeAmount;

    public RechargePresenter(MakaCommonActivity context, MakaOperationListView listView, ISetRechargeAmount iSetRechargeAmount) {
        super(context, listView);
        this.iSetRechargeAmount = iSetRechargeAmount;
    }

    /**
     * 获得充值的金额
     */
    public void getAmount() {
        // Always starts at newest id 0 with call method 1, which becomes the BackTask code.
        getListInfo(0, mMakaOperationListView.getPageNumber(), 1);
    }


    @Override
    protected void getListInfo(int newestId, int pageNumber, int callMethod) {
        // The base class's list work runs before the mission request is started.
        super.getListInfo(newestId, pageNumber, callMethod);
        RechargeFeedmission rechargeFeedmission = new RechargeFeedmission(this, BackTask.build(callMethod, ""));
        rechargeFeedmission.getAmount();
    }

    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // visitSuccess always puts an "amount" key in the Bundle before sending.
            Bundle data = msg.getData();
            String amount = data.getString("amount");
            RechargePresenter.this.iSetRechargeAmount.refresh(amount);

        }
    };

    /*成功之后的回调
    * */
    @Override
    public Object visitSuccess(Object data, BackTask backTask) {
        String json = data.toString();
        Type amountType = new TypeToken<List<RechargeModel>>() {
        }.getType();

        Gson gson = new Gson();
        // The JSON must be a list. For amounts 10 and 50 the result is 10 (selected), 50, then
        // 其他金额, and the view gets 10. An empty list leaves 其他金额 as the first entry, so it is both
        // selected and sent to the view.
        List<RechargeModel> amountList = gson.fromJson(json, amountType);
        RechargeModel rechargeModel = new RechargeModel();
        rechargeModel.setmSelect(false);
        rechargeModel.setmMoney("其他金额");
        amountList.add(rechargeModel);
        amountList.get(0).setmSelect(true);


        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amountList.get(0).getmMoney());
        message.setData(bundle);
        mHandler.sendMessage(message);

        return amountList;
    }
}
