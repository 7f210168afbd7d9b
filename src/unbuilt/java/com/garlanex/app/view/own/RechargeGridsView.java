/*
 * Lays out recharge amounts as buttons in a one-column MakaGridsView, creating each item view and
 * then binding its label and its selected state.
 */
package com.garlanex.app.view.own;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garlanex.app.R;
import com.garlanex.app.model.own.RechargeModel;
import com.garlanex.app.util.system.ScreenUtil;
import com.garlanex.app.util.view.MakaGridsView;

public class RechargeGridsView extends MakaGridsView<RechargeModel> {

    public RechargeGridsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPageNumber() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getColumns() {
        return 1;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public View createView(int position, RechargeModel data) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_recharge_amount, null);
        // Each item is a third of the screen width wide and as tall as its content; on a 1080 px
        // wide screen that is 360 px.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtil.getWidthPixels() / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void setViewData(View view, int position, RechargeModel data) {
        Button btn = (Button) view.findViewById(R.id.recharge_amount);
        // The label 其他金额 is shown as it is, and any other amount gets " 元" appended, so "50" shows
        // as "50 元". getmMoney must not return null.
        if(data.getmMoney().equals("其他金额")){
            btn.setText(data.getmMoney());
        }else {
            btn.setText(data.getmMoney()+" 元");
        }
        // Both branches set the text color and the background, so a view bound earlier as selected
        // is fully reset when it is bound as unselected.
        if(data.ismSelect()){
            btn.setTextColor(getResources().getColor(R.color.maka_color_green));
            btn.setBackground(getResources().getDrawable(R.drawable.maka_button_bg_shape));
        }else {
            btn.setTextColor(getResources().getColor(R.color.maka_font_color_depth_gray));
            btn.setBackgroundColor(getResources().getColor(R.color.maka_bg_color_white));
        }
    }
}
