/*
 * Shows template previews in a RecyclerView grid, either the page images of one template (plain
 * address strings) or whole Template objects. Column count, design size and the collect switch are
 * stored in fields and each setter rebinds every cell, because binding reads all three to size the
 * cell, choose the picture address and decide on the collect label. Taps on a cell and on its
 * collect label both report the holder's current adapter position through their own
 * ItemClickListener.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.postereditor.api.ApiUrl;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.store.data.Template;

import java.util.List;

/**
 * Template thumbnails in the editor's template panels: the pages of one template (their preview
 * addresses) or a list of templates. Cells share the width of the given columns and take the
 * design's aspect; with collect shown, a template cell carries a collect button.
 */
public class EditorTemplateAdapter extends RecyclerView.Adapter<EditorTemplateAdapter.TemplateHolder> {

    private final List<?> items;
    private int columnCount = 4;
    private float designWidth = 1;
    private float designHeight = 1;
    private boolean showCollect;
    private ItemClickListener itemClickListener;
    private ItemClickListener collectClickListener;

    /** items: preview addresses (String) or templates ({@link Template}). */
    public EditorTemplateAdapter(List<?> items) {
        this.items = items;
    }

    public void setColumnCount(int columnCount) {
        // Clamped to at least one column, which also keeps the width division in binding from
        // dividing by zero.
        this.columnCount = Math.max(1, columnCount);
        notifyDataSetChanged();
    }

    public void setDesignSize(float width, float height) {
        // Non-positive sizes are ignored, so the aspect ratio used in binding always has a
        // positive divisor.
        if (width > 0 && height > 0) {
            designWidth = width;
            designHeight = height;
            notifyDataSetChanged();
        }
    }

    public void setShowCollect(boolean showCollect) {
        this.showCollect = showCollect;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnCollectClickListener(ItemClickListener listener) {
        collectClickListener = listener;
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFF2F2F2);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Collect label in the cell's top-right corner; its padding values are raw pixels.
        TextView collect = new TextView(parent.getContext());
        collect.setTextSize(11);
        collect.setTextColor(Color.WHITE);
        collect.setPadding(8, 4, 8, 4);
        cell.addView(collect, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new TemplateHolder(cell, image, collect);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        // The width comes from the screen, not the RecyclerView, so cells assume the list spans
        // the full screen width.
        int parentWidth = holder.itemView.getResources().getDisplayMetrics().widthPixels;
        int width = parentWidth / columnCount;
        // Height follows the design's aspect: with a 1080-pixel screen and 4 columns, width is
        // 270, and a 1242 x 2208 design gives 270 * 2208 / 1242 = 480.
        int height = (int) (width * designHeight / designWidth);
        // New layout params are set on each bind so cells pick up column and design changes after
        // a notify.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height));

        Object item = items.get(position);
        String url = null;
        if (item instanceof String) {
            url = (String) item;
        } else if (item instanceof Template) {
            Template template = (Template) item;
            // A template's search image is preferred; the general image URL is used when the
            // search one is empty.
            url = template.getImageUrlSearch().isEmpty() ? template.getImageUrl() : template.getImageUrlSearch();
        }
        if (url != null && !url.isEmpty()) {
            ImageLoader.with(holder.image.getContext()).load(ApiUrl.buildImageUrl(url, width), holder.image, width, height);
        } else {
            // Items of other types, or without an address, leave the cell blank so a recycled cell
            // drops its old picture.
            holder.image.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at click time, so it follows moves after binding;
                // RecyclerView gives NO_POSITION (-1) when the holder is no longer bound to an
                // item.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });

        // Only Template items can be collected, and only while collect is switched on.
        boolean collectable = showCollect && item instanceof Template;
        holder.collect.setVisibility(collectable ? android.view.View.VISIBLE : android.view.View.GONE);
        if (collectable) {
            boolean collected = ((Template) item).isCollect();
            holder.collect.setText(collected ? "已收藏" : "收藏");
            // Collected templates get a translucent orange label, others a translucent black one.
            holder.collect.setBackgroundColor(collected ? 0xCCFF7A00 : 0x99000000);
            holder.collect.setOnClickListener(v -> {
                if (collectClickListener != null) {
                    collectClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class TemplateHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView collect;

        TemplateHolder(FrameLayout itemView, ImageView image, TextView collect) {
            super(itemView);
            this.image = image;
            this.collect = collect;
        }
    }
}
