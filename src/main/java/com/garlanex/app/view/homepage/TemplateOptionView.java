/*
 * A two-option segmented switch. initView inflates a layout whose root holds a LinearLayout of
 * TextViews, tags each child with its index and sends its clicks through onClick to selectIndex.
 * selectIndex restyles the old tab and the new one according to the current type, then tells the
 * SelectListener which side was picked. setmTYPE restyles the child TextViews directly, so it
 * needs the inflation that every constructor performs first.
 */
package com.garlanex.app.view.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;

public class TemplateOptionView extends FrameLayout implements View.OnClickListener{

    /**
     * Index of the highlighted child. It starts at 0, so the left option counts as selected before
     * any click, and selectIndex(0) at that point returns without notifying the listener.
     */
    private int selectedIndex;
    private LinearLayout optionLayout;
    private SelectListener selectListener;

    //type，不同type有不同的操作
    public static final int TYPE_TEMPLATE = 0;
    public static final int TYPE_PAY = 1;
    /**
     * Picks the drawables and colours used by setmTYPE and selectIndex. Only TYPE_TEMPLATE and
     * TYPE_PAY have branches, so any other value leaves the switch-driven styling untouched.
     */
    private int type=0;

    public void setmSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public SelectListener getmSelectListener() {
        return selectListener;
    }

    public int getmTYPE() {
        return type;
    }

    public void setmTYPE(int tYPE) {
        this.type = tYPE;
        // Only TYPE_PAY restyles here. It paints the left child as selected and the right as
        // unselected, which matches the default selectedIndex of 0, and it replaces both labels
        // and the container background. Passing TYPE_TEMPLATE only stores the type.
        switch(type){
            case TYPE_PAY:
                TextView tv_left = (TextView) optionLayout.getChildAt(0);//加载linearlayout里面的textview
                TextView tv_right = (TextView) optionLayout.getChildAt(1);

                tv_left.setTextColor(getResources().getColor(R.color.maka_font_color_depth_gray));
                tv_left.setBackgroundResource(R.drawable.maka_pay_option_selected_left);
                tv_right.setTextColor(getResources().getColor(R.color.maka_font_color_white));
                tv_left.setText("购买历史");
                tv_right.setText("充值历史");
                optionLayout.setBackgroundResource(R.drawable.maka_bg_pay_option);
                break;
        }
    }

    public interface SelectListener {
        /**
         * 左边被选中
         */
        void onLeftSelected();

        /**
         * 右边被选中
         */
        void onRightSelected();
    }

    public TemplateOptionView(Context context) {
        super(context);
        initView();
    }

    public TemplateOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TemplateOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TemplateOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 在构造方法里初始化组件
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_template_option, this);
        // Assumes the inflated layout's first child is the LinearLayout of options. The Integer
        // tags set below are what onClick casts back.
        optionLayout = (LinearLayout) this.getChildAt(0);
        for(int i=0;i<optionLayout.getChildCount();i++){
            optionLayout.getChildAt(i).setOnClickListener(this);
            optionLayout.getChildAt(i).setTag(i);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer)v.getTag();
        selectIndex(index);
    }

    public void selectIndex(int index){
        // Choosing the current tab again does nothing, so the listener fires only on a real
        // change.
        if (selectedIndex == index){
            return;
        }
        // The previously selected tab is unstyled first, while selectedIndex still points at it.
        TextView tv = (TextView)optionLayout.getChildAt(selectedIndex);
        tv.setBackgroundColor(getResources().getColor(R.color.transparent));
        switch(type){
            case TYPE_TEMPLATE:
                tv.setTextColor(getResources().getColor(R.color.maka_color_green));
                break;
            case TYPE_PAY:
                tv.setTextColor(getResources().getColor(R.color.maka_font_color_white));
                break;
        }
        selectedIndex = index;
        tv = (TextView)optionLayout.getChildAt(selectedIndex);
        switch(type){
            case TYPE_TEMPLATE:
                // Index 0 gets the left drawable and any other index gets the right one.
                if (selectedIndex == 0){
                    tv.setBackgroundResource(R.drawable.maka_template_option_selected_left);
                }else{
                    tv.setBackgroundResource(R.drawable.maka_template_option_selected_right);
                }
                break;
            case TYPE_PAY:
                if (selectedIndex == 0){
                    tv.setBackgroundResource(R.drawable.maka_pay_option_selected_left);
                }else{
                    tv.setBackgroundResource(R.drawable.maka_pay_option_selected_right);
                }
                break;
        }
        tv.setTextColor(getResources().getColor(R.color.maka_font_color_depth_gray));
        if(selectListener!=null){
            // Only indices 0 and 1 map to callbacks. A tap on child 1 ends in onRightSelected
            // under either type, while any further child would be restyled but would report
            // nothing.
            switch (index){
                case 0:
                    selectListener.onLeftSelected();
                    break;
                case 1:
                    selectListener.onRightSelected();
                    break;
            }
        }
    }
}
