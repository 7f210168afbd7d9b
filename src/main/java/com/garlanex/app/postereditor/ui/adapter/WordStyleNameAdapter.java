/*
 * A vertical list of text-effect names shown as TextViews built in code, with one row highlighted
 * by index. The constructor converts the padding and text-size fields from dp to pixels once.
 * onCreateViewHolder uses the vertical padding for every row. onBindViewHolder sets the name,
 * colors the row at selectedIndex and forwards taps by position to the ItemClickListener.
 * setSelectedIndex only stores the index, so rows recolor on their next bind.
 */
package com.garlanex.app.postereditor.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlanex.app.postereditor.ui.view.editor.ItemClickListener;
import com.garlanex.app.store.base.adapter.base.ViewHolder;
import com.garlanex.app.util.display.DensityUtil;

import java.util.List;

/**
 * <p>
 * 文本特效名称
 * </p>
 */
public class WordStyleNameAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * The caller's list is kept by reference, so changes the caller makes show up after a notify.
     */
    private List<String> items;

    /**
     * These three values start in dp and are turned into pixels in the constructor.
     */
    private int horizontalPadding = 20;
    private int verticalPadding = 12;
    private int textSizeDp = 16;
    private ItemClickListener itemListener;

    /**
     * Position drawn in the highlight color; starts at the first row.
     */
    private int selectedIndex = 0;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public WordStyleNameAdapter(List<String> items) {
        this.items = items;
        horizontalPadding = DensityUtil.dp2px(horizontalPadding);
        verticalPadding = DensityUtil.dp2px(verticalPadding);
        textSizeDp = DensityUtil.dp2px(textSizeDp);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // A position past the end of items leaves the row untouched.
        if (position >= items.size()) {
            return;
        }
        TextView itemView = (TextView) viewHolder.itemView;
        itemView.setText(items.get(position));
        // The position is captured at bind time and passed to the listener, which must be set
        // before any row is tapped.
        viewHolder.itemView.setOnClickListener(v -> {
            itemListener.onItemClick(position);
        });
        if (position == selectedIndex) {
            itemView.setTextColor(0xff187cea);
        } else {
            itemView.setTextColor(0xff444444);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        TextView textView = new TextView(viewGroup.getContext());
        // Each row fills the width, wraps its height, has vertical padding only, and shows
        // centered 10sp text.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setPadding(0,verticalPadding,0,verticalPadding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        return new ViewHolder(viewGroup.getContext(), textView);
    }


    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }
}
