/*
 * Shows user images as a four-column vlayout grid of square thumbnails, with optional multi-select
 * and a load-more hook. The constructor works out the cell size once from the screen width.
 * onCreateViewHolder and onCreateLayoutHelper both reuse that size and the gap, so the grid and
 * its cells agree. Binding loads a thumbnail sized to the cell, shows a GIF badge and a check
 * icon, and sets a click handler. In select mode the click toggles the image in the shared
 * selection set; otherwise it only reports the position to the SelectionListener.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.platform.images.UserImageManager;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.editor.bg.FolderImageAdapter;
import com.garlanex.app.util.color.ThemeColors;
import com.garlanex.app.util.display.DensityUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageBottomRecyclerAdapter extends DelegateAdapter.Adapter<ImageBottomRecyclerAdapter.BottomImageViewHolder> {

    private List<UserImageManager.UserImage> images;

    private SelectionListener itemClickListener;

    private FolderImageAdapter.LoadMoreListener loadMoreListener;

    /**
     * Membership relies on the image type's equals and hashCode. The set outlives rebinding, so
     * each cell's check icon can be restored from it.
     */
    private Set<UserImageManager.UserImage> selectedImages = new HashSet<>();

    private boolean selectMode;

    private Context context;

    private int itemSize;
    /**
     * Starts in dp and is converted to pixels in the constructor. It is used both as the grid gap
     * and in the cell size formula.
     */
    private int spacing = 5;// 间距

    public ImageBottomRecyclerAdapter(Context context, List<UserImageManager.UserImage> images) {
        this.context = context;
        this.images = images;
        this.spacing = DensityUtil.dp2px(this.spacing);
        // Four cells and three gaps fill the width. With a 1080 px screen and a 15 px gap, (1080 -
        // 45) / 4 = 258 px, since integer division drops the remainder.
        itemSize = (DensityUtil.getScreenWidth() - spacing * 3) / 4;
    }

    @Override
    public void onBindViewHolder(final BottomImageViewHolder holder, final int position) {
        UserImageManager.UserImage image = images.get(position);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.image.setBackgroundColor(ThemeColors.getPlaceholderColor());
        ImageLoader.with(context)
                .load(ApiUrl.getThumbnailUrl(image.url, itemSize), holder.image);
        // The suffix test is case-sensitive, so only URLs ending in lowercase ".gif" get the
        // badge.
        if (image.url.endsWith(".gif")) {
            holder.gifLabel.setVisibility(View.VISIBLE);
        } else {
            holder.gifLabel.setVisibility(View.GONE);
        }
        // The click handler reads the holder back from this tag.
        holder.itemView.setTag(holder);
        // Fires only while the last item is bound and the count is a positive multiple of four.
        // For example, 20 images fire at position 19, while 18 images never fire.
        if (loadMoreListener != null && position == (images.size() - 1)) {
            if (images.size() % 4 == 0 && images.size() != 0) {
                loadMoreListener.onLoadMore();
            }
        }
        //选择模式  判断是否是被选中的
        if (selectedImages.contains(image)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else
            holder.selectIcon.setVisibility(View.GONE);

        // A new listener is set on every bind and captures this bind's position.
        holder.itemView.setOnClickListener(v -> {
            ImageBottomRecyclerAdapter.BottomImageViewHolder viewHolder = (ImageBottomRecyclerAdapter.BottomImageViewHolder) v.getTag();
            if (selectMode) {
                UserImageManager.UserImage img = images.get(position);
                if (selectedImages.contains(img)) {
                    selectedImages.remove(img);
                    viewHolder.selectIcon.setVisibility(View.GONE);
                } else {
                    selectedImages.add(img);
                    viewHolder.selectIcon.setVisibility(View.VISIBLE);
                }
                if (itemClickListener != null) {
                    // In select mode the second argument is the selection size after the toggle;
                    // outside select mode it is -1.
                    itemClickListener.onItemSelected(position, selectedImages.size());
                }
            } else {
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(position, -1);
                }

            }
        });

    }

    @Override
    public int getItemCount() {

        return images == null ? 0 : images.size();
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper gridLayoutHelper=new GridLayoutHelper(4);
        gridLayoutHelper.setGap(spacing);
        // With auto-expand off, a short last row keeps the fixed cell width instead of stretching
        // its cells.
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    @Override
    public ImageBottomRecyclerAdapter.BottomImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_manage_image, parent, false);
        // Cells are fixed squares of the size computed in the constructor.
        view.getLayoutParams().height = itemSize;
        view.getLayoutParams().width = itemSize;
        return new ImageBottomRecyclerAdapter.BottomImageViewHolder(view);
    }

    class BottomImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        ImageView selectIcon;

        TextView gifLabel;

        public BottomImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            selectIcon = itemView.findViewById(R.id.iv_select);
            // Stays hidden until onBindViewHolder shows it for a selected image.
            selectIcon.setVisibility(View.GONE);
            gifLabel = itemView.findViewById(R.id.gif);

        }
    }

    public Set<UserImageManager.UserImage> getSelectedImages() {
        // Returns the live set rather than a copy, so callers see later toggles.
        return selectedImages;
    }

    public void setItemClickListener(SelectionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadMoreListener(FolderImageAdapter.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;

        // Leaving select mode empties the selection; this method itself requests no rebind.
        if (!this.selectMode) {
            selectedImages.clear();
        }
    }

    public interface SelectionListener {
        /**
         * selectedCount is the selection size in select mode and -1 otherwise.
         */
        void onItemSelected(int position, int selectedCount);
    }

}
