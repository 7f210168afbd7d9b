/*
 * Shows materials as a grid of square tiles in two layouts, chosen per item by whether the
 * material carries a local drawable id. Items with a drawable get a name tile with that image.
 * Other items get a thumbnail from the preview image URL, falling back to the drawable resource,
 * plus an optional video-duration badge. Each tile's click passes its bound position to the
 * listener set by setClickListener, so that listener must be set before a tile is tapped.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.R;
import com.garlanex.app.materialstore.model.Material;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

public class MaterialItemAdapter extends RecyclerView.Adapter<ViewHolder> {

  private List<Material> materials;
  private ItemClickListener clickListener;
  private int itemSize;

  public MaterialItemAdapter(List<Material> materials) {
    this.materials = materials;
    // Four tiles share the screen width minus 12dp. For example, a 1080px screen at density 3
    // gives (1080 - 36) / 4 = 261px per side.
    itemSize = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(12.0F)) / 4;
  }

  /**
   * Splits a count of seconds into fields and drops the hour field when it is zero. For example,
   * 3725 gives 1 h, 125 % 3600 / 60 = 2 min and 5 s, so "01:02:05", while 95 gives "01:35".
   */
  public static String formatDuration(int seconds) {
    int hours = seconds / 3600;
    int minuts = (seconds % 3600) / 60;
    seconds = seconds % 60;

    if (hours > 0) {
      return String.format("%02d:%02d:%02d", hours, minuts, seconds);
    } else {
      return String.format("%02d:%02d", minuts, seconds);
    }
  }

  public void setClickListener(ItemClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public int getItemCount() {
    return materials == null ? 0 : materials.size();
  }

  /**
   * Type 0 is the name layout and type 1 is the thumbnail layout. onCreateViewHolder and
   * onBindViewHolder both branch on these same two values.
   */
  @Override
  public int getItemViewType(int position) {
    Material material = materials.get(position);
    // Only a positive drawable id selects the name layout, so an id of 0 or below falls through to
    // the thumbnail layout.
    if (material.getImageDrawableId() > 0) {
      return 0;
    }
    return 1;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    Material item = materials.get(position);

    if (getItemViewType(position) == 0) {
      ImageLoader.with(holder.itemView.getContext())
        .loadResource(item.getImageDrawableId())
        .into((ImageView) holder.getView(R.id.image));

      holder.setText(R.id.name, item.getName());
      holder.itemView.setOnClickListener(view -> {
        clickListener.onItemClick(position);
      });
    } else {
      String preview = item.getPreview();
      // An empty or null preview falls back to the drawable resource. Otherwise the preview path
      // is turned into a full URL by ApiUrl.buildImageUrl.
      if (TextUtils.isEmpty(preview)) {
        ImageLoader.with(holder.itemView.getContext())
          .loadResource(item.getImageDrawableId())
          .into((ImageView) holder.getView(R.id.iv_thumb));
      } else {
        ImageLoader.with(holder.itemView.getContext())
          .load(ApiUrl.buildImageUrl(preview, 0))
          .into((ImageView) holder.getView(R.id.iv_thumb));
      }
      holder.itemView.setOnClickListener(view -> {
        clickListener.onItemClick(position);
      });

      int duration = item.getDuration();
      // The duration text and the video tag are shown or hidden together. Both branches set them
      // because recycled holders may still show an earlier item's badge.
      if (duration > 0) {
        holder.setText(R.id.video_duration, formatDuration(duration));
        holder.setVisible(R.id.video_duration, true);
        holder.setVisible(R.id.video_tag, true);
      } else {
        holder.setVisible(R.id.video_duration, false);
        holder.setVisible(R.id.video_tag, false);
      }
    }
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    // Both layouts are forced to the same itemSize square, so the staggered grid lines up evenly
    // whatever the type.
    if (viewType == 0) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_name, parent, false);
      view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(itemSize, itemSize));
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material, parent, false);
      view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(itemSize, itemSize));
    }
    return new ViewHolder(parent.getContext(), view);
  }
}
