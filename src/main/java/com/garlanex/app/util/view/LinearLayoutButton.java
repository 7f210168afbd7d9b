/*
 * Builds a row of equal-weight buttons from one layout resource and keeps one selected, coloring
 * the chosen button's top view and resetting the previous one. setData must run first. Each child
 * carries its top view as tag, and that top view carries the index that onClick passes to the
 * listener.
 */
package com.garlanex.app.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;

/**
 * 底部的按钮组，暂不用
 */
@Deprecated
public class LinearLayoutButton extends LinearLayout implements View.OnClickListener {
    private View mView = null;
    private OnClickButtonListener mOnClickListener = null;

    public LinearLayoutButton(Context context){
        super(context);
    }

    public LinearLayoutButton(Context context, AttributeSet attr){
        super(context, attr);
    }

    /**
     *
     * @param layoutId 添加的布局的id
     * @param textId 布局中text的id
     * @param topId 布局中顶部view的id
     * @param stringId 按钮的文字数组
     */
    public void setData(int layoutId, int textId, int topId, int[] stringId){
        // One child per entry, in array order, so entry i gets position i; calling again appends
        // rather than replaces.
        for(int i = 0; i < stringId.length; i++){
            createView( layoutId, textId, topId, stringId[i], i);

        }
    }

    private View createView(int layoutId, int textId, int topId, int stringResId, int postion){
        // Inflating with this as parent, unattached, gives LinearLayout.LayoutParams, which the
        // cast below needs.
        View v = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
        // Weight 1 gives every button an equal share of the row.
        params.weight = 1.0f;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(params);
        v.setOnClickListener(this);
        TextView textView = (TextView) v.findViewById(textId);
        textView.setText(stringResId);
        // Both tags are read back in onClick and setSelect: child, then top view, then Integer
        // position.
        v.setTag(v.findViewById(topId));
        v.findViewById(topId).setTag(postion);
        addView(v);

        return v;
    }

    private void setSelect(View v){
        ((View) v.getTag()).setBackgroundResource(R.color.maka_color_green);
    }

    private void setNoSelect(View v){
        ((View) v.getTag()).setBackgroundResource(R.color.maka_color_alpha);
    }

    @Override
    public void onClick(View v) {
        // A repeat click on the selected button does nothing and does not call the listener again.
        if(v != mView) {
            setSelect(v);
            if(mView != null)
                setNoSelect(mView);
            mView = v;
            if(mOnClickListener != null)
                mOnClickListener.onButtonClick(v, (int)((View) v.getTag()).getTag());
        }
    }

    public void setOnClickButtonListeners(OnClickButtonListener l){
        mOnClickListener = l;
    }

    /**
     * 按钮点击监听
     */
    public interface  OnClickButtonListener{
        void onButtonClick(View view, int postion);
    }
}
