/*
 * Places a horizontally scrolling row of material category names into a vlayout page as a single
 * 42 dp item. The outer adapter always reports one item. On bind it attaches the inner
 * CategoryItemAdapter, created once in the constructor over the same list, to the nested
 * RecyclerView, or tells it to refresh if it is already attached. The inner adapter keeps the
 * selected index. A tap tells the ItemClickListener, moves the index, and sends payload updates to
 * the new and previous cells. These updates restyle the cells without resetting their text or
 * click handlers.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.garlanex.app.R;
import com.garlanex.app.materialstore.model.GetNameInterface;
import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

public class MaterialCategoryAdapter extends DelegateAdapter.Adapter<ViewHolder> {
    private LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to the inner adapter, so changes to it show on the next
     * refresh.
     */
    List<GetNameInterface> items;
    private ItemClickListener listener;

    public MaterialCategoryAdapter(List<GetNameInterface> items) {
        this.items = items;
        categoryAdapter = new CategoryItemAdapter(items);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_material_category_list, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(42);
        // Full width and a fixed 42 dp height, converted to pixels.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview);
        // With nested scrolling off, the horizontal strip does not pass its scrolling to the
        // enclosing vertical page.
        recyclerView.setNestedScrollingEnabled(false);
        // A LayoutManager can serve only one RecyclerView at a time, so each list that has none
        // gets a new one.
        if (recyclerView.getLayoutManager() == null) {
            layoutManager = new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        // The inner adapter is attached once; later binds of the row only refresh it.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }
    }


    private MaterialCategoryAdapter.CategoryItemAdapter categoryAdapter;

    public class CategoryItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * These paddings start in dp and are converted to pixels in the constructor.
         */
        int selectedPadding = 13;
        int topPadding = 14;
        int sidePadding = 9;

        List<GetNameInterface> items;
        /**
         * Defaults to 0, so the first category is highlighted until a tap.
         */
        private int selectedPosition;

        public CategoryItemAdapter(List<GetNameInterface> items) {
            this.items = items;
            selectedPadding = DensityUtil.dp2px(selectedPadding);
            sidePadding = DensityUtil.dp2px(sidePadding);
            topPadding = DensityUtil.dp2px(topPadding);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            String name = items.get(position).getName();
            // The name "最近使用" is shown as the shorter "最近"; every other name is shown as given.
            if ("最近使用".equals(name)) {
                holder.setText(R.id.name, "最近");
            } else {
                holder.setText(R.id.name, name);
            }

            // A selected cell gets a blue rounded background, white text, 13 dp of horizontal
            // padding inside the text and none on the frame sides. An unselected cell gets no
            // background, dark grey text, and 9 dp on each side of the frame instead. Both keep 14
            // dp of top padding on the frame.
            if (position == selectedPosition) {
                holder.setBackgroundRes(R.id.name, R.drawable.rectangle_blue_corners_all);
                holder.setTextColor(R.id.name, Color.WHITE);

                TextView textView = (TextView) holder.getView(R.id.name);
                textView.setPadding(selectedPadding, 0, selectedPadding, 0);

                FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.parent);
                frameLayout.setPadding(0, topPadding, 0, 0);
            } else {
                holder.setBackgroundRes(R.id.name, 0);
                holder.setTextColor(R.id.name, Color.DKGRAY);

                TextView textView = (TextView) holder.getView(R.id.name);
                textView.setPadding(0, 0, 0, 0);

                FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.parent);
                frameLayout.setPadding(sidePadding, topPadding, sidePadding, 0);

            }

            holder.itemView.setOnClickListener(v -> {
                // The listener is called before the selection moves and must be set before any
                // tap.
                listener.onItemClick(position);
                int last = selectedPosition;
                selectedPosition = position;
                // The payload values only make the payload list non-empty, so the partial bind
                // path runs. Tapping the already selected cell sends both updates to that same
                // cell.
                notifyItemChanged(position, 4);
                notifyItemChanged(last, 3);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_category, parent, false);
            return new ViewHolder(parent.getContext(), view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full bind. Any payload only restyles the cell against
            // selectedPosition.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {

                if (position == selectedPosition) {
                    holder.setBackgroundRes(R.id.name, R.drawable.rectangle_blue_corners_all);
                    holder.setTextColor(R.id.name, Color.WHITE);

                    TextView textView = (TextView) holder.getView(R.id.name);
                    textView.setPadding(selectedPadding, 0, selectedPadding, 0);

                    FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.parent);
                    frameLayout.setPadding(0, topPadding, 0, 0);

                } else {
                    holder.setBackgroundRes(R.id.name, 0);
                    holder.setTextColor(R.id.name, Color.DKGRAY);

                    TextView textView = (TextView) holder.getView(R.id.name);
                    textView.setPadding(0, 0, 0, 0);
                    FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.parent);
                    frameLayout.setPadding(sidePadding, topPadding, sidePadding, 0);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The whole category strip is one row of the outer layout.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A constant view type for the only row.
        return 456;
    }
}
