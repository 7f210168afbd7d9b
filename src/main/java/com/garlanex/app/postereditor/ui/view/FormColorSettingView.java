/*
 * A two-tab colour panel: the first tab shows a horizontal list of preset colour swatches and the
 * second shows a custom layout. The views come from ButterKnife bindings after the layout is
 * inflated into this LinearLayout. Tab clicks in the header pass the tapped view to setTab, which
 * switches visibility by that view's tag. ColorAdapter fills the preset list from two parallel
 * arrays.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;

public class FormColorSettingView extends LinearLayout {

    @BindView(R.id.header)
    BottomTabHeader header;
    @BindView(R.id.style_list)
    RecyclerView styleList;
    @BindView(R.id.custom_layout)
    ConstraintLayout customLayout;
    @BindView(R.id.bg_color)
    View bgColor;
    @BindView(R.id.bg_selected)
    ImageView bgSelected;
    @BindView(R.id.title_color)
    View titleColor;
    @BindView(R.id.button_selected)
    ImageView buttonSelected;
    @BindView(R.id.button_color)
    View buttonColor;
    @BindView(R.id.title_selected)
    ImageView titleSelected;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.color_list)
    RecyclerView colorList;


    public FormColorSettingView(Context context) {
        this(context, null);
    }

    public FormColorSettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormColorSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_form_color, this);
        // Must run after inflate so every @BindView id is found among the inflated children.
        ButterKnife.bind(this);
        // Both tabs share one handler; setTab relies on the tapped view's tag holding the tab
        // label.
        header.addTab("颜色", v -> setTab(v), true);
        header.addTab("自定义", v -> setTab(v), true);

        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleList.setAdapter(new ColorAdapter());

    }

    private void setTab(View v) {
        String tabTag = ((String) v.getTag());
        // Any tag other than the first tab's label, including null, hides the list and shows the
        // custom layout; a tag that is not a String makes the cast above throw.
        styleList.setVisibility("颜色".equals(tabTag) ? VISIBLE : GONE);
        customLayout.setVisibility("颜色".equals(tabTag) ? GONE : VISIBLE);

    }

    public static class ColorAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * colors and colorNames are parallel, so the name at an index labels the colour at the
         * same index; getItemCount uses colors.length, so both arrays must keep equal lengths,
         * currently 11 each.
         */
        int[] colors = new int[]{0xff1c88ff, 0xff9b6cff, 0xffffba3e, 0xff2bcd92, 0xff43556d, 0xffdf3669, 0xffe95cda, 0xff4a54ff, 0xfff9eded, 0xff89c958, 0xff3acaff};
        String[] colorNames = {"默认", "紫衫", "鲜橙", "果绿", "深邃", "喜庆红", "桃红", "蓝紫", "橙色", "青草绿", "天蓝"};

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_color, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int color = colors[position];
            holder.setText(R.id.color_name, colorNames[position]);
            TextView submit = (TextView) holder.getView(R.id.submit);

            // A GradientDrawable background from the item layout is recoloured in place; otherwise
            // a new rectangle with 2dp corners is built to carry the colour.
            Drawable background = submit.getBackground();
            GradientDrawable drawable;
            if (background instanceof GradientDrawable) {
                drawable = (GradientDrawable) background;
            } else {
                drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);

                drawable.setCornerRadius(DensityUtil.dpToPx(2f));
            }
            // This runs in both branches, so a recycled holder always takes the colour of its new
            // position.
            drawable.setColor(color);
            submit.setBackground(drawable);

        }

        @Override
        public int getItemCount() {
            return colors.length;
        }
    }
}
