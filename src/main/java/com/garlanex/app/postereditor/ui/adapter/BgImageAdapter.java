/*
 * Fills a three-column vlayout grid with square picture cells and forwards taps and load-more
 * requests to listeners. The cell edge is worked out once per holder from the parent's width and
 * kept in the holder, where binding uses it both for the view's size and for the size of the
 * requested picture. Binding chooses between a bundled drawable, a local file and a library
 * address, and reaches the load-more listener whenever the last item is bound.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.materialstore.model.ShowImageInterface;
import com.garlanex.app.postereditor.api.ApiUrl;

import java.util.List;

/**
 * The picture grid of the background panel (backgrounds of the library, phone pictures, the
 * user's pictures, videos): each item shows its local drawable (the camera entry) or its picture,
 * a file path or a library address. Showing the last row asks the listener for more.
 */
public class BgImageAdapter extends DelegateAdapter.Adapter<BgImageAdapter.ImageHolder> {

    private static final int COLUMNS = 3;

    /**
     * Held as given, not copied, so the owner's later changes to the list show after a notify.
     */
    private final List<ShowImageInterface> items;
    private OnItemClickListener itemClickListener;
    private LoadMoreListener loadMoreListener;

    public BgImageAdapter(List<ShowImageInterface> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper helper = new GridLayoutHelper(COLUMNS);
        helper.setAutoExpand(false);
        return helper;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the screen width when the parent isn't laid out yet (width 0); with 1080
        // pixels each cell is 1080 / 3 = 360 pixels square, and integer division drops any
        // remainder.
        int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS
                : parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(image, size);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        ShowImageInterface item = items.get(position);
        ImageView image = (ImageView) holder.itemView;
        // A positive drawable id marks a bundled icon such as the camera entry; CENTER shows it at
        // its own size instead of cropping it.
        if (item.getImageDrawableId() > 0) {
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(item.getImageDrawableId());
        } else {
            // Reset on every bind because a recycled cell may still carry CENTER from an icon.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = item.getImagePath();
            if (TextUtils.isEmpty(path)) {
                // Clearing stops a recycled cell from showing the picture of its previous item.
                image.setImageDrawable(null);
            } else {
                // A leading "/" marks a file on the phone; anything else is a library path turned
                // into an address sized to the cell edge.
                String url = path.startsWith("/") ? "file://" + path : ApiUrl.buildImageUrl(path, holder.size);
                ImageLoader.with(image.getContext()).load(url, image, holder.size, holder.size);
            }
        }
        image.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        });
        // This runs on every bind of the last position, not once per page.
        if (position == items.size() - 1 && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        /**
         * Cell edge in pixels, used for the picture request size.
         */
        final int size;

        ImageHolder(View itemView, int size) {
            super(itemView);
            this.size = size;
        }
    }

    /** Told the item (a Material, ImageFile, FolderImage or VideoItem) that was tapped. */
    public interface OnItemClickListener {
        void onItemClick(Object item);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
