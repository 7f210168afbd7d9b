/*
 * Shows a grid of square tiles, each with a tag name and an icon loaded from the item's icon
 * reference, and reports taps by adapter position to one optional click listener. The tile size is
 * computed once in the constructor and applied to every inflated tile.
 */
package com.garlanex.app.video.videoselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.materialstore.model.MaterialRecommendResult;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

public class VideoLibAdapter extends RecyclerView.Adapter<VideoLibAdapter.VideoLibViewHolder> {

    /**
     * The list is held as passed in, not copied, so changes the caller makes show up after a
     * notify call.
     */
    private List<MaterialRecommendResult.Item> items;
    private int itemSize;
    private ItemClickListener listener;

    public VideoLibAdapter(List<MaterialRecommendResult.Item> items) {
        this.items = items;
        // Four tiles per row after reserving 12dp of width; for example, a 1080px screen at 3x
        // density gives (1080 - 36) / 4 = 261px per side.
        itemSize = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(12.0F)) / 4;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    @NonNull
    public VideoLibViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_lib, parent, false);
        // Inflating with the parent but not attaching gives RecyclerView layout params; both width
        // and height are overwritten so every tile is square.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.width = layoutParams.height = itemSize;
        view.setLayoutParams(layoutParams);
        return new VideoLibViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoLibViewHolder holder, int position) {
        final MaterialRecommendResult.Item item = items.get(position);
        ((TextView) holder.getView(R.id.name)).setText(item.getTagName());
        ImageLoader.loadImage(holder.itemView.getContext(), item.getIcon(), (ImageView) holder.getView(R.id.image));
        // The listener receives the position captured at bind time; with no listener set, taps do
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    public static class VideoLibViewHolder extends ViewHolder {

        public VideoLibViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }
}
