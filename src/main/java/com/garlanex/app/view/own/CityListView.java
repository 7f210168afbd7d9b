/*
 * A city list built on MakaListView<String>. A header of hot-city buttons reports each tap to the
 * hosting context by the button's city text, and each list row shows a city name cut at its first
 * underscore.
 */
package com.garlanex.app.view.own;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.util.view.MakaListView;

/**
 * 城市选择列表
 */
public class CityListView extends MakaListView<String> implements View.OnClickListener{

    private OnHotCityClickListener listener;

    public CityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected boolean isLoadMore() {
        return false;
    }

    private void initView(){
        View headerView = getInflaterView(R.layout.view_city_choose_head);
        addHeaderView(headerView);
        // Each row inside hotCity must have at least three children. They are tagged 0, 1, 2 in
        // row 0, then 3, 4, 5 in row 1, and so on, though onClick reads the button text rather
        // than the tag.
        LinearLayout hotCity = (LinearLayout)headerView.findViewById(R.id.hotCity);
        for(int i=0;i<hotCity.getChildCount();i++){
            LinearLayout tempLayout = (LinearLayout) hotCity.getChildAt(i);
            tempLayout.getChildAt(0).setOnClickListener(this);
            tempLayout.getChildAt(0).setTag(i*3);
            tempLayout.getChildAt(1).setOnClickListener(this);
            tempLayout.getChildAt(1).setTag(i*3+1);
            tempLayout.getChildAt(2).setOnClickListener(this);
            tempLayout.getChildAt(2).setTag(i*3+2);
        }
        // The host context must implement OnHotCityClickListener, otherwise this cast throws
        // ClassCastException during construction.
        listener = (OnHotCityClickListener)getContext();
    }

    public int getItemCount() {
        return 0;
    }


    @Override
    public View createView(int position, String cityName) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_city, null);
    }

    @Override
    public void onClick(View v) {
        if (listener!=null)
            listener.onHotClick(((TextView)v).getText().toString());
    }

    @Override
    public void setViewData(View itemView, int position, String cityName) {
        TextView name = (TextView) itemView.findViewById(R.id.textView);
        // Keeps only the part before the first underscore, so "abc_x" shows "abc". Names without
        // an underscore are shown whole.
        int index = cityName.indexOf("_");
        name.setText(index>=0?cityName.substring(0, index):cityName);
    }

    public interface OnHotCityClickListener{
        public void onHotClick(String name);
    }
}
