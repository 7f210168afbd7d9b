/*
 * A MakaListView of purchase-history rows. createView inflates a row as wide as the screen, and
 * setViewData fills in its order id, item name, item content, time and amount from a
 * BuyHistoryModel.
 */
package com.garlanex.app.view.own;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.model.own.BuyHistoryModel;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.view.MakaListView;

public class BuyHistoryListView extends MakaListView<BuyHistoryModel> {

    public BuyHistoryListView(Context context, AttributeSet attrs) {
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
    public View createView(int position, BuyHistoryModel list) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_buy_history, null);
        // Inflating with a null parent leaves the row without layout params, so they are set here:
        // width from DensityUtil.getScreenWidth() and a height that wraps the content.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        return itemView;
    }


    /**
     * 填充数据
     */
    @Override
    public void setViewData(View itemView, int position, BuyHistoryModel list) {

        TextView buyOrderId = itemView.findViewById(R.id.buy_order_id);// 订单号
        TextView mTypeName = itemView.findViewById(R.id.type_name);// 项目名：
        TextView mTypeData = itemView.findViewById(R.id.type_data); // 项目内容
        TextView mDateTime = itemView.findViewById(R.id.datetime); // 时间
        TextView mAmount = itemView.findViewById(R.id.amount); // 花费金额

        buyOrderId.setText(list.getmId());
        // The type name gets a trailing full-width colon, and the amount gets a leading "¥ "
        // prefix, so an amount of 12 shows as "¥ 12".
        mTypeName.setText(list.getmTypeName()+"：");
        mTypeData.setText(list.getmTypeData());
        mDateTime.setText(list.getmDateTime());
        mAmount.setText("¥ "+list.getmAmount());

    }
}
