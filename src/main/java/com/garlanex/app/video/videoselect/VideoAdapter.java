/*
 * Binds VideoItem entries into two cell layouts chosen by item type: a camera cell, which gets no
 * data bound, and an info cell that shows the item's title in the duration text view and a
 * thumbnail loaded from its image path. The adapter starts with an empty list, so its data must be
 * supplied afterwards.
 */
package com.garlanex.app.video.videoselect;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlanex.app.R;
import com.garlanex.app.common.imageloader.ImageLoader;

import java.util.ArrayList;

public class VideoAdapter extends BaseMultiItemQuickAdapter<VideoItem, BaseViewHolder> {
    public VideoAdapter() {
        super(new ArrayList<>());
        addItemType(VideoItem.TYPE_CAMERA, R.layout.item_video_camera);
        addItemType(VideoItem.TYPE_INFO, R.layout.item_video_info);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoItem item) {
        if (item.getItemType() == VideoItem.TYPE_INFO) {
            helper.setText(R.id.tv_duration, item.getTitle());
            ImageView iv_thumb = helper.getView(R.id.iv_thumb);
            ImageLoader.load(mContext, item.getImagePath(), iv_thumb);
        }
    }
}
