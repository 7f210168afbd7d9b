/*
 * Shows each AnimatorItem as a small tile, setting the tile's background and icon from the item's
 * resource ids. Each holder is marked non-recyclable when it is bound.
 */
package com.garlanex.app.video.timeline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlanex.app.R;
import com.garlanex.app.video.videoanim.AnimatorItem;

import java.util.List;

public class ElementAnimatorAdapter extends BaseQuickAdapter<AnimatorItem,BaseViewHolder> {
    public ElementAnimatorAdapter(@Nullable List<AnimatorItem> data) {
        super(R.layout.item_clip_timeline_animator_small,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AnimatorItem item) {
        helper.setIsRecyclable(false);
        helper.setBackgroundRes(R.id.iv_animator_bg,item.getBackgroundRes());
        helper.setImageResource(R.id.iv_animator_icon,item.getImageRes());
    }
}
