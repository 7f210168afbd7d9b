/*
 * Shows a four-column grid of images as one section of a vlayout DelegateAdapter. Each item's
 * toString() gives its image path, loaded either as a local file or through ApiUrl.getImageUrl,
 * with rounded corners. An item whose string contains "current_bg_key" also gets a crop overlay.
 * Picks are kept in pickedItems: toggleSelection flips one item while selectionMode is on, and
 * setSelectionMode clears them. Binding the last item of a list longer than 20 asks the
 * LoadMoreListener for more, and taps are reported to the ItemClickListener as positions.
 */
package com.garlanex.app.postereditor.editor.bg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.common.imageloader.glide.tranform.RoundedCornersTransform;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * T is used only through toString() for the path and as a HashMap key, so its equals and hashCode
 * decide which items count as the same pick.
 */
public class FolderImageAdapter<T> extends DelegateAdapter.Adapter<ViewHolder> {

    /**
     * item点击之后的回调
     */
    private ItemClickListener itemClickListener;
    /**
     * 列表中的数据
     */
    private List<T> items;
    /**
     * 已经选中的项目
     */
    private HashMap<T, T> pickedItems;

    /**
     * When false, toggleSelection ignores calls and onBindViewHolder hides the picked icon for
     * every item.
     */
    private boolean selectionMode = false;

    /**
     * 上下文
     */
    private Context context;

    /**
     * Side of each square cell in pixels: the screen width minus 50dp, split over four columns.
     * For example, a 1080px screen where dpToPx(50) is 150 gives (1080 - 150) / 4 = 232px.
     */
    private int itemSize;

    private LoadMoreListener loadMoreListener;

    public FolderImageAdapter(Context context, List<T> items) {
        itemSize = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(50)) / 4;
        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the list reference without any notify call, so the grid changes only after the
     * caller refreshes the adapter.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Four columns with a 6dp gap; auto-expand is off so that a partly filled last row is not
        // stretched across the width.
        GridLayoutHelper layoutHelper = new GridLayoutHelper(4);
        layoutHelper.setAutoExpand(false);
        layoutHelper.setGap(DensityUtil.dpToPx(6));
        return layoutHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final T item = items.get(position);
        // If toString() returns null, the overlay handling still runs but image loading and
        // everything after it are skipped.
        String path = item.toString();

        // Marked items carry extra text after a "%%" separator, and only the part before it is the
        // path; for example "/sdcard/a.jpg%%current_bg_key" gives "/sdcard/a.jpg". The overlay is
        // inflated only when absent, because a recycled holder may already contain it.
        if (path != null && path.contains("current_bg_key")) {
            path = path.split("%%")[0];
            if (holder.itemView.findViewById(R.id.crop_view) == null) {
                LayoutInflater.from(context).inflate(R.layout.item_crop_bg, (ViewGroup) holder.itemView, true);
            }
        } else {
            // A recycled holder that last showed a marked item must lose its overlay, or the
            // overlay would appear over an ordinary image.
            View view = holder.itemView.findViewById(R.id.crop_view);
            if (view != null) {
                ((ViewGroup)(holder.itemView)).removeView(view);
            }
        }
        if (path == null) return;

        ImageLoader.ImageOptions options = new ImageLoader.ImageOptions();
        String localPath = "";
        if (path.startsWith("/"))
            localPath = "file://" + path;

        if (localPath.length() > 0)
            options.model = localPath;
        else
            options.model = ApiUrl.getImageUrl(path, -1);
        options.transformation = new RoundedCornersTransform(3);
        ImageLoader.with(context).loadWithOptions((ImageView) holder.getView(R.id.imageView), options);

        // The icon is set in both branches because holders are reused, and a stale visible icon
        // would otherwise remain.
        if (selectionMode && pickedItems != null && pickedItems.containsKey(item)) {
            holder.getView(R.id.iconPicked).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iconPicked).setVisibility(View.GONE);
        }

        // Runs every time the last position is bound, and only when the list holds more than 20
        // items, so a short list never asks for more.
        if (loadMoreListener != null && position == items.size() - 1 && items.size() != 0 && items.size() > 20) {
            loadMoreListener.onLoadMore();
        }

        // The handler reports the position captured at bind time, not the item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Copies the keys of pickedItems in HashMap iteration order, which need not match grid order.
     * The map exists only after setSelectionMode or toggleSelection has run.
     */
    public List<T> getSelectedItems() {
        List<T> imgs = new ArrayList<>();
        java.util.Iterator iteratorItem = pickedItems.keySet().iterator();
        while (iteratorItem.hasNext()) {
            T key = (T) iteratorItem.next();
            imgs.add(key);
        }
        return imgs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Forces every cell to an itemSize square, replacing whatever size the inflated layout
        // declared.
        ViewHolder viewHolder = new ViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_image_selete, parent, false));
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        viewHolder.itemView.setLayoutParams(layoutParams);
        return viewHolder;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Does nothing outside selection mode. The extra argument to notifyItemChanged is a
     * partial-update payload, so only this one position is rebound.
     */
    public void toggleSelection(T item, int position) {
        if (!selectionMode) {
            return;
        }
        if (pickedItems == null) {
            pickedItems = new HashMap<>();
        }
        if (pickedItems.containsKey(item)) {
            pickedItems.remove(item);
        } else {
            pickedItems.put(item, item);
        }

        notifyItemChanged(position, 1);
    }

    /**
     * Switching in either direction drops earlier picks. The first call only creates the map;
     * later calls also refresh the whole grid so that picked icons disappear.
     */
    public void setSelectionMode(boolean selection) {
        this.selectionMode = selection;
        if (pickedItems == null) {
            pickedItems = new HashMap<>();
        } else {
            pickedItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 before any map exists, so this is usable before selection mode has ever been set.
     */
    public int getSelectedCount() {
        if (pickedItems == null) {
            return 0;
        } else {
            return pickedItems.size();
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
