/*
 * Binds each transition entry to one row of a horizontal list, filling the row's icon background,
 * icon image and name label from the entry's getters.
 */
package com.garlanex.app.video.videotransition;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlanex.app.R;

import java.util.List;

/**
 * Adapter for displaying transition items in RecyclerView
 */
public class TransitionAdapter extends BaseQuickAdapter<TransitionItem, BaseViewHolder> {

    public TransitionAdapter(@Nullable List<TransitionItem> data) {
        super(R.layout.item_element_animator_bottom, data);
    }

    /**
     * The background and the image both go onto the same iv_animator_icon view, and rows are
     * marked non-recyclable so a holder is never rebound to another position.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, TransitionItem item) {
        // Disable recycling
        helper.setIsRecyclable(false);

        // Set background
        helper.setBackgroundRes(R.id.iv_animator_icon, item.getBackgroundRes());

        // Set transition icon
        helper.setImageResource(R.id.iv_animator_icon, item.getImageRes());

        // Set transition name
        helper.setText(R.id.tv_animator_name, item.getName());
    }
}
