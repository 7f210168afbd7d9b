/*
 * Binds user images to square thumbnails sized at a third of the screen width, with an optional
 * radio button per cell for multi-select. One adapter-level click handler serves every cell. It
 * finds the holder through the view tag, toggles selection when select mode is on, and reports the
 * position and current selection count to the ItemClickListener. setSelectMode and setImages
 * rebind everything, so the radio buttons and the list stay in step with the adapter's state.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.util.color.ThemeColors;
import com.garlanex.app.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageRecyclerAdapter
        extends RecyclerView.Adapter<ImageRecyclerAdapter.ImageViewHolder> implements View.OnClickListener{

    private List<UserImageManager.UserImage> images;

    /**
     * Membership uses equals, and remove drops the first matching entry.
     */
    private List<UserImageManager.UserImage> selectedImages = new ArrayList<>();

    private boolean selectMode;

    private Context context;

    private int itemSize;

    /**
     * Returned as the view type for every position, so all cells share one holder pool.
     */
    private static final int CHECKED_SIZE=10;

    private ItemClickListener clickListener;
    public ImageRecyclerAdapter(Context context, List<UserImageManager.UserImage> images) {
        this.context = context;
        this.images = images;
        // Screen width divided by three; for example, 1080 px gives 360 px squares.
        this.itemSize = DensityUtil.getScreenWidth() / 3;

    }

    @Override
    public int getItemViewType(int position) {
        return CHECKED_SIZE;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        UserImageManager.UserImage image = images.get(position);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.image.getLayoutParams().height = itemSize;
        holder.image.getLayoutParams().width = itemSize;
        holder.image.setBackgroundColor(ThemeColors.getPlaceholderColor());
        ImageLoader.with(context)
                .load(ApiUrl.getThumbnailUrl(images.get(position).url, itemSize), holder.image);
        // The radio button appears only in select mode. Its checked state is restored from the
        // selection list because holders are recycled.
        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        holder.checkBox.setChecked(selectedImages.contains(image));

        holder.itemView.setOnClickListener(this);
        // onClick depends on this tag to get the holder back.
        holder.itemView.setTag(holder);

    }

    public void setImages(List<UserImageManager.UserImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public void onClick(View v) {
        ImageViewHolder holder=(ImageViewHolder)v.getTag();
        // The adapter position follows the current list and is -1 while an update is pending. In
        // select mode, the bounds check below drops such clicks.
        int position = holder.getAdapterPosition();
        if (selectMode){
            if (position < 0 || position >= images.size()){
                return;
            }
            UserImageManager.UserImage image = images.get(position);
            // Flips the button first, then reads it back to decide between add and remove, so the
            // list follows the visible state.
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            if (images != null) {
                if (holder.checkBox.isChecked()) {
                    selectedImages.add(image);
                } else {
                    selectedImages.remove(image);
                }
            }
        }
        if (clickListener != null){
            // Reports the number of selected images, or 0 when there are none.
            clickListener.onItemClick(position,null != selectedImages && selectedImages.size() > 0?selectedImages.size():0);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(view);

    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Entering and leaving select mode both start from an empty selection.
        if (selectedImages != null && selectedImages.size() > 0){
            selectedImages.clear();
        }
        // Rebinding every item shows or hides each radio button to match the new mode.
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        RadioButton checkBox;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            checkBox = itemView.findViewById(R.id.rb_item_select);
        }
    }

    public List<UserImageManager.UserImage> getSelectedImages() {
        // Returns the live list rather than a copy.
        return selectedImages;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener{
        void onItemClick(int position,int selectCount);
    }
}
