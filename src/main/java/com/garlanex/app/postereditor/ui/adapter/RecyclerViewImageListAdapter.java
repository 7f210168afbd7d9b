/*
 * Feeds a photo picker grid of square tiles sized to a quarter of the display width. Position 0 is
 * always a camera tile. Every later position loads the image file at the same index from a local
 * file URI and marks GIFs with a label. Every tile, camera included, reports its position through
 * OnItemClickListener. The listener defaults to a no-op, so clicks are harmless before one is set.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.utils.PhotoReader;

import java.util.List;

public class RecyclerViewImageListAdapter extends RecyclerView.Adapter<RecyclerViewImageListAdapter.ViewHolder> {
  private List<PhotoReader.ImageFile> images;
  private OnItemClickListener onItemClickListener = position -> {};
  private int itemWidth;
  private int itemHeight;

  private String label;


  public RecyclerViewImageListAdapter(Context context, List<PhotoReader.ImageFile> list) {
    // Four tiles per display width, kept square. For example, 1080 pixels gives 270 x 270, used
    // both as the cell size and as the decode size passed to the image loader.
    itemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
    itemHeight = itemWidth;
    this.images = list;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  @Override
  public int getItemCount() {
    return this.images.size();
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    Context context = holder.itemView.getContext();
    ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
    // Holders are recycled between the camera tile and photos, so each branch resets the size,
    // background and GIF label the other branch changes.
    if (position == 0) {
      layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      holder.imageView.setImageResource(R.mipmap.ic_camera_bottom);  //第一个显示拍照
      holder.imageView.setLayoutParams(layoutParams);
      holder.itemView.setBackgroundColor(0xffffffff);
      holder.gifLabel.setVisibility(View.GONE);
    } else {
      // The entry at index 0 of images is never read here, because position 0 always draws the
      // camera tile. Later positions read images at the same index.
      String uri = this.images.get(position).toString();
      com.garlanex.app.common.imageloader.ImageLoader.with(context).load("file://" + uri, holder.imageView, itemWidth, itemHeight);

      // The params are only reassigned when they differ, which avoids an extra layout request on
      // holders that already display a photo.
      if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.imageView.setLayoutParams(layoutParams);
      }

      // The check is a plain suffix match on the path string, so only a lowercase ".gif" ending
      // shows the label.
      if (uri.endsWith(".gif")) {
        holder.gifLabel.setVisibility(View.VISIBLE);
      } else {
        holder.gifLabel.setVisibility(View.GONE);
      }

      holder.itemView.setBackgroundColor(0x00000000);

    }
    // Applied on every bind so both the camera icon and the photos use the same crop scaling.
    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    // The lambda captures the bind-time position, which is what the listener receives.
    holder.itemView.setOnClickListener(view -> {
      onItemClickListener.onItemClick(position);
    });
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_photo_list_item, parent, false);
    view.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(itemWidth, itemHeight));
    return new ViewHolder(view);
  }

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView gifLabel;

    public ViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.imageView);
      gifLabel = itemView.findViewById(R.id.gif);
    }

  }
}
