/*
 * A MakaListView of recharge-history rows. Each row is inflated at screen width and filled with
 * the order id, time and amount from a RechargeHistoryModel.
 */
package com.garlanex.app.view.own;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.own.RechargeHistoryModel;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.view.MakaListView;

public class RechargeHistoryListView extends MakaListView<RechargeHistoryModel> {

    public RechargeHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * 提供view
     */
    @Override
    public View createView(int position, RechargeHistoryModel list) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_recharge_history, null);
        // The row is inflated without a parent, so its width (screen width from DensityUtil) and
        // its wrap-content height are set directly.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return itemView;
    }

    /**
     * 填充数据
     */
    @Override
    public void setViewData(View itemView, int position, RechargeHistoryModel list) {
        TextView rechargeOrderId = itemView.findViewById(R.id.recharge_order_id);
        TextView mDateTime = itemView.findViewById(R.id.recharge_datetime); // 时间
        TextView mAmount = itemView.findViewById(R.id.amount_recharge); // 充值

        rechargeOrderId.setText(list.getmId());
        mDateTime.setText(list.getmDateTime());
        // The amount is shown with a trailing 元 unit, so 30 becomes "30元".
        mAmount.setText(list.getmAmount()+"元");

    }
}
