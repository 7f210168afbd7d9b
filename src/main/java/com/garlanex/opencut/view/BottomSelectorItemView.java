/*
 * A compound view that inflates an icon-and-label layout into itself and lets callers switch its
 * look with one of four Type values through setStatus. The two NORMAL types set the icon, a shared
 * text color and a fixed label. BLUE and RED change only the icon and text color, so the label
 * text stays as it was.
 */
package com.garlanex.opencut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.opencut.R;

public class BottomSelectorItemView extends FrameLayout {

    /**
     * Visual states for setStatus; each one maps to one icon drawable and one text color.
     */
    public enum Type {
        NORMAL_1,
        NORMAL_2,
        BLUE,
        RED
    }

    private ImageView iconView;
    private TextView labelView;

    public BottomSelectorItemView(@NonNull Context context) {
        this(context, null);
    }

    public BottomSelectorItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSelectorItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // bindViews can find them by id right away.
        View view =
                LayoutInflater.from(context).inflate(R.layout.opencut_view_item_selector_bottom, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        iconView = view.findViewById(R.id.iv_image);
        labelView = view.findViewById(R.id.tv_text);
    }

    /**
     * A null status throws NullPointerException from the switch. BLUE and RED leave the label as
     * an earlier NORMAL call set it.
     */
    public void setStatus(Type status) {
        switch (status) {
            case NORMAL_1:
                iconView.setImageResource(R.drawable.opencut_ic_add_circle_outline_black_24dp);
                labelView.setTextColor(0xff222222);
                labelView.setText("保留");
                break;
            case NORMAL_2:
                iconView.setImageResource(R.drawable.opencut_ic_remove_circle_outline_black_24dp);
                labelView.setTextColor(0xff222222);
                labelView.setText("去除");
                break;
            case BLUE:
                iconView.setImageResource(R.drawable.opencut_ic_add_circle_outline_blue_24dp);
                labelView.setTextColor(0xff1C88FF);
                break;
            case RED:
                iconView.setImageResource(R.drawable.opencut_ic_remove_circle_outline_red_24dp);
                labelView.setTextColor(0xffFF4444);
                break;
        }
    }
}
