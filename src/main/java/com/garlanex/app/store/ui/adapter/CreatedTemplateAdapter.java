/*
 * Binds a mixed list of template and folder entries into a three-column vlayout grid of square
 * cells. A template shows its first image through Glide and its title. Any other entry is treated
 * as a folder and shows a fixed folder icon with its name. Clicking a cell hands the bound object
 * to the item-click listener, and binding the last position asks the load-more listener for more.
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
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.common.base.template.bean.TemplateModel;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.model.FolderModel;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.bg.FolderImageAdapter;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

public class CreatedTemplateAdapter extends DelegateAdapter.Adapter<CreatedTemplateAdapter.CreatedTemplateViewHolder> {

    /**
     * Both gap defaults are replaced in the constructor by pixel values from dimension resources.
     */
    private int horizontalGap = 12;
    private int verticalGap = 10;
    private Activity activity;
    private List<Object> items;
    OnItemClickListener2 itemClickListener;
    private int itemSize;
    private FolderImageAdapter.LoadMoreListener loadMoreListener;

    public CreatedTemplateAdapter(Activity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
        horizontalGap = activity.getResources().getDimensionPixelOffset(R.dimen.sw_px_12); // 两个item之间的间隔
        verticalGap = activity.getResources().getDimensionPixelOffset(R.dimen.sw_px_10);
        int screenWidth = DensityUtil.getScreenWidth();
        int padding = DensityUtil.dp2px(48);
        // Screen width minus 48dp of padding, split into three columns; 1*1.0 makes the division
        // double before truncation, e.g. 1080px at density 3 gives (1080 - 144) / 3 = 312px.
        itemSize = (int) (1 * 1.0 * (screenWidth - padding) / 3);
    }

    class CreatedTemplateViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbView;
        ImageView vipView;
        RadioButton selectView;
        TextView titleView;

        public CreatedTemplateViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_works_image);
            thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            vipView = itemView.findViewById(com.garlanex.work.R.id.iv_vip);
            titleView = itemView.findViewById(R.id.tv_works_text);
            selectView = itemView.findViewById(R.id.rb_item_select);
        }
    }

    @Override
    public void onBindViewHolder(CreatedTemplateViewHolder holder, int position) {
        Object templateModel = items.get(position);
        // The thumbnail is forced to an itemSize-by-itemSize square on every bind, so templates of
        // any aspect ratio fill identical cells.
        ViewGroup.LayoutParams layoutParams = holder.thumbView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;

        if (templateModel instanceof TemplateModel) {
            TemplateModel template = (TemplateModel) templateModel;
            Glide.with(activity).load(ApiUrl.getImageUrl(template.getFirstImg(), 0))
                    .placeholder(R.mipmap.store_img_template_placeholder)
                    .error(R.mipmap.store_img_template_placeholder)
                    .centerCrop()
                    .into(holder.thumbView);
            holder.titleView.setText(template.getTitle());
        } else {
            // Entries must be TemplateModel or FolderModel; any other type throws
            // ClassCastException at this cast.
            FolderModel folderModel = (FolderModel) templateModel;
            ImageLoader.with(activity)
                    .load(R.mipmap.ic_folder_small)
                    .dontAnimate()
                    .into(holder.thumbView);

            holder.titleView.setText(folderModel.getName());
        }
        // The data object rides on the view tag, so the click handler reports the item from the
        // view rather than from a position.
        holder.itemView.setTag(templateModel);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v.getTag());
            }
        });

        // Binding the final position calls onLoadMore, and it calls again whenever that last row
        // is rebound.
        if (loadMoreListener != null && position == items.size() - 1 && items.size() != 0) {
            loadMoreListener.onLoadMore();
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // autoExpand false keeps a short last row at normal cell width instead of stretching its
        // cells across the row.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setHGap(horizontalGap);
        gridLayoutHelper.setVGap(verticalGap);

        return gridLayoutHelper;

    }

    @Override
    public CreatedTemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_works, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Only the width is preset here; the thumbnail's square size is applied per bind.
        layoutParams.width = itemSize;
        return new CreatedTemplateViewHolder(itemView);
    }

    /**
     * @param itemClickListener 设置item 点击
     */
    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The object passed is whatever was stored in the tag, either a TemplateModel or a
     * FolderModel.
     */
    public interface OnItemClickListener2 {
        void onItemClick(Object object);
    }

    /**
     * 设置加载更多监听
     *
     * @param listener loadMore
     */
    public void setLoadMoreListener(FolderImageAdapter.LoadMoreListener listener) {
        loadMoreListener = listener;
    }
}
