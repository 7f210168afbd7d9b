/*
 * Adapts a list of Material records into square thumbnail cells, four to a row, each showing the
 * preview image and a formatted duration. The list is held by reference, so the owner changes it
 * in place and then notifies; getItemCount treats a null list as empty. Clicks are forwarded by
 * adapter position to the ItemClickListener given to setListener, which must be set before a bound
 * cell is tapped. onCreateLayoutHelper describes the same four-column grid for the vlayout
 * DelegateAdapter.
 */
package com.garlanex.app.video.videoselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

public class VideoItemAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    private int itemWidth;
    private List<Material> materials;
    private ItemClickListener listener;

    public VideoItemAdapter(List<Material> materials) {
        this.materials = materials;
        // Cell side is a quarter of the screen width after 15dp: if dp2px(15) is 45px on a 1080px
        // screen, (1080 - 45) / 4 = 258px.
        itemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(15.0F)) / 4;
    }

    /**
     * Hours appear only when non-zero: 3725 seconds gives 1, 2 and 5, formatted "01:02:05", while
     * 125 seconds gives "02:05".
     */
    public static String formatDuration(int durationSeconds) {
        int h = durationSeconds / 3600;
        int m = durationSeconds % 3600 / 60;
        int s = durationSeconds % 60;
        if (h > 0) {
            return String.format("%02d:%02d:%02d", h, m, s);
        } else {
            return String.format("%02d:%02d", m, s);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return materials == null ? 0 : materials.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper helper = new GridLayoutHelper(4);
        helper.setGap(DensityUtil.dp2px(5.0F));
        helper.setPaddingTop(DensityUtil.dp2px(15.0F));
        return helper;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Material item = materials.get(position);
        holder.setText(R.id.tv_duration, formatDuration(item.getDuration()));

        String imgUrl = ApiUrl.getThumbUrl(item.getPreview(), 0);
        ImageLoader.load(holder.itemView.getContext(), imgUrl, (ImageView) holder.getView(R.id.iv_thumb));

        // The lambda captures the position at bind time, so the cell must be rebound whenever the
        // list changes for the click to reach the right item.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_info, parent, false);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) root.getLayoutParams();
        // Both dimensions are forced to the precomputed side so cells are square whatever sizes
        // the inflated layout declares.
        params.width = params.height = itemWidth;
        root.setLayoutParams(params);
        return new VideoLibAdapter.VideoLibViewHolder(parent.getContext(), root);
    }
}
