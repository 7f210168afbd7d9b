/*
 * Shows one tab as an icon and a label inflated from view_store_tab, and switches both between a
 * normal and a selected look. The three-argument setters store the normal/selected pairs and apply
 * one of them at once; setSelected later swaps between the stored pairs.
 */
package com.garlanex.app.store.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.util.system.ScreenUtil;

public class StoreTabView extends LinearLayout {

    private ImageView icon;
    private TextView label;
    private int normalTextColor;
    private int selectedTextColor;
    private int normalIcon;
    private int selectedIcon;

    public StoreTabView(Context context) {
        this(context, null);
    }

    public StoreTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates without attaching so the layout root can be added as this view's single child, then
     * centers that child.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.view_store_tab, this, false);
        icon = (ImageView) v.findViewById(R.id.iv_tab_icon);
        label = (TextView) v.findViewById(R.id.tv_tab_text);

        addView(v);

        setGravity(Gravity.CENTER);
    }

    public void setIcon(int res) {
        icon.setBackgroundResource(res);
    }

    /**
     * Converts the dp arguments to pixels and writes them into the icon's existing layout params;
     * no layout is requested here, so the new size shows on the next layout pass.
     */
    public void setIconSize(int width, int height) {
        icon.getLayoutParams().width = ScreenUtil.dpToPx(width);
        icon.getLayoutParams().height = ScreenUtil.dpToPx(height);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setTextColor(int normal, int selected, boolean checked) {
        this.normalTextColor = normal;
        this.selectedTextColor = selected;
        label.setTextColor(checked ? selected : normal);
    }

    public void setIcon(int normal, int selected, boolean checked) {
        this.normalIcon = normal;
        this.selectedIcon = selected;
        icon.setBackgroundResource(checked ? selected : normal);
    }

    /**
     * Relies on the pairs stored by setIcon(int,int,boolean) and setTextColor(int,int,boolean);
     * until those run, the stored values are 0.
     */
    @Override
    public void setSelected(boolean selected) {
        icon.setBackgroundResource(selected ? selectedIcon : normalIcon);
        label.setTextColor(selected ? selectedTextColor : normalTextColor);
    }
}
