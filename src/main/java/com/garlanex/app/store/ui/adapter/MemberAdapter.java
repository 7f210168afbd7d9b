/*
 * Shows template models in a staggered grid where each cell's picture height follows the
 * template's aspect ratio, with an optional selection mode. In normal mode a click opens the
 * template detail page; in selectable mode it toggles the row's radio button and adds or removes
 * the model in selectedModels. Either way the select-change listener then receives the current
 * selection count. setSelectable clears the selection and rebinds every row, and bind restores
 * each radio button's checked state from selectedModels.
 */
package com.garlanex.app.store.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.R;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.util.color.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> implements View.OnClickListener {

    private Activity activity;
    private List<TemplateModel> models;
    private String source;
    private String detailFrom;
    private boolean selectable;
    private OnSelectChangeListener listener;
    /**
     * Read during bind to restore check states on recycled rows and changed by clicks; contains
     * and remove rely on TemplateModel's equals.
     */
    private List<TemplateModel> selectedModels = new ArrayList<>();

    public MemberAdapter(Activity activity, List<TemplateModel> models, String source, String detailFrom) {
        this.activity = activity;
        this.models = models;
        this.source = source;
        this.detailFrom = detailFrom;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_works, parent, false);
        // A fresh cell is bound before the list measures it: measured here at its column's width, onBindViewHolder
        // sizes the picture and title from it.
        StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager();
        // One column's width is the grid width divided by the span count; the cast requires the
        // parent to be a RecyclerView driven by a StaggeredGridLayoutManager, or it throws
        // ClassCastException.
        itemView.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth() / grid.getSpanCount(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new MemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        final TemplateModel model = models.get(position);

        // Every size below scales from the root's width (measured when the cell was made).
        int rootViewWidth = holder.rootView.getMeasuredWidth();
        int height;
        int width;
        // Float division: a zero height gives Infinity and 0/0 gives NaN, which fails every
        // comparison below and falls into the last branch.
        float rate = (float) model.getThumbWidth() / model.getThumbHeight();// 模版宽／高
        // Three bands on a 109dp-wide base: rate 1.5 gives a height of about 72dp; rate 0.45 gives
        // a fixed 1:2 cell of 218dp; rate 0.3 gives a fixed 272dp, so tall templates stop at 2.5
        // times the width.
        if (rate > 0.5) {
            //横版
            width = ConvertUtils.dp2px(109);
            height = (int) (width / rate);
        } else if (rate > 0.4 && rate <= 0.5) {
            width = ConvertUtils.dp2px(109);
            height = ConvertUtils.dp2px(218);
        } else {
            //竖版
            width = ConvertUtils.dp2px(109);
            height = ConvertUtils.dp2px(272);

        }
        // Applies the band's height-to-width ratio to the real measured width, e.g. 218/109 = 2
        // turns a 320px-wide root into a 640px-tall picture; an Infinity rate gives a height of 0.
        int rootViewHeight = (int) ((float) height / width * rootViewWidth);

        // For a NaN rate (0x0 thumbnail) the thumbnail keeps whatever layout size it already had.
        if (!Float.isNaN(rate)) {
            holder.thumbView.getLayoutParams().width = rootViewWidth;
            holder.thumbView.getLayoutParams().height = rootViewHeight;
        }
        // The title is kept as wide as the thumbnail.
        holder.titleView.getLayoutParams().width = holder.thumbView.getLayoutParams().width;
        holder.thumbView.setBackgroundColor(ThemeColors.getPlaceholderColor());
        // Glide rejects requests tied to a destroyed activity, so the load is skipped once the
        // activity is gone.
        if (!this.activity.isDestroyed()) {
            Glide.with(activity).load(model.getFirstImg())
                    .placeholder(R.mipmap.store_img_template_placeholder)
                    .error(R.mipmap.store_img_template_placeholder)
                    .centerCrop()
                    .into(holder.thumbView);
        }

        holder.titleView.setText(model.getTitle());

        // The VIP badge shows only when enable_lease is exactly "1"; null or any other value hides
        // it.
        holder.vipView.setVisibility("1".equals(model.getEnable_lease()) ? View.VISIBLE : View.GONE);

        //控制单选按钮的显隐
        holder.selectView.setVisibility(selectable ? View.VISIBLE : View.GONE);
        //判断selectedModels是否包含该模版，要用于判断itemview选择的状态
        holder.selectView.setChecked(selectedModels.contains(model));

        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound; the check only compares
                // it with the list's current size.
                int index = position;
                if (index < 0 || index >= models.size()) {
                    // 越界检查，否则会抛运行异常
                    return;
                }
                final TemplateModel m = models.get(position);
                // The radio button is flipped first, and the list is then brought in line with its
                // new checked state.
                if (selectable) {
                    //是编辑状态
                    holder.selectView.setChecked(!holder.selectView.isChecked());

                    //判断数据源是否存在，选择的状态许改变
                    if (models != null) {
                        if (holder.selectView.isChecked()) {
                            // 被选中
                            selectedModels.add(m);
                        } else {
                            //没有被选中
                            selectedModels.remove(m);
                        }
                    }
                } else {
                    //不是编辑状态，跳转预览页面
                    Map<String, Object> params = new HashMap<>();
                    params.put("source", source);
                    WebViewOpenHelper.openTemplateDetail(activity, m, detailFrom);
                }
                // 回调监听，编辑界面更新选择数量
                listener.onSelectChanged(position, selectedModels != null && selectedModels.size() > 0 ? selectedModels.size() : 0);
            }
        });

    }

    /**
     * The caller's list itself is stored, so later toggles and setSelectable's clear modify that
     * same list.
     */
    public void setSelectedModels(List<TemplateModel> selectedModels) {
        this.selectedModels = selectedModels;
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * Any mode change, entering or leaving selection, empties the selection and rebinds all rows
     * so radio buttons appear or hide.
     */
    public void setSelectable(boolean selectable) {
        //设置编辑状态的值
        this.selectable = selectable;
        if (selectedModels != null && selectedModels.size() > 0) {
            selectedModels.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<TemplateModel> getSelectedModels() {
        return selectedModels;
    }

    @Override
    public void onClick(View v) {

    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView thumbView;
        ImageView vipView;
        TextView titleView;
        RadioButton selectView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_works_image);
            // rootView's measured width, set in onCreateViewHolder, is the base for every size
            // computed in onBindViewHolder.
            rootView = itemView.findViewById(com.garlanex.work.R.id.root);
            vipView = itemView.findViewById(com.garlanex.work.R.id.iv_vip);
            titleView = itemView.findViewById(R.id.tv_works_text);
            selectView = itemView.findViewById(R.id.rb_item_select);
        }
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * selectSize is the number of selected models after the click, or 0 when none are selected.
     */
    public interface OnSelectChangeListener {
        void onSelectChanged(int position, int selectSize);
    }

}
