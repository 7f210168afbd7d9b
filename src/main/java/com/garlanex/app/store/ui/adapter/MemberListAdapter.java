/*
 * Lays template models out in a three-lane vlayout staggered grid of fixed-width cells whose
 * picture height follows the template's aspect ratio, capped at twice the width. In selectable
 * mode a click toggles the row's radio button and the model's entry in selectedModels; otherwise
 * it opens the template detail page. Both paths then report the selection count to the listener.
 * Binding the last position asks the load-more listener for more rows.
 */
package com.garlanex.app.store.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.glide.tranform.RoundedCornersTransform;
import com.garlanex.app.common.webview.WebViewOpenHelper;
import com.garlanex.app.postereditor.editor.bg.FolderImageAdapter;
import com.garlanex.app.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberListAdapter extends DelegateAdapter.Adapter<MemberListAdapter.MemberListViewHolder> {

    /**
     * These defaults are in dp; the constructor reads them and overwrites them with pixel values.
     */
    private int horizontalGap = 12;
    private int verticalGap = 10;
    private Activity activity;
    private List<TemplateModel> models;
    private String source;
    private String detailFrom;
    private boolean selectable;
    private int itemWidth;
    int maxItemHeight;
    private OnSelectChangeListener listener;
    private List<TemplateModel> selectedModels = new ArrayList<>();
    private FolderImageAdapter.LoadMoreListener loadMoreListener;

    public MemberListAdapter(Activity activity, List<TemplateModel> models, String source, String detailFrom) {
        this.activity = activity;
        this.models = models;
        this.source = source;
        this.detailFrom = detailFrom;
        // E.g. 12dp becomes 36px at density 3.
        horizontalGap = DensityUtil.dp2px(horizontalGap); // 两个item之间的间隔
        verticalGap = DensityUtil.dp2px(verticalGap);
        int screenWidth = DensityUtil.getScreenWidth();
        int padding = DensityUtil.dp2px(48);
        // Screen width minus 48dp split into three lanes, e.g. (1080 - 144) / 3 = 312px at density
        // 3, which makes maxItemHeight 624px.
        itemWidth = (int) (1 * 1.0 * (screenWidth - padding) / 3);
        maxItemHeight = itemWidth * 2;

    }


    class MemberListViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        ImageView vipView;
        RadioButton selectView;
        TextView titleView;

        public MemberListViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_works_image);
            thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            vipView = itemView.findViewById(com.garlanex.work.R.id.iv_vip);
            titleView = itemView.findViewById(R.id.tv_works_text);
            selectView = itemView.findViewById(R.id.rb_item_select);
        }
    }

    @Override
    public void onBindViewHolder(MemberListViewHolder holder, int position) {
        final TemplateModel model = models.get(position);

        int thumbWidth = model.getThumbWidth();
        int thumbHeight = model.getThumbHeight();// 模版宽／高
        // The two 0.1 factors cancel, so this is thumbHeight * itemWidth / thumbWidth, e.g. an
        // 800x1200 thumbnail at itemWidth 312 gives 468px; a zero width with nonzero height gives
        // Infinity, which casts to Integer.MAX_VALUE and is then capped.
        int itemHeight = (int) (thumbHeight * ((float) (itemWidth * 0.1) / (float) (thumbWidth * 0.1)));

        // E.g. a 400x1600 thumbnail would need 1248px and is cut to 624px.
        if (itemHeight > maxItemHeight) {
            itemHeight = maxItemHeight;
        }
        // Both dimensions are set on every bind, because a recycled holder still carries the
        // previous item's size.
        ViewGroup.LayoutParams layoutParams = holder.thumbView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        ImageLoader.with(activity)
                .load(model.getFirstImg())
                .dontAnimate()
                .transform(new RoundedCornersTransform(4))
                .into(holder.thumbView);
        holder.titleView.setText(model.getTitle());

        holder.vipView.setVisibility("1".equals(model.getEnable_lease()) ? View.VISIBLE : View.GONE);

        //控制单选按钮的显隐
        holder.selectView.setVisibility(selectable ? View.VISIBLE : View.GONE);
        //判断selectedModels是否包含该模版，要用于判断itemview选择的状态
        holder.selectView.setChecked(selectedModels.contains(model));

        // The click handler reads this tag back to reach the row's radio button.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(v -> {
            MemberListViewHolder clickedHolder = (MemberListViewHolder) v.getTag();
            // position is the value captured at bind time, checked against the list's current
            // size.
            if (position < 0 || position >= models.size()) {
                // 越界检查，否则会抛运行异常
                return;
            }
            final TemplateModel m = models.get(position);
            // The radio button is flipped first, and the list is then brought in line with its new
            // checked state.
            if (selectable) {
                //是编辑状态
                clickedHolder.selectView.setChecked(!clickedHolder.selectView.isChecked());

                //判断数据源是否存在，选择的状态许改变
                if (models != null) {
                    if (clickedHolder.selectView.isChecked()) {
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
                WebViewOpenHelper.openTemplateDetail(activity,m,detailFrom);
            }
            // 回调监听，编辑界面更新选择数量
            listener.onSelectChanged(position, selectedModels != null && selectedModels.size() > 0 ? selectedModels.size() : 0);
        });

        // Binding the final position calls onLoadMore again each time that row is rebound.
        if (loadMoreListener != null && ((position == models.size() - 1) && (models.size() != 0))) {
            loadMoreListener.onLoadMore();
        }

    }

    /**
     * Keeps the caller's list itself, so clicks and setSelectable change that list.
     */
    public void setSelectedModels(List<TemplateModel> selectedModels) {
        this.selectedModels = selectedModels;
    }


    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper();
        // Three lanes, matching the divide-by-three in itemWidth.
        staggeredGridLayoutHelper.setLane(3);//设置三列
        staggeredGridLayoutHelper.setHGap(horizontalGap);
        staggeredGridLayoutHelper.setVGap(verticalGap);
        return staggeredGridLayoutHelper;

    }

    @Override
    public MemberListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_works, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Only the width is fixed at creation; the thumbnail height is set per bind.
        layoutParams.width = itemWidth;
        return new MemberListViewHolder(itemView);
    }


    /**
     * 设置加载更多监听
     *
     * @param listener loadMore
     */
    public void setLoadMoreListener(FolderImageAdapter.LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Any mode change empties the selection and rebinds all rows to show or hide radio buttons.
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

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSelectChangeListener {
        void onSelectChanged(int position, int selectSize);
    }
}
