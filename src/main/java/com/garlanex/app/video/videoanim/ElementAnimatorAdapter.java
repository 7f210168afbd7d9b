/*
 * Binds each AnimatorItem to one row of the animator picker by copying the item's background, icon
 * and name into the row layout.
 */
package com.garlanex.app.video.videoanim;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlanex.app.R;

import java.util.List;

public class ElementAnimatorAdapter extends BaseQuickAdapter<AnimatorItem, BaseViewHolder> {

    public ElementAnimatorAdapter(@Nullable List<AnimatorItem> data) {
        super(R.layout.item_element_animator_bottom,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AnimatorItem item) {
        // Marks the holder non-recyclable, so RecyclerView throws it away instead of reusing it
        // for another position.
        helper.setIsRecyclable(false);
        helper.setBackgroundRes(R.id.iv_animator_icon, item.getBackgroundRes());
        helper.setImageResource(R.id.iv_animator_icon, item.getImageRes());
        helper.setText(R.id.tv_animator_name, item.getName());
    }
}
