/*
 * Lists special topics with image, title and content, and supports a selection mode. All rows
 * share the adapter itself as click listener, which finds the clicked row through the holder
 * stored in the view tag and its adapter position. In selectable mode a click toggles the radio
 * button and the topic's entry in selectedTopics; otherwise it opens the topic's detail URL in
 * CommonWebViewActivity. Both paths then report the selection count to the listener.
 */
package com.garlanex.app.store.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.model.homepage.store.SpecialTopic;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicsAdapter extends RecyclerView.Adapter<SpecialTopicsAdapter.SpecialTopicViewHolder> implements View.OnClickListener {

    private Context context;
    private List<SpecialTopic> topics;
    private boolean selectable;
    private OnSelectChangeListener listener;
    /**
     * Read during bind to restore check states and changed by clicks; contains and remove rely on
     * SpecialTopic's equals.
     */
    private List<SpecialTopic> selectedTopics = new ArrayList<>();
    private String source;

    public SpecialTopicsAdapter(Context context, List<SpecialTopic> topics, String title, String source) {
        this.context = context;
        this.topics = topics;
        this.source = source;
    }

    @Override
    public SpecialTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_special_topic, parent, false);
        return new SpecialTopicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SpecialTopicViewHolder holder, int position) {
        final SpecialTopic topic = topics.get(position);
        // The corner radius comes in pixels from the sw_px_4 dimension, so it scales with the
        // screen.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.sw_px_4);
        Glide.with(context).load(topic.getImage()).transform(new RoundedCorners(radius)).into(holder.thumbView);
        ImageLoader.with(context).display(topic.getImage(), holder.thumbView);
        holder.titleView.setText(topic.getTitle());
        holder.contentView.setText(topic.getContent());
        holder.selectView.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // Recycled rows take their checked state from the selection list, not from the radio
        // button's previous state.
        holder.selectView.setChecked(selectedTopics.contains(topic));
        holder.itemView.setTag(holder);
        // The shared listener identifies the row through the holder in the tag rather than through
        // a captured position.
        holder.itemView.setOnClickListener(this);

    }

    /**
     * Keeps the caller's list itself, so clicks and setSelectable modify that list.
     */
    public void setSelectedTopics(List<SpecialTopic> selectedTopics) {
        this.selectedTopics = selectedTopics;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public void onClick(View v) {
        final SpecialTopicViewHolder holder = (SpecialTopicViewHolder) v.getTag();
        // The list has no header rows, so the adapter position is the topic's index.
        int position = holder.getAdapterPosition();
        // This also rejects NO_POSITION (-1); such clicks neither toggle nor notify.
        if (position < 0 || position >= topics.size()) {
            // 越界检查，否则会抛运行异常
            return;
        }

        final SpecialTopic topic = topics.get(position);
        // The radio button is flipped first, and the list is then synced to its new checked state.
        if (selectable) {
            //是编辑状态
            holder.selectView.setChecked(!holder.selectView.isChecked());

            //判断数据源是否存在，选择的状态许改变
            if (topics != null) {
                if (holder.selectView.isChecked()) {
                    // 被选中
                    selectedTopics.add(topic);
                } else {
                    //没有被选中
                    selectedTopics.remove(topic);
                }
            }

        } else {
            //不是编辑状态，跳转详情页面
            CommonWebViewActivity.open(context, topic.getDetailUrl(), topic.getTitle());

        }
        // 回调监听，编辑界面更新选择数量
        listener.onSelectChanged(position, selectedTopics != null && selectedTopics.size() > 0 ? selectedTopics.size() : 0);
    }

    /**
     * Any mode change empties the selection and rebinds every row so radio buttons show or hide.
     */
    public void setSelectable(boolean selectable) {
        //设置编辑状态的值
        this.selectable = selectable;
        if (selectedTopics != null && selectedTopics.size() > 0) {
            selectedTopics.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SpecialTopic> getSelectedTopics() {
        return selectedTopics;
    }

    class SpecialTopicViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        TextView titleView;
        TextView contentView;
        RadioButton selectView;

        public SpecialTopicViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_topic);
            // The title view's id comes from the search module's R class, not from this module's.
            titleView = itemView.findViewById(com.garlanex.search.R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            selectView = itemView.findViewById(R.id.rb_item_select);
        }
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * selectSize is the number of selected topics after the click, or 0 when none are selected.
     */
    public interface OnSelectChangeListener {
        void onSelectChanged(int position, int selectSize);
    }
}
